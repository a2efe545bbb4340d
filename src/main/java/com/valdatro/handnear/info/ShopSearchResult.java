/*
 * Holds one shop in search results: id, name, address, face image, distance and praise count, as
 * plain get/set pairs.
 */
package com.valdatro.handnear.info;

/**
 * 店铺搜索接口返回的列表项。
 */
public class ShopSearchResult {

	/** 店铺ID */
	private int business_id;
	/** 店铺名称 */
	private String business_name;
	/** 店铺地址 */
	private String business_address;
	/** 店铺图片 */
	private String business_face_image;
	/** 距离 */
	private String distance;
	/** 被赞数 */
	private int praise_num;

	public int getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(int business_id) {
		this.business_id = business_id;
	}

	public String getBusiness_name() {
		return business_name;
	}

	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}

	public String getBusiness_address() {
		return business_address;
	}

	public void setBusiness_address(String business_address) {
		this.business_address = business_address;
	}

	public String getBusiness_face_image() {
		return business_face_image;
	}

	public void setBusiness_face_image(String business_face_image) {
		this.business_face_image = business_face_image;
	}

	/**
	 * Distance is text as sent, unit included or not; it is not parsed into a number here.
	 */
	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * Reads 0 when never set, which is the same as a shop with no praise.
	 */
	public int getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(int praise_num) {
		this.praise_num = praise_num;
	}

}
