/*
 * Holds one engineer's summary data together with two total counters, and implements Android
 * Parcelable so it can be placed in an Intent or Bundle. writeToParcel writes the seventeen fields
 * in a fixed order, and the private Parcel constructor, reached through CREATOR, reads them back
 * in that same order; the two must stay in step. The public no-arg constructor and the setters are
 * the other way to fill it.
 */
package com.valdatro.handnear.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EngineerBean implements Parcelable {

	private int engineer_id;
	private String engineer_no;
	private String distance;
	private String sort_name;
	private String engineer_name;
	private int gender;
	private String engineer_icon_url;
	private String shop_name;
	private int is_favorite;
	private int is_star;
	private int favorite_num;
	private int great_count;
	private int status_code;
	private int totle_num;
	private int totle_page;
	private int is_busy;
	private int orders_num;

	/**
	 * Leaves every int at 0 and every string null; used when filling the bean through setters
	 * rather than from a Parcel.
	 */
	public EngineerBean() {

	}

	public int getIs_star() {
		return is_star;
	}

	public void setIs_star(int is_star) {
		this.is_star = is_star;
	}

	public int getEngineer_id() {
		return engineer_id;
	}

	public void setEngineer_id(int engineer_id) {
		this.engineer_id = engineer_id;
	}

	public String getEngineer_no() {
		return engineer_no;
	}

	public void setEngineer_no(String engineer_no) {
		this.engineer_no = engineer_no;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getSort_name() {
		return sort_name;
	}

	public void setSort_name(String sort_name) {
		this.sort_name = sort_name;
	}

	public String getEngineer_name() {
		return engineer_name;
	}

	public void setEngineer_name(String engineer_name) {
		this.engineer_name = engineer_name;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getEngineer_icon_url() {
		return engineer_icon_url;
	}

	public void setEngineer_icon_url(String engineer_icon_url) {
		this.engineer_icon_url = engineer_icon_url;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public int getIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(int is_favorite) {
		this.is_favorite = is_favorite;
	}

	public int getFavorite_num() {
		return favorite_num;
	}

	public void setFavorite_num(int favorite_num) {
		this.favorite_num = favorite_num;
	}

	public int getGreat_count() {
		return great_count;
	}

	public void setGreat_count(int great_count) {
		this.great_count = great_count;
	}

	public int getStatus_code() {
		return status_code;
	}

	public void setStatus_code(int status_code) {
		this.status_code = status_code;
	}

	public int getTotle_num() {
		return totle_num;
	}

	public void setTotle_num(int totle_num) {
		this.totle_num = totle_num;
	}

	public int getTotle_page() {
		return totle_page;
	}

	public void setTotle_page(int totle_page) {
		this.totle_page = totle_page;
	}

	public int getIs_busy() {
		return is_busy;
	}

	public void setIs_busy(int is_busy) {
		this.is_busy = is_busy;
	}

	public int getOrders_num() {
		return orders_num;
	}

	public void setOrders_num(int orders_num) {
		this.orders_num = orders_num;
	}

	@Override
	public String toString() {
		// Prints orders_num right after is_favorite, so the output order differs from declaration
		// and parcel order; it is for display only and does not affect parceling.
		return "EngineerBean{" +
				"engineer_id=" + engineer_id +
				", engineer_no='" + engineer_no + '\'' +
				", distance='" + distance + '\'' +
				", sort_name='" + sort_name + '\'' +
				", engineer_name='" + engineer_name + '\'' +
				", gender=" + gender +
				", engineer_icon_url='" + engineer_icon_url + '\'' +
				", shop_name='" + shop_name + '\'' +
				", is_favorite=" + is_favorite +
				", orders_num=" + orders_num +
				", is_star=" + is_star +
				", favorite_num=" + favorite_num +
				", great_count=" + great_count +
				", status_code=" + status_code +
				", totle_num=" + totle_num +
				", totle_page=" + totle_page +
				", is_busy=" + is_busy +
				'}';
	}

	/**
	 * Returns 0 because no field is a file descriptor needing special handling.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// Each write here must match the read at the same position in EngineerBean(Parcel); adding
		// a field in only one of the two places makes every later value come from the wrong slot.
		parcel.writeInt(engineer_id);
		parcel.writeString(engineer_no);
		parcel.writeString(distance);
		parcel.writeString(sort_name);
		parcel.writeString(engineer_name);
		parcel.writeInt(gender);
		parcel.writeString(engineer_icon_url);
		parcel.writeString(shop_name);
		parcel.writeInt(is_favorite);
		parcel.writeInt(is_star);
		parcel.writeInt(favorite_num);
		parcel.writeInt(great_count);
		parcel.writeInt(status_code);
		parcel.writeInt(totle_num);
		parcel.writeInt(totle_page);
		parcel.writeInt(is_busy);
		parcel.writeInt(orders_num);
	}

	/**
	 * Android looks up this public static field by the name CREATOR to rebuild instances;
	 * createFromParcel delegates to the private constructor and newArray sizes arrays for batches.
	 */
	public static final Parcelable.Creator<EngineerBean> CREATOR = new Parcelable.Creator<EngineerBean>() {
		public EngineerBean createFromParcel(Parcel in) {
			return new EngineerBean(in);
		}

		public EngineerBean[] newArray(int size) {
			return new EngineerBean[size];
		}
	};

	/**
	 * Reads the fields back in exactly the order writeToParcel wrote them: one int, four strings,
	 * one int, two strings, then nine ints.
	 */
	private EngineerBean(Parcel parcel) {
		engineer_id = parcel.readInt();
		engineer_no = parcel.readString();
		distance = parcel.readString();
		sort_name = parcel.readString();
		engineer_name = parcel.readString();
		gender = parcel.readInt();
		engineer_icon_url = parcel.readString();
		shop_name = parcel.readString();
		is_favorite = parcel.readInt();
		is_star = parcel.readInt();
		favorite_num = parcel.readInt();
		great_count = parcel.readInt();
		status_code = parcel.readInt();
		totle_num = parcel.readInt();
		totle_page = parcel.readInt();
		is_busy = parcel.readInt();
		orders_num = parcel.readInt();
	}
}
