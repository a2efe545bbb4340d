/*
 * Holds one shop entry as a list row shows it: id, image, name, category name, address and
 * distance from a center point. It is a Serializable holder whose getters and setters pass values
 * through unchanged.
 */
package com.valdatro.handnear.bean;

import java.io.Serializable;

public class ShopBean implements Serializable {
    
    private static final long serialVersionUID = 19840902L;
    /**
     * shop_id : 1
     * sort_name : 景区/会展中心
     * shop_addr : 点击地址查看地图导航
     * distance : 4.8km
     */
    
    private int shop_id;
    private String shop_image;// 头像
    private String shop_name;// 名称
    private String sort_name;// 商家类型
    private String shop_addr;// 地址
    /**
     * The distance is text that already carries its unit, such as "4.8km" in the sample, so
     * sorting by distance needs the number parsed out of the string first.
     */
    private String distance;// 距离(中心点KM)
    
    
    public int getShop_id() {
        return shop_id;
    }
    
    
    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }
    
    
    public String getShop_image() {
        return shop_image;
    }
    
    
    public void setShop_image(String shop_image) {
        this.shop_image = shop_image;
    }
    
    
    public String getShop_name() {
        return shop_name;
    }
    
    
    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }
    
    
    public String getSort_name() {
        return sort_name;
    }
    
    
    public void setSort_name(String sort_name) {
        this.sort_name = sort_name;
    }
    
    
    public String getShop_addr() {
        return shop_addr;
    }
    
    
    public void setShop_addr(String shop_addr) {
        this.shop_addr = shop_addr;
    }
    
    
    public String getDistance() {
        return distance;
    }
    
    
    public void setDistance(String distance) {
        this.distance = distance;
    }
}
