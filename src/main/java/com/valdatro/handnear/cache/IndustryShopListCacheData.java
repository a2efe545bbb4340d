/*
 * Pairs a string key with a list of ShopListData so that both are serialized together; the getters
 * and setters store and return the values unchanged, with no checks.
 */
package com.valdatro.handnear.cache;

import com.valdatro.handnear.utils.ShopListData;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * @描述: 某一个行业的商品列表
 */
public class IndustryShopListCacheData implements Serializable {
    private static final long serialVersionUID = 19840902L;

    private String key;
    /**
     * Null until setShops is called.
     */
    private ArrayList<ShopListData> shops;

    public ArrayList<ShopListData> getShops() {
        return shops;
    }

    public void setShops(ArrayList<ShopListData> shops) {
        this.shops = shops;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
