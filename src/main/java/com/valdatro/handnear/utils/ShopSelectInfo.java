/*
 * Parcelable with no fields: writeToParcel writes nothing, and describeContents reports no special
 * contents.
 */
package com.valdatro.handnear.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopSelectInfo implements Parcelable {
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
