/*
 * Keeps one shared list of collected goods, loaded from storage through providertool on the first
 * getInstance call. An item is added only when the store check on its goods id returns nonzero,
 * and a delete goes to the store first.
 */
package com.valdatro.handnear.utils;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.contentprovider.providertool;

import java.util.ArrayList;

public class MyGoodsCollectManager
{

	private static MyGoodsCollectManager instance = null;
	private ArrayList<MyGoodsCollect> info = null;

	public ArrayList<MyGoodsCollect> getInfo()
	{
		return info;
	}

	public void setInfo(ArrayList<MyGoodsCollect> info)
	{
		this.info = info;
	}

	public MyGoodsCollectManager()
	{
		info = new ArrayList<MyGoodsCollect>();
		
	
		providertool myfavoriestool = new providertool(AppLoader.getInstance());
		
		ArrayList<MyGoodsCollect> stored = myfavoriestool.getMyGoodsCollect();
		
		for(MyGoodsCollect item: stored)
		{
			info.add(item);
		}
	}

	public static MyGoodsCollectManager getInstance()
	{
		if (instance == null)
		{
			instance = new MyGoodsCollectManager();
		}

		return instance;
	}
	
	public void AddGoodsCollectItem(Object obj)
	{
    	MyGoodsCollect item = (MyGoodsCollect)obj;
		providertool addMygoodsCollectTool = new providertool(AppLoader.getInstance());
		// When the check returns zero the call does nothing, so an existing item is not refreshed.
		if(addMygoodsCollectTool.isMyGoodexits(item.getGoods_id())!=0)
		{
			info.add(item);
			addMygoodsCollectTool.InsertGoodInfo((MyGoodsCollect)obj);
		}

	}
	
	public void DeleteGoodsCollectItem(Object obj)
	{
		providertool delMygoodsCollectTool = new providertool(AppLoader.getInstance());
		delMygoodsCollectTool.DeleteMyGoodsCollectsItem(obj);
		// Replaces the list with a fresh read from storage, so a list taken earlier from getInfo
		// no longer reflects later changes.
		info = delMygoodsCollectTool.getMyGoodsCollect();
	}
	
	public void DeleteGoodsCollectAll()
	{
		providertool delMygoodsCollectTool = new providertool(AppLoader.getInstance());
		delMygoodsCollectTool.DeleteMyGoodsCollectsAll();
		// Clears in place, so references obtained from getInfo see the empty list.
		info.clear();
	}
	
	
}
