/*
 * Describes one recommended goods item: id, image, name, shop, distance and duration, a float
 * price beside a string sale price, a favorite count, paging totals and an on-sale flag. It is
 * Serializable with the same fixed serialVersionUID as the other Serializable classes here, so it
 * can be passed whole wherever serialization is used. The accessors store values unchanged.
 */
package com.valdatro.handnear.info;

import java.io.Serializable;

public class RecommandListInfo implements Serializable {

    private static final long serialVersionUID = 19840902L;

    private int goods_id;
    private String goods_face_image;
    private String goods_name;
    /**
     * goods_price is a float and sale_price is a String, so the two cannot be compared or
     * subtracted until sale_price is parsed.
     */
    private float goods_price;
    private String sale_price;
    private int duration;
    private String distance;
    private int favorite_num;
    /**
     * Integer totals held on each item, both reading 0 by default; nothing here derives one from
     * the other.
     */
    private int totle_num;
    private int totle_page;
    private String shop_name;

    /**
     * An int flag, not a boolean; it reads 0 when never set.
     */
    private int is_on_sale; // 是否在售

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_face_image() {
        return goods_face_image;
    }

    public void setGoods_face_image(String goods_face_image) {
        this.goods_face_image = goods_face_image;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getFavorite_num() {
        return favorite_num;
    }

    public void setFavorite_num(int favorite_num) {
        this.favorite_num = favorite_num;
    }

    public int getTotle_num() {
        return totle_num;
    }

    public void setTotle_num(int totle_num) {
        this.totle_num = totle_num;
    }

    public int getTotle_page() {
        return totle_page;
    }

    public void setTotle_page(int totle_page) {
        this.totle_page = totle_page;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public int getIs_on_sale() {
        return is_on_sale;
    }

    public void setIs_on_sale(int is_on_sale) {
        this.is_on_sale = is_on_sale;
    }
}
