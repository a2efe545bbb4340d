/*
 * Carries one item of an after-sale or complaint record: name, image, duration in minutes and
 * price, each behind a plain getter and setter that neither checks nor converts.
 */
package com.valdatro.handnear.info;

import java.io.Serializable;

/**
 * 售后/投诉记录中的项目。Serializable: AfterSaleBean holds a list of them.
 */
public class CommodityInfo implements Serializable {

	/**
	 * Fixed stream version; changing it makes objects serialized under the old value fail to read
	 * back.
	 */
	private static final long serialVersionUID = 19840902L;

	/** 项目名称 */
	private String commodity_name;
	/** 项目图像 */
	private String commodity_image;
	/** 项目时长（分钟） */
	private int commodity_duration;
	/** 价格 */
	private String commodity_price;

	public String getCommodity_name() {
		return commodity_name;
	}

	public void setCommodity_name(String commodity_name) {
		this.commodity_name = commodity_name;
	}

	public String getCommodity_image() {
		return commodity_image;
	}

	public void setCommodity_image(String commodity_image) {
		this.commodity_image = commodity_image;
	}

	public int getCommodity_duration() {
		return commodity_duration;
	}

	public void setCommodity_duration(int commodity_duration) {
		this.commodity_duration = commodity_duration;
	}

	/**
	 * The price stays as the text the server sent; nothing here parses or formats it.
	 */
	public String getCommodity_price() {
		return commodity_price;
	}

	public void setCommodity_price(String commodity_price) {
		this.commodity_price = commodity_price;
	}

}
