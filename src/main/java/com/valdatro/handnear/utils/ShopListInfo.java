/*
 * Plain data holder for one shop image: a numeric id, two URL strings and a boolean flag. It has
 * only getters and setters, with no checks or derived values.
 */
package com.valdatro.handnear.utils;

public class ShopListInfo {
	private int image_id; // 编号,
	private String min_url; // 图片url
	private String max_url;
	private boolean is_face; // 门店门面,

	public int getImage_id() {
		return image_id;
	}

	public void setImage_id(int image_id) {
		this.image_id = image_id;
	}

	public String getMin_url() {
		return min_url;
	}

	public void setMin_url(String min_url) {
		this.min_url = min_url;
	}

	public String getMax_url() {
		return max_url;
	}

	public void setMax_url(String max_url) {
		this.max_url = max_url;
	}

	public boolean isIs_face() {
		return is_face;
	}

	public void setIs_face(boolean is_face) {
		this.is_face = is_face;
	}
}
