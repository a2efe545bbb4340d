/*
 * Data holder for one engineer's detail view: id, favourite flag, title, name, icon URL, praise
 * and collect counts, free introduction text and a list of ImageListInfo. It has only getters and
 * setters, and none of them check or copy values.
 */
package com.valdatro.handnear.utils;

import java.util.ArrayList;

public class TechDetailInfo {
	
	private int engineer_id; // 技师的id
	/**
	 * The field is capitalised while its accessors are isIs_favorite/setIs_favorite.
	 */
	private boolean Is_favorite; // 当前用户是否收藏
	
	private String engineer_title; // 技师名称头衔
	private String  engineer_name; // 技师的名称
	private String engineer_icon_url; // 技师头像的路径地址
	
	private int praise_num; // 点赞的数量
	private int collect_num; // 收藏的数量
	
	/**
	 * Free text with no length or format checks.
	 */
	private String introduce;
	
	/**
	 * Package-private; the getter returns and the setter stores this same list reference, so
	 * changes made by a caller are seen here.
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
		// The parameter is lower-case and the field capitalised, so no this. qualifier is needed.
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
