/*
 * Holds the user record returned after a successful login: numeric id, account, nickname, phone
 * and avatar, as plain get/set pairs.
 */
package com.valdatro.handnear.info;

/**
 * 登录成功后返回的用户信息。
 */
public class LogonSucessInfo {

	/** 用户ID */
	private int user_id;
	/** 用户账号 */
	private String user_no;
	/** 用户昵称 */
	private String nick_name;
	/** 手机号 */
	private String telephone;
	/** 用户头像 */
	private String user_img_url;

	/**
	 * Reads 0 when setUser_id was never called, so 0 cannot be told apart from an unset id here.
	 */
	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_no() {
		return user_no;
	}

	public void setUser_no(String user_no) {
		this.user_no = user_no;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getUser_img_url() {
		return user_img_url;
	}

	public void setUser_img_url(String user_img_url) {
		this.user_img_url = user_img_url;
	}

}
