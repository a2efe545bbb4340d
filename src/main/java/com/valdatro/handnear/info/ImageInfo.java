/*
 * Holds two image strings, min_image and max_image. The class can be serialized and has a toString
 * for logging.
 */
package com.valdatro.handnear.info;

import java.io.Serializable;

public class ImageInfo implements Serializable {

    /**
     * A fixed value, so serialized ImageInfo data stays readable by this class as long as the
     * value is unchanged; the same value is used in other classes here.
     */
    private static final long serialVersionUID = 19840902L;

    private String min_image;
    private String max_image;

    public String getMin_image() {
        return min_image;
    }

    public void setMin_image(String min_image) {
        this.min_image = min_image;
    }

    public String getMax_image() {
        return max_image;
    }

    public void setMax_image(String max_image) {
        this.max_image = max_image;
    }

    @Override
    public String toString() {
        return "ImageInfo{" +
                "min_image='" + min_image + '\'' +
                ", max_image='" + max_image + '\'' +
                '}';
    }
}
