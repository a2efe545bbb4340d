/*
 * Serializable pair that holds one user's cached reply-comment list, kept inside the list owned by
 * ReplyCommentCacheStrore.
 */
package com.valdatro.handnear.cache;

import com.valdatro.handnear.bean.ReplyCommentBean;

import java.io.Serializable;
import java.util.List;

/**
 * @类描述：回复评论缓存数据的实体类
 */
public class ReplyCommentCacheData implements Serializable
{
    private static final long serialVersionUID = 19840902L;

    private List<ReplyCommentBean> replyCommentList;
    /**
     * Decimal string form of the user id, for example 42 becomes "42". The store matches it with
     * equals.
     */
    private String                 userId;

    public List<ReplyCommentBean> getReplyCommentList()
    {
        return replyCommentList;
    }

    public void setReplyCommentList(List<ReplyCommentBean> replyCommentList)
    {
        this.replyCommentList = replyCommentList;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    @Override
    public String toString()
    {
        return "ReplyCommentCacheData{replyCommentList=" + replyCommentList + ", userId='" + userId + "'}";
    }

}
