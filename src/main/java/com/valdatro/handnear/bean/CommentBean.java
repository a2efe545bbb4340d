/*
 * Holds one comment on a post, together with local tracking fields for sending. comment_id,
 * local_id and state show whether the comment exists only on the device, is being sent, or reached
 * the server; isshow and isnew mark whether it is shown in the main comment area and whether it
 * was just posted. Serializable lets it live in the comments cache and in CommentBeanPack.
 */
package com.valdatro.handnear.bean;

import java.io.Serializable;

/**
 * 微说评论。Serializable: kept in the comments cache and in CommentBeanPack.
 */
public class CommentBean implements Serializable {

	/**
	 * Comments already cached can only be deserialized while this value is unchanged.
	 */
	private static final long serialVersionUID = 19840902L;

	/** 评论ID（-1：仅在本地，尚未发送成功） */
	private int comment_id;
	/** 所属微说ID */
	private int blog_id;
	/** 评论类型，见 CommentType */
	private int comment_type;
	/** 评论内容 */
	private String comment_content;
	/** 评论时间 */
	private String comment_time;
	/** 评论人ID */
	private int comment_user_id;
	/** 评论人昵称 */
	private String comment_user_name;
	/** 评论人头像 */
	private String comment_user_image;
	/** 被回复人ID */
	private int reply_user_id;
	/** 被回复人昵称 */
	private String reply_user_name;
	/** 本地id */
	private String local_id;
	/**
	 * 状态值，见 State：0 正在发送；1 发送成功；2 发送失败。
	 * Comments read from the server carry no state and count as sent (State.SUCCESS); a new
	 * local comment is set to SENDING explicitly.
	 */
	private int state = 1;
	/** 是否已显示在正式评论区（1：是） */
	private int isshow;
	/** 是否为新发表的评论（1：是） */
	private int isnew;

	public int getComment_id() {
		return comment_id;
	}

	/**
	 * Set from the server's id once the comment is confirmed; until then a locally created comment
	 * keeps -1.
	 */
	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	public int getBlog_id() {
		return blog_id;
	}

	public void setBlog_id(int blog_id) {
		this.blog_id = blog_id;
	}

	public int getComment_type() {
		return comment_type;
	}

	public void setComment_type(int comment_type) {
		this.comment_type = comment_type;
	}

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public String getComment_time() {
		return comment_time;
	}

	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}

	public int getComment_user_id() {
		return comment_user_id;
	}

	public void setComment_user_id(int comment_user_id) {
		this.comment_user_id = comment_user_id;
	}

	public String getComment_user_name() {
		return comment_user_name;
	}

	public void setComment_user_name(String comment_user_name) {
		this.comment_user_name = comment_user_name;
	}

	public String getComment_user_image() {
		return comment_user_image;
	}

	public void setComment_user_image(String comment_user_image) {
		this.comment_user_image = comment_user_image;
	}

	public int getReply_user_id() {
		return reply_user_id;
	}

	public void setReply_user_id(int reply_user_id) {
		this.reply_user_id = reply_user_id;
	}

	public String getReply_user_name() {
		return reply_user_name;
	}

	public void setReply_user_name(String reply_user_name) {
		this.reply_user_name = reply_user_name;
	}

	public String getLocal_id() {
		return local_id;
	}

	public void setLocal_id(String local_id) {
		// Lets a local comment be matched to its server copy after sending, when comment_id is
		// still -1.
		this.local_id = local_id;
	}

	public int getState() {
		return state;
	}

	/**
	 * Accepts any int; only 0, 1 and 2 have meanings defined in this class.
	 */
	public void setState(int state) {
		this.state = state;
	}

	public int getIsshow() {
		return isshow;
	}

	public void setIsshow(int isshow) {
		this.isshow = isshow;
	}

	public int getIsnew() {
		return isnew;
	}

	public void setIsnew(int isnew) {
		this.isnew = isnew;
	}

}
