/*
 * Pairs a project ID, stored as a decimal string, with the detail object fetched for it. The
 * detail can then be serialized into the project cache and found again by that ID. Neither field
 * has a default, so a fresh instance holds two nulls.
 */
package com.valdatro.handnear.cache;

import com.valdatro.handnear.bean.ProjectDetailBean;

import java.io.Serializable;

/***
 * @描述: 项目详情缓存数据
 */
public class ProjectDetailsCacheData implements Serializable {
    private static final long serialVersionUID = 19840902L;

    /**
     * 项目ID（十进制字符串）
     */
    private String projectId;
    /**
     * 项目详情
     */
    private ProjectDetailBean projectDetailsBean;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public ProjectDetailBean getProjectDetailsBean() {
        return projectDetailsBean;
    }

    public void setProjectDetailsBean(ProjectDetailBean projectDetailsBean) {
        this.projectDetailsBean = projectDetailsBean;
    }

}
