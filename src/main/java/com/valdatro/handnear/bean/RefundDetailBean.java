/*
 * Holds one refund request: its reason and amount, type and status codes, request and refund
 * times, the reply remark, the shop, the request and order numbers, and the refunded items as
 * CommodityListEntity objects. It is a plain holder with the setters listed before the getters and
 * no logic; values are filled in from outside and read back unchanged. It implements neither
 * Serializable nor Parcelable, so it cannot be put into an Intent or Bundle as one of those extra
 * types as it stands.
 */
package com.valdatro.handnear.bean;

import java.util.List;

public class RefundDetailBean {
    
    /**
     * reason : 测试退款原因
     * refund_price : 0.11
     * type_code : 1
     * refund_status : 20
     * remark : 测试回复
     * commodity_list : [{"commodity_id":43,"commodity_name":"商品1","commodity_image":"189418c7c48cfd7b3068e519fccc56861466060029_90x90.jpg","commodity_price":399,"commodity_duration":30,"commodity_new_price":259}]
     * shop_id : 10002
     * request_no : 160616164353268
     * order_no : 160616164329408
     */
    
    private String reason;
    /**
     * The refund amount stays text, so "0.11" from the sample keeps its exact digits, while the
     * item prices in CommodityListEntity are doubles. Any arithmetic needs the text parsed first.
     */
    private String refund_price;
    private int type_code;
    private String refund_time;
    /**
     * The status and type codes are ints with no checks, so a code outside the listed set is
     * stored as is. A screen that tests for 20 or 30 simply gets false for any other value.
     */
    private int refund_status; //    订单状态(1待付款/3确认中5服务中/7服务已完成/9待评价/11已取消/13已关闭/15待退款/17退款申请中/19退款审核中/20退款审核通过/30退款已经到账/40取消退款/50拒绝退款)
    private String remark;
    private String shop_name;
    private int shop_id;
    private String request_time;
    /**
     * The request and order numbers are text. The sample value 160616164353268 is above
     * Integer.MAX_VALUE (2147483647), so it would not fit in an int field.
     */
    private String request_no;
    private String order_no;
    /**
     * This field has no initial value, so it is null until setCommodity_list is called. Iterating
     * over getCommodity_list() therefore needs a null check first.
     */
    private List<CommodityListEntity> commodity_list;
    
    public void setReason(String reason) {
        this.reason = reason;
    }
    
    
    public void setRefund_price(String refund_price) {
        this.refund_price = refund_price;
    }
    
    
    public void setType_code(int type_code) {
        this.type_code = type_code;
    }
    
    
    public void setRefund_time(String refund_time) {
        this.refund_time = refund_time;
    }
    
    
    public void setRefund_status(int refund_status) {
        this.refund_status = refund_status;
    }
    
    
    public void setRemark(String remark) {
        this.remark = remark;
    }
    
    
    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }
    
    
    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }
    
    
    public void setRequest_time(String request_time) {
        this.request_time = request_time;
    }
    
    
    public void setRequest_no(String request_no) {
        this.request_no = request_no;
    }
    
    
    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }
    
    
    public void setCommodity_list(List<CommodityListEntity> commodity_list) {
        this.commodity_list = commodity_list;
    }
    
    
    public String getReason() {
        return reason;
    }
    
    
    public String getRefund_price() {
        return refund_price;
    }
    
    
    public int getType_code() {
        return type_code;
    }
    
    
    public String getRefund_time() {
        return refund_time;
    }
    
    
    public int getRefund_status() {
        return refund_status;
    }
    
    
    public String getRemark() {
        return remark;
    }
    
    
    public String getShop_name() {
        return shop_name;
    }
    
    
    public int getShop_id() {
        return shop_id;
    }
    
    
    public String getRequest_time() {
        return request_time;
    }
    
    
    public String getRequest_no() {
        return request_no;
    }
    
    
    public String getOrder_no() {
        return order_no;
    }
    
    
    /**
     * Returns the stored list itself, not a copy.
     */
    public List<CommodityListEntity> getCommodity_list() {
        return commodity_list;
    }
    
    
    /**
     * One refunded item; its fields match the keys of each entry in the sample commodity_list
     * above. The class declares no constructor, so only the implicit no-arg one exists and every
     * value arrives through a setter.
     */
    public static class CommodityListEntity {
        /**
         * commodity_id : 43
         * commodity_name : 商品1
         * commodity_image : 189418c7c48cfd7b3068e519fccc56861466060029_90x90.jpg
         * commodity_price : 399
         * commodity_duration : 30
         * commodity_new_price : 259
         */
        
        private int commodity_duration;// 项目时长
        private int commodity_id;// 项目id
        private String commodity_image;// 项目图像
        private String commodity_name;// 项目名称
        /**
         * Prices are doubles here, so the sample's 259 and 399 read back as 259.0 and 399.0. In
         * the sample, commodity_image is a bare file name.
         */
        private double commodity_new_price;// 现价
        private double commodity_price;// 原价
        
        
        public void setCommodity_duration(int commodity_duration) {
            this.commodity_duration = commodity_duration;
        }
        
        
        public void setCommodity_id(int commodity_id) {
            this.commodity_id = commodity_id;
        }
        
        
        public void setCommodity_image(String commodity_image) {
            this.commodity_image = commodity_image;
        }
        
        
        public void setCommodity_name(String commodity_name) {
            this.commodity_name = commodity_name;
        }
        
        
        public void setCommodity_new_price(double commodity_new_price) {
            this.commodity_new_price = commodity_new_price;
        }
        
        
        public void setCommodity_price(double commodity_price) {
            this.commodity_price = commodity_price;
        }
        
        
        public int getCommodity_duration() {
            return commodity_duration;
        }
        
        
        public int getCommodity_id() {
            return commodity_id;
        }
        
        
        public String getCommodity_image() {
            return commodity_image;
        }
        
        
        public String getCommodity_name() {
            return commodity_name;
        }
        
        
        public double getCommodity_new_price() {
            return commodity_new_price;
        }
        
        
        public double getCommodity_price() {
            return commodity_price;
        }
    }
}
