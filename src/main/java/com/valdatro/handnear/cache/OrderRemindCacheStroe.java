/*
 * Keeps, per user id, the list of orders already reminded, in one shared store persisted through
 * BehaviorFileStore under OrderRemindCache.dat and the OrderRemindCache key. getInstance loads or
 * creates that store. getCache and getCacheAt read the in-memory entries, while cache and
 * clearCache change them and then save the whole instance.
 */
package com.valdatro.handnear.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdatro.handnear.bean.OrderMessageBean;
import com.valdatro.handnear.utils.BehaviorFileStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderRemindCacheStroe implements Serializable{
	
	private static final long serialVersionUID = 19840902L;
	private static OrderRemindCacheStroe instance;
	private List<OrderRemindCacheData> datas;
	
	
	public void setDatas(List<OrderRemindCacheData> datas) {

		// A null argument becomes an empty list, so setDatas never leaves datas null.
		if(null==datas){
			this.datas=new ArrayList<OrderRemindCacheData>();
		}else{
			this.datas = datas;
		}
	}
	
	public List<OrderRemindCacheData> getDatas() {
		return datas;
	}

	private OrderRemindCacheStroe(Context context) {
		
	}
	
	public static OrderRemindCacheStroe getInstance(Context context) {
		if(instance == null) {
			SharedPreferences preferences = context.getSharedPreferences("OrderRemindCache.dat", 0 );
			String content = preferences.getString("OrderRemindCache", "null");
			
			if(!content.equals("null")) {
				BehaviorFileStore tool = new BehaviorFileStore();
				instance = (OrderRemindCacheStroe)tool.load("OrderRemindCache.dat", context, "OrderRemindCache");
				
			} else {
				instance = new OrderRemindCacheStroe(context);
				
				instance.datas = new ArrayList<OrderRemindCacheData>();
				
				BehaviorFileStore tool = new BehaviorFileStore();
				tool.save("OrderRemindCache.dat", instance,context, "OrderRemindCache");
			}
   		}
		
		return instance;
	}
	
	/**
	 * 获取订单提醒缓存
	 * @param userId
	 * @return
	 */
	public List<OrderMessageBean> getCache(int userId) {
		List<OrderMessageBean> remindedOrders=null;
		for (int i = 0; i < datas.size(); i++) {
			// Keys are matched exactly; the first hit wins.
			if(datas.get(i).getKey().equals(String.valueOf(userId))) {
				remindedOrders=datas.get(i).getRemindedOrders();
				break;
			}
		}
		return remindedOrders;
	}
	
	/**
	 * 获取缓存中指定订单的信息
	 * @param orderId
	 * @return
	 */
	public OrderMessageBean getCacheAt(int userId, int orderId) {
		// Starting from an empty list means an unknown user skips the order search and returns
		// null.
		List<OrderMessageBean> temps = new ArrayList<OrderMessageBean>();		
		for (int i = 0; i < datas.size(); i++) {			
			if(datas.get(i).getKey().equals(String.valueOf(userId))) {
				temps = datas.get(i).getRemindedOrders();
				break;
			}
		}
		
		OrderMessageBean msg=null;
		for (int i = 0; i < temps.size(); i++) {
			if(temps.get(i).getOrder_id()==orderId){
				msg =temps.get(i);
				break;
			}
		}
		return msg;
	}
	
	/**
	 * 更新订单提醒缓存
	 * @param context
	 * @param userId
	 * @param msgList
	 */
	public void cache(Context context,
			          int userId, 
			          List<OrderMessageBean> msgList) {
		
		int index = -1;		
		for (int i = 0; i < datas.size(); i++) {			
			if(datas.get(i).getKey().equals(String.valueOf(userId))) {			
				index = i;
				break;
			}
		}
		
		// A null msgList keeps an existing user's orders. For an unknown user it adds no entry at
		// all, unlike the other stores, and the store is saved either way.
		if(index != -1) {
			if(null!=msgList){
				datas.get(index).setRemindedOrders(msgList);
			}
		} else {
			OrderRemindCacheData item = new OrderRemindCacheData();
			item.setKey(String.valueOf(userId));
			
			if(null!=msgList){
				item.setRemindedOrders(msgList);
				datas.add(item);
			}
		}					
		
		saveCache(context);		
	}
	
	/**
	 * 清除该用户下订单提醒缓存
	 * @param context
	 * @param userId
	 */
	public void clearCache(Context context,int userId){
		// Clearing swaps in a new empty list rather than removing the entry, so getCache then
		// returns an empty list, not null. An unknown user changes nothing, but the store is still
		// saved.
		for (int i = 0; i < datas.size(); i++) {
			if(datas.get(i).getKey().equals(String.valueOf(userId))){
				datas.get(i).setRemindedOrders(new ArrayList<OrderMessageBean>());
				break;
			}
		}
		
		saveCache(context);
	}
	
	
	/**
	 * Writes the static instance with the same name and key that getInstance checks for.
	 */
	private void saveCache(Context context) {
		
		BehaviorFileStore tool = new BehaviorFileStore();
		tool.save("OrderRemindCache.dat", instance, context, "OrderRemindCache");	
	}
}
