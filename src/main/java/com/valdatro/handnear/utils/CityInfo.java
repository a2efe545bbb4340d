/*
 * Holds a city selection as six strings and lets Android pass it between components as a
 * Parcelable. writeToParcel writes the fields in a fixed order and CREATOR reads them back in that
 * same order through the setters. Adding or reordering a field therefore means changing both
 * places together.
 */
package com.valdatro.handnear.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class CityInfo implements Parcelable{

	private String City;
	private String Area;
	private String lat;
	private String lng;
	private String proj;
	private String genger;

	public String getCity()
	{
		return City;
	}

	public void setCity(String city)
	{
		this.City = city;
	}

	public String getArea()
	{
		return Area;
	}

	public void setArea(String area)
	{
		this.Area = area;
	}

	public String getLat()
	{
		return lat;
	}

	public void setLat(String lat)
	{
		this.lat = lat;
	}

	/**
	 * getIng and setIng read and write the same lng field as getLng and setLng.
	 */
	public String getIng()
	{
		return lng;
	}

	public void setIng(String ing)
	{
		this.lng = ing;
	}

	public String getLng()
	{
		return lng;
	}

	public void setLng(String lng)
	{
		this.lng = lng;
	}

	public String getProj()
	{
		return proj;
	}

	public void setProj(String proj)
	{
		this.proj = proj;
	}

	public String getGenger()
	{
		return genger;
	}

	public void setGenger(String genger)
	{
		this.genger = genger;
	}

	@Override
	public int describeContents()
	{
		// No file descriptors are stored, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
		parcel.writeString(City);
		parcel.writeString(Area);
		parcel.writeString(lat);
		parcel.writeString(lng);
		parcel.writeString(proj);
		parcel.writeString(genger);

	}

	public static final Creator<CityInfo> CREATOR = new Creator<CityInfo>()
	{
		@Override
		public CityInfo createFromParcel(Parcel source)
		{
			CityInfo p = new CityInfo();
			p.setCity(source.readString());
			p.setArea(source.readString());
			p.setLat(source.readString());
			p.setLng(source.readString());
			p.setProj(source.readString());
			p.setGenger(source.readString());
			return p;
		}

		@Override
		public CityInfo[] newArray(int size)
		{
			// Returns an array of nulls of the requested size, as Parcelable arrays require.
			return new CityInfo[size];
		}
	};


}
