package com.valdatro.handnear.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片（缩略图与正图），交给图片浏览页的列表项。
 * Parcelable: the list travels in the Intent extra "key_datas" and comes back as "images".
 */
public class ImageBean implements Parcelable {

	/** 缩略图 */
	private String min_image_url;
	/** 正图 */
	private String max_image_url;
	/** 在图片列表中的位置 */
	private int position;

	/**
	 * All fields start as null or 0 until the setters fill them.
	 */
	public ImageBean() {
	}

	protected ImageBean(Parcel in) {
		min_image_url = in.readString();
		max_image_url = in.readString();
		position = in.readInt();
	}

	public String getMin_image_url() {
		return min_image_url;
	}

	public void setMin_image_url(String min_image_url) {
		this.min_image_url = min_image_url;
	}

	public String getMax_image_url() {
		return max_image_url;
	}

	public void setMax_image_url(String max_image_url) {
		this.max_image_url = max_image_url;
	}

	/**
	 * position is written to the parcel along with both URLs.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	/**
	 * The write order is min_image_url, max_image_url, position; the Parcel constructor reads it
	 * back in the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(min_image_url);
		dest.writeString(max_image_url);
		dest.writeInt(position);
	}

	/**
	 * The field must stay public, static and named CREATOR, because Parcel looks it up by that
	 * name when reading the list back.
	 */
	public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
		@Override
		public ImageBean createFromParcel(Parcel in) {
			return new ImageBean(in);
		}

		@Override
		public ImageBean[] newArray(int size) {
			return new ImageBean[size];
		}
	};

}
