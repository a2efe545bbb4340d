/*
 * Holds one system message: ID, title, body and publish time. It is serializable so a list of them
 * can be written to the message cache and read back.
 */
package com.valdatro.handnear.bean;

import java.io.Serializable;

/**
 * 系统消息。Serializable: kept in the system message cache.
 */
public class SystemMessageBean implements Serializable {

	/**
	 * Fixed version ID: if it changes, messages already in the cache fail to deserialize.
	 */
	private static final long serialVersionUID = 19840902L;

	/** 消息ID */
	private int msg_id;
	/** 标题 */
	private String title;
	/** 内容 */
	private String content;
	/** 发布时间（yyyy-MM-dd HH:mm:ss） */
	private String time;

	public int getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(int msg_id) {
		this.msg_id = msg_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
