/*
 * Keeps the thumbnail address and the full-size address of one shop photo together, both stored
 * exactly as set.
 */
package com.valdatro.handnear.bean;

/**
 * 店铺相册的一张图片。
 */
public class ShopPhotosBean {

	/** 缩略图 */
	private String minUrl;
	/** 大图 */
	private String maxUrl;

	public String getMinUrl() {
		return minUrl;
	}

	public void setMinUrl(String minUrl) {
		this.minUrl = minUrl;
	}

	public String getMaxUrl() {
		return maxUrl;
	}

	public void setMaxUrl(String maxUrl) {
		this.maxUrl = maxUrl;
	}

}
