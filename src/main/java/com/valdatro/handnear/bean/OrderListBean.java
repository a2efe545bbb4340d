/*
 * Serializable summary of one order: shop, number, type, user, people count, times, status and
 * price, plus paging totals. It also holds the ordered commodities as ProjectBean items and the
 * assigned techs as OrderTech items. Every member is a plain field with a matching getter and
 * setter, with no validation and no derived values. OrderDetailBean extends it and reads the
 * commodity list through getCommodity_list to compute durations.
 */
package com.valdatro.handnear.bean;

import java.io.Serializable;
import java.util.List;

public class OrderListBean implements Serializable {
    private int shop_id;
    /**
     * Order number held as an int; like the other int fields, it reads 0 when never set.
     */
    private int orders_no;
    private int orders_type;
    /**
     * 下单用户名
     */
    private String user_name;
    /**
     * 提交人数
     */
    private int people_num;
    /**
     * 下单时间
     */
    private String orders_time;
    /**
     * 订单状态 0为待服务，1为已服务，2为已取消，3位待支付
     */
    private int orders_status;
    /**
     * 合计金额
     */
    private float totle_price;
    /**
     * 商品列表
     */
    private List<ProjectBean> commodity_list;
    /**
     * 红A列表
     */
    private List<OrderTech> tech_list;
    /**
     * 店铺名称
     */
    private String shop_name;
    /**
     * 店铺地址
     */
    private String shop_addr;
    /**
     * 预约时间
     */
    private String appointment_time;
    /**
     * A single float price at order level, separate from totle_price; nothing here relates the two
     * or recomputes either from commodity_list.
     */
    private float  commodity_new_price ;

    public int getComplain_status() {
        return complain_status;
    }

    public void setComplain_status(int complain_status) {
        this.complain_status = complain_status;
    }

    /**
     * complain_status and is_refund are raw int codes whose values are not interpreted anywhere in
     * this class.
     */
    private int complain_status;
    public int getIs_refund() {
        return is_refund;
    }

    public void setIs_refund(int is_refund) {
        this.is_refund = is_refund;
    }

    private int is_refund;

    public float getCommodity_new_price() {
        return commodity_new_price;
    }

    public void setCommodity_new_price(float commodity_new_price) {
        this.commodity_new_price = commodity_new_price;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public int getOrders_no() {
        return orders_no;
    }

    public void setOrders_no(int orders_no) {
        this.orders_no = orders_no;
    }

    public int getOrders_type() {
        return orders_type;
    }

    public void setOrders_type(int orders_type) {
        this.orders_type = orders_type;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getPeople_num() {
        return people_num;
    }

    public void setPeople_num(int people_num) {
        this.people_num = people_num;
    }

    public String getOrders_time() {
        return orders_time;
    }

    public void setOrders_time(String orders_time) {
        this.orders_time = orders_time;
    }

    public int getOrders_status() {
        return orders_status;
    }

    public void setOrders_status(int orders_status) {
        this.orders_status = orders_status;
    }

    public float getTotle_price() {
        return totle_price;
    }

    public void setTotle_price(float totle_price) {
        this.totle_price = totle_price;
    }


    /**
     * Returns the stored list itself, or null if none was set.
     * OrderDetailBean.getProjectTotalDuration depends on this getter and treats null as a zero
     * duration.
     */
    public List<ProjectBean> getCommodity_list() {
        return commodity_list;
    }

    /**
     * Keeps the caller's list reference, not a copy, so later edits to that list change what this
     * bean reports.
     */
    public void setCommodity_list(List<ProjectBean> commodity_list) {
        this.commodity_list = commodity_list;
    }

    public List<OrderTech> getTech_list() {
        return tech_list;
    }

    public void setTech_list(List<OrderTech> tech_list) {
        this.tech_list = tech_list;
    }

    /**
     * The paging totals sit on each order bean rather than on a separate list wrapper, so each
     * instance holds its own copy, and each reads 0 until set.
     */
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
    /**
     * 总数
     */
    private int totle_num;
    /**
     * 总页数
     */
    private int totle_page;

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_addr() {
        return shop_addr;
    }

    public void setShop_addr(String shop_addr) {
        this.shop_addr = shop_addr;
    }

    public String getAppointment_time() {
        return appointment_time;
    }

    public void setAppointment_time(String appointment_time) {
        this.appointment_time = appointment_time;
    }

    /**
     * Static nested, so techs can be created and serialized without an enclosing order;
     * Serializable is required because serializing the order also writes its tech_list entries.
     */
    public static class OrderTech implements Serializable {
        /**
         * OrderTech carries its own shop_id beside the order's shop_id; nothing requires the two
         * to be equal.
         */
        private int shop_id;

        public int getTech_status() {
            return tech_status;
        }

        public void setTech_status(int tech_status) {
            this.tech_status = tech_status;
        }

        private int tech_status;
        public int getShop_id() {
            return shop_id;
        }

        public void setShop_id(int shop_id) {
            this.shop_id = shop_id;
        }

        public String getTech_image() {
            return tech_image;
        }

        public void setTech_image(String tech_image) {
            this.tech_image = tech_image;
        }

        public String getTech_no() {
            return tech_no;
        }

        public void setTech_no(String tech_no) {
            this.tech_no = tech_no;
        }

        public int getTech_id() {
            return tech_id;
        }

        public void setTech_id(int tech_id) {
            this.tech_id = tech_id;
        }

        private String tech_image;
        /**
         * tech_no is a string while tech_id is an int; they are independent fields, and neither is
         * derived from the other.
         */
        private String  tech_no;
       private int tech_id;
    }
}
