/*
 * Pairs a moment ID, stored as a decimal string, with that moment's comment list. The whole entry
 * can then be serialized into the comment cache and matched by key when read back. Both fields
 * stay null until set.
 */
package com.valdatro.handnear.cache;

import com.valdatro.handnear.bean.CommentBean;

import java.io.Serializable;
import java.util.List;

/***
 * @描述: 微说评论缓存数据
 */
public class CommentsCacheData implements Serializable {
    private static final long serialVersionUID = 19840902L;

    /**
     * 微说ID（十进制字符串）
     */
    private String key;
    /**
     * 评论列表
     */
    private List<CommentBean> comments;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

}
