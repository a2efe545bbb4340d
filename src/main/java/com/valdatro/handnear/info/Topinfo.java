/*
 * Bundles three lists, of TopStarInfo, ActivityInfo and RecommandListInfo entries, with a separate
 * commodity count, all behind plain accessors.
 */
package com.valdatro.handnear.info;

import java.util.ArrayList;

public class Topinfo {
	/**
	 * This list is package-private, unlike its siblings. All three lists are null until set, and
	 * each getter returns the stored list itself.
	 */
	ArrayList<TopStarInfo> star_tech_list;
	private ArrayList<ActivityInfo> ad_list;
	private ArrayList<RecommandListInfo> commodity_list;
	/**
	 * The count is stored on its own, so nothing forces it to equal commodity_list's size.
	 */
	private int commodity_count;
	public ArrayList<TopStarInfo> getStar_tech_list() {
		return star_tech_list;
	}
	public void setStar_tech_list(ArrayList<TopStarInfo> star_tech_list) {
		this.star_tech_list = star_tech_list;
	}
	public ArrayList<ActivityInfo> getAd_list() {
		return ad_list;
	}
	public void setAd_list(ArrayList<ActivityInfo> ad_list) {
		this.ad_list = ad_list;
	}
	public ArrayList<RecommandListInfo> getCommodity_list() {
		return commodity_list;
	}
	public void setCommodity_list(ArrayList<RecommandListInfo> commodity_list) {
		this.commodity_list = commodity_list;
	}
	public int getCommodity_count() {
		return commodity_count;
	}
	public void setCommodity_count(int commodity_count) {
		this.commodity_count = commodity_count;
	}
}
