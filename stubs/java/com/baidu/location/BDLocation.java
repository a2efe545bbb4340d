// Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves:
// one location fix as LocationClient delivers it.
package com.baidu.location;

/**
 * Holds one fix's type, coordinates and address parts; a new instance reports type 62 until
 * setLocType changes it.
 */
public class BDLocation {

	/** 网络定位结果 */
	public static final int TypeNetWorkLocation = 161;
	/** 无法获取有效定位依据，定位失败 */
	public static final int TypeCriteriaException = 62;

	private int locType = TypeCriteriaException;
	private double latitude;
	private double longitude;
	private String province;
	private String city;
	private String district;

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public void setAddress(String province, String city, String district) {
		this.province = province;
		this.city = city;
		this.district = district;
	}
}
