/*
 * Holds a goods item's id, cover image, price, praise count and name, and writes them into an
 * Android Parcel in the order image, id, name, price, praise.
 */
package com.valdatro.handnear.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsInfoBean implements Parcelable {

	private int goods_id;
	private String goods_face_image = null;
	/**
	 * A new instance reports price 100.0, praise count 100 and name sss until setters overwrite
	 * them; goods_id starts at 0 and the image at null.
	 */
	private double goods_price = 100;
	private int praise_num = 100;
	private String goods_name = "sss";

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_face_image() {
		return goods_face_image;
	}

	public void setGoods_face_image(String goods_face_image) {
		this.goods_face_image = goods_face_image;
	}

	public double getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(double goods_price) {
		this.goods_price = goods_price;
	}

	public int getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(int praise_num) {
		this.praise_num = praise_num;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// Any code reading this parcel must read string, int, string, double, int in exactly this
		// order.
		parcel.writeString(goods_face_image);
		parcel.writeInt(goods_id);
		parcel.writeString(goods_name);
		parcel.writeDouble(goods_price);
		parcel.writeInt(praise_num);

	}
}
