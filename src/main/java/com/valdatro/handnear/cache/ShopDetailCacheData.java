/*
 * Serializable pair that links a shop id string key to one cached ShopDetailBean, held by
 * ShopDetailCacheStrore.
 */
package com.valdatro.handnear.cache;

import com.valdatro.handnear.bean.ShopDetailBean;

import java.io.Serializable;

/**
 * @类描述：店铺详情缓存数据的实体类
 */
public class ShopDetailCacheData implements Serializable
{
    /**
     * This value differs from the other cache classes. Changing it makes previously stored copies
     * fail to deserialize.
     */
    private static final long serialVersionUID = 19840912312L;

    private String              key;
    private ShopDetailBean      shopDetailBean;

    public ShopDetailBean getShopDetailBean()
    {
        return shopDetailBean;
    }

    public void setShopDetailBean(ShopDetailBean shopDetailBean)
    {
        this.shopDetailBean = shopDetailBean;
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
