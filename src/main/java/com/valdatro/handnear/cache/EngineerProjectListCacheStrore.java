/*
 * Keeps a shared list of product lists that is stored on disk, with each list keyed by an engineer
 * id string. getInstance must come first: when the preference file has a value under the cache
 * key, it loads the saved object through BehaviorFileStore; otherwise it builds an empty list and
 * saves it. getProjectListCacheById returns the products of the first entry whose key equals the
 * id, and saveProjects updates or appends that entry and saves the whole instance.
 */
package com.valdatro.handnear.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdatro.handnear.bean.ProductBean;
import com.valdatro.handnear.utils.BehaviorFileStore;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * @描述:工程师项目列表类
 */
public class EngineerProjectListCacheStrore implements Serializable {
    private static final long serialVersionUID = 19840902L;

    private static EngineerProjectListCacheStrore instance = null;
    /**
     * Entries are kept in insertion order, and saveProjects adds one only when no key matches.
     */
    private ArrayList<EngineerProjectListCacheData> datas;

    private EngineerProjectListCacheStrore(Context context) {

    }

    public static EngineerProjectListCacheStrore getInstance(Context context) {

        if (instance == null) {//内存为空
            SharedPreferences sp =
                    context.getSharedPreferences("EngineerProjectListCacheData.dat",
                            Context.MODE_PRIVATE);
            String data = sp.getString("EngineerProjectListCacheData", "null");

            if (!data.equals("null")) {//文件存在,读取文件
                BehaviorFileStore tool = new BehaviorFileStore();
                instance =
                        (EngineerProjectListCacheStrore) tool.load("EngineerProjectListCacheData.dat",
                                context, "EngineerProjectListCacheData");
            } else {//文件不存在,初始化对象
                instance = new EngineerProjectListCacheStrore(context);
                instance.datas = new ArrayList<EngineerProjectListCacheData>();
                BehaviorFileStore tool = new BehaviorFileStore();
                tool.save("EngineerProjectListCacheData.dat", instance, context,
                        "EngineerProjectListCacheData");

            }
        }
        return instance;
    }

    public ArrayList<EngineerProjectListCacheData> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<EngineerProjectListCacheData> datas) {
        // Null is kept as given, even though the scans below dereference datas.
        this.datas = datas;
    }

    /**
     * 获取缓存的工程师项目列表
     *
     * @param engineerId 工程师ID
     * @return 工程师项目列表
     */
    public ArrayList<ProductBean> getProjectListCacheById(String engineerId) {
        // Holds the matched entry's products, or null when the id is not cached.
        ArrayList<ProductBean> engineerDetailsBean = null;
        for (int index = 0; index < datas.size(); index++) {
            // Reads match with equals(), and saveProjects matches with equals() too. Saving "1"
            // therefore never touches the entry "12", and reading "1" finds the entry saved for "1".
            if (datas.get(index).getKey().equals(String.valueOf(engineerId))) {
                engineerDetailsBean = datas.get(index).getProducts();
                break;
            }
        }
        return engineerDetailsBean;
    }

    /**
     * 保存工程师项目到缓存中
     *
     * @param engineerId 工程师ID
     * @param projects   工程师项目列表
     */
    public void saveProjects(Context context, String engineerId, ArrayList<ProductBean> projects) {
        int index = -1;
        for (int i = 0; i < datas.size(); i++) {
            // String.valueOf returns a String argument unchanged and turns null into the text
            // "null", so a null id is filed under that key.
            if (datas.get(i).getKey().equals(String.valueOf(engineerId))) {
                index = i;
                break;
            }
        }

        if (index != -1) {// 缓存中有数据
            // A null list keeps the products already cached for this id.
            if (projects != null) {
                datas.get(index).setProducts(projects);
            }
        } else {// 缓存中没有数据，在缓存中添加这一段数据
            EngineerProjectListCacheData item = new EngineerProjectListCacheData();
            item.setKey(String.valueOf(engineerId));
            // With null projects, the new entry records only the key.
            if (projects != null) {
                item.setProducts(projects);
            }
            datas.add(item);
        }
        // Saves after every call, even when nothing changed.
        saveCache(context);
    }

    /**
     * 将数据保存进行持久化
     */
    private void saveCache(Context context) {
        BehaviorFileStore tool = new BehaviorFileStore();
        tool.save("EngineerProjectListCacheData.dat", instance, context, "EngineerProjectListCacheData");
    }
}
