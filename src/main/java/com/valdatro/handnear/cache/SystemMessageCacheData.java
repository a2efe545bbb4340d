/*
 * Serializable pair that links a user id string key to that user's cached system messages, held by
 * SystemMessageCacheStroe.
 */
package com.valdatro.handnear.cache;

import com.valdatro.handnear.bean.SystemMessageBean;

import java.io.Serializable;
import java.util.List;

/**
 * @类描述：系统消息缓存数据实体类
 */
public class SystemMessageCacheData implements Serializable
{
    private static final long serialVersionUID = 19840902L;
    /**
     * Decimal string of the user id, for example 8 becomes "8". The store matches it with equals.
     */
    private String                  key;
    private List<SystemMessageBean> systemMessages;

    public List<SystemMessageBean> getSystemMessages()
    {
        return systemMessages;
    }

    public void setSystemMessages(List<SystemMessageBean> messages)
    {
        this.systemMessages = messages;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

}
