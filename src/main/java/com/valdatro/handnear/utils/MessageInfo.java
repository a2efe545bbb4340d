/*
 * Serializable record of one pushed message. It carries the message id, title, send time, content,
 * level and owning business id, plus the type and id of the data it links to. It also has a read
 * flag, which starts false.
 */
package com.valdatro.handnear.utils;

import java.io.Serializable;

public class MessageInfo implements Serializable{
	 private int message_id;//消息ID
	 private String message_title;//消息标题
	 private String push_time;//发送时间
	 private String push_content;//消息内容
	 private boolean isRead = false;//是否已读  true：已读    false：未读
	 /**
	  * MessageEquene keys its map by this id turned into text, so two messages with the same id
	  * are stored once, and the first one added stays.
	  */
	 public int getMessage_id() {
		return message_id;
	}
	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}
	public String getMessage_title() {
		return message_title;
	}
	public void setMessage_title(String message_title) {
		this.message_title = message_title;
	}
	public String getPush_time() {
		return push_time;
	}
	public void setPush_time(String push_time) {
		this.push_time = push_time;
	}
	public String getPush_content() {
		return push_content;
	}
	public void setPush_content(String push_content) {
		this.push_content = push_content;
	}
	public int getMessage_level() {
		return message_level;
	}
	public void setMessage_level(int message_level) {
		this.message_level = message_level;
	}
	public int getBusiness_id() {
		return business_id;
	}
	public void setBusiness_id(int business_id) {
		this.business_id = business_id;
	}
	public int getPush_type() {
		return push_type;
	}
	public void setPush_type(int push_type) {
		this.push_type = push_type;
	}
	public int getPush_obj_id() {
		return push_obj_id;
	}
	public void setPush_obj_id(int push_obj_id) {
		this.push_obj_id = push_obj_id;
	}
	private int message_level;//消息等级
	 private int business_id;//消息所属的业务ID
	 private int push_type;//消息关联数据类型
	 private int push_obj_id;//消息关联数据的ID值
	 public boolean isRead() {
		return isRead;
	}
	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
	 
}
