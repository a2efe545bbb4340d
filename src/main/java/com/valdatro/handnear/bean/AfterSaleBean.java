/*
 * Carries one after-sale or complaint request as a mutable value: request and order identifiers,
 * integer type and status codes, the shop, two money amounts kept as strings, and the commodities
 * involved. Every field is read and written through a plain getter and setter with no checks, so
 * nulls and any int value are accepted. Because it is Serializable, the whole object, list
 * included, can be passed through Java serialization.
 */
package com.valdatro.handnear.bean;

import com.valdatro.handnear.info.CommodityInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 售后/投诉--申请/待处理bean
 */
public class AfterSaleBean implements Serializable {

    /**
     * Fixed version id, shared with the other serializable beans here; changing it makes data
     * serialized under the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 19840902L;
    /**申请编号*/
    private String request_no;
    /** 订单编号  */
    private String order_no;
    /** 请求类别编号 */
    private int type_code;
    /** 请求时间 */
    private String request_time;
    /** 售后方式 0: 退货、1: 换货 */
    private int refund_type;
    /** 售后状态 */
    private int refund_status;
    /** 投诉状态 */
    private int complain_status;
    /** 商户id */
    private int shop_id;
    /** 商户名称 */
    private String shop_name;
    /** 订单总价格（包含果豆） */
    private String order_price;
    /** 请求退款金额 */
    private String refund_price;
    /** 服务列表 */
    private List<CommodityInfo> commodity_list;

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

    public int getType_code() {
        return type_code;
    }

    public void setType_code(int type_code) {
        this.type_code = type_code;
    }

    public String getRequest_time() {
        return request_time;
    }

    public void setRequest_time(String request_time) {
        this.request_time = request_time;
    }

    public int getRefund_type() {
        return refund_type;
    }

    public void setRefund_type(int refund_type) {
        this.refund_type = refund_type;
    }

    public int getRefund_status() {
        return refund_status;
    }

    public void setRefund_status(int refund_status) {
        this.refund_status = refund_status;
    }

    public int getComplain_status() {
        return complain_status;
    }

    public void setComplain_status(int complain_status) {
        this.complain_status = complain_status;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    /**
     * Returned as raw text; nothing here parses it, so callers that add or compare amounts must
     * convert it and handle null themselves.
     */
    public String getOrder_price() {
        return order_price;
    }

    public void setOrder_price(String order_price) {
        this.order_price = order_price;
    }

    public String getRefund_price() {
        return refund_price;
    }

    public void setRefund_price(String refund_price) {
        this.refund_price = refund_price;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this bean; null
     * if never set.
     */
    public List<CommodityInfo> getCommodity_list() {
        return commodity_list;
    }

    /**
     * Keeps the caller's list as given; Java serialization of the bean succeeds only if the list
     * and each CommodityInfo in it are serializable, otherwise it throws NotSerializableException.
     */
    public void setCommodity_list(List<CommodityInfo> commodity_list) {
        this.commodity_list = commodity_list;
    }

    @Override
    public String toString() {
        // Inlines each field in declaration order; null strings print as null and the list prints
        // through its own toString.
        return "AfterSaleBean{" +
                "request_no='" + request_no + '\'' +
                ", order_no='" + order_no + '\'' +
                ", type_code=" + type_code +
                ", request_time='" + request_time + '\'' +
                ", refund_type=" + refund_type +
                ", refund_status=" + refund_status +
                ", complain_status=" + complain_status +
                ", shop_id=" + shop_id +
                ", shop_name='" + shop_name + '\'' +
                ", order_price='" + order_price + '\'' +
                ", refund_price='" + refund_price + '\'' +
                ", commodity_list=" + commodity_list +
                '}';
    }
}
