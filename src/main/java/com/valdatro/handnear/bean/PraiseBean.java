package com.valdatro.handnear.bean;

/**
 * 微说点赞列表的一项。The praise list is kept as JSON text in MomentBean, so every field has a
 * getter for JSON.toJSONString.
 */
public class PraiseBean {

	/** 点赞用户ID */
	private int user_id;
	/** 点赞用户昵称 */
	private String nick_name;
	/** 点赞用户头像 */
	private String user_image;
	/** 是否为当前用户自己的点赞 */
	private boolean self;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getUser_image() {
		return user_image;
	}

	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}

	/**
	 * fastjson derives the property name "self" from the is-prefix, so the stored praise JSON uses
	 * that key.
	 */
	public boolean isSelf() {
		return self;
	}

	public void setSelf(boolean self) {
		this.self = self;
	}

}
