/*
 * One serializable entry of NewTechsListCacheDataStore: a string key, set there from an int id,
 * paired with the TechListInfo list that the store reads back and replaces.
 */
package com.valdatro.handnear.cache;

import com.valdatro.handnear.utils.TechListInfo;

import java.util.ArrayList;

public class NewTechsListCacheData implements java.io.Serializable {
	
	private static final long serialVersionUID = 19840902L;	
	private String key;
	private ArrayList<TechListInfo> techs;
	
	public ArrayList<TechListInfo> getTechs() {
		return techs;
	}
	public void setTechs(ArrayList<TechListInfo> shops) {
		this.techs = shops;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	
	
}
