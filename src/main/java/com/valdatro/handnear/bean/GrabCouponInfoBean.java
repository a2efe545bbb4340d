/*
 * Mutable, serializable record of one coupon offer: counts and codes as ints, texts, image and
 * share links and dates as strings, plus a list of shops held as ShopListEntity objects. Every
 * field is reached only through a plain setter and getter that store and return the value
 * unchanged. There is no validation, parsing or default beyond Java's zero and null, so the
 * meaning of the int codes and the format of the date strings are left to the code that reads
 * them.
 */
package com.valdatro.handnear.bean;

import java.io.Serializable;
import java.util.List;

public class GrabCouponInfoBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after fields are
     * added or removed; changing it makes them fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 19840902;

    /**
     * Plain int count of seconds; nothing here ticks it down, so it stays at whatever value was
     * last set.
     */
    private int countdown_seconds;
    private int coupon_id;
    private String coupon_title;
    private int coupon_type;
    /**
     * Kept as an int rather than a boolean, so callers compare it against values; it reads 0 when
     * never set.
     */
    private int has_received;
    private String image_url;
    private String intro;
    private String share_icon;
    private String share_lead;
    private String share_qq_url;
    private String share_title;
    private String share_wb_url;
    private String share_wx_url_1;
    private String share_wx_url_2;
    /**
     * The start time and both validity dates are held as raw strings and never parsed here, so
     * comparing or ordering them is up to the caller.
     */
    private String start_time;
    private int status_code;
    private String valid_end_date;
    private String valid_start_date;
    /**
     * Holds whatever list was passed to setShop_list, or null when none was set, so callers must
     * check for null before iterating.
     */
    private List<ShopListEntity> shop_list;

    /**
     * Static nested, so it can be created and serialized without an enclosing GrabCouponInfoBean;
     * it needs its own Serializable because serializing the outer bean also writes the list
     * contents.
     */
    public  static class ShopListEntity implements Serializable {
        private static final long serialVersionUID = 19840902;
        private int shop_id;
        private String shop_image;
        private String shop_name;

        public void setShop_id(int shop_id) {
            this.shop_id = shop_id;
        }

        public void setShop_image(String shop_image) {
            this.shop_image = shop_image;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public int getShop_id() {
            return shop_id;
        }

        public String getShop_image() {
            return shop_image;
        }

        public String getShop_name() {
            return shop_name;
        }
    }

    public void setCountdown_seconds(int countdown_seconds) {
        this.countdown_seconds = countdown_seconds;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public void setCoupon_title(String coupon_title) {
        this.coupon_title = coupon_title;
    }

    public void setCoupon_type(int coupon_type) {
        this.coupon_type = coupon_type;
    }

    public void setHas_received(int has_received) {
        this.has_received = has_received;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setShare_icon(String share_icon) {
        this.share_icon = share_icon;
    }

    public void setShare_lead(String share_lead) {
        this.share_lead = share_lead;
    }

    public void setShare_qq_url(String share_qq_url) {
        this.share_qq_url = share_qq_url;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public void setShare_wb_url(String share_wb_url) {
        this.share_wb_url = share_wb_url;
    }

    public void setShare_wx_url_1(String share_wx_url_1) {
        this.share_wx_url_1 = share_wx_url_1;
    }

    public void setShare_wx_url_2(String share_wx_url_2) {
        this.share_wx_url_2 = share_wx_url_2;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public void setValid_end_date(String valid_end_date) {
        this.valid_end_date = valid_end_date;
    }

    public void setValid_start_date(String valid_start_date) {
        this.valid_start_date = valid_start_date;
    }


    /**
     * Stores the caller's list reference itself, not a copy, so later changes to that list are
     * seen through getShop_list.
     */
    public void setShop_list(List<ShopListEntity> shop_list) {
        this.shop_list = shop_list;
    }

    public int getCountdown_seconds() {
        return countdown_seconds;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public String getCoupon_title() {
        return coupon_title;
    }

    public int getCoupon_type() {
        return coupon_type;
    }

    public int getHas_received() {
        return has_received;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getIntro() {
        return intro;
    }

    public String getShare_icon() {
        return share_icon;
    }

    public String getShare_lead() {
        return share_lead;
    }

    public String getShare_qq_url() {
        return share_qq_url;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_wb_url() {
        return share_wb_url;
    }

    public String getShare_wx_url_1() {
        return share_wx_url_1;
    }

    public String getShare_wx_url_2() {
        return share_wx_url_2;
    }

    public String getStart_time() {
        return start_time;
    }

    public int getStatus_code() {
        return status_code;
    }

    public String getValid_end_date() {
        return valid_end_date;
    }

    public String getValid_start_date() {
        return valid_start_date;
    }


    public List<ShopListEntity> getShop_list() {
        return shop_list;
    }
}
