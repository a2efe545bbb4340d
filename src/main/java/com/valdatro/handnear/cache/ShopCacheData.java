/*
 * Serializable pair that links a coupon id string key to its cached shop list, held by
 * ShopCacheDataStore.
 */
package com.valdatro.handnear.cache;

import com.valdatro.handnear.bean.ShopBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @类描述：店铺缓存数据的实体类
 */
public class ShopCacheData implements Serializable
{
    private static final long         serialVersionUID = 19840902L;

    /**
     * Decimal string of the coupon id, for example 7 becomes "7". The store compares it with
     * equals.
     */
    private String                    key;
    private ArrayList<ShopBean> shops;

    public ArrayList<ShopBean> getShops()
    {
        return shops;
    }

    public void setShops(ArrayList<ShopBean> shops)
    {
        this.shops = shops;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }
}
