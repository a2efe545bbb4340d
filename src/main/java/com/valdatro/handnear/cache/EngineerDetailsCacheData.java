/*
 * Pairs one engineer-details bean with the string key it is filed under in
 * EngineerDetailsCacheStrore.
 */
package com.valdatro.handnear.cache;

import com.valdatro.handnear.bean.EngineerDetailsBean;

import java.io.Serializable;

/***
 * @描述:工程师详情缓存数据
 */
public class EngineerDetailsCacheData implements Serializable {
    private static final long serialVersionUID = 19840902L;

    /**
     * Null until it is set; the store's lookup returns this value unchanged.
     */
    private EngineerDetailsBean engineerDetailsBean;
    private String key;

    public EngineerDetailsBean getEngineerDetailsBean() {
        return engineerDetailsBean;
    }

    public void setEngineerDetailsBean(EngineerDetailsBean engineerDetailsBean) {
        this.engineerDetailsBean = engineerDetailsBean;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
