/*
 * Carries one complaint record as plain mutable fields. These are ids for the request and the
 * order, a reason and a remark, a numeric status code, and the times and texts of a first and a
 * second complaint round plus a platform complaint and reply, all stored as strings. It also keeps
 * a list of ImageListInfo entries. The accessors only read or assign fields and do no checking or
 * conversion, so any value, null included, is stored as given. toString joins the fields into one
 * line for logging.
 */
package com.valdatro.handnear.info;

import java.util.ArrayList;
import java.util.List;

public class ComplaintInfo {
    private String request_no;
    private String order_no;
    private String first_complain_time;
    private String reason;
    /**
     * Starts as an empty string, not null, so a new object returns "" from getRemark until
     * setRemark assigns another value, which may be null.
     */
    private String remark = "";
    /**
     * An int, so a status that was never set reads as 0.
     */
    private int status_code;
    private String first_reply_time;
    private String first_reply_content;
    private String second_complain_time;
    private String second_reply_time;
    private String second_reply_content;
    private String complain_plat_time;
    private String plat_reply_time;
    private String plat_reply_content;
    /**
     * Stored as a string like the other times; toString does not include it.
     */
    private String cancle_date;
    /**
     * Starts as an empty ArrayList, so getImage_list can be iterated or added to before any setter
     * call. setImage_list replaces the list object itself, and a null passed there is returned as
     * is.
     */
    private List<ImageListInfo> image_list = new ArrayList<>();

    public String getRequest_no() {
        return request_no;
    }

    public void setRequest_no(String request_no) {
        this.request_no = request_no;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getFirst_complain_time() {
        return first_complain_time;
    }

    public void setFirst_complain_time(String first_complain_time) {
        this.first_complain_time = first_complain_time;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public String getFirst_reply_time() {
        return first_reply_time;
    }

    public void setFirst_reply_time(String first_reply_time) {
        this.first_reply_time = first_reply_time;
    }

    public String getFirst_reply_content() {
        return first_reply_content;
    }

    public void setFirst_reply_content(String first_reply_content) {
        this.first_reply_content = first_reply_content;
    }

    public String getSecond_complain_time() {
        return second_complain_time;
    }

    public void setSecond_complain_time(String second_complain_time) {
        this.second_complain_time = second_complain_time;
    }

    public String getSecond_reply_time() {
        return second_reply_time;
    }

    public void setSecond_reply_time(String second_reply_time) {
        this.second_reply_time = second_reply_time;
    }

    public String getSecond_reply_content() {
        return second_reply_content;
    }

    public void setSecond_reply_content(String second_reply_content) {
        this.second_reply_content = second_reply_content;
    }

    public String getComplain_plat_time() {
        return complain_plat_time;
    }

    public void setComplain_plat_time(String complain_plat_time) {
        this.complain_plat_time = complain_plat_time;
    }

    public String getPlat_reply_time() {
        return plat_reply_time;
    }

    public void setPlat_reply_time(String plat_reply_time) {
        this.plat_reply_time = plat_reply_time;
    }

    public String getPlat_reply_content() {
        return plat_reply_content;
    }

    public void setPlat_reply_content(String plat_reply_content) {
        this.plat_reply_content = plat_reply_content;
    }

    public String getCancle_date() {
        return cancle_date;
    }

    public void setCancle_date(String cancle_date) {
        this.cancle_date = cancle_date;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes show up in this
     * object and in toString.
     */
    public List<ImageListInfo> getImage_list() {
        return image_list;
    }

    public void setImage_list(List<ImageListInfo> image_list) {
        this.image_list = image_list;
    }

    @Override
    public String toString() {
        // Wraps every string field in single quotes, so a null prints as 'null'. image_list is
        // printed through its elements' toString, which ImageListInfo does not override, so each
        // entry shows the default class-name-and-hash form.
        return "ComplaintInfo{" +
                "request_no='" + request_no + '\'' +
                ", order_no='" + order_no + '\'' +
                ", first_complain_time='" + first_complain_time + '\'' +
                ", reason='" + reason + '\'' +
                ", remark='" + remark + '\'' +
                ", status_code=" + status_code +
                ", first_reply_time='" + first_reply_time + '\'' +
                ", first_reply_content='" + first_reply_content + '\'' +
                ", second_complain_time='" + second_complain_time + '\'' +
                ", second_reply_time='" + second_reply_time + '\'' +
                ", second_reply_content='" + second_reply_content + '\'' +
                ", complain_plat_time='" + complain_plat_time + '\'' +
                ", plat_reply_time='" + plat_reply_time + '\'' +
                ", plat_reply_content='" + plat_reply_content + '\'' +
                ", image_list=" + image_list +
                '}';
    }
}
