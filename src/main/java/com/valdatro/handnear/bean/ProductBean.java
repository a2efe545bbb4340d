/*
 * Serializable, mutable record of one product: id, name, duration, list and sale prices, shop name
 * and images. It also holds int flags for recommendation, sale and favorite state, a favorite
 * count and a status code. Accessors store and return fields unchanged, and the only non-zero
 * default is status_code.
 */
package com.valdatro.handnear.bean;

import java.io.Serializable;

public class ProductBean implements Serializable {
    
    /**
     * A fixed UID keeps serialized products readable across field changes; getSerialversionuid
     * exposes the same constant.
     */
    private static final long serialVersionUID = 19840902;

    private int goods_id;
    private String goods_name;
    /**
     * Duration is a string, goods_price is a float and sale_price is a string, so only goods_price
     * can be used in arithmetic without parsing.
     */
    private String duration;
    private float goods_price;
    /**
     * Int flag that reads 0 when never set; toString leaves it out.
     */
    private int is_on_sale;

    public int getIs_on_sale() {
        return is_on_sale;
    }

    public void setIs_on_sale(int is_on_sale) {
        this.is_on_sale = is_on_sale;
    }

    /**
     * 优惠价格
     */
    private String sale_price;
    /**
     * 店铺名称
     */
    private String shop_name;
    /**
     * 商品封面图片
     */
    private String goods_face_image;
    /**
     * 商品推荐封面图片
     */
    private String recommend_image;
    /**
     * 是否推荐0-无1-推荐
     */
    private int is_recommend;
    /**
     * 是否已收藏 0为没收藏 1为收藏
     */
    private int is_favorite;
    /**
     * 收藏数量
     */
    private int favorite_num;
    /**
     * Starts at -1 instead of 0, so a product whose status was never set can be told apart from
     * one that received a 0 code.
     */
    private int status_code = -1;

    /**
     * Static, so it can be called without an instance; it returns the class constant, not a
     * per-object value.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public float getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(float goods_price) {
        this.goods_price = goods_price;
    }

    public String getSale_price() {
        return sale_price;
    }

    public void setSale_price(String sale_price) {
        this.sale_price = sale_price;
    }

    public String getGoods_face_image() {
        return goods_face_image;
    }

    public void setGoods_face_image(String goods_face_image) {
        this.goods_face_image = goods_face_image;
    }

    public String getRecommend_image() {
        return recommend_image;
    }

    public void setRecommend_image(String recommend_image) {
        this.recommend_image = recommend_image;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(int is_recommend) {
        this.is_recommend = is_recommend;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    public int getFavorite_num() {
        return favorite_num;
    }

    public void setFavorite_num(int favorite_num) {
        this.favorite_num = favorite_num;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    @Override
    public String toString() {
        // Concatenates every field except is_on_sale. Null strings print as null, and the float
        // price prints in Java's default float format, for example 88.0.
        return "ProductBean [goods_id=" + goods_id + ", goods_name=" + goods_name + ", duration=" + duration
                + ", goods_price=" + goods_price + ", sale_price=" + sale_price + ", shop_name=" + shop_name
                + ", goods_face_image=" + goods_face_image + ", recommend_image=" + recommend_image + ", is_recommend="
                + is_recommend + ", is_favorite=" + is_favorite + ", favorite_num=" + favorite_num + ", status_code="
                + status_code + "]";
    }
}
