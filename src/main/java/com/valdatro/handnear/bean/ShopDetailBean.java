/*
 * Holds a shop's detail view: contact data, coordinates, intro, score, image count, review counts
 * and the list of items it sells as ProductBean objects. The setters come first, then the getters;
 * each copies a value in or out with no checks. The class is Serializable, so commodity_list is
 * serialized along with it, and ProductBean must be serializable too or writing fails with
 * NotSerializableException.
 */
package com.valdatro.handnear.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @desc 商家详情
 */
public class ShopDetailBean implements Serializable {
    
    /**
     * A fixed version number. Changing it stops serialized copies written under the old number
     * from being read back.
     */
    private static final long serialVersionUID = 198465456L;
    /**
     * shop_id : 10004
     * shop_score : 5
     * shop_imgs_count : 2
     * avg_score : 4.3
     * satisfied_comment : 21
     * common_comment : 7
     * unsatisfied_comment : 0
     */
    
    private int shop_id;
    private String shop_name;
    private String shop_phone;
    /**
     * The coordinates are text and must be parsed before any map or distance use.
     * Double.parseDouble throws on null or on an empty string.
     */
    private String addr_lng;
    private String addr_lat;
    private String shop_addr;
    private String shop_intro;
    private String shop_score;
    private String shop_image;
    /**
     * Only this count is kept here; the class holds no image list, so the value is just a number
     * to display.
     */
    private int shop_imgs_count;
    private int avg_score;//评分
    /**
     * The three review counts are kept as separate totals, and nothing here adds them up. With the
     * sample values, the sum is 21 + 7 + 0 = 28.
     */
    private int satisfied_comment;//满意评论数
    private int common_comment;//一般评论数
    private int unsatisfied_comment;//不满意评论数
    /**
     * commodity_id : 1
     * commodity_name : 项目121
     * commodity_duration : 180
     * commodity_price : 50.00
     * commodity_new_price : 0.01
     */
    
    private List<ProductBean> commodity_list;
    
    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }
    
    
    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }
    
    
    public void setShop_phone(String shop_phone) {
        this.shop_phone = shop_phone;
    }
    
    
    public void setAddr_lng(String addr_lng) {
        this.addr_lng = addr_lng;
    }
    
    
    public void setAddr_lat(String addr_lat) {
        this.addr_lat = addr_lat;
    }
    
    
    public void setShop_addr(String shop_addr) {
        this.shop_addr = shop_addr;
    }
    
    
    public void setShop_intro(String shop_intro) {
        this.shop_intro = shop_intro;
    }
    
    
    public void setShop_score(String shop_score) {
        this.shop_score = shop_score;
    }
    
    
    public void setShop_image(String shop_image) {
        this.shop_image = shop_image;
    }
    
    
    public void setShop_imgs_count(int shop_imgs_count) {
        this.shop_imgs_count = shop_imgs_count;
    }
    
    
    public void setAvg_score(int avg_score) {
        this.avg_score = avg_score;
    }
    
    
    public void setSatisfied_comment(int satisfied_comment) {
        this.satisfied_comment = satisfied_comment;
    }
    
    
    public void setCommon_comment(int common_comment) {
        this.common_comment = common_comment;
    }
    
    
    public void setUnsatisfied_comment(int unsatisfied_comment) {
        this.unsatisfied_comment = unsatisfied_comment;
    }
    
    
    /**
     * Stores the given list reference; null is accepted and is then returned by getCommodity_list.
     */
    public void setCommodity_list(List<ProductBean> commodity_list) {
        this.commodity_list = commodity_list;
    }
    
    
    public int getShop_id() {
        return shop_id;
    }
    
    
    public String getShop_name() {
        return shop_name;
    }
    
    
    public String getShop_phone() {
        return shop_phone;
    }
    
    
    public String getAddr_lng() {
        return addr_lng;
    }
    
    
    public String getAddr_lat() {
        return addr_lat;
    }
    
    
    public String getShop_addr() {
        return shop_addr;
    }
    
    
    public String getShop_intro() {
        return shop_intro;
    }
    
    
    public String getShop_score() {
        return shop_score;
    }
    
    
    public String getShop_image() {
        return shop_image;
    }
    
    
    public int getShop_imgs_count() {
        return shop_imgs_count;
    }
    
    
    public int getAvg_score() {
        return avg_score;
    }
    
    
    public int getSatisfied_comment() {
        return satisfied_comment;
    }
    
    
    public int getCommon_comment() {
        return common_comment;
    }
    
    
    public int getUnsatisfied_comment() {
        return unsatisfied_comment;
    }
    
    
    /**
     * Returns the same list object, so any edits made through it change this bean.
     */
    public List<ProductBean> getCommodity_list() {
        return commodity_list;
    }
    
    
}
