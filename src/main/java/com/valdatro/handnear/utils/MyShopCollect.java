package com.valdatro.handnear.utils;

/**
 * 本地收藏的店铺（myshopcollect_info 表的一行）。
 */
public class MyShopCollect {

	/** 收藏的店铺ID */
	private int recommend_id;

	public int getRecommend_id() {
		return recommend_id;
	}

	public void setRecommend_id(int recommend_id) {
		this.recommend_id = recommend_id;
	}

}
