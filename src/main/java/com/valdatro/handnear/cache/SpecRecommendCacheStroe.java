/*
 * Caches special-recommendation lists per user id in one shared, stored instance, and lets single
 * items be read or replaced by article id. getInstance loads the stored object, or creates an
 * empty one and stores it. getCache and getCacheAt only read. cache swaps a whole list and cacheAt
 * inserts or replaces one bean within a list, and both then rewrite the whole store. Lookups take
 * the first entry whose key equals the id's decimal string.
 */
package com.valdatro.handnear.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdatro.handnear.bean.SpecialRecommendBean;
import com.valdatro.handnear.utils.BehaviorFileStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @类描述：特别推荐缓存
 */
public class SpecRecommendCacheStroe implements Serializable
{
    /**
     * 推荐页缓存
     */
    private static final long             serialVersionUID = 19840902L;
    private static SpecRecommendCacheStroe instance;

    /**
     * Must be non-null: setDatas turns null into an empty list, and every method calls size() on
     * it.
     */
    private List<SpecRecommendCacheData>   datas;

    private SpecRecommendCacheStroe(Context context)
    {

    }

    /**
     * @方法描述：获取缓存实例
     */
    public static SpecRecommendCacheStroe getInstance(Context context)
    {
        if (instance == null)
        {
            SharedPreferences prefs = context.getSharedPreferences("SepcRecommendCache.dat", Context.MODE_PRIVATE);
            String isNull = prefs.getString("SepcRecommendCache", "null");
            if (!isNull.equals("null"))
            {
                BehaviorFileStore tool = new BehaviorFileStore();
                instance = (SpecRecommendCacheStroe) tool.load("SepcRecommendCache.dat", context, "SepcRecommendCache");
            }
            else
            {
                instance = new SpecRecommendCacheStroe(context);
                instance.datas = new ArrayList<SpecRecommendCacheData>();
                BehaviorFileStore tool = new BehaviorFileStore();
                tool.save("SepcRecommendCache.dat", instance, context, "SepcRecommendCache");
            }
        }

        return instance;
    }

    /**
     * @side-effect 传入null时置为空列表
     * @param datas
     */
   public void setDatas(List<SpecRecommendCacheData> datas){
       this.datas=null == datas ? new ArrayList<SpecRecommendCacheData>() : datas;
   }

    /**
     * @return 缓存列表
     */
    public List<SpecRecommendCacheData> getDatas()
    {
        return datas;
    }

    /**
     * @param techId
     *            作者Id
     * @return 这个作者的特别推荐列表
     */
    public List<SpecialRecommendBean> getCache(int techId)
    {
        // Returns null on a miss or when the matching entry has no list. Otherwise it returns the
        // cached list itself, so edits to it change the cache but are not stored until a later
        // save.
        List<SpecialRecommendBean> recommends = null;
        for (int i = 0; i < datas.size(); i++)
        {
            // Keys are matched exactly; the first matching entry in list order is returned.
            if (datas.get(i).getKey().equals(String.valueOf(techId)))
            {
                recommends = datas.get(i).getRecommends();
                break;
            }
        }
        return recommends;
    }

    /**
     * @param userId  用户Id
     * @param serviceId 推荐的Id
     * @return 特别推荐Bean
     */
    public SpecialRecommendBean getCacheAt(int userId, int serviceId){
        // Starts as an empty list so that a missing user falls through to the null return. A
        // matching entry with a null list sets tmp to null, which the loop guard below also
        // handles.
        List<SpecialRecommendBean> tmp = new ArrayList<SpecialRecommendBean>();
        for(int i = 0; i < datas.size(); i++){
            if(datas.get(i).getKey().equals(String.valueOf(userId))){
                tmp = datas.get(i).getRecommends();
                break;
            }
        }
        for(int i = 0; tmp != null && i < tmp.size(); i++){
            // Returns the first bean, in list order, whose article id matches serviceId. If none
            // matches, the method ends with null.
            if(tmp.get(i).getArticle_id() == serviceId){
                return tmp.get(i);
            }
        }
        return null;
    }

