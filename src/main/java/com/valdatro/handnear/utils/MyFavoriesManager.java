/*
 * Keeps one shared in-memory list of MyCollect favourites that mirrors storage reached through
 * providertool. The list is loaded from storage once, when getInstance first builds the instance.
 * Add and delete then change the store and the list together, so the two stay aligned only if
 * every change goes through this class.
 */
package com.valdatro.handnear.utils;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.contentprovider.providertool;

import java.util.ArrayList;

public class MyFavoriesManager
{
	private static MyFavoriesManager instance = null;
	private ArrayList<MyCollect> info = null;

	public ArrayList<MyCollect> getInfo()
	{
		return info;
	}

	public void setInfo(ArrayList<MyCollect> info)
	{
		this.info = info;
	}

	public MyFavoriesManager()
	{
		info = new ArrayList<MyCollect>();
		
		providertool myfavoriestool = new providertool(AppLoader.getInstance());
		ArrayList<MyCollect> stored = myfavoriestool.getMyfavories();
		
		
		for(MyCollect item: stored)
		{
			info.add(item);
		}
		
	}

	/**
	 * Built on the first call and reused after that; there is no locking.
	 */
	public static MyFavoriesManager getInstance()
	{
		if (instance == null)
		{
			instance = new MyFavoriesManager();
		}

		return instance;
	}
	
	public void AddFavoriesItem(Object obj)
	{
		MyCollect item = (MyCollect)obj;
		
		providertool addMyfavoriestool = new providertool(AppLoader.getInstance());
		// A nonzero result appends the item and inserts it into storage; zero takes the update
		// branch.
		if (addMyfavoriestool.isMyFavoriesexits(item.getShopId()) != 0)
		{
			info.add((MyCollect)obj);
			addMyfavoriestool.InsertMyFavoriesInfo((MyCollect)obj);		
		} else
		{
			// Copies the new fields into every list entry with the same shop id, but storage only
			// receives the new image icon.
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
			
			addMyfavoriestool.updateMyFavoriesInfo(item.getImageIcon(),item.getShopId());

		}
	}
	
	public void DeleteFavoriesItem(Object obj)
	{
		providertool delmyFavoriestool = new providertool(AppLoader.getInstance());
		delmyFavoriestool.DeleteMyfavoriesItem(obj);
		
			for(int i=0;i<info.size();i++)
			{
				// The text of obj must parse as an int; for example, 12 removes the first entry
				// with shop id 12. Other text throws NumberFormatException after the store delete
				// has already run.
				if(info.get(i).getShopId()==Integer.parseInt(obj.toString()))
				{
					info.remove(i);				
					break;
				}
	        }
		
       
	}
	
	
}
