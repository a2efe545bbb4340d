/*
 * Serializable record of one city's cached lists, keyed by the city name string; CityCacheStroe
 * keeps a list of these, finds an entry by name, and fills or reads one list at a time. Every list
 * field starts as null and stays null until its setter is called, so readers must treat null as
 * nothing cached.
 */
package com.valdatro.handnear.utils;

import com.valdatro.handnear.bean.BenefitBean;
import com.valdatro.handnear.bean.StarBean;
import com.valdatro.handnear.info.RecommandListInfo;
import com.valdatro.handnear.info.TopStarInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class CityCacheData implements Serializable {
	private static final long serialVersionUID = 19840902L;

	/**
	 * Must be non-null once the entry is in the store's list, because every lookup there calls
	 * contains on it.
	 */
	private String CityName;

	/**
	 * Setters keep the given list itself rather than a copy, so later changes the caller makes to
	 * that list show up in the cache.
	 */
	private ArrayList<TechListInfo> TechListCache;
	private ArrayList<ShopListData> ShopListCache;

	private ArrayList<StarBean> starFindListCache;  //星级按摩师数据缓存
	private ArrayList<BenefitBean> bigBenefitListCache; //超值福利数据缓存
	private ArrayList<RecommandListInfo> ProjListCache; //推荐项目缓存
	private ArrayList<TopStarInfo> topStarListCache;// 星级按摩师预发布

	
	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	

	public ArrayList<TechListInfo> getTechListCache() {
		return TechListCache;
	}

	public void setTechListCache(ArrayList<TechListInfo> techListCache) {
		TechListCache = techListCache;
	}

	public ArrayList<ShopListData> getShopListCache() {
		return ShopListCache;
	}

	public void setShopListCache(ArrayList<ShopListData> shopListCache) {
		ShopListCache = shopListCache;
	}

	public ArrayList<StarBean> getStarFindListCache() {
		return starFindListCache;
	}

	public void setStarFindListCache(ArrayList<StarBean> starFindListCache) {
		this.starFindListCache = starFindListCache;
	}
	
	public ArrayList<BenefitBean> getBigBenefitListCache() {
		return bigBenefitListCache;
	}

	public void setBigBenefitListCache(ArrayList<BenefitBean> bigBenefitListCache) {
		this.bigBenefitListCache = bigBenefitListCache;
	}

	public ArrayList<RecommandListInfo> getProjListCache() {
		return ProjListCache;
	}

	public void setProjListCache(ArrayList<RecommandListInfo> projListCache) {
		ProjListCache = projListCache;
	}

	public ArrayList<TopStarInfo> getTopStarListCache() {
		return topStarListCache;
	}

	public void setTopStarListCache(ArrayList<TopStarInfo> topStarListCache) {
		this.topStarListCache = topStarListCache;
	}
}
