/*
 * Carries one row of a recommended project list. Apart from the ID and the sale flag, every field
 * is text ready for display. Nothing here parses or formats prices, durations or distances, so
 * callers must finish that before calling the setters.
 */
package com.valdatro.handnear.bean;

/**
 * 推荐项目列表的一项，字段已是显示用文字。
 */
public class RecommandProjItemBean {

	/** 项目ID */
	private int googsId;
	/** 项目名称 */
	private String porjName;
	/** 项目图片 */
	private String imageUrl;
	/** 店铺名称 */
	private String shopName;
	/** 距离（已带"距离"前缀） */
	private String distance;
	/** 项目时长（显示文字） */
	private String projTime;
	/** 原价（显示文字） */
	private String price;
	/** 优惠价（显示文字） */
	private String oldPrice;
	/** 是否有优惠（1：有） */
	private int is_on_sale;
	/** 是否隐藏价格 */
	private boolean isHidePrice;

	public int getGoogsId() {
		return googsId;
	}

	public void setGoogsId(int googsId) {
		this.googsId = googsId;
	}

	public String getPorjName() {
		return porjName;
	}

	public void setPorjName(String porjName) {
		this.porjName = porjName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getProjTime() {
		return projTime;
	}

	public void setProjTime(String projTime) {
		this.projTime = projTime;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}

	/**
	 * Returns the raw integer. Only the value 1 is documented as meaning a discount applies, and
	 * no other value is mapped here.
	 */
	public int getIs_on_sale() {
		return is_on_sale;
	}

	public void setIs_on_sale(int is_on_sale) {
		this.is_on_sale = is_on_sale;
	}

	/**
	 * Only a setter exists for this flag in this class, and the value is stored as given.
	 */
	public void setIsHidePrice(boolean isHidePrice) {
		this.isHidePrice = isHidePrice;
	}

}
