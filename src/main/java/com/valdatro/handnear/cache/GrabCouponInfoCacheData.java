/*
 * Pairs a cache key, a decimal ID string, with one coupon-grab info object so the pair can be
 * serialized into the cache. Both fields stay null until their setters run.
 */
package com.valdatro.handnear.cache;

import com.valdatro.handnear.bean.GrabCouponInfoBean;

import java.io.Serializable;

/***
 * @描述: 抢券信息缓存数据
 */
public class GrabCouponInfoCacheData implements Serializable {
    private static final long serialVersionUID = 19840902L;

    /**
     * 缓存ID（十进制字符串）
     */
    private String key;
    /**
     * 抢券信息
     */
    private GrabCouponInfoBean data;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public GrabCouponInfoBean getData() {
        return data;
    }

    public void setData(GrabCouponInfoBean data) {
        this.data = data;
    }

}
