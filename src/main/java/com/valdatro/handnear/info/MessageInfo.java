/*
 * Holds one system message from the server: id, title, content and publish time, as plain get/set
 * pairs.
 */
package com.valdatro.handnear.info;

/**
 * 系统消息接口（v1_6）返回的消息。
 */
public class MessageInfo {

	/** 消息ID */
	private int message_id;
	/** 消息标题 */
	private String message_title;
	/** 消息内容 */
	private String message_content;
	/** 发布时间 */
	private String message_time;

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

	public String getMessage_content() {
		return message_content;
	}

	public void setMessage_content(String message_content) {
		this.message_content = message_content;
	}

	/**
	 * The time is kept as the server's text; no parsing or time zone handling happens here.
	 */
	public String getMessage_time() {
		return message_time;
	}

	public void setMessage_time(String message_time) {
		this.message_time = message_time;
	}

}
