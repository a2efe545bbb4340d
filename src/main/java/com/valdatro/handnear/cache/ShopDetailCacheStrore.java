/*
 * Caches one ShopDetailBean per shop id in one shared, stored instance. getInstance loads the
 * stored object, or creates an empty one and stores it. getShopDetailBean looks up by key, while
 * saveShopDetailCacheData inserts or replaces an entry and then rewrites the whole store to the
 * same file and key.
 */
package com.valdatro.handnear.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdatro.handnear.bean.ShopDetailBean;
import com.valdatro.handnear.utils.BehaviorFileStore;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @类描述：店铺详情缓存
 */
public class ShopDetailCacheStrore implements Serializable
{
    private static final long serialVersionUID = 199106231L;

    private static ShopDetailCacheStrore instance;
    /**
     * Entries in insertion order, one per key. It must be non-null, because both methods call
     * size() on it.
     */
    private ArrayList<ShopDetailCacheData> datas;

    private ShopDetailCacheStrore(Context context)
    {

    }

    /**
     * @方法描述：获取店铺详情缓存实例
     */
    public static ShopDetailCacheStrore getInstance(Context context)
    {
        if (instance == null)
        {
            SharedPreferences prefs = context.getSharedPreferences("ShopDetailCache.dat", Context.MODE_PRIVATE);
            String isNull = prefs.getString("ShopDetailCache", "null");
            if (!isNull.equals("null"))
            {
                BehaviorFileStore tool = new BehaviorFileStore();
                instance = (ShopDetailCacheStrore) tool.load("ShopDetailCache.dat", context, "ShopDetailCache");
            }
            else
            {
            	instance = new ShopDetailCacheStrore(context);
                instance.datas = new ArrayList<ShopDetailCacheData>();
                BehaviorFileStore tool = new BehaviorFileStore();
                tool.save("ShopDetailCache.dat", instance, context, "ShopDetailCache");
            }
        }
        return instance;
    }

    public ArrayList<ShopDetailCacheData> getDatas()
    {
        return datas;
    }

    public void setDatas(ArrayList<ShopDetailCacheData> datas)
    {
        this.datas = datas;
    }

    /**
     * @描述：根据店铺ID拿到店铺的缓存
     * @param shopId：获取店铺Id
     * @return：返回店铺缓存实体类
     */
    public ShopDetailBean getShopDetailBean(int shopId)
    {
        ShopDetailBean shopDetailBean = null;
        for (int i = 0; i < datas.size(); i++)
        {
            // Returns null when no entry has the key String.valueOf(shopId), or when the matching
            // entry holds no bean.
            if (datas.get(i).getKey().equals(String.valueOf(shopId)))
            {
            	shopDetailBean = datas.get(i).getShopDetailBean();
                break;
            }
        }
        return shopDetailBean;
    }

    /**
     * @描述：保存店铺详情到本地缓存
     */
    public void saveShopDetailCacheData(Context context, int engineerId, ShopDetailBean bean)
    {
        // The engineerId argument becomes the key, so it must match the shopId later passed to
        // getShopDetailBean. For example, 15 is stored as "15".
        int index = -1;
        for (int i = 0; i < datas.size(); i++)
        {
            if (datas.get(i).getKey().equals(String.valueOf(engineerId)))
            {
                index = i;
                break;
            }
        }
        if (index != -1)
        {
            // A null bean leaves the existing entry unchanged, but the store is still saved.
            if (null != bean)
            {
            	datas.get(index).setShopDetailBean(bean);
            }
        }
        else
        {
        	ShopDetailCacheData cacheData = new ShopDetailCacheData();
            cacheData.setKey(String.valueOf(engineerId));
            // A new key is added even when bean is null, so a later lookup for it returns null.
            if (null != bean)
            {
            	cacheData.setShopDetailBean(bean);
            }
            datas.add(cacheData);
        }
        saveCache(context);

    }

    private void saveCache(Context context)
    {
        BehaviorFileStore tool = new BehaviorFileStore();
        // Writes the entire instance, with every shop's entry, under the file and key that
        // getInstance checks.
        tool.save("ShopDetailCache.dat", instance, context, "ShopDetailCache");

    }

}
