/*
 * Mutable bean of a shop id and a favorite flag with getter and setter pairs; a new instance holds
 * 0 and false until set.
 */
package com.valdatro.handnear.utils;

/**
 * 店铺收藏实体类
 *
 */
public class FavoriesInfo {

	private int business_id;      //shop的id
	private boolean my_favorite;   //打开包含shop页面的用户是否已经收藏该shop
	
	public int getBusiness_id() {
		return business_id;
	}
	public void setBusiness_id(int business_id) {
		this.business_id = business_id;
	}
	public boolean isMy_favorite() {
		return my_favorite;
	}
	public void setMy_favorite(boolean my_favorite) {
		this.my_favorite = my_favorite;
	}
	
}
