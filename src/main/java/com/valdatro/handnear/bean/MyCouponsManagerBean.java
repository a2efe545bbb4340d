/*
 * Holds one coupon for both the user's coupon list and a shop's coupon list: its id, shop, image,
 * type, issuing way, status, amounts and validity dates. Money, minimum spend and discount are
 * strings, and the validity dates are strings in yyyy-MM-dd form. The list request date can be set
 * but has no getter here.
 */
package com.valdatro.handnear.bean;

/**
 * 优惠券（我的优惠券、店铺优惠券列表）。
 */
public class MyCouponsManagerBean {

	/** 优惠券ID */
	private int coupon_id;
	/** 店铺名称 */
	private String business_name;
	/** 优惠券图片 */
	private String image_url;
	/** 优惠券类型：0 满减券；1 折扣券；2 现金券 */
	private int coupon_type;
	/** 发放方式（1：平台券） */
	private int coupon_way;
	/** 状态：0 未使用；1 已使用；2 已过期 */
	private int coupon_status;
	/** 金额 */
	private String coupon_money;
	/** 最低消费 */
	private String least_consumption;
	/** 折扣 */
	private String rebate;
	/** 有效期开始日期（yyyy-MM-dd） */
	private String valid_start_date;
	/** 有效期结束日期（yyyy-MM-dd） */
	private String valid_end_date;
	/** 列表请求返回的日期 */
	private String date;

	public int getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(int coupon_id) {
		this.coupon_id = coupon_id;
	}

	public String getBusiness_name() {
		return business_name;
	}

	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	/**
	 * Decides which amount fields apply; a discount coupon (1) uses rebate, while a spend-and-save
	 * coupon (0) pairs coupon_money with least_consumption.
	 */
	public int getCoupon_type() {
		return coupon_type;
	}

	public void setCoupon_type(int coupon_type) {
		this.coupon_type = coupon_type;
	}

	public int getCoupon_way() {
		return coupon_way;
	}

	public void setCoupon_way(int coupon_way) {
		this.coupon_way = coupon_way;
	}

	public int getCoupon_status() {
		return coupon_status;
	}

	public void setCoupon_status(int coupon_status) {
		this.coupon_status = coupon_status;
	}

	/**
	 * Returned as text exactly as stored; any arithmetic needs parsing first.
	 */
	public String getCoupon_money() {
		return coupon_money;
	}

	public void setCoupon_money(String coupon_money) {
		this.coupon_money = coupon_money;
	}

	public String getLeast_consumption() {
		return least_consumption;
	}

	public void setLeast_consumption(String least_consumption) {
		this.least_consumption = least_consumption;
	}

	public String getRebate() {
		return rebate;
	}

	public void setRebate(String rebate) {
		this.rebate = rebate;
	}

	public String getValid_start_date() {
		return valid_start_date;
	}

	public void setValid_start_date(String valid_start_date) {
		this.valid_start_date = valid_start_date;
	}

	/**
	 * In yyyy-MM-dd form, string order matches date order, e.g. "2020-01-31" sorts before
	 * "2020-02-01".
	 */
	public String getValid_end_date() {
		return valid_end_date;
	}

	public void setValid_end_date(String valid_end_date) {
		this.valid_end_date = valid_end_date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
