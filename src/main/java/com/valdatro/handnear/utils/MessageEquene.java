/*
 * Keeps one shop's messages in a map keyed by message id text and ignores repeated ids. It raises
 * MessageManager.glmessage_num only when the queue's shop id matches the ShopId in the user
 * profile.
 */
package com.valdatro.handnear.utils;

import com.valdatro.handnear.AppLoader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

public class MessageEquene implements Serializable{
	private static final long serialVersionUID = 19840902L;
    private int shopId;   
    public int getShopId() {
		return shopId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public HashMap<String, MessageInfo> getList() {
		return list;
	}
	public void setList(HashMap<String, MessageInfo> list) {
		this.list = list;
	}
	private HashMap<String, MessageInfo> list;//消息列表
    public MessageEquene(int id){
    	shopId = id;
    	list = new HashMap<String, MessageInfo>();
    }
    
    /**
     * The item must be a MessageInfo or the cast throws. Example: a queue for shop 1002 with
     * profile ShopId "1002" counts a new id once. A repeated id, or a list set to null, changes
     * nothing.
     */
    public void addItem(Object item){
    	if(list!= null){
    		Set<String> keyset = list.keySet();
    		if(!keyset.contains(String.valueOf(((MessageInfo)item).getMessage_id()))){  			
    			if(HandNearUserInfo.getInstance(AppLoader.getInstance()).getShopId().equals(String.valueOf(shopId)))
    			     MessageManager.glmessage_num++;
    			list.put(String.valueOf(((MessageInfo)item).getMessage_id()), (MessageInfo)item);
    		}
    	}
    }
}
