package com.valdatro.handnear.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册中的一张图片。
 * Parcelable: the selected items come back from the photo picker in the Intent extra "images".
 */
public class ImageItem implements Parcelable {
	/** 图片ID（媒体库 _id） */
	public String imageId;
	/** 缩略图路径（没有缩略图时为原图路径） */
	public String thumbnailPath;
	/** 原图路径 */
	public String imagePath;
	/** 是否被选中 */
	public boolean isSelected = false;

	public ImageItem() {
	}

	protected ImageItem(Parcel in) {
		imageId = in.readString();
		thumbnailPath = in.readString();
		imagePath = in.readString();
		// The boolean travels as an int, so any non-zero value reads back as true.
		isSelected = in.readInt() != 0;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is imageId, thumbnailPath, imagePath, isSelected (as an int); the Parcel
	 * constructor reads it back in the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageId);
		dest.writeString(thumbnailPath);
		dest.writeString(imagePath);
		dest.writeInt(isSelected ? 1 : 0);
	}

	/**
	 * The field must stay public, static and named CREATOR so that the "images" list can be
	 * rebuilt from the parcel.
	 */
	public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
		@Override
		public ImageItem createFromParcel(Parcel in) {
			return new ImageItem(in);
		}

		@Override
		public ImageItem[] newArray(int size) {
			return new ImageItem[size];
		}
	};

}
