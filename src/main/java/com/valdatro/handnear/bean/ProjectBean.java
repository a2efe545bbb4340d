/*
 * Holds one bookable item (name, duration, member and original prices, image, a later price and
 * refund tracking numbers) so it can be passed between Android components as a Parcelable or
 * stored through Java serialization. Callers build it with the no-arg constructor and fill it with
 * setters. The Parcelable path runs writeToParcel, then CREATOR.createFromParcel, which calls the
 * private Parcel constructor to read the same values back in the same order. Only seven of the
 * nine fields take part in that round trip.
 */
package com.valdatro.handnear.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ProjectBean implements Parcelable, Serializable {
    
    /**
     * commodity_id : 1
     * commodity_name : 项目121
     * commodity_duration : 180
     * commodity_price : 50
     * primary_price : 50
     * commodity_new_price : 0.01
     * refund_request_no : 160613090111863
     * refund_status : 30
     */
    
    private int commodity_id;// 项目ID
    private String commodity_name;// 项目名称
    private int commodity_duration;// 时长
    private float commodity_price;// 会员价
    private float primary_price;// 原价
    private String commodity_image;// 项目图片
    private float commodity_new_price;// 邀请好友时的现价
    /**
     * Kept as a long because the sample value 160613090111863 is larger than Integer.MAX_VALUE
     * (2147483647), so an int field could not hold it.
     */
    private long refund_request_no;
    private int refund_status; // 状态(20：退款申请已同意,30：退款已到账)
    
    
    /**
     * This public no-arg constructor lets other code create an empty instance and fill it with
     * setters, because the Parcel constructor below is private.
     */
    public ProjectBean() {
    }
    
    public long getRefund_request_no() {
        return refund_request_no;
    }
    
    
    public void setRefund_request_no(long refund_request_no) {
        this.refund_request_no = refund_request_no;
    }
    
    
    public int getRefund_status() {
        return refund_status;
    }
    
    
    public void setRefund_status(int refund_status) {
        this.refund_status = refund_status;
    }
    
    
    public float getCommodity_new_price() {
        return commodity_new_price;
    }
    
    
    public void setCommodity_new_price(float commodity_new_price) {
        this.commodity_new_price = commodity_new_price;
    }
    
    
    public int getCommodity_id() {
        return commodity_id;
    }
    
    public void setCommodity_id(int commodity_id) {
        this.commodity_id = commodity_id;
    }
    
    public String getCommodity_name() {
        return commodity_name;
    }
    
    public void setCommodity_name(String commodity_name) {
        this.commodity_name = commodity_name;
    }
    
    public int getCommodity_duration() {
        return commodity_duration;
    }
    
    public void setCommodity_duration(int commodity_duration) {
        this.commodity_duration = commodity_duration;
    }
    
    public float getCommodity_price() {
        return commodity_price;
    }
    
    public void setCommodity_price(float commodity_price) {
        this.commodity_price = commodity_price;
    }
    
    public String getCommodity_image() {
        return commodity_image;
    }
    
    public void setCommodity_image(String commodity_image) {
        this.commodity_image = commodity_image;
    }
    
    public float getPrimary_price() {
        return primary_price;
    }
    
    public void setPrimary_price(float primary_price) {
        this.primary_price = primary_price;
    }
    
    @Override
    public String toString() {
        // Used for logging; it prints six fields and leaves out commodity_new_price,
        // refund_request_no and refund_status.
        return "ProjectBean{" +
                "commodity_id=" + commodity_id +
                ", commodity_name='" + commodity_name + '\'' +
                ", commodity_duration=" + commodity_duration +
                ", commodity_price=" + commodity_price +
                ", primary_price=" + primary_price +
                ", commodity_image='" + commodity_image + '\'' +
                '}';
    }
    
    /**
     * Returns 0 because the parcel written below holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel write, int arg1) {
        // Seven values are written in a fixed order without field names, so the Parcel constructor
        // must read the same types in the same sequence; moving a line here without moving its
        // partner shifts every later value. refund_request_no and refund_status are not written,
        // so a copy rebuilt from a parcel holds 0 in both.
        write.writeString(commodity_name);
        write.writeInt(commodity_duration);
        write.writeFloat(commodity_price);
        write.writeFloat(primary_price);
        write.writeString(commodity_image);
        write.writeInt(commodity_id);
        write.writeFloat(commodity_new_price);
    }
    
    /**
     * Reads in exactly the writeToParcel order: string, int, float, float, string, int, float.
     */
    private ProjectBean(Parcel in) {
        commodity_name = in.readString();
        commodity_duration = in.readInt();
        commodity_price = in.readFloat();
        primary_price = in.readFloat();
        commodity_image = in.readString();
        commodity_id = in.readInt();
        commodity_new_price = in.readFloat();
    }
    
    /**
     * @desc android.os.Parcelable 被转换的目标类型
     */
    public static final Parcelable.Creator<ProjectBean> CREATOR =
            new Parcelable.Creator<ProjectBean>() {
                
                // Called by the Android framework when it unparcels a ProjectBean; it hands the
                // parcel to the private constructor.
                @Override
                public ProjectBean createFromParcel(Parcel in) {
                    return new ProjectBean(in);
                }
                
                @Override
                public ProjectBean[] newArray(int size) {
                    // Returns an array of the requested length filled with nulls, as
                    // Parcelable.Creator expects for typed array reads.
                    return new ProjectBean[size];
                }
                
            };
}
