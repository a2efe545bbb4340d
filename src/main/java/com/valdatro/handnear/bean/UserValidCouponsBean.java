/*
 * Holds one coupon the user can use, with amounts and minimum spend as floats. Coupons order
 * themselves by their start date text, so a list of them can be sorted directly. Apart from
 * compareTo and toString, it has only a getter and setter per field.
 */
package com.valdatro.handnear.bean;

public class UserValidCouponsBean implements Comparable<UserValidCouponsBean> {

	private int coupon_way;
	private int coupon_type;
	/**
	 * Stored as a float, so a value such as 0.1 is held only approximately.
	 */
	private float coupon_money;
	private float rebate;
	private String business_name;
	private int business_id;
	private int user_id;
	private int coupon_id;
	private float least_consumption;
	private String valid_start_date;
	private String valid_end_date;
	private String image_url;

	public int getCoupon_type() {
		return coupon_type;
	}

	public void setCoupon_type(int coupon_type) {
		this.coupon_type = coupon_type;
	}

	public float getCoupon_money() {
		return coupon_money;
	}

	public void setCoupon_money(float coupon_money) {
		this.coupon_money = coupon_money;
	}

	public float getRebate() {
		return rebate;
	}

	public void setRebate(float rebate) {
		this.rebate = rebate;
	}

	public String getBusiness_name() {
		return business_name;
	}

	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}

	public int getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(int business_id) {
		this.business_id = business_id;
	}

	public int getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(int coupon_id) {
		this.coupon_id = coupon_id;
	}

	public int getCoupon_way() {
		return coupon_way;
	}

	public void setCoupon_way(int coupon_way) {
		this.coupon_way = coupon_way;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public float getLeast_consumption() {
		return least_consumption;
	}

	public void setLeast_consumption(float least_consumption) {
		this.least_consumption = least_consumption;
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

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	/**
	 * Compares the valid_start_date strings character by character, so the order follows time only
	 * when both strings use one fixed-width layout; with unpadded numbers, "9" sorts after "10". A
	 * null start date on either side throws NullPointerException.
	 */
	@Override
	public int compareTo(UserValidCouponsBean another) {
		return this.valid_start_date.compareTo(another.getValid_start_date());
	}

	/**
	 * Builds a debug string with every field. Text fields are wrapped in single quotes, so leading
	 * or trailing spaces stay visible and a null shows as 'null'.
	 */
	@Override
	public String toString() {
		return "UserValidCouponsBean{" + "coupon_way=" + coupon_way
				+ ", coupon_type=" + coupon_type + ", coupon_money="
				+ coupon_money + ", rebate=" + rebate + ", business_name='"
				+ business_name + '\'' + ", business_id=" + business_id
				+ ", user_id=" + user_id + ", coupon_id=" + coupon_id
				+ ", least_consumption=" + least_consumption
				+ ", valid_start_date='" + valid_start_date + '\''
				+ ", valid_end_date='" + valid_end_date + '\'' + ", image_url='"
				+ image_url + '\'' + '}';
	}
}
