/*
 * Caches reply-comment lists per user id in one shared, stored instance. getInstance restores the
 * stored object, or creates an empty one and stores it. getReplyCommentListById reads by key, and
 * saveReplyCommentList inserts or replaces an entry and then rewrites the whole store. Entries
 * stay in datas in insertion order and nothing here removes them.
 */
package com.valdatro.handnear.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdatro.handnear.bean.ReplyCommentBean;
import com.valdatro.handnear.utils.BehaviorFileStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @类描述：回复评论的缓存
 */
public class ReplyCommentCacheStrore implements Serializable
{
    /**
     * 回复评论缓存
     */
    private static final long                 serialVersionUID = 19840902L;
    private static ReplyCommentCacheStrore    instance;
    /**
     * One entry per user id string, in insertion order. It must be non-null, because both lookups
     * call size() on it directly.
     */
    private ArrayList<ReplyCommentCacheData> datas;

    /**
     * Private, so instances come only from getInstance or from the stored copy it loads.
     */
    private ReplyCommentCacheStrore(Context context)
    {

    }
    /**
     * @方法描述：获取回复评论缓存的实例
     */
    public static ReplyCommentCacheStrore getInstance(Context context)
    {
        if (instance == null)
        {
            SharedPreferences prefs = context.getSharedPreferences("ReplyCommentCache.dat", Context.MODE_PRIVATE);
            String isNull = prefs.getString("ReplyCommentCache", "null");
            // A stored value under this key other than the literal "null" means a saved copy is
            // loaded; otherwise an empty store is created and saved.
            if (!isNull.equals("null"))
            {
                BehaviorFileStore tool = new BehaviorFileStore();
                instance = (ReplyCommentCacheStrore) tool.load("ReplyCommentCache.dat", context, "ReplyCommentCache");
            }
            else
            {
                instance = new ReplyCommentCacheStrore(context);
                instance.datas = new ArrayList<ReplyCommentCacheData>();
                BehaviorFileStore tool = new BehaviorFileStore();
                tool.save("ReplyCommentCache.dat", instance, context, "ReplyCommentCache");
            }
        }
        return instance;
    }

    public ArrayList<ReplyCommentCacheData> getDatas()
    {
        return datas;
    }

    public void setDatas(ArrayList<ReplyCommentCacheData> datas)
    {
        this.datas = datas;
    }

    /**
     * @描述：根据UserId获取缓存数据
     */
    public List<ReplyCommentBean> getReplyCommentListById(int userId)
    {
        // Returns null both when no entry matches and when the matching entry was created without
        // a list.
        List<ReplyCommentBean> replyCommentBeanList = null;
        for (int i = 0; i < datas.size(); i++)
        {
            // Keys are matched exactly; the first matching entry in list order wins.
            if (datas.get(i).getUserId().equals(String.valueOf(userId)))
            {
                replyCommentBeanList = datas.get(i).getReplyCommentList();
                break;
            }
        }
        return replyCommentBeanList;
    }

    /**
     * @描述：缓存数据到本地
     */
    public void saveReplyCommentList(Context context, int userId, List<ReplyCommentBean> replyCommentBeanList)
    {
        int index = -1;
        for (int i = 0; i < datas.size(); i++)
        {
            // Uses the same exact match as the lookup.
            if (datas.get(i).getUserId().equals(String.valueOf(userId)))
            {
                index = i;
                break;
            }
        }
        if (index != -1)
        {
            // A null list leaves the existing entry unchanged, but the store is still rewritten
            // below.
            if (null != replyCommentBeanList)
            {
                datas.get(index).setReplyCommentList(replyCommentBeanList);
            }
        }
        else
        {
            ReplyCommentCacheData cacheData = new ReplyCommentCacheData();
            cacheData.setUserId(String.valueOf(userId));
            // For a new user, a null list still adds an entry with only its key set, so later
            // lookups for that id return null.
            if (null != replyCommentBeanList)
            {
                cacheData.setReplyCommentList(replyCommentBeanList);
            }
            datas.add(cacheData);
        }
        saveCache(context);
    }

    /**
     * @方法描述：保存回复评论缓存数据
     */
    private void saveCache(Context context)
    {
        BehaviorFileStore tool = new BehaviorFileStore();
        // Stores the whole instance, with every user's entry, under the same file and key that
        // getInstance checks.
        tool.save("ReplyCommentCache.dat", instance, context, "ReplyCommentCache");
    }

}
