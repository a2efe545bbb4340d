/*
 * Serializable holder for one image entry: an integer id plus two URL strings, a smaller variant
 * and a large one, each read and written only through plain getters and setters.
 */
package com.valdatro.handnear.thirdpart.touchgallery.bean;

import java.io.Serializable;

public class DetailImageBean implements Serializable{
	
	/**
	 * 图集信息实体类
	 */
	private static final long serialVersionUID = -3401150793285307367L;
	
	
	private int image_id;//<Int>图片id
	private String min_url; //<String>规格1
	private String max_url;//<String>大图
	
	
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
	
	
}
