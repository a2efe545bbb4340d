/*
 * Caches shop lists per coupon id in one shared, stored instance. getInstance loads the stored
 * object, or creates an empty one and stores it. getCache reads by key, while cache inserts or
 * replaces an entry and then rewrites the whole store. The preferences file and the key are named
 * differently, "ShopCacheDataStore.dat" and "ShopCache".
 */
package com.valdatro.handnear.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdatro.handnear.bean.ShopBean;
import com.valdatro.handnear.utils.BehaviorFileStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @类描述：店铺缓存
 */
public class ShopCacheDataStore implements Serializable
{
    private static final long              serialVersionUID = 19840902L;

    private static ShopCacheDataStore      instance;
    /**
     * Entries in insertion order, one per coupon id added through cache. It must be non-null,
     * since both methods call size() on it directly.
     */
    private ArrayList<ShopCacheData> datas;

    private ShopCacheDataStore(Context context)
    {

    }

    public static ShopCacheDataStore getInstance(Context context)
    {
        if (instance == null)
        {
            SharedPreferences prefs = context.getSharedPreferences("ShopCacheDataStore.dat", Context.MODE_PRIVATE);
            String isNull = prefs.getString("ShopCache", "null");
            if (!isNull.equals("null"))
            {
                BehaviorFileStore tool = new BehaviorFileStore();
                instance = (ShopCacheDataStore) tool.load("ShopCacheDataStore.dat", context, "ShopCache");
            }
            else
            {
                instance = new ShopCacheDataStore(context);
                instance.datas = new ArrayList<ShopCacheData>();
                BehaviorFileStore tool = new BehaviorFileStore();
                tool.save("ShopCacheDataStore.dat", instance, context, "ShopCache");
            }
        }
        return instance;
    }

    public ArrayList<ShopCacheData> getDatas()
    {
        return datas;
    }

    public void setDatas(ArrayList<ShopCacheData> datas)
    {
        this.datas = datas;
    }

    public List<ShopBean> getCache(int couponId)
    {
        // Unlike the other stores here, a miss returns a new empty list rather than null. A
        // matching entry created without shops still returns null.
        ArrayList<ShopBean> shops = new ArrayList<ShopBean>();
        for (int i = 0; i < datas.size(); i++)
        {
            // Lookup compares keys with equals, as cache does, so both pick the same entry for
            // the same id.
            if (datas.get(i).getKey().equals(String.valueOf(couponId)))
            {
                shops = datas.get(i).getShops();
                break;
            }
        }
        return shops;
    }

    public void cache(Context context, int couponId, ArrayList<ShopBean> shops)
    {
        int index = -1;

        for (int i = 0; i < datas.size(); i++)
        {
            // Uses equals, so only an entry keyed for this exact coupon id is updated;
            // otherwise a new one is added.
            if (datas.get(i).getKey().equals(String.valueOf(couponId)))
            {
                index = i;
                break;
            }
        }

        if (index != -1)
        {
            // A null list keeps the existing shops, yet the store is still written out.
            if (null != shops)
            {
                datas.get(index).setShops(shops);
            }
        }
        else
        {
            ShopCacheData cacheData = new ShopCacheData();
            cacheData.setKey(String.valueOf(couponId));
            // A new coupon id is recorded even when shops is null, with only its key set.
            if (null != shops)
            {
                cacheData.setShops(shops);
            }
            datas.add(cacheData);
        }
        // Every call rewrites the full store, even one that changed nothing.
        saveCache(context);

    }
    
    private void saveCache(Context context)
    {
        BehaviorFileStore tool = new BehaviorFileStore();
        tool.save("ShopCacheDataStore.dat", instance, context, "ShopCache");

    }
}
