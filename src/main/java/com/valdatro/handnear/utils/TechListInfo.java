/*
 * Plain serializable bean for one row of an engineer list, holding ids, display text and integer
 * counters and flags. It is read and written only through its getters and setters, and has a
 * toString for logging.
 */
package com.valdatro.handnear.utils;

import java.io.Serializable;

public class TechListInfo implements Serializable {

    private static final long serialVersionUID = 19840902L;

    private int engineer_id;
    private String engineer_no;
    /**
     * Kept as text, so any unit or formatting comes with the value and is never computed here.
     */
    private String distance;
    private String sort_name;
    private String engineer_name;
    private int gender;
    private String engineer_icon_url;
    private String shop_name;
    /**
     * Stored as an int rather than a boolean. Its values are passed through unchanged, as are
     * those of is_star and is_busy.
     */
    private int is_favorite;
    private int is_star;
    private int orders_num;
    private int is_busy;
    private int favorite_num;
    private int great_count;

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

    public int getIs_star() {
        return is_star;
    }

    public void setIs_star(int is_star) {
        this.is_star = is_star;
    }

    public int getOrders_num() {
        return orders_num;
    }

    public void setOrders_num(int orders_num) {
        this.orders_num = orders_num;
    }

    public int getIs_busy() {
        return is_busy;
    }

    public void setIs_busy(int is_busy) {
        this.is_busy = is_busy;
    }

    public int getGreat_count() {
        return great_count;
    }

    public void setGreat_count(int great_count) {
        this.great_count = great_count;
    }

    /**
     * Prints every field in declaration order, with string fields in single quotes. For example,
     * id 7 and number "A1" give "TechListInfo{engineer_id=7, engineer_no='A1', …}". A null string
     * field prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "TechListInfo{" +
                "engineer_id=" + engineer_id +
                ", engineer_no='" + engineer_no + '\'' +
                ", distance='" + distance + '\'' +
                ", sort_name='" + sort_name + '\'' +
                ", engineer_name='" + engineer_name + '\'' +
                ", gender=" + gender +
                ", engineer_icon_url='" + engineer_icon_url + '\'' +
                ", shop_name='" + shop_name + '\'' +
                ", is_favorite=" + is_favorite +
                ", is_star=" + is_star +
                ", orders_num=" + orders_num +
                ", is_busy=" + is_busy +
                ", favorite_num=" + favorite_num +
                ", great_count=" + great_count +
                '}';
    }
}
