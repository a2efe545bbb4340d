/*
 * Serializable order detail that adds payment, coupon, contact, timing, location, refund and
 * evaluation fields to the order summary it inherits, so one object carries both list and detail
 * data. Accessors store and return fields unchanged. The one computed value,
 * getProjectTotalDuration, reads the inherited commodity list and turns its summed durations into
 * milliseconds. Evaluation entries are instances of the inner EvaluationList class, and each one
 * is tied to its enclosing detail bean.
 */
package com.valdatro.handnear.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Extends OrderListBean, so the commodity and tech lists come from the parent.
 */
public  class OrderDetailBean extends OrderListBean implements Serializable{
    /**
     * This subclass declares its own fixed UID; the parent's fields are serialized too, since
     * OrderListBean is itself Serializable.
     */
    private static final long serialVersionUID = 19840902;

    private int used_coupon;
    private String coupon_info;
    /**
     * Float amount; like totle_price in the parent, it is set from outside and never recomputed
     * from the commodity list here.
     */
    private float totle_pay_price;
    private float avg_score;
    private String evaluation_remark;
    private String consumer_code;
    private String contact_phone;
    private String contact_name;
    private String consumption_time;
    private String cancle_time;


    private String out_time;


    private String cancel_reason;
    private String user_remark;
    /**
     * Shop latitude and longitude are held as strings, so map code has to parse them into numbers
     * before use.
     */
    private String shop_lat;
    private String shop_lng;
    /**
     * request_no is an int while pay_order_no is a string; the two are independent and neither is
     * checked.
     */
    private int request_no;
    private String pay_order_no;
    private String request_reason;
    private int order_refund;

    public String getRequest_reason() {
        return request_reason;
    }

    public void setRequest_reason(String request_reason) {
        this.request_reason = request_reason;
    }

    public int getOrder_refund() {
        return order_refund;
    }

    public void setOrder_refund(int order_refund) {
        this.order_refund = order_refund;
    }


    private String pay_time;

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getPay_order_no() {
        return pay_order_no;
    }

    public void setPay_order_no(String pay_order_no) {
        this.pay_order_no = pay_order_no;
    }

    public int getRequest_no() {
        return request_no;
    }

    public void setRequest_no(int request_no) {
        this.request_no = request_no;
    }

    public String getShop_lng() {
        return shop_lng;
    }

    public void setShop_lng(String shop_lng) {
        this.shop_lng = shop_lng;
    }

    public String getShop_lat() {
        return shop_lat;
    }

    public void setShop_lat(String shop_lat) {
        this.shop_lat = shop_lat;
    }

    /**
     * Plain int code that reads 0 when unset; nothing here maps it to a payment type.
     */
    private int payment_method;
    private List<EvaluationList> evaluation_list;

    public List<EvaluationList> getEvaluation_list() {
        return evaluation_list;
    }

    public void setEvaluation_list(List<EvaluationList> evaluation_list) {
        this.evaluation_list = evaluation_list;
    }

    public int getUsed_coupon() {
        return used_coupon;
    }

    public void setUsed_coupon(int used_coupon) {
        this.used_coupon = used_coupon;
    }

    public String getCoupon_info() {
        return coupon_info;
    }

    public void setCoupon_info(String coupon_info) {
        this.coupon_info = coupon_info;
    }

    public float getTotle_pay_price() {
        return totle_pay_price;
    }

    public void setTotle_pay_price(float totle_pay_price) {
        this.totle_pay_price = totle_pay_price;
    }

    public float getAvg_score() {
        return avg_score;
    }

    public void setAvg_score(float avg_score) {
        this.avg_score = avg_score;
    }

    public String getEvaluation_remark() {
        return evaluation_remark;
    }

    public void setEvaluation_remark(String evaluation_remark) {
        this.evaluation_remark = evaluation_remark;
    }

    public String getConsumer_code() {
        return consumer_code;
    }

    public void setConsumer_code(String consumer_code) {
        this.consumer_code = consumer_code;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getConsumption_time() {
        return consumption_time;
    }

    public void setConsumption_time(String consumption_time) {
        this.consumption_time = consumption_time;
    }

    public String getCancle_time() {
        return cancle_time;
    }

    public void setCancle_time(String cancle_time) {
        this.cancle_time = cancle_time;
    }

    public String getOut_time() {
        return out_time;
    }

    public void setOut_time(String out_time) {
        this.out_time = out_time;
    }

    public String getCancel_reason() {
        return cancel_reason;
    }

    public void setCancel_reason(String cancel_reason) {
        this.cancel_reason = cancel_reason;
    }

    public String getUser_remark() {
        return user_remark;
    }

    public void setUser_remark(String user_remark) {
        this.user_remark = user_remark;
    }

    public int getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(int payment_method) {
        this.payment_method = payment_method;
    }

    /**
     * 所有商品时长之和（分钟）换算成毫秒
     */
    public long getProjectTotalDuration() {
        // Reads the list through the parent getter, so the result reflects whatever commodity list
        // was last set on this object.
        List<ProjectBean> list = super.getCommodity_list();
        int totalTime = 0;
        // A null or empty list skips the loop and returns 0 rather than throwing.
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
               // Each item's duration is taken as minutes and added up. No item is skipped, so a
               // negative duration lowers the total.
               int duration = list.get(i).getCommodity_duration();
                totalTime += duration;
            }
            // Converts minutes to milliseconds: items of 60 and 30 minutes give 90, and 90 times
            // 60,000 is 5,400,000 ms.
            totalTime *= 60 * 1000;
        }
        return totalTime;
    }
    /**
     * Non-static inner class, so each instance keeps a reference to its enclosing OrderDetailBean,
     * and Java serialization of an entry also writes that enclosing bean. It holds an object name,
     * a type code and an int score.
     */
    public class EvaluationList implements Serializable {
        private String evaluation_object_name;

        public String getEvaluation_object_name() {
            return evaluation_object_name;
        }

        public void setEvaluation_object_name(String evaluation_object_name) {
            this.evaluation_object_name = evaluation_object_name;
        }

        public int getEvaluation_type() {
            return evaluation_type;
        }

        public void setEvaluation_type(int evaluation_type) {
            this.evaluation_type = evaluation_type;
        }

        public int getEvaluation_score() {
            return evaluation_score;
        }

        public void setEvaluation_score(int evaluation_score) {
            this.evaluation_score = evaluation_score;
        }

        /**
         * Both fields default to 0 when not set; the class puts no range on the score.
         */
        private int evaluation_type;
        private int evaluation_score;

    }
}
