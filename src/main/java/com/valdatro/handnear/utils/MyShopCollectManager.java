/*
 * Keeps one shared list of collected shops, read from storage through providertool when
 * getInstance first creates the instance. Adding is keyed on recommend id and happens only when
 * the store check returns nonzero. A delete updates the store first and then the list.
 */
package com.valdatro.handnear.utils;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.contentprovider.providertool;

import java.util.ArrayList;

public class MyShopCollectManager
{
	private static MyShopCollectManager instance = null;
	private ArrayList<MyShopCollect> info = null;

	public ArrayList<MyShopCollect> getInfo()
	{
		return info;
	}

	public void setInfo(ArrayList<MyShopCollect> info)
	{
		this.info = info;
	}

	public MyShopCollectManager()
	{
		info = new ArrayList<MyShopCollect>();
		
		providertool myfavoriestool = new providertool(AppLoader.getInstance());
		ArrayList<MyShopCollect> stored = myfavoriestool.getMyShopsCollect();
		
		for(MyShopCollect item: stored)
		{
			info.add(item);
		}
		
	}

	public static MyShopCollectManager getInstance()
	{
		if (instance == null)
		{
			instance = new MyShopCollectManager();
		}

		return instance;
	}
	
	public void AddShopCollectItem(Object obj)
	{
    	MyShopCollect item = (MyShopCollect)obj;
		providertool addMyShopCollectTool = new providertool(AppLoader.getInstance());
		// A zero result from the check leaves both the list and the store unchanged.
		if(addMyShopCollectTool.isMyShopexits(item.getRecommend_id())!=0)
		{
			info.add(item);
			addMyShopCollectTool.InsertShopInfo((MyShopCollect)obj);
		}

	}
	
	public void DeleteShopCollectItem(Object obj)
	{
		providertool delMyShopCollectTool = new providertool(AppLoader.getInstance());
		delMyShopCollectTool.DeleteMyShopCollectsItem(obj);
		// The list object is swapped for a new one read back from storage, so callers holding an
		// older getInfo result keep a stale list.
		info = delMyShopCollectTool.getMyShopsCollect();
		 
	}
	
	public void DeleteShopCollectAll()
	{
		providertool delMyShopCollectTool = new providertool(AppLoader.getInstance());
		delMyShopCollectTool.DeleteMyShopCollectsAll();
		// Clearing keeps the same list object, unlike the single-item delete.
		info.clear();
	}
	
	
	
	
}
