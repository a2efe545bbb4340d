/*
 * Holds one review in a review list: who wrote it (name, phone, icon), what they wrote and when.
 * All five values are strings with plain getters and setters, and nothing is validated or
 * converted.
 */
package com.valdatro.handnear.bean;

/**
 * 评价列表的一项。
 */
public class AppraiseItemBean {

	/** 评论人昵称 */
	private String comment_user_name;
	/** 评论人手机号 */
	private String comment_user_phone;
	/** 评论人头像 */
	private String comment_user_icon;
	/** 评论内容 */
	private String comment_content;
	/** 评论时间 */
	private String comment_date;

	public String getComment_user_name() {
		return comment_user_name;
	}

	public void setComment_user_name(String comment_user_name) {
		this.comment_user_name = comment_user_name;
	}

	public String getComment_user_phone() {
		return comment_user_phone;
	}

	public void setComment_user_phone(String comment_user_phone) {
		this.comment_user_phone = comment_user_phone;
	}

	public String getComment_user_icon() {
		return comment_user_icon;
	}

	public void setComment_user_icon(String comment_user_icon) {
		this.comment_user_icon = comment_user_icon;
	}

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public String getComment_date() {
		return comment_date;
	}

	public void setComment_date(String comment_date) {
		this.comment_date = comment_date;
	}

}
