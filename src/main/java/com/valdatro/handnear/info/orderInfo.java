/*
 * Gathers the fields of one order: user and shop ids, order type, number of people, contact name
 * and phone, shop name and address, the chosen TechInfoItem and CommodityItem lists, arrival time,
 * remark, coupon choice and type, and payment method. It is a flat mutable holder. Every field is
 * read and written through its own getter and setter pair, and no method checks, combines or
 * converts the values.
 */
package com.valdatro.handnear.info;

import java.util.ArrayList;

public class orderInfo {
	private  int user_id;
	private int orders_type;      //订单类型
	private int order_people_num;  //预约人数
	private String contact_name;   //联系人
	private String contact_phone;    //联系方式
	private int shop_id;  //   店铺id
	private String shop_name;
	private String shop_addr;   //店铺地址
	/**
	 * Both lists are null until set, and their getters return the stored lists themselves, so
	 * edits made through them reach this object.
	 */
	private ArrayList<TechInfoItem> tech_list; 
	private ArrayList<CommodityItem> commodity_list;//商品列表
	/**
	 * The time is kept as a String, so its format is whatever the caller supplies; nothing here
	 * parses or checks it.
	 */
	private String appointment_time;           //到店时间 
	private String remark;    //留言 
	/**
	 * used_coupon, used_coupon_type and payment_method are int codes that default to 0. This class
	 * gives them no meaning and does not check their range.
	 */
	private int used_coupon;        // 选择的优惠券
	private int used_coupon_type;    // 优惠券类型
	private int payment_method; // 支付方式
	public int getPayment_method() {
		return payment_method;
	}
	public void setPayment_method(int payment_method) {
		this.payment_method = payment_method;
	}
	public int getUsed_coupon_type() {
		return used_coupon_type;
	}
	public void setUsed_coupon_type(int used_coupon_type) {
		this.used_coupon_type = used_coupon_type;
	}
	public int getUsed_coupon() {
		return used_coupon;
	}
	public void setUsed_coupon(int used_coupon) {
		this.used_coupon = used_coupon;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getAppointment_time() {
		return appointment_time;
	}
	public void setAppointment_time(String appointment_time) {
		this.appointment_time = appointment_time;
	}
	public ArrayList<CommodityItem> getCommodity_list() {
		return commodity_list;
	}
	public void setCommodity_list(ArrayList<CommodityItem> commodity_list) {
		this.commodity_list = commodity_list;
	}
	public ArrayList<TechInfoItem> getTech_list() {
		return tech_list;
	}
	public void setTech_list(ArrayList<TechInfoItem> tech_list) {
		this.tech_list = tech_list;
	}
	public String getShop_addr() {
		return shop_addr;
	}
	public void setShop_addr(String shop_addr) {
		this.shop_addr = shop_addr;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public int getShop_id() {
		return shop_id;
	}
	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}
	public int getOrders_type() {
		return orders_type;
	}
	public void setOrders_type(int orders_type) {
		this.orders_type = orders_type;
	}
	public int getOrder_people_num() {
		return order_people_num;
	}
	public void setOrder_people_num(int order_people_num) {
		this.order_people_num = order_people_num;
	}
	public String getContact_phone() {
		return contact_phone;
	}
	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}
	public String getContact_name() {
		return contact_name;
	}
	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	
}
