/*
 * A plain bean for one shop row in the local favourites or footprints tables, holding its id,
 * name, description, image, message count and favourite flag.
 */
package com.valdatro.handnear.utils;

/**
 * 本地收藏/足迹中的一个店铺（myfavorties_info、myfootprints_info 表的一行）。
 */
public class MyCollect {

	/** 店铺ID */
	private int shopId;
	/** 店铺名称 */
	private String shopName;
	/** 店铺简介 */
	private String desc;
	/** 店铺图片 */
	private String imageIcon;
	/** 消息数 */
	private String messageNum;
	/** 是否已收藏 */
	private boolean ismyfavories;

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImageIcon() {
		return imageIcon;
	}

	public void setImageIcon(String imageIcon) {
		this.imageIcon = imageIcon;
	}

	/**
	 * The message count is held as text, not as a number.
	 */
	public String getMessageNum() {
		return messageNum;
	}

	public void setMessageNum(String messageNum) {
		this.messageNum = messageNum;
	}

	/**
	 * The boolean getter keeps the is prefix in front of the field name, so by JavaBeans rules the
	 * property is named ismyfavories.
	 */
	public boolean isIsmyfavories() {
		return ismyfavories;
	}

	public void setIsmyfavories(boolean ismyfavories) {
		this.ismyfavories = ismyfavories;
	}

}
