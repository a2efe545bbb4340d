/*
 * Describes one engineer entry. Ids, name, icon address, shop, distance and sort name are kept as
 * strings, next to several integer counters and flags. The paging totals totle_num and totle_page
 * are stored on each entry and not on a separate wrapper. The accessors store and return values
 * unchanged.
 */
package com.valdatro.handnear.info;

public class EngineerInfo {

    /**
     * engineer_id is an int and engineer_no is a string; they are separate fields and neither is
     * derived from the other.
     */
    private int engineer_id;
    private String engineer_no;
    /**
     * Distance is kept as a string, so numeric comparison or sorting needs the caller to parse it
     * first.
     */
    private String distance;
    private String sort_name;
    private String engineer_name;
    private String engineer_icon_url;
    /**
     * An int code with no constants or checks in this class; an unset value reads as 0.
     */
    private int gender;
    private String shop_name;
    /**
     * An int flag, not a boolean as in FavoriesInfo.my_favorite; it reads 0 when nothing has been
     * set.
     */
    private int is_favorite;
    private int favorite_num;
    private int great_count;
    private int status_code;
    /**
     * Total count and page count are stored per entry as separate values; totle_page is not
     * computed from totle_num here.
     */
    private int totle_num;
    private int totle_page;
    private int is_busy;//是否忙碌中
    private int is_star;
    private int orders_num;//工单数量
    public int getIs_star() {
        return is_star;
    }

    public void setIs_star(int is_star) {
        this.is_star = is_star;
    }

    public int getIs_busy() {
        return is_busy;
    }

    public void setIs_busy(int is_busy) {
        this.is_busy = is_busy;
    }

    public int getEngineer_id() {
        return engineer_id;
    }

    public void setEngineer_id(int engineer_id) {
        this.engineer_id = engineer_id;
    }

    public String getEngineer_no() {
        return engineer_no;
    }

    public void setEngineer_no(String engineer_no) {
        this.engineer_no = engineer_no;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getSort_name() {
        return sort_name;
    }

    public void setSort_name(String sort_name) {
        this.sort_name = sort_name;
    }

    public String getEngineer_name() {
        return engineer_name;
    }

    public void setEngineer_name(String engineer_name) {
        this.engineer_name = engineer_name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getEngineer_icon_url() {
        return engineer_icon_url;
    }

    public void setEngineer_icon_url(String engineer_icon_url) {
        this.engineer_icon_url = engineer_icon_url;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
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

    public int getGreat_count() {
        return great_count;
    }

    public void setGreat_count(int great_count) {
        this.great_count = great_count;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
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

    public int getOrders_num() {
        return orders_num;
    }

    public void setOrders_num(int orders_num) {
        this.orders_num = orders_num;
    }
}
