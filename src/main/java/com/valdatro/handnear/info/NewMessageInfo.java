/*
 * Holds flags and times for new-message status: integer indicators for coupons, platform messages,
 * replies and order reminders, with the last reply time and last remind time as strings. It is
 * Serializable and has a toString that prints each field for logging. No method combines or checks
 * the fields, so whether a time is set while its flag is off depends on whoever fills the object.
 */
package com.valdatro.handnear.info;

import java.io.Serializable;

public class NewMessageInfo implements Serializable {

    private static final long serialVersionUID = 19840902L;

    /**
     * The flags are ints, not booleans; before any setter call they read 0.
     */
    private int has_plat_coupon;//	是否有优惠券	Number
    private int has_system_message;//	是否有平台消息	Number
    private int has_blog_reply;//是否有回复	Number
    private String last_reply_time;//	如果有最后回复时间	String
    private int has_order_remind;//	是否有订单提醒	Number
    /**
     * A remind time string; toString prints it in single quotes like last_reply_time, so an unset
     * value shows as 'null'.
     */
    private String last_remind_time;

    public int getHas_plat_coupon() {
        return has_plat_coupon;
    }

    public void setHas_plat_coupon(int has_plat_coupon) {
        this.has_plat_coupon = has_plat_coupon;
    }

    public int getHas_system_message() {
        return has_system_message;
    }

    public void setHas_system_message(int has_system_message) {
        this.has_system_message = has_system_message;
    }

    public int getHas_blog_reply() {
        return has_blog_reply;
    }

    public void setHas_blog_reply(int has_blog_reply) {
        this.has_blog_reply = has_blog_reply;
    }

    public String getLast_reply_time() {
        return last_reply_time;
    }

    public void setLast_reply_time(String last_reply_time) {
        this.last_reply_time = last_reply_time;
    }

    public int getHas_order_remind() {
        return has_order_remind;
    }

    public void setHas_order_remind(int has_order_remind) {
        this.has_order_remind = has_order_remind;
    }

    public String getLast_remind_time() {
        return last_remind_time;
    }

    public void setLast_remind_time(String last_remind_time) {
        this.last_remind_time = last_remind_time;
    }

    @Override
    public String toString() {
        return "NewMessageInfo{" +
                "has_plat_coupon=" + has_plat_coupon +
                ", has_system_message=" + has_system_message +
                ", has_blog_reply=" + has_blog_reply +
                ", last_reply_time='" + last_reply_time + '\'' +
                ", has_order_remind=" + has_order_remind +
                ", last_remind_time='" + last_remind_time + '\'' +
                '}';
    }
}
