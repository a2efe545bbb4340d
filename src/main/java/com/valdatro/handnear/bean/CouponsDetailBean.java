/*
 * Describes one coupon in detail: identity, text, money amounts, validity dates as strings, an
 * image and the shops where it applies, each shop held as a nested ShopListEntity. All state is
 * set and read through setters and getters with no validation or derived values, so the minimum
 * spend is never compared with the coupon value here. Neither class implements Serializable or
 * Parcelable, so unlike the serializable beans beside it an instance cannot go through Java
 * serialization as is.
 */
package com.valdatro.handnear.bean;

import java.util.List;

public class CouponsDetailBean {
    private int coupon_id;
    private String coupon_intro;
    /**
     * Amounts are binary doubles, so exact decimal sums are not guaranteed (0.1 + 0.2 gives
     * 0.30000000000000004); round or format before display or comparison.
     */
    private double coupon_money;
    private String coupon_name;
    private String coupon_no;
    private int coupon_type;
    private String image_url;
    private double least_consumption;
    private double rebate;
    /**
     * Dates stay as text; nothing here parses or orders them, so checking that start precedes end
     * is left to callers.
     */
    private String valid_end_date;
    private String valid_start_date;
    /**
     * Null until setShop_list is called; the getter hands back this same list object.
     */
    private java.util.List<ShopListEntity> shop_list;

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public void setCoupon_intro(String coupon_intro) {
        this.coupon_intro = coupon_intro;
    }

    public void setCoupon_money(double coupon_money) {
        this.coupon_money = coupon_money;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public void setCoupon_no(String coupon_no) {
        this.coupon_no = coupon_no;
    }

    public void setCoupon_type(int coupon_type) {
        this.coupon_type = coupon_type;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setLeast_consumption(double least_consumption) {
        this.least_consumption = least_consumption;
    }

    public void setRebate(double rebate) {
        this.rebate = rebate;
    }

    public void setValid_end_date(String valid_end_date) {
        this.valid_end_date = valid_end_date;
    }

    public void setValid_start_date(String valid_start_date) {
        this.valid_start_date = valid_start_date;
    }

    public void setShop_list(java.util.List<ShopListEntity> shop_list) {
        this.shop_list = shop_list;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public String getCoupon_intro() {
        return coupon_intro;
    }

    public double getCoupon_money() {
        return coupon_money;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public String getCoupon_no() {
        return coupon_no;
    }

    public int getCoupon_type() {
        return coupon_type;
    }

    public String getImage_url() {
        return image_url;
    }

    public double getLeast_consumption() {
        return least_consumption;
    }

    public double getRebate() {
        return rebate;
    }

    public String getValid_end_date() {
        return valid_end_date;
    }

    public String getValid_start_date() {
        return valid_start_date;
    }

    public java.util.List<ShopListEntity> getShop_list() {
        return shop_list;
    }

    /**
     * Static nested, so it can be created without a CouponsDetailBean instance; it only holds one
     * shop's address, id, image, name and phone.
     */
    public static class ShopListEntity {

        private String business_addr;
        private int business_id;
        private String business_image;
        private String business_name;
        private String business_phone;

        public void setBusiness_addr(String business_addr) {
            this.business_addr = business_addr;
        }

        public void setBusiness_id(int business_id) {
            this.business_id = business_id;
        }

        public void setBusiness_image(String business_image) {
            this.business_image = business_image;
        }

        public void setBusiness_name(String business_name) {
            this.business_name = business_name;
        }

        public void setBusiness_phone(String business_phone) {
            this.business_phone = business_phone;
        }

        public String getBusiness_addr() {
            return business_addr;
        }

        public int getBusiness_id() {
            return business_id;
        }

        public String getBusiness_image() {
            return business_image;
        }

        public String getBusiness_name() {
            return business_name;
        }

        public String getBusiness_phone() {
            return business_phone;
        }
    }
}
