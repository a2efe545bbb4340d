/*
 * Holds the favourite shops as ShopInfo objects in one shared list, first filled from
 * ContentStore.getCollects(), and getItems returns that live list to callers. save either appends
 * and inserts a shop, or, when the shop check returns zero, refreshes the matching cached entries
 * and the stored description.
 */
package com.valdatro.handnear.utils;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.contentprovider.ContentStore;

import java.util.ArrayList;

public class FavoriteCache {

	private static FavoriteCache instance = null;

	private ArrayList<ShopInfo> items = null;

	public FavoriteCache() {
		items = new ArrayList<ShopInfo>();
		ContentStore tool = new ContentStore(AppLoader.getInstance());
		ArrayList<ShopInfo> list = tool.getCollects();
		for (ShopInfo item : list) {
			items.add(item);
		}
	}

	public ArrayList<ShopInfo> getItems() {
		return items;
	}

	public static FavoriteCache getInstance() {
		if (instance == null) {
			instance = new FavoriteCache();
		}
		return instance;
	}

	public void save(Object obj) {
		ShopInfo item = (ShopInfo) obj;
		
		ContentStore tool = new ContentStore(AppLoader.getInstance());
		if(tool.checkShopExists(item.getShopId()) != 0)
		{
			items.add(item);
			tool.insertShop((ShopInfo) obj);
		}
		else
		{
			// Every entry with the same shop id is updated in place, so duplicates all get the new
			// fields. Only the description is written back to the store.
			for(int i = 0; i < items.size(); i++)
			{
				if(items.get(i).getShopId() == item.getShopId())
				{
					items.get(i).setDescription(item.getDescription());
					items.get(i).setShopName(item.getShopName());
					items.get(i).setImageUrl(item.getImageUrl());
					items.get(i).setPraiseNum(item.getPraiseNum());
				}
			}
			tool.updateDesc(item.getDescription(), item.getShopId());
		}
	}
}
