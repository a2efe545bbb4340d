package com.valdatro.handnear.cache;

import com.valdatro.handnear.bean.CoverBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * @描述: 工程师封面缓存数据
 */
public class CoverCacheData implements Serializable {
    private static final long serialVersionUID = 19840902L;

    /**
     * Starts as an empty list: CoverCacheStroe adds to it on a fresh instance without a null check.
     */
    private List<CoverBean> covers = new ArrayList<CoverBean>();

    /**
     * This returns the live list, so anything added through it changes this cache object.
     */
    public List<CoverBean> getCovers() {
        return covers;
    }

}
