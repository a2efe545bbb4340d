/*
 * Holds one coupon's data: id, business name, remaining count, type, face value, discount,
 * validity dates, received state, minimum spend and image address. Most values are strings,
 * including money amounts, dates and the received state, so any arithmetic, date comparison or
 * yes/no test is left to the caller, which must parse them first. The accessors store and return
 * values unchanged and never compare the start date with the end date.
 */
package com.valdatro.handnear.info;

public class StoreCouponsInfo {
    private int coupon_id;//	优惠券ID	Number
    private String business_name;//	商家名称	String
    private int remain_num;//	剩余数量	Number
    /**
     * This class defines no constants for the type values, and it does not decide whether
     * coupon_money or rebate applies.
     */
    private int coupon_type;//	优惠券类型	Number
    private String coupon_money;//	面值	String
    private String rebate;//	折扣	String
    private String valid_start_date;//	有效期起始日期	String
    private String valid_end_date;//	有效期截止日期	String
    /**
     * Unlike the int flags in other classes, the received state is a String, so a caller must
     * compare text instead of testing a number.
     */
    private String is_receive;//	是否领取	String
    private String least_consumption;//	最低消费	String
    private String coupon_img_url;//	优惠券图片地址	String

    public int getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public int getRemain_num() {
        return remain_num;
    }

    public void setRemain_num(int remain_num) {
        this.remain_num = remain_num;
    }

    public int getCoupon_type() {
        return coupon_type;
    }

    public void setCoupon_type(int coupon_type) {
        this.coupon_type = coupon_type;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public void setCoupon_money(String coupon_money) {
        this.coupon_money = coupon_money;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getValid_start_date() {
        return valid_start_date;
    }

    public void setValid_start_date(String valid_start_date) {
        this.valid_start_date = valid_start_date;
    }

    public String getValid_end_date() {
        return valid_end_date;
    }

    public void setValid_end_date(String valid_end_date) {
        this.valid_end_date = valid_end_date;
    }

    public String getIs_receive() {
        return is_receive;
    }

    public void setIs_receive(String is_receive) {
        this.is_receive = is_receive;
    }

    public String getLeast_consumption() {
        return least_consumption;
    }

    public void setLeast_consumption(String least_consumption) {
        this.least_consumption = least_consumption;
    }

    public String getCoupon_img_url() {
        return coupon_img_url;
    }

    public void setCoupon_img_url(String coupon_img_url) {
        this.coupon_img_url = coupon_img_url;
    }
}
