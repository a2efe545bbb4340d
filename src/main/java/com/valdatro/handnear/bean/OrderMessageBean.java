package com.valdatro.handnear.bean;

import java.io.Serializable;

/**
 * 订单提醒消息。Serializable: kept in the order remind cache.
 */
public class OrderMessageBean implements Serializable {

	/**
	 * Changing this value makes reminders already in the cache fail to deserialize.
	 */
	private static final long serialVersionUID = 19840902L;

	/** 订单ID */
	private int order_id;
	/** 提醒内容 */
	private String content;
	/** 提醒时间（yyyy-MM-dd HH:mm:ss） */
	private String time;

	/**
	 * There are no setters, so the fields can only be filled from inside the class or by
	 * field-level reflection.
	 */
	public int getOrder_id() {
		return order_id;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

}
