/*
 * Keeps one shared in-memory list of MyCollect footprints that mirrors storage through
 * providertool, loaded from storage when getInstance first builds the instance. An add either
 * inserts a new entry or refreshes entries with the same shop id. A delete removes the entry from
 * both the list and the store.
 */
package com.valdatro.handnear.utils;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.contentprovider.providertool;

import java.util.ArrayList;

public class MyFootprintsManager
{
	private static MyFootprintsManager instance = null;
	private ArrayList<MyCollect> info = null;

	public ArrayList<MyCollect> getInfo()
	{
		return info;
	}

	public void setInfo(ArrayList<MyCollect> info)
	{
		this.info = info;
	}

	public MyFootprintsManager()
	{
		info = new ArrayList<MyCollect>();
		providertool myfavoriestool = new providertool(AppLoader.getInstance());
		ArrayList<MyCollect> stored = myfavoriestool.getMyFootprints();
		
		for(MyCollect item: stored)
		{
			info.add(item);
		}
	}

	public static MyFootprintsManager getInstance()
	{
		if (instance == null)
		{
			instance = new MyFootprintsManager();
		}

		return instance;
	}
	
	public void AddFootprintsItem(Object obj)
	{
		MyCollect item = (MyCollect)obj;
		providertool addmyfavoriestool = new providertool(AppLoader.getInstance());
		// Nonzero appends and inserts; zero refreshes the matching list entries and writes only
		// the description back to storage.
		if(addmyfavoriestool.isMyFootprintsexits(item.getShopId())!=0)
		{
			info.add(item);
			addmyfavoriestool.InsertFootPrintInfo((MyCollect)obj);
			
		}else
		{
			for (int i = 0; i < info.size(); i++)
			{
				if (info.get(i).getShopId() == item.getShopId())
				{
					info.get(i).setDesc(item.getDesc());
					info.get(i).setMessageNum(item.getMessageNum());
					info.get(i).setImageIcon(item.getImageIcon());
					info.get(i).setIsmyfavories(item.isIsmyfavories());
				
				}
			}
			addmyfavoriestool.updateMyFootprintInfo(item.getDesc(),item.getShopId());
		}
		
		
	}
	
	/**
	 * Uses the same insert path as AddFootprintsItem, but when the check returns zero nothing
	 * changes.
	 */
	public void AddFootprintsItem2(Object obj)
	{
		MyCollect item = (MyCollect)obj;
		providertool addmyfavoriestool = new providertool(AppLoader.getInstance());
		if(addmyfavoriestool.isMyFootprintsexits(item.getShopId())!=0)
		{
			info.add(item);
			addmyfavoriestool.InsertFootPrintInfo((MyCollect)obj);
			
		}
		 
	}
	
	public void DeleteFootprintsItem(Object obj)
	{
		// obj must be a MyCollect or the cast throws; the list removes the first entry equal to it
		// by equals.
		info.remove((MyCollect)obj);
		
		providertool delmyFootprintstool = new providertool(AppLoader.getInstance());
		delmyFootprintstool.DeleteMyFootprintsItem(obj);
	}
	
	
}
