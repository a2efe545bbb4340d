/*
 * Holds the full profile of one engineer together with the shop the engineer belongs to: personal
 * details, comment counts, favorite and star flags, shop location and rating, and a list of work
 * images held as ImageListEntity entries. Values are stored exactly as set, with no derived
 * fields, so counts, percentages and coordinates stay independent of each other. The outer class
 * and the nested entity are both Serializable with the shared fixed version id, so the bean can go
 * whole through Java serialization as long as the list implementation is serializable too.
 */
package com.valdatro.handnear.bean;

import java.io.Serializable;
import java.util.List;

public class EngineerDetailsBean implements Serializable {

	/**
	 * Matches the version id of the nested ImageListEntity and the other beans; changing it breaks
	 * reading data serialized earlier.
	 */
	private static final long serialVersionUID = 19840902L;
	/**
	 * Shop id and age carry no range checks; both stay 0 when never set.
	 */
	private int shop_id;
	private int age;
	/** 出生地 */
	private String birthplace;
	/** 普通评论数 */
	private int common_comment;
	/** 工程师头像 */
	private String engineer_icon_url;
	/** 工程师ID */
	private int engineer_id;
	/** 工程师姓名 */
	private String engineer_name;
	/** 工程师编号 */
	private String engineer_no;
	/** 收藏数 */
	private int favorite_num;
	/** 性别 */
	private int gender;
	/** 是否有新动态：0:无 1：有 */
	private int has_new_blog;
	/** 工程师介绍 */
	private String intro;
	/** 是否收藏，0未收藏，1已收藏 */
	private int is_favorite;
	/** 是否星级技师0：不是 1:是 */
	private int is_star;
	/** 订单数 */
	private int order_count;
	/** 订单数 */
	private int orders_num;
	/** 满意评论数 */
	private int satisfied_comment;
	/** 满意评论度 */
	private String satisfied_comment_pct;
	/** 商户地址 */
	private String shop_addr;
	/** 商户距离 */
	private String shop_distance;
	/** 商户logo */
	private String shop_image;
	/** 商户纬度 */
	private String shop_lat;
	/** 商户经度 */
	private String shop_lng;
	/** 商户名称 */
	private String shop_name;
	/** 商户评分星级 */
	private String shop_score;
	/** 分类说明 */
	private String sort_name;
	/** 不满意评论数 */
	private int unsatisfied_comment;
	/** 技师作品 */
	private List<ImageListEntity> image_list;

	public int getShop_id() {
		return shop_id;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setBirthplace(String birthplace) {
		this.birthplace = birthplace;
	}

	public void setCommon_comment(int common_comment) {
		this.common_comment = common_comment;
	}

	public void setEngineer_icon_url(String engineer_icon_url) {
		this.engineer_icon_url = engineer_icon_url;
	}

	public void setEngineer_id(int engineer_id) {
		this.engineer_id = engineer_id;
	}

	public void setEngineer_name(String engineer_name) {
		this.engineer_name = engineer_name;
	}

	public void setEngineer_no(String engineer_no) {
		this.engineer_no = engineer_no;
	}

	public void setFavorite_num(int favorite_num) {
		this.favorite_num = favorite_num;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setHas_new_blog(int has_new_blog) {
		this.has_new_blog = has_new_blog;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setIs_favorite(int is_favorite) {
		this.is_favorite = is_favorite;
	}

	public void setIs_star(int is_star) {
		this.is_star = is_star;
	}

	/**
	 * order_count and orders_num are separate fields; setting one leaves the other unchanged, so
	 * callers must fill whichever one they read.
	 */
	public void setOrder_count(int order_count) {
		this.order_count = order_count;
	}

	public void setOrders_num(int orders_num) {
		this.orders_num = orders_num;
	}

	public void setSatisfied_comment(int satisfied_comment) {
		this.satisfied_comment = satisfied_comment;
	}

	/**
	 * Stored as given and never recomputed from satisfied_comment, common_comment and
	 * unsatisfied_comment; with counts 8, 1 and 1 it stays whatever string was last set.
	 */
	public void setSatisfied_comment_pct(String satisfied_comment_pct) {
		this.satisfied_comment_pct = satisfied_comment_pct;
	}

	public void setShop_addr(String shop_addr) {
		this.shop_addr = shop_addr;
	}

	public void setShop_distance(String shop_distance) {
		this.shop_distance = shop_distance;
	}

	public void setShop_image(String shop_image) {
		this.shop_image = shop_image;
	}

	/**
	 * Latitude and longitude are strings; parse them to numbers before any distance or map use,
	 * and expect null if unset.
	 */
	public void setShop_lat(String shop_lat) {
		this.shop_lat = shop_lat;
	}

	public void setShop_lng(String shop_lng) {
		this.shop_lng = shop_lng;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public void setShop_score(String shop_score) {
		this.shop_score = shop_score;
	}

	public void setSort_name(String sort_name) {
		this.sort_name = sort_name;
	}

	public void setUnsatisfied_comment(int unsatisfied_comment) {
		this.unsatisfied_comment = unsatisfied_comment;
	}

	public void setImage_list(List<ImageListEntity> image_list) {
		this.image_list = image_list;
	}

	public int getAge() {
		return age;
	}

	public String getBirthplace() {
		return birthplace;
	}

	public int getCommon_comment() {
		return common_comment;
	}

	public String getEngineer_icon_url() {
		return engineer_icon_url;
	}

	public int getEngineer_id() {
		return engineer_id;
	}

	public String getEngineer_name() {
		return engineer_name;
	}

	public String getEngineer_no() {
		return engineer_no;
	}

	public int getFavorite_num() {
		return favorite_num;
	}

	public int getGender() {
		return gender;
	}

	public int getHas_new_blog() {
		return has_new_blog;
	}

	public String getIntro() {
		return intro;
	}

	/**
	 * Returns the int as stored; the setter accepts any int, not only 0 or 1.
	 */
	public int getIs_favorite() {
		return is_favorite;
	}

	public int getIs_star() {
		return is_star;
	}

	public int getOrder_count() {
		return order_count;
	}

	public int getOrders_num() {
		return orders_num;
	}

	public int getSatisfied_comment() {
		return satisfied_comment;
	}

	public String getSatisfied_comment_pct() {
		return satisfied_comment_pct;
	}

	public String getShop_addr() {
		return shop_addr;
	}

	public String getShop_distance() {
		return shop_distance;
	}

	public String getShop_image() {
		return shop_image;
	}

	public String getShop_lat() {
		return shop_lat;
	}

	public String getShop_lng() {
		return shop_lng;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getShop_score() {
		return shop_score;
	}

	public String getSort_name() {
		return sort_name;
	}

	public int getUnsatisfied_comment() {
		return unsatisfied_comment;
	}

	/**
	 * Returns the stored list itself, not a copy; null if never set.
	 */
	public List<ImageListEntity> getImage_list() {
		return image_list;
	}

	/**
	 * Each entry pairs the max_img and min_img strings for one work; being Serializable lets the
	 * list contents survive serialization of the outer bean.
	 */
	public static class ImageListEntity implements Serializable {
		private static final long serialVersionUID = 19840902L;

		private String max_img;
		private String min_img;

		public void setMax_img(String max_img) {
			this.max_img = max_img;
		}

		public void setMin_img(String min_img) {
			this.min_img = min_img;
		}

		public String getMax_img() {
			return max_img;
		}

		public String getMin_img() {
			return min_img;
		}
	}
}
