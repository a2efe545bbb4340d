/*
 * Holds one entry of the big-deals list: the shop, an intro and image, and where a tap leads
 * (type_code, with type_id and type_name for the target). It implements Serializable so that
 * entries can be stored in the city cache.
 */
package com.valdatro.handnear.bean;

import java.io.Serializable;

/**
 * 大优惠列表的一项。Serializable: kept in the city cache.
 */
public class BenefitBean implements Serializable {

	/**
	 * Entries already written to the cache can only be read back while this value is unchanged;
	 * changing it makes Java serialization reject them.
	 */
	private static final long serialVersionUID = 19840902L;

	/** 店铺ID */
	private int shop_id;
	/** 店铺名称 */
	private String shop_name;
	/** 简介 */
	private String intro;
	/** 图片 */
	private String img_url;
	/** 跳转类型，见 BenefitType（店铺、项目、分类） */
	private int type_code;
	/** 跳转对象ID（项目ID或分类ID） */
	private int type_id;
	/** 跳转对象名称（分类名称） */
	private String type_name;

	public int getShop_id() {
		return shop_id;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public int getType_code() {
		return type_code;
	}

	public void setType_code(int type_code) {
		this.type_code = type_code;
	}

	public int getType_id() {
		return type_id;
	}

	public void setType_id(int type_id) {
		this.type_id = type_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

}
