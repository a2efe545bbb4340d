/*
 * Keeps a shared list of GrabCouponInfoBean values that is stored on disk, with each value keyed
 * by the decimal string of an int id. getInstance must be called first: when the preference file
 * holds a value under the cache key, it loads the saved object through BehaviorFileStore;
 * otherwise it creates an empty list and saves it. Reads return the data of the first entry with a
 * matching key, and saveGrabCouponInfoBean updates or appends that entry before saving the whole
 * instance.
 */
package com.valdatro.handnear.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdatro.handnear.bean.GrabCouponInfoBean;
import com.valdatro.handnear.utils.BehaviorFileStore;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * @描述:抢券信息缓存类
 */
public class GrabCouponInfoCacheStrore implements Serializable {
    private static final long serialVersionUID = 19840902L;

    private static GrabCouponInfoCacheStrore instance = null;
    /**
     * Entries are kept in insertion order, and saveGrabCouponInfoBean appends one only when no key
     * matches.
     */
    private ArrayList<GrabCouponInfoCacheData> datas;

    private GrabCouponInfoCacheStrore(Context context) {

    }

    public static GrabCouponInfoCacheStrore getInstance(Context context) {

        if (instance == null) {//内存为空
            SharedPreferences sp =
                    context.getSharedPreferences("GrabCouponInfoCacheStrore.dat",
                            Context.MODE_PRIVATE);
            String data = sp.getString("GrabCouponInfoCacheStrore", "null");

            if (!data.equals("null")) {//文件存在,读取文件
                BehaviorFileStore tool = new BehaviorFileStore();
                instance =
                        (GrabCouponInfoCacheStrore) tool.load("GrabCouponInfoCacheStrore.dat",
                                context, "GrabCouponInfoCacheStrore");
            } else {//文件不存在,初始化对象
                instance = new GrabCouponInfoCacheStrore(context);
                instance.datas = new ArrayList<GrabCouponInfoCacheData>();
                BehaviorFileStore tool = new BehaviorFileStore();
                tool.save("GrabCouponInfoCacheStrore.dat", instance, context,
                        "GrabCouponInfoCacheStrore");

            }
        }
        return instance;
    }

    public ArrayList<GrabCouponInfoCacheData> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<GrabCouponInfoCacheData> datas) {
        // Stores the argument as given, including null, even though every lookup and save iterates
        // over datas.
        this.datas = datas;
    }

    /**
     * 获取缓存的抢券信息
     *
     * @param Id 缓存ID
     * @return 缓存的抢券信息
     */
    public GrabCouponInfoBean getGrabCouponInfoBeanCacheById(int Id) {
        // Null when no entry matches, or when the matching entry was saved with a null bean.
        GrabCouponInfoBean data = null;
        for (int index = 0; index < datas.size(); index++) {
            if (datas.get(index).getKey().equals(String.valueOf(Id))) {
                data = datas.get(index).getData();
                break;
            }
        }
        return data;
    }

    /**
     * 保存抢券信息到缓存中
     *
     * @param Id       缓存ID
     * @param infoBean 抢券信息
     */
    public void saveGrabCouponInfoBean(Context context, int Id, GrabCouponInfoBean infoBean) {
        int index = -1;
        for (int i = 0; i < datas.size(); i++) {
            // Saving uses exact equals() on the decimal id, matching the lookup.
            if (datas.get(i).getKey().equals(String.valueOf(Id))) {
                index = i;
                break;
            }
        }

        if (index != -1) {// 缓存中有数据
            // A null bean keeps the data already cached for this id.
            if (infoBean != null) {
                datas.get(index).setData(infoBean);
            }
        } else {// 缓存中没有数据，在缓存中添加这一段数据
            GrabCouponInfoCacheData item = new GrabCouponInfoCacheData();
            item.setKey(String.valueOf(Id));
            // With a null bean, the new entry records only the key.
            if (infoBean != null) {
                item.setData(infoBean);
            }
            datas.add(item);
        }
        // Every call saves, even when nothing changed.
        saveCache(context);
    }

    /**
     * 将数据保存进行持久化
     */
    private void saveCache(Context context) {
        BehaviorFileStore tool = new BehaviorFileStore();
        tool.save("GrabCouponInfoCacheStrore.dat", instance, context, "GrabCouponInfoCacheStrore");
    }
}
