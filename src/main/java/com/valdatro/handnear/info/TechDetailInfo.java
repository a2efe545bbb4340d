/*
 * Mutable data holder for one technician's detail record: id, title, name, icon address, praise
 * and collect counts, an introduction text, a favorite flag and a list of ImageListInfo entries.
 * Each field is read and written only through its own getter and setter. Nothing validates a value
 * or derives one field from another.
 */
package com.valdatro.handnear.info;

import java.util.ArrayList;

public class TechDetailInfo {
	private int engineer_id;  //技师id
	private String engineer_title;  //称号
	private String engineer_name;   //技师名字
	private String engineer_icon_url;   //头像地址
	private int praise_num;      //点赞人数
	private int collect_num;    //收藏人数 
	private String introduce;    //详情介绍 
	/**
	 * The capitalised field defaults to false until setIs_favorite runs, and its boolean accessor
	 * follows the is-prefix form, giving isIs_favorite.
	 */
	private boolean Is_favorite;      //是否已收藏
	/**
	 * Unlike the other fields this one is package-private, and it is null until setImage_list
	 * runs; the getter returns this same list, so a caller that adds to it changes this record.
	 */
	ArrayList<ImageListInfo> image_list;
	public int getEngineer_id() {
		return engineer_id;
	}
	public void setEngineer_id(int engineer_id) {
		this.engineer_id = engineer_id;
	}
	public boolean isIs_favorite() {
		return Is_favorite;
	}
	public void setIs_favorite(boolean is_favorite) {
		Is_favorite = is_favorite;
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
	public int getCollect_num() {
		return collect_num;
	}
	public void setCollect_num(int collect_num) {
		this.collect_num = collect_num;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public ArrayList<ImageListInfo> getImage_list() {
		return image_list;
	}
	public void setImage_list(ArrayList<ImageListInfo> image_list) {
		this.image_list = image_list;
	}


	
	
}
