/*
 * Holds one pushed message as plain fields, each with a getter and setter and no logic or
 * validation. Until set, the ints read 0 and the strings read null, so readers must handle a
 * missing title, content or time. The time stays the string it was set to and is never parsed
 * here.
 */
package com.valdatro.handnear.utils;

/**
 * 推送消息接口返回的一项；MessageManager 把它逐字段转成 MessageInfo。
 */
public class PushMessageItem {

	/** 消息ID */
	private int messageId;
	/** 消息标题 */
	private String messageTitle;
	/** 消息内容 */
	private String pushContent;
	/** 发送时间 */
	private String pushTime;
	/** 消息等级 */
	private int messageLevel;
	/** 消息所属的业务ID */
	private int businessId;
	/** 消息关联数据的ID值 */
	private int pushObjId;

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getPushContent() {
		return pushContent;
	}

	public void setPushContent(String pushContent) {
		this.pushContent = pushContent;
	}

	public String getPushTime() {
		return pushTime;
	}

	public void setPushTime(String pushTime) {
		this.pushTime = pushTime;
	}

	public int getMessageLevel() {
		return messageLevel;
	}

	public void setMessageLevel(int messageLevel) {
		this.messageLevel = messageLevel;
	}

	public int getBusinessId() {
		return businessId;
	}

	public void setBusinessId(int businessId) {
		this.businessId = businessId;
	}

	public int getPushObjId() {
		return pushObjId;
	}

	public void setPushObjId(int pushObjId) {
		this.pushObjId = pushObjId;
	}

}
