/*
 * Carries a city selection (city, area, latitude, longitude, proj and genger, all as strings)
 * between Android components as a Parcelable. writeToParcel writes the six fields in a fixed
 * order, and CREATOR reads them back in that same order. Any field added or reordered must change
 * both places together, or values land in the wrong fields. getIng and setIng are extra accessors
 * that read and write the same lng field as getLng and setLng. There is no validation, so any
 * field may be null.
 */
package com.valdatro.handnear.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class CitySelectArgs implements Parcelable {
    public static final Creator<CitySelectArgs> CREATOR = new Creator<CitySelectArgs>() {
        // The read order must mirror writeToParcel exactly: City, Area, lat, lng, proj, genger.
        @Override public CitySelectArgs createFromParcel(Parcel source) {
        	CitySelectArgs info = new CitySelectArgs();
        	info.setCity( source.readString() );
        	info.setArea( source.readString() );
        	info.setLat( source.readString() );
        	info.setLng( source.readString() );
        	info.setProj( source.readString() );
        	info.setGenger( source.readString() );
            return info;
        }

        @Override public CitySelectArgs[] newArray(int size) {
            return new CitySelectArgs[size];
        }
    };
    private String City;
    private String Area;
    private String lat;
    private String lng;
    private String proj;
    private String genger;
    
    public String getCity() {
        return City;
    }
 
    public void setCity(String _city) {
        this.City = _city;
    }
    
    public String getArea() {
        return Area;
    }
 
    public void setArea(String _city) {
        this.Area = _city;
    }
    
    public String getLat() {
        return lat;
    }
 
    public void setLat(String _city) {
        this.lat = _city;
    }
    
    /**
     * Shares the lng field with getLng, so the two are interchangeable.
     */
    public String getIng() {
        return lng;
    }
 
    public void setIng(String _city) {
        this.lng = _city;
    }
    
    public String getLng() {
        return lng;
    }
 
    public void setLng(String _city) {
        this.lng = _city;
    }
    
    public String getProj() {
        return proj;
    }
 
    public void setProj(String _city) {
        this.proj = _city;
    }
    
    public String getGenger() {
        return genger;
    }
 
    public void setGenger(String _city) {
        this.genger = _city;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    	 parcel.writeString( City );
    	 parcel.writeString( Area );
    	 parcel.writeString( lat );
    	 parcel.writeString( lng );
    	 parcel.writeString( proj );
    	 parcel.writeString( genger );
    }
}
