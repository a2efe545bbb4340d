/*
 * Lazily created shared cache of GoodsData that starts as a copy of ContentStore.getGoods() and
 * then mirrors inserts and wipes. save puts a new item in both the list and the store, and clear
 * deletes the stored goods before emptying the list.
 */
package com.valdatro.handnear.utils;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.contentprovider.ContentStore;

import java.util.ArrayList;

public class GoodsDataCache {

	private static GoodsDataCache instance = null;

	private ArrayList<GoodsData> items = null;

	public GoodsDataCache() {
		items = new ArrayList<GoodsData>();
		ContentStore tool = new ContentStore(AppLoader.getInstance());
		ArrayList<GoodsData> list = tool.getGoods();
		for (GoodsData item : list) {
			items.add(item);
		}
	}

	public static GoodsDataCache getInstance() {
		if (instance == null) {
			instance = new GoodsDataCache();
		}
		return instance;
	}

	public void save(Object obj) {
		GoodsData item = (GoodsData) obj;
		
		ContentStore tool = new ContentStore(AppLoader.getInstance());
		// A nonzero result from checkGoodExists is the only case that adds; zero leaves both the
		// list and the store untouched.
		if(tool.checkGoodExists(item.getGoodsId()) != 0)
		{
			items.add(item);
			tool.insertGood((GoodsData) obj);
		}
	}
	
	public void clear() {
		ContentStore tool = new ContentStore(AppLoader.getInstance());
		tool.deleteGoods();
		items.clear();
	}
}
