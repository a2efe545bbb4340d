/*
 * Keeps one shared set of covers, looked up by technician id, inside a single CoverCacheData that
 * is saved through BehaviorFileStore under the CoverCache file name and key. getInstance must run
 * first: it loads the saved object when the preference holds a value under that key, or builds an
 * empty one and saves it. getCacheAt returns the first cover whose technician id matches, and
 * cache replaces or appends that cover and then saves the whole instance.
 */
package com.valdatro.handnear.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdatro.handnear.bean.CoverBean;
import com.valdatro.handnear.utils.BehaviorFileStore;

import java.io.Serializable;
import java.util.List;

/***
 * @描述: 工程师封面缓存
 */
public class CoverCacheStroe implements Serializable {
    private static final long serialVersionUID = 19840902L;
    private static CoverCacheStroe instance = null;
    /**
     * setData replaces a null argument with a fresh CoverCacheData.
     */
    private CoverCacheData data;

    private CoverCacheStroe(Context context) {

    }

    public static CoverCacheStroe getInstance(Context context) {

        if (instance == null) {//内存为空
            SharedPreferences sp =
                    context.getSharedPreferences("CoverCache.dat", Context.MODE_PRIVATE);
            String data = sp.getString("CoverCache", "null");

            if (!data.equals("null")) {//文件存在,读取文件
                BehaviorFileStore tool = new BehaviorFileStore();
                instance =
                        (CoverCacheStroe) tool.load("CoverCache.dat",
                                context, "CoverCache");
            } else {//文件不存在,初始化对象
                instance = new CoverCacheStroe(context);
                instance.data = new CoverCacheData();
                BehaviorFileStore tool = new BehaviorFileStore();
                tool.save("CoverCache.dat", instance, context, "CoverCache");
            }
        }
        return instance;
    }

    public void setData(CoverCacheData data) {
        this.data = data == null ? new CoverCacheData() : data;
    }

    public CoverCacheData getData() {
        return data;
    }

    /**
     * 获取缓存的封面数据
     *
     * @return 工程师封面数据
     */
    public List<CoverBean> getCache() {
        // Returns the covers list held by data; no copy is made here.
        return data.getCovers();
    }

    /**
     * 获取指定工程师缓存的封面数据
     *
     * @return 工程师封面数据
     */
    public CoverBean getCacheAt(int technician_id) {
        // Returns null when no cover has this technician id.
        CoverBean cover = null;
        int index = -1;
        for (int i = 0; i < data.getCovers().size(); i++) {
            if (data.getCovers().get(i).getTechnician_id() == technician_id) {
                index = i;
                break;
            }
        }
        if (index != -1) {// 缓存中有数据
            cover = data.getCovers().get(index);
        }
        return cover;
    }

    /**
     * 将工程师封面保存缓存
     **/
    public void cache(Context context, int technician_id, CoverBean covercache) {
        // Matches on each stored cover's own technician id, so the argument should equal
        // covercache's id for getCacheAt to find it later; the list must hold no null covers,
        // because the scan reads every element's id.
        int index = -1;
        for (int i = 0; i < data.getCovers().size(); i++) {
            if (data.getCovers().get(i).getTechnician_id() == technician_id) {
                index = i;
                break;
            }
        }

        if (index != -1) {// 缓存中有数据
            data.getCovers().set(index, covercache);
        } else {// 缓存中没有数据，在缓存中添加这一段数据
            data.getCovers().add(covercache);
        }
        saveCache(context);
    }

    /**
     * 将数据保存进行持久化
     **/
    private void saveCache(Context context) {
        BehaviorFileStore tool = new BehaviorFileStore();
        tool.save("CoverCache.dat", instance, context, "CoverCache");
    }
}
