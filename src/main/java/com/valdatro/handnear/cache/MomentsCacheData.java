/*
 * Pairs an engineer ID, kept as a decimal string, with that engineer's moment list. The pair can
 * then be serialized into the moment cache and matched by key. The list stays null until set.
 */
package com.valdatro.handnear.cache;

import com.valdatro.handnear.bean.MomentBean;

import java.io.Serializable;
import java.util.List;

/***
 * @描述: 工程师微说缓存数据
 */
public class MomentsCacheData implements Serializable {
    private static final long serialVersionUID = 19840902L;

    /**
     * 工程师ID（十进制字符串）
     */
    private String key;
    /**
     * 微说列表
     */
    private List<MomentBean> moments;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<MomentBean> getMoments() {
        return moments;
    }

    public void setMoments(List<MomentBean> moments) {
        this.moments = moments;
    }

}
