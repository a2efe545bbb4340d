/*
 * Keeps one shared list of collected engineers, filled from storage through providertool the first
 * time getInstance runs. A new entry is added only when the store check on its engineer id returns
 * nonzero. A delete writes to storage before the list is updated.
 */
package com.valdatro.handnear.utils;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.contentprovider.providertool;

import java.util.ArrayList;

public class MyTechCollectManager
{
	private static MyTechCollectManager instance = null;
	private ArrayList<MyTechCollect> info = null;

	public ArrayList<MyTechCollect> getInfo()
	{
		return info;
	}

	public void setInfo(ArrayList<MyTechCollect> info)
	{
		this.info = info;
	}

	public MyTechCollectManager()
	{
		info = new ArrayList<MyTechCollect>();
		
		providertool myfavoriestool = new providertool(AppLoader.getInstance());
		ArrayList<MyTechCollect> stored = myfavoriestool.getMyTechsCollect();
		
		for(MyTechCollect item: stored)
		{
			info.add(item);
		}
		
	}

	public static MyTechCollectManager getInstance()
	{
		if (instance == null)
		{
			instance = new MyTechCollectManager();
		}

		return instance;
	}
	
	public void AddTechCollectItem(Object obj)
	{
    	MyTechCollect item = (MyTechCollect)obj;
		providertool addMyTechCollectTool = new providertool(AppLoader.getInstance());
		// Zero makes the call a no-op, so existing entries are not refreshed.
		if(addMyTechCollectTool.isMyTechexits(item.getEngineer_id())!=0)
		{
			info.add(item);
			addMyTechCollectTool.InsertTechInfo((MyTechCollect)obj);
		}
	
	}
	
	public void DeleteTechCollectItem(Object obj)
	{
		providertool delMyTechCollectTool = new providertool(AppLoader.getInstance());
		delMyTechCollectTool.DeleteMyTechCollectsItem(obj);
		// Rebuilds the list from storage after the delete, so earlier getInfo results are no
		// longer the live list.
		info = delMyTechCollectTool.getMyTechsCollect();
		 
	}
	
	public void DeleteTechCollectAll()
	{
		providertool delMyTechCollectTool = new providertool(AppLoader.getInstance());
		delMyTechCollectTool.DeleteMyTechCollectsAll();
		// Empties the current list in place after storage has been cleared.
		info.clear();
	}
	
	
}
