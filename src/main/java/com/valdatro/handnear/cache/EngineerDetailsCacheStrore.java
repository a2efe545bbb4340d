/*
 * Keeps a shared list of engineer details that is stored on disk, with each entry keyed by the
 * decimal string of an engineer id. getInstance must be called first: when the preference file has
 * a value under the cache key, it loads the saved object through BehaviorFileStore; otherwise it
 * starts an empty list and saves it. Lookups return the first entry with a matching key, and each
 * write edits or removes that entry and then saves the whole instance.
 */
package com.valdatro.handnear.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdatro.handnear.bean.EngineerDetailsBean;
import com.valdatro.handnear.utils.BehaviorFileStore;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * @描述:工程师详情缓存类
 */
public class EngineerDetailsCacheStrore implements Serializable {
    private static final long serialVersionUID = 19840902L;

    private static EngineerDetailsCacheStrore instance = null;
    /**
     * Entries are kept in insertion order, and saveEngineerDetails appends one only when no key
     * matches.
     */
    private ArrayList<EngineerDetailsCacheData> datas;

    private EngineerDetailsCacheStrore(Context context) {

    }

    public static EngineerDetailsCacheStrore getInstance(Context context) {

        if (instance == null) {//内存为空
            SharedPreferences sp =
                    context.getSharedPreferences("EngineerDetailsCache.dat",
                            Context.MODE_PRIVATE);
            String data = sp.getString("EngineerDetailsCache", "null");

            if (!data.equals("null")) {//文件存在,读取文件
                BehaviorFileStore tool = new BehaviorFileStore();
                instance =
                        (EngineerDetailsCacheStrore) tool.load("EngineerDetailsCache.dat",
                                context, "EngineerDetailsCache");
            } else {//文件不存在,初始化对象
                instance = new EngineerDetailsCacheStrore(context);
                instance.datas = new ArrayList<EngineerDetailsCacheData>();
                BehaviorFileStore tool = new BehaviorFileStore();
                tool.save("EngineerDetailsCache.dat", instance, context,
                        "EngineerDetailsCache");

            }
        }
        return instance;
    }

    public ArrayList<EngineerDetailsCacheData> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<EngineerDetailsCacheData> datas) {
        // Stores the argument as given, including null, even though every lookup and write
        // dereferences datas.
        this.datas = datas;
    }

    /**
     * @param engineerId 工程师ID
     * @return 缓存的工程师详情
     * @功能描述:获取缓存的工程师详情
     */
    public EngineerDetailsBean getEngineerDetailsCacheById(int engineerId) {
        // Null both when no entry matches and when the matching entry was saved without details.
        EngineerDetailsBean engineerDetailsBean = null;
        for (int index = 0; index < datas.size(); index++) {
            if (datas.get(index).getKey().equals(String.valueOf(engineerId))) {
                engineerDetailsBean = datas.get(index).getEngineerDetailsBean();
                break;
            }
        }
        return engineerDetailsBean;
    }

    /**
     * @param engineerId 工程师ID
     * @功能描述:删除缓存
     */
    public void removeCacheById(Context context, int engineerId) {
        int index = -1;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getKey().equals(String.valueOf(engineerId))) {
                index = i;
                break;
            }
        }

        // Only the first matching entry is removed.
        if (index != -1) {// 缓存中有数据
            datas.remove(index);
        }
        // Saves even when nothing was removed.
        saveCache(context);
    }

    /**
     * @param engineerId         工程师ID
     * @param engineerDetailsBean 工程师详情
     * @功能描述:保存工程师详情到缓存中
     */
    public void saveEngineerDetails(Context context, int engineerId,
                                    EngineerDetailsBean engineerDetailsBean) {
        int index = -1;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getKey().equals(String.valueOf(engineerId))) {
                index = i;
                break;
            }
        }

        if (index != -1) {// 缓存中有数据
            // A null bean keeps the details already cached for this id.
            if (engineerDetailsBean != null) {
                datas.get(index).setEngineerDetailsBean(engineerDetailsBean);
            }
        } else {// 缓存中没有数据，在缓存中添加这一段数据
            EngineerDetailsCacheData item = new EngineerDetailsCacheData();
            item.setKey(String.valueOf(engineerId));
            // A null bean still adds an entry holding only the key, which
            // getEngineerDetailsCacheById then reads as null details.
            if (engineerDetailsBean != null) {
                item.setEngineerDetailsBean(engineerDetailsBean);
            }
            datas.add(item);
        }
        saveCache(context);
    }

    /**
     * 将数据保存进行持久化
     */
    private void saveCache(Context context) {
        // Writes the static instance, which is the object getInstance returns.
        BehaviorFileStore tool = new BehaviorFileStore();
        tool.save("EngineerDetailsCache.dat", instance, context, "EngineerDetailsCache");
    }
}
