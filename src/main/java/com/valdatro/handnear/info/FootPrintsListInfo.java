/*
 * Holds one footprint entry from the server: shop id, name, summary, face image and a favorite
 * flag, as plain get/set pairs.
 */
package com.valdatro.handnear.info;

/**
 * 服务器返回的足迹列表的一项。
 */
public class FootPrintsListInfo {

	/** 店铺ID */
	private int business_id;
	/** 店铺名称 */
	private String business_name;
	/** 店铺简介 */
	private String business_abstract;
	/** 店铺图片 */
	private String business_face_image;
	/** 是否已收藏 */
	private boolean is_my_favorite;

	public int getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(int business_id) {
		this.business_id = business_id;
	}

	public String getBusiness_name() {
		return business_name;
	}

	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}

	public String getBusiness_abstract() {
		return business_abstract;
	}

	public void setBusiness_abstract(String business_abstract) {
		this.business_abstract = business_abstract;
	}

	public String getBusiness_face_image() {
		return business_face_image;
	}

	public void setBusiness_face_image(String business_face_image) {
		this.business_face_image = business_face_image;
	}

	/**
	 * Bean introspection strips the leading is from isIs_my_favorite and yields the property
	 * is_my_favorite, matching the field; renaming either side breaks that match.
	 */
	public boolean isIs_my_favorite() {
		return is_my_favorite;
	}

	public void setIs_my_favorite(boolean is_my_favorite) {
		this.is_my_favorite = is_my_favorite;
	}

}
