/*
 * Summary data for one engineer in a recommendation list: id, title, name, icon URL and praise
 * count, plus comment totals. It has no favourite flag, collect count, introduction or image list,
 * which TechDetailInfo has. Getters and setters only.
 */
package com.valdatro.handnear.utils;

public class TechRecomendInfo {
	
	private int engineer_id;	
	private String engineer_title; // 技师名称头衔
	private String  engineer_name; // 技师的名称
	private String engineer_icon_url; // 技师头像的路径地址
	private int praise_num; // 点赞的数量
		
	/**
	 * totle_num and totle_page describe the engineer's comments as a whole, not one page of them.
	 */
	private int totle_num; // 评论的总条数
	private int totle_page; // 评论的总页数
	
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
