/*
 * Carries one collected shop row as two fields, an id and a title. Both are read and written only
 * through getters and setters, with no checks.
 */
package com.valdatro.handnear.utils;

/**
 * 本地收藏的店铺（myshopcollect_info 表的一行）。
 */
public class MyShopCollect {

	/** 收藏的店铺ID */
	private int recommend_id;

	/** 店铺标题（shop_title 列） */
	private String recommend_title;

	public int getRecommend_id() {
		return recommend_id;
	}

	public void setRecommend_id(int recommend_id) {
		this.recommend_id = recommend_id;
	}

	public String getRecommend_title() {
		return recommend_title;
	}

	public void setRecommend_title(String recommend_title) {
		this.recommend_title = recommend_title;
	}

}
