/*
 * Holds one collected goods id, read and written through a plain getter and setter pair.
 */
package com.valdatro.handnear.utils;

/**
 * 本地收藏的商品（mygoodscollect_info 表的一行）。
 */
public class MyGoodsCollect {

	/** 收藏的商品ID */
	private int goods_id;

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

}
