/*
 * Holds one store coupon record as plain fields, with a getter and setter each and no logic of its
 * own. Amounts, dates, the receive flag and the minimum spend are kept as text, so a caller that
 * does arithmetic or date comparison must parse them first. Only the id, the remaining count and
 * the type are ints.
 */
package com.valdatro.handnear.bean;

public class StoreCouponsBean {

	private int coupon_id;
	private String business_name;
	private int remain_num;
	private int coupon_type;
	/**
	 * Kept as text here, while UserValidCouponsBean keeps the same kind of amount as a float.
	 */
	private String coupon_money;
	private String rebate;
	private String valid_start_date;
	private String valid_end_date;
	/**
	 * This is a String rather than a boolean, so readers compare its text, and an unset value is
	 * null rather than false.
	 */
	private String is_receive;
	private String least_consumption;
	private String coupon_img_url;
	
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
	public int getRemain_num() {
		return remain_num;
	}
	public void setRemain_num(int remain_num) {
		this.remain_num = remain_num;
	}
	public int getCoupon_type() {
		return coupon_type;
	}
	public void setCoupon_type(int coupon_type) {
		this.coupon_type = coupon_type;
	}
	public String getCoupon_money() {
		return coupon_money;
	}
	public void setCoupon_money(String coupon_money) {
		this.coupon_money = coupon_money;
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
	public String getValid_end_date() {
		return valid_end_date;
	}
	public void setValid_end_date(String valid_end_date) {
		this.valid_end_date = valid_end_date;
	}
	public String getIs_receive() {
		return is_receive;
	}
	public void setIs_receive(String is_receive) {
		this.is_receive = is_receive;
	}
	public String getLeast_consumption() {
		return least_consumption;
	}
	public void setLeast_consumption(String least_consumption) {
		this.least_consumption = least_consumption;
	}
	public String getCoupon_img_url() {
		return coupon_img_url;
	}
	public void setCoupon_img_url(String coupon_img_url) {
		this.coupon_img_url = coupon_img_url;
	}
	
}