    /**
     * @param context
     *            上下文对象
     * @param techId
     *            userId
     * @param recommends
     *            推荐列表
     */
    public void cache(Context context, int techId, List<SpecialRecommendBean> recommends)
    {
        int index = -1;
        for (int i = 0; i < datas.size(); i++)
        {
            // Same exact key match as getCache.
            if (datas.get(i).getKey().equals(String.valueOf(techId)))
            {
                index = i;
                break;
            }
        }
        if (index != -1)
        {
            // A null list keeps the existing recommendations, but the store is still saved.
            if (null != recommends)
            {
                datas.get(index).setRecommends(recommends);
            }
        }
        else
        {
            SpecRecommendCacheData cacheData = new SpecRecommendCacheData();
            cacheData.setKey(String.valueOf(techId));
            if (null != recommends)
            {
                cacheData.setRecommends(recommends);
            }
            datas.add(cacheData);
        }
        // Saved on every call, including when an existing entry was left unchanged.
        saveCache(context);
    }

    /**
     * @描述：根据用户Id和推荐Id定位缓存并修改
     * @param context 上下文环境
     * @param userId 用户ID
     * @param specialRecommendBean 推荐Bean
     */
    public void cacheAt(Context context,int userId, SpecialRecommendBean specialRecommendBean){
        // For a user with no entry, a new entry is added holding a one-item list. For an existing
        // user, the bean replaces the item with the same article id or is appended. Example: [a1,
        // a2] with a bean for article 2 becomes [a1, new2], and a bean for article 5 gives [a1,
        // a2, new5].
        int targetUserIndex=-1;
        for (int i = 0; i < datas.size(); i++)
        {
            if (datas.get(i).getKey().equals(String.valueOf(userId)))
            {
                targetUserIndex = i;
                break;
            }
        }
        if(targetUserIndex != -1){
            if(null != specialRecommendBean){
                //                用户缓存中的推荐列表
                List<SpecialRecommendBean> localCacheRecommendList=datas.get(targetUserIndex).getRecommends();
                // An entry saved without a list first gets a fresh list attached, so the bean has
                // somewhere to go.
                if(null == localCacheRecommendList){
                    localCacheRecommendList = new ArrayList<SpecialRecommendBean>();
                    datas.get(targetUserIndex).setRecommends(localCacheRecommendList);
                }
//                源:标识推荐在列表中的位置
                int source=-1;
                for(int i=0;i<localCacheRecommendList.size();i++){
                    if(localCacheRecommendList.get(i).getArticle_id() == specialRecommendBean.getArticle_id()){
                        source=i;
                        break;
                    }
                }
                if(source != -1){
                    localCacheRecommendList.set(source, specialRecommendBean);
                }else{
                    localCacheRecommendList.add(specialRecommendBean);
                }

            }
            // Runs even when the bean was null and nothing changed.
            saveCache(context);
        }else{
            /*缓存不存在userId*/
            SpecRecommendCacheData cacheData = new SpecRecommendCacheData();
            cacheData.setKey(String.valueOf(userId));
            if (null != specialRecommendBean)
            {
                List<SpecialRecommendBean> tmpRecommend=new ArrayList<SpecialRecommendBean>();
                tmpRecommend.add(specialRecommendBean);
                cacheData.setRecommends(tmpRecommend);
            }
            // The new entry is added even when the bean is null, holding only its key, so getCache
            // then returns null for this user.
            datas.add(cacheData);
            saveCache(context);
        }
    }

    /**
     * @function 缓存到硬盘
     * @param context
     */
    private void saveCache(Context context)
    {
        BehaviorFileStore tool = new BehaviorFileStore();
        tool.save("SepcRecommendCache.dat", instance, context, "SepcRecommendCache");
    }
}
