/*
 * Serializable pair that links an id string key to a list of special-recommendation beans.
 * SpecRecommendCacheStroe reads these lists and edits them in place.
 */
package com.valdatro.handnear.cache;

import com.valdatro.handnear.bean.SpecialRecommendBean;

import java.io.Serializable;
import java.util.List;

/**
 * @类描述：特别推荐缓存数据的实体类
 */
public class SpecRecommendCacheData implements Serializable
{
    private static final long                serialVersionUID = 19840902L;
    
    /**
     * Decimal string form of the owner id, for example 3 becomes "3", matched with equals.
     */
    private String key;
    private List<SpecialRecommendBean> recommends;
    
    public String getKey()
    {
        return key;
    }
    public void setKey(String key)
    {
        this.key = key;
    }
    public List<SpecialRecommendBean> getRecommends()
    {
        return recommends;
    }
    public void setRecommends(List<SpecialRecommendBean> recommends)
    {
        this.recommends = recommends;
    }
    
    
}
