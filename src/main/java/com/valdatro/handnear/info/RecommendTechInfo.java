/*
 * Holds a technician id and an image string; the class is Serializable and prints both fields
 * through toString.
 */
package com.valdatro.handnear.info;

import java.io.Serializable;

public class RecommendTechInfo implements Serializable {
    private static final long serialVersionUID = 19840902L;

    private int tech_id;
    private String tech_image;

    public int getTech_id() {
        return tech_id;
    }

    public void setTech_id(int tech_id) {
        this.tech_id = tech_id;
    }

    public String getTech_image() {
        return tech_image;
    }

    public void setTech_image(String tech_image) {
        this.tech_image = tech_image;
    }

    @Override
    public String toString() {
        // tech_id is an int but is wrapped in single quotes here like the string field; for
        // example, id 7 prints as tech_id='7'.
        return "RecommendTechInfo{" +
                "tech_id='" + tech_id + '\'' +
                ", tech_image='" + tech_image + '\'' +
                '}';
    }
}
