/*
 * Holds one pushed message: title, content, send time, the type of the linked data, and its id.
 * Title and push_id can be set but have no getter here.
 */
package com.valdatro.handnear.bean;

/**
 * 推送消息列表的一项。
 */
public class MessageDataBean {

	/** 消息标题 */
	private String title;
	/** 消息内容 */
	private String content;
	/** 发送时间 */
	private String date;
	/** 消息关联数据类型（-1：无关联） */
	private int urlString;
	/** 消息关联数据的ID值 */
	private int push_id;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Despite its name this is an int type code, not a URL string.
	 */
	public int getUrlString() {
		return urlString;
	}

	public void setUrlString(int urlString) {
		this.urlString = urlString;
	}

	public void setPush_id(int push_id) {
		this.push_id = push_id;
	}

}
