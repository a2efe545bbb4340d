/*
 * Holds the header data for a technician's page: id, avatar, nickname, gender code, like count and
 * background image. Fields are plain get/set pairs with no checks, and the class is Serializable
 * with the same fixed version id as the other beans.
 */
package com.valdatro.handnear.bean;

import java.io.Serializable;

public class CoverBean implements Serializable {

	private static final long serialVersionUID = 19840902L;
    /** 工程师ID */
	private int technician_id;
	/** 头像 */
	private String head_photo;
	/** 用户昵称 */
	private String nick_name;
	/** 性别码表值 */
	private int gender_code;
	/** 被赞数 */
	private int favorite_num;
	/** 主页背景 */
	private String background;
	
	
	public int getTechnician_id() {
		return technician_id;
	}
	public void setTechnician_id(int technician_id) {
		this.technician_id = technician_id;
	}
	public String getHead_photo() {
		return head_photo;
	}
	public void setHead_photo(String head_photo) {
		this.head_photo = head_photo;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	/**
	 * Returns the raw code; nothing here maps it to a label.
	 */
	public int getGender_code() {
		return gender_code;
	}
	public void setGender_code(int gender_code) {
		this.gender_code = gender_code;
	}
	public int getFavorite_num() {
		return favorite_num;
	}
	public void setFavorite_num(int favorite_num) {
		this.favorite_num = favorite_num;
	}
	
	public String getBackground() {
		return background;
	}
	public void setBackground(String background) {
		this.background = background;
	}
	/**
	 * Lists all six fields in declaration order; unset strings appear as null.
	 */
	@Override
	public String toString() {
		return "CoverBean [technician_id=" + technician_id + ", head_photo=" + head_photo + ", nick_name=" + nick_name
				+ ", gender_code=" + gender_code + ", favorite_num=" + favorite_num + ", background=" + background + "]";
	}

	
	
}
