/*
 * Pairs an engineer ID, kept as a decimal string, with that engineer's project list for the
 * serializable project cache. The list is declared as ArrayList, so the setter needs that concrete
 * type. Both fields stay null until their setters run.
 */
package com.valdatro.handnear.cache;

import com.valdatro.handnear.bean.ProductBean;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * @描述: 工程师项目列表缓存数据
 */
public class EngineerProjectListCacheData implements Serializable {
    private static final long serialVersionUID = 19840902L;

    /**
     * 工程师ID（十进制字符串）
     */
    private String key;
    /**
     * 项目列表
     */
    private ArrayList<ProductBean> products;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public ArrayList<ProductBean> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<ProductBean> products) {
        this.products = products;
    }

}
