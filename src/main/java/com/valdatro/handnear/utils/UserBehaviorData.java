/*
 * Serializable record of device and upload details plus a list of DateInfoData entries.
 */
package com.valdatro.handnear.utils;

import java.io.Serializable;
import java.util.ArrayList;

public class UserBehaviorData implements Serializable{

	private static final long serialVersionUID = 19840903L;
	private String phone_mac;
	private byte os_code;
	private String os_version;
	private String channel_name;
	private String upload_time;
	private ArrayList<DateInfoData> datelist;
	
	public String getPhone_mac() {
		return phone_mac;
	}
	public void setPhone_mac(String phone_mac) {
		this.phone_mac = phone_mac;
	}
	public byte getOs_code() {
		return os_code;
	}
	public void setOs_code(byte os_code) {
		this.os_code = os_code;
	}
	public String getOs_version() {
		return os_version;
	}
	public void setOs_version(String os_version) {
		this.os_version = os_version;
	}
	public String getChannel_name() {
		return channel_name;
	}
	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}
	public String getUpload_time() {
		return upload_time;
	}
	public void setUpload_time(String upload_time) {
		this.upload_time = upload_time;
	}
	public ArrayList<DateInfoData> getDatelist() {
		return datelist;
	}
	public void setDatelist(ArrayList<DateInfoData> datelist) {
		this.datelist = datelist;
	}
	/**
	 * The list starts empty, so getDatelist never returns null unless setDatelist is given null.
	 * Callers can add entries to it directly without creating a list first.
	 */
	public UserBehaviorData()
	{
		datelist = new ArrayList<DateInfoData>();
	}
}
