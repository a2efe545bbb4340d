/*
 * Mutable holder for a technician entry with the same id, title, name, icon address and praise
 * fields as TechDetailInfo, plus two int totals named totle_num and totle_page. Every field has a
 * plain getter and setter, and none is checked or derived.
 */
package com.valdatro.handnear.info;

public class TechRecomendInfo {
	private int engineer_id;  //技师id
	private String engineer_title;  //称号
	private String engineer_name;   //技师名字
	private String engineer_icon_url;   //头像地址
	private int praise_num;      //点赞人数
	/**
	 * totle_num and totle_page sit on each entry beside the technician fields and stay 0 until
	 * their setters are called; nothing here links them to the other values.
	 */
	private int totle_num;
	private int totle_page; 
	public int getEngineer_id() {
		return engineer_id;
	}
	public void setEngineer_id(int engineer_id) {
		this.engineer_id = engineer_id;
	}
	public String getEngineer_title() {
		return engineer_title;
	}
	public void setEngineer_title(String engineer_title) {
		this.engineer_title = engineer_title;
	}
	public String getEngineer_name() {
		return engineer_name;
	}
	public void setEngineer_name(String engineer_name) {
		this.engineer_name = engineer_name;
	}
	public String getEngineer_icon_url() {
		return engineer_icon_url;
	}
	public void setEngineer_icon_url(String engineer_icon_url) {
		this.engineer_icon_url = engineer_icon_url;
	}
	public int getPraise_num() {
		return praise_num;
	}
	public void setPraise_num(int praise_num) {
		this.praise_num = praise_num;
	}
	public int getTotle_num() {
		return totle_num;
	}
	public void setTotle_num(int totle_num) {
		this.totle_num = totle_num;
	}
	public int getTotle_page() {
		return totle_page;
	}
	public void setTotle_page(int totle_page) {
		this.totle_page = totle_page;
	}


}
