/*
 * Holds one user's reminded orders for OrderRemindCacheStroe, which sets the key to the user id as
 * a string and reads or replaces the order list as a whole.
 */
package com.valdatro.handnear.cache;

import com.valdatro.handnear.bean.OrderMessageBean;

import java.io.Serializable;
import java.util.List;

public class OrderRemindCacheData implements Serializable {

	private static final long serialVersionUID = 19840902L;
	private String key;
	private List<OrderMessageBean> remindedOrders;
	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public List<OrderMessageBean> getRemindedOrders() {
		return remindedOrders;
	}
	public void setRemindedOrders(List<OrderMessageBean> remindedOrders) {
		this.remindedOrders = remindedOrders;
	}
	
}
