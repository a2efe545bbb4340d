/*
 * Holds the shop a device is bound to, as a numeric id and a name.
 */
package com.valdatro.handnear.info;

/**
 * 设备绑定的店铺信息。
 */
public class ShopDataInfo {

	/** 店铺ID */
	private int shop_id;
	/** 店铺名称 */
	private String shop_name;

	public int getShop_id() {
		return shop_id;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

}
