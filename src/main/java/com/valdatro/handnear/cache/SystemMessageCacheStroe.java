/*
 * Caches system-message lists per user id in one shared, stored instance. getInstance loads the
 * stored object, or creates an empty one and stores it. getCache reads by key. cache inserts or
 * replaces a list and clearCache empties one, and both rewrite the whole store each time they are
 * called.
 */
package com.valdatro.handnear.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdatro.handnear.bean.SystemMessageBean;
import com.valdatro.handnear.utils.BehaviorFileStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @类描述：系统消息缓存
 */
public class SystemMessageCacheStroe implements Serializable
{
    /**
     * 系统消息缓存
     */
    private static final long               serialVersionUID = 19840902L;
    private static SystemMessageCacheStroe  instance;

    /**
     * Must be non-null: setDatas maps null to an empty list, and every method calls size() on it.
     */
    private List<SystemMessageCacheData>    datas;

    private SystemMessageCacheStroe(Context context)
    {

    }

    /**
     * @描述：获取系统消息缓存实例
     */
    public static SystemMessageCacheStroe getInstance(Context context)
    {
        if (instance == null)
        {
            SharedPreferences prefs = context.getSharedPreferences("SystemMessageCache.dat", Context.MODE_PRIVATE);
            String isNull = prefs.getString("SystemMessageCache", "null");
            if (!isNull.equals("null"))
            {
                BehaviorFileStore tool = new BehaviorFileStore();
                instance = (SystemMessageCacheStroe) tool.load("SystemMessageCache.dat", context, "SystemMessageCache");
            }
            else
            {
                instance = new SystemMessageCacheStroe(context);
                instance.datas = new ArrayList<SystemMessageCacheData>();
                BehaviorFileStore tool = new BehaviorFileStore();
                tool.save("SystemMessageCache.dat", instance, context, "SystemMessageCache");
            }
        }
        return instance;
    }

    /**
     * @side-effect 传入null时置为空列表
     * @param datas
     */
   public void setDatas(List<SystemMessageCacheData> datas){
       this.datas=null == datas ? new ArrayList<SystemMessageCacheData>() : datas;
   }
    /**
     * @描述：获取缓存列表
     */
    public List<SystemMessageCacheData> getDatas()
    {
        return datas;
    }

    /**
     * @描述：根据userId获取缓存数据
     */
    public List<SystemMessageBean> getCache(int userId)
    {
        // Returns null on a miss or when the entry holds no list. After clearCache the entry holds
        // an empty list, so a cleared user gets an empty list rather than null.
        List<SystemMessageBean> systemMessages = null;
        for (int i = 0; i < datas.size(); i++)
        {
            // Matches the key exactly; the first matching entry wins.
            if (datas.get(i).getKey().equals(String.valueOf(userId)))
            {
                systemMessages = datas.get(i).getSystemMessages();
                break;
            }
        }
        return systemMessages;
    }

    /**
     * @param context 上下文对象
     * @param userId userId
     * @param msgList 系统消息列表
     */
    public void cache(Context context, int userId, List<SystemMessageBean> msgList){
        int indexOfData=-1;
        for (int i = 0; i < datas.size(); i++)
        {
            if (datas.get(i).getKey().equals(String.valueOf(userId)))
            {
                indexOfData = i;
                break;
            }
        }
        if(indexOfData != -1){
            // A null list keeps the existing messages, but the store is still saved.
            if(null != msgList){
                    datas.get(indexOfData).setSystemMessages(msgList);
            }
        }else{
            SystemMessageCacheData cacheData = new SystemMessageCacheData();
            cacheData.setKey(String.valueOf(userId));
            // Unlike the other stores, a new user with a null list gets no entry at all. The store
            // is still written below.
            if(null != msgList){
                cacheData.setSystemMessages(msgList);
                datas.add(cacheData);
            }
        }

        saveCache(context);
    }
/**
 * @描述：清除缓存
 */
    public void clearCache(Context context,int userId){
        // Only the first matching entry is cleared, and its key stays, so the user remains with an
        // empty list. A missing user changes nothing but still causes a save.
        for(int i=0;i<datas.size();i++){
            if(datas.get(i).getKey().equals(String.valueOf(userId))){
                datas.get(i).setSystemMessages(new ArrayList<SystemMessageBean>());
                break;
            }
        }
        saveCache(context);
    }
    /**
     * @function 缓存到硬盘
     * @param context
     */
    private void saveCache(Context context)
    {
        BehaviorFileStore tool = new BehaviorFileStore();
        // Stores the entire instance, with every user's entry, under the file and key that
        // getInstance checks.
        tool.save("SystemMessageCache.dat", instance, context, "SystemMessageCache");
    }
    
}
