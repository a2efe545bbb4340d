/*
 * Holds one shop in a multi-shop list: name, icon, address, distance and praise count, all
 * read-only here. Distance is kept as a string, as it arrives.
 */
package com.valdatro.handnear.bean;

/**
 * 多店铺列表的一项。
 */
public class MulShopBean {

	/** 店铺名称 */
	private String shop_name;
	/** 店铺图标 */
	private String icon;
	/** 店铺地址 */
	private String addr;
	/** 距离 */
	private String distance;
	/** 被赞数 */
	private int praise_num;

	public String getShop_name() {
		return shop_name;
	}

	public String getIcon() {
		return icon;
	}

	public String getAddr() {
		return addr;
	}

	public String getDistance() {
		return distance;
	}

	public int getPraise_num() {
		return praise_num;
	}

}
