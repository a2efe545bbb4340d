/*
 * Keeps one shared, serialized store of per-city cached lists and persists it through
 * BehaviorFileStore under a fixed file name and key. getInstance must run first: it either loads
 * the saved store or creates an empty one and saves it at once, and it sets the static instance
 * that every save writes. Each get method scans the entries in order and returns a list from the
 * first entry whose name contains the given text. Each add method finds or appends an entry,
 * replaces one or two of its lists, then saves the whole store again.
 */
package com.valdatro.handnear.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdatro.handnear.bean.BenefitBean;
import com.valdatro.handnear.bean.StarBean;
import com.valdatro.handnear.info.RecommandListInfo;
import com.valdatro.handnear.info.TopStarInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class CityCacheStroe implements Serializable {

	private static final long serialVersionUID = 19840902L;

	/**
	 * Null until getInstance runs; SaveCityCache writes this object, not the one an add method is
	 * called on.
	 */
	public static  CityCacheStroe instance=null;

	private ArrayList<CityCacheData> data;	

	public static CityCacheStroe getInstance(Context ctx){
		if(instance ==null)
		{
			// Reading the CityCache key with the string null as default tells whether a store was
			// saved before; if one was, it is loaded and cast back to CityCacheStroe instead of
			// being built.
			SharedPreferences mPrefs = ctx.getSharedPreferences("HandNearCityCache1"+".dat", 0);			
			String str=mPrefs.getString("CityCache", "null");
			if(!str.equals("null"))
			{
				BehaviorFileStore tool = new BehaviorFileStore();
				instance = (CityCacheStroe)tool.load("HandNearCityCache1"+".dat",ctx,"CityCache");
			}
			else
			{
				instance=new CityCacheStroe(ctx);
				// The constructor leaves data null and every lookup calls data.size(), so a fresh
				// store gets its empty list here before being saved.
				instance.data=new ArrayList<CityCacheData>();
				BehaviorFileStore tool = new BehaviorFileStore();
				tool.save("HandNearCityCache1"+".dat", (Object)instance,ctx,"CityCache");				
			}
		}
		return instance;
	}	
	public CityCacheStroe(Context ctx){
	}
	public ArrayList<CityCacheData> getData() {
		return data;
	}
	public void setData(ArrayList<CityCacheData> data) {
		this.data = data;
	}

	public ArrayList<ShopListData> GetShopCache(String cityname)
	{
		ArrayList<ShopListData> temp=null;
		// Substring match, first hit wins: with entries named "AB" then "B", searching "B" returns
		// the list from "AB", and an empty search string matches entry zero. Returns null when no
		// entry matches or when the matching entry never had this list set.
		for(int i=0;i<data.size();i++)
		{
			if(data.get(i).getCityName().contains(cityname))
			{
				return data.get(i).getShopListCache();
			}
		}
		return temp;
	}
	public ArrayList<TechListInfo> GetTechCache(String cityname)
	{
		ArrayList<TechListInfo> temp=null;
		for(int i=0;i<data.size();i++)
		{
			if(data.get(i).getCityName().contains(cityname))
			{
				return data.get(i).getTechListCache();
			}
		}
		return temp;
	}
	public ArrayList<StarBean> getStarFindCache(String cityname)
	{
		ArrayList<StarBean> temp=null;
		for(int i=0;i<data.size();i++)
		{
			if(data.get(i).getCityName().contains(cityname))
			{
				return data.get(i).getStarFindListCache();
			}
		}
		return temp;
	}
	public ArrayList<TopStarInfo> getTopStarFindCache(String cityname)
	{
		ArrayList<TopStarInfo> temp=null;
		for(int i=0;i<data.size();i++)
		{
			if(data.get(i).getCityName().contains(cityname))
			{
				return data.get(i).getTopStarListCache();
			}
		}
		return temp;
	}
	public ArrayList<BenefitBean> getBigBenefitCache(String cityname)
	{
		ArrayList<BenefitBean> temp=null;
		for(int i=0;i<data.size();i++)
		{
			if(data.get(i).getCityName().contains(cityname))
			{
				return data.get(i).getBigBenefitListCache();
			}
		}
		return temp;
	}
	public ArrayList<RecommandListInfo> getRecommandProjCache(String cityname)
	{
		ArrayList<RecommandListInfo> temp=null;
		for(int i=0;i<data.size();i++)
		{
			if(data.get(i).getCityName().contains(cityname))
			{
				return data.get(i).getProjListCache();
			}
		}
		return temp;
	}
	public void addCityList(Context ctxl, String cityname, ArrayList<ShopListData> shopcache, ArrayList<TechListInfo> techcache)				
	{
		// iRet stays -1 when no entry name contains cityname, and that leads to a new entry being
		// appended.
		int iRet=-1;
		for(int i=0;i<data.size();i++)
		{
			if(data.get(i).getCityName().contains(cityname))
			{
				iRet=i;
				break;
			}
		}
		if(iRet!=-1)
		{
			// A null argument keeps the existing list, so passing only shopcache updates the shops
			// and leaves the tech list as it was.
			if(shopcache!=null)
				data.get(iRet).setShopListCache(shopcache);
			if(techcache!=null)
				data.get(iRet).setTechListCache(techcache);
		}
		else
		{
			// A new entry is added even when both lists are null, holding only the name; later
			// lookups by that name then return null lists.
			CityCacheData item=new CityCacheData();
			item.setCityName(cityname);
			if(shopcache!=null)
				item.setShopListCache(shopcache);
			if(techcache!=null)
				item.setTechListCache(techcache);
			data.add(item);
		}
		// Each add persists the whole store, including every other city's lists.
		SaveCityCache(ctxl);
	}

	public void addRecommandProjCacheList(Context ctxl, String cityname, ArrayList<RecommandListInfo> list)
	{
		int iRet=-1;
		for(int i=0;i<data.size();i++)
		{
			if(data.get(i).getCityName().contains(cityname))
			{
				iRet=i;
				break;
			}
		}
		if(iRet!=-1)
		{
			if(list!=null)
				data.get(iRet).setProjListCache(list);
		}
		else
		{
			CityCacheData item=new CityCacheData();
			item.setCityName(cityname);
			if(list!=null)
				item.setProjListCache(list);
			data.add(item);
		}
		SaveCityCache(ctxl);
	}
	public void addBigBenefitList(Context ctxl, String cityname, ArrayList<BenefitBean> bigBenefitCache)
	{
		int iRet=-1;
		for(int i=0;i<data.size();i++)
		{
			if(data.get(i).getCityName().contains(cityname))
			{
				iRet=i;
				break;
			}
		}
		if(iRet!=-1)
		{
			if(bigBenefitCache!=null)
				data.get(iRet).setBigBenefitListCache(bigBenefitCache);
		}
		else
		{
			CityCacheData item=new CityCacheData();
			item.setCityName(cityname);
			if(bigBenefitCache!=null)
				item.setBigBenefitListCache(bigBenefitCache);
			data.add(item);
		}
		SaveCityCache(ctxl);
	}
	public void addStarFindList(Context ctxl, String cityname, ArrayList<StarBean> starFindCache)
	{
		int iRet=-1;
		for(int i=0;i<data.size();i++)
		{
			if(data.get(i).getCityName().contains(cityname))
			{
				iRet=i;
				break;
			}
		}
		if(iRet!=-1)
		{
			if(starFindCache!=null)
				data.get(iRet).setStarFindListCache(starFindCache);
		}
		else
		{
			CityCacheData item=new CityCacheData();
			item.setCityName(cityname);
			if(starFindCache!=null)
				item.setStarFindListCache(starFindCache);
			data.add(item);
		}
		SaveCityCache(ctxl);
	}

	public void addTopStarFindList(Context ctxl, String cityname, ArrayList<TopStarInfo> starFindCache)
	{
		int iRet=-1;
		for(int i=0;i<data.size();i++)
		{
			if(data.get(i).getCityName().contains(cityname))
			{
				iRet=i;
				break;
			}
		}
		if(iRet!=-1)
		{
			if(starFindCache!=null)
				data.get(iRet).setTopStarListCache(starFindCache);
		}
		else
		{
			CityCacheData item=new CityCacheData();
			item.setCityName(cityname);
			if(starFindCache!=null)
				item.setTopStarListCache(starFindCache);
			data.add(item);
		}
		SaveCityCache(ctxl);
	}

	/**
	 * Static, so it writes whatever instance getInstance set, not a separately constructed
	 * CityCacheStroe.
	 */
	public static void SaveCityCache(Context ctxl)
	{
		BehaviorFileStore tool = new BehaviorFileStore();
		tool.save("HandNearCityCache1"+".dat", (Object)instance, ctxl, "CityCache");	
	}
}
