/*
 * Describes one evaluation entry: an int id, a name, content text, an integer code, an
 * EvaluateType, an attached ProjectBean, two position ints and a boundary visibility flag. All
 * state is kept in plain fields that callers set one by one. toString reports every field.
 */
package com.valdatro.handnear.model;

import com.valdatro.handnear.bean.ProjectBean;
import com.valdatro.handnear.constants.EvaluateType;

public class EvaluateModel {

    /**
     * 评价id
     */
    private int id;


    /**
     * 评价名称
     */
    private String name;


    /**
     * 评价内容
     */
    private String content;

    /**
     * 评价code
     */
    private int evaluateCode;

    /**
     * The type and projectBean are held by reference and may be null; toString then prints null
     * for them without throwing.
     */
    private EvaluateType type;


    private int defaultIndex;

    private ProjectBean projectBean;

    /**
     * index and defaultIndex are separate ints, so setIndex changes only index and leaves
     * getDefaultIndex's value as it was.
     */
    private int index;

    /**
     * This flag defaults to false; toString labels it setMiddleBoundryVisible rather than using
     * its field name.
     */
    private boolean middleBoundryVisible;

    public boolean isMiddleBoundryVisible() {
        return middleBoundryVisible;
    }

    public void setMiddleBoundryVisible(boolean middleBoundryVisible) {
        this.middleBoundryVisible = middleBoundryVisible;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getDefaultIndex() {
        return defaultIndex;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEvaluateCode() {
        return evaluateCode;
    }

    public void setEvaluateCode(int evaluateCode) {
        this.evaluateCode = evaluateCode;
    }

    public EvaluateType getType() {
        return type;
    }

    public void setType(EvaluateType type) {
        this.type = type;
    }

    public ProjectBean getProjectBean() {
        return projectBean;
    }

    public void setProjectBean(ProjectBean projectBean) {
        this.projectBean = projectBean;
    }

    /**
     * name and content appear in single quotes, while numbers, type and projectBean appear bare,
     * using their own toString through concatenation.
     */
    @Override
    public String toString() {
        return "EvaluateModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", evaluateCode=" + evaluateCode +
                ", type=" + type +
                ", defaultIndex=" + defaultIndex +
                ", projectBean=" + projectBean +
                ", index=" + index +
                ", setMiddleBoundryVisible=" + middleBoundryVisible +
                '}';
    }
}
