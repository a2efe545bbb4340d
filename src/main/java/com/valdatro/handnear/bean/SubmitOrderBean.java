/*
 * Carries the data of an order being submitted (contact, shop, party size, order type, appointment
 * time, chosen engineers and items) and can travel between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor must handle the fields in the same order,
 * because a Parcel keeps no field names. CREATOR is the entry the platform uses to rebuild
 * instances, and it delegates to that constructor.
 */
package com.valdatro.handnear.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SubmitOrderBean implements Parcelable {

	private int user_id;
	private String contact_name;
	private String contact_phone;
	private int shop_id;
	private String shop_name;// 门店名称
	private String shop_addr;// 门店地址
	private int order_people_num;
	private int orders_type;
	/**
	 * The element type must be Parcelable with a CREATOR, since the list is written with
	 * writeTypedList and read back through EngineerBean.CREATOR.
	 */
	private List<EngineerBean> tech_list;
	private List<ProjectBean> commodity_list;
	private String appointment_time;// 客户预约时间

	public SubmitOrderBean() {
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public String getContact_phone() {
		return contact_phone;
	}

	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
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

	public String getShop_addr() {
		return shop_addr;
	}

	public void setShop_addr(String shop_addr) {
		this.shop_addr = shop_addr;
	}

	public int getOrder_people_num() {
		return order_people_num;
	}

	public void setOrder_people_num(int order_people_num) {
		this.order_people_num = order_people_num;
	}

	public int getOrders_type() {
		return orders_type;
	}

	public void setOrders_type(int orders_type) {
		this.orders_type = orders_type;
	}

	public List<EngineerBean> getTech_list() {
		return tech_list;
	}

	public void setTech_list(List<EngineerBean> tech_list) {
		this.tech_list = tech_list;
	}

	public List<ProjectBean> getCommodity_list() {
		return commodity_list;
	}

	public void setCommodity_list(List<ProjectBean> commodity_list) {
		this.commodity_list = commodity_list;
	}

	public String getAppointment_time() {
		return appointment_time;
	}

	public void setAppointment_time(String appointment_time) {
		this.appointment_time = appointment_time;
	}

	/**
	 * Parcelable requires this. createFromParcel hands the Parcel to the private constructor, and
	 * newArray lets the platform allocate typed arrays.
	 */
	public static final Creator<SubmitOrderBean> CREATOR = new Creator<SubmitOrderBean>() {

		@Override
		public SubmitOrderBean createFromParcel(Parcel in) {
			return new SubmitOrderBean(in);
		}

		@Override
		public SubmitOrderBean[] newArray(int size) {
			return new SubmitOrderBean[size];
		}
	};

	@Override
	public String toString() {
		return "SubmitOrderBean [user_id=" + user_id + ", contact_name="
				+ contact_name + ", contact_phone=" + contact_phone
				+ ", shop_id=" + shop_id + ", shop_name=" + shop_name
				+ ", shop_addr=" + shop_addr + ", order_people_num="
				+ order_people_num + ", orders_type=" + orders_type
				+ ", tech_list=" + tech_list + ", commodity_list="
				+ commodity_list + ", appointment_time=" + appointment_time
				+ "]";
	}

	/**
	 * Returns 0 because no file descriptors are written into the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel write, int arg1) {
		write.writeInt(user_id);
		write.writeString(contact_name);
		write.writeString(contact_phone);
		write.writeInt(shop_id);
		write.writeString(shop_name);
		write.writeString(shop_addr);
		write.writeInt(order_people_num);
		write.writeInt(orders_type);
		// appointment_time is written before the two lists, not in field declaration order. The
		// constructor reads it at the same position, and moving either side alone would shift
		// every later read.
		write.writeString(appointment_time);
		write.writeTypedList(tech_list);
		write.writeTypedList(commodity_list);
	}

	private SubmitOrderBean(Parcel in) {
		// readTypedList fills an existing list rather than creating one, so both lists are
		// allocated before any read. As a result, neither list is null after unparceling.
		tech_list = new ArrayList<EngineerBean>();
		commodity_list = new ArrayList<ProjectBean>();
		user_id = in.readInt();
		contact_name = in.readString();
		contact_phone = in.readString();
		shop_id = in.readInt();
		shop_name = in.readString();
		shop_addr = in.readString();
		order_people_num = in.readInt();
		orders_type = in.readInt();
		appointment_time = in.readString();
		// Each list is rebuilt through its element type's own CREATOR, tech_list first and then
		// commodity_list, matching writeToParcel.
		in.readTypedList(tech_list, EngineerBean.CREATOR);
		in.readTypedList(commodity_list, ProjectBean.CREATOR);
	}
}
