/*
 * Shared in-memory list of RecommendData, seeded on the first getInstance call from
 * ContentStore.getShopInfos() and kept in step with it. save appends to both the list and the
 * store, and clear deletes the stored rows before emptying the list. Each call builds a fresh
 * ContentStore from AppLoader.
 */
package com.valdatro.handnear.utils;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.contentprovider.ContentStore;

import java.util.ArrayList;

public class RecommendDataCache {

	private static RecommendDataCache instance = null;

	private ArrayList<RecommendData> items = null;

	public RecommendDataCache() {
		items = new ArrayList<RecommendData>();
		ContentStore tool = new ContentStore(AppLoader.getInstance());
		ArrayList<RecommendData> list = tool.getShopInfos();
		for (RecommendData item : list) {
			items.add(item);
		}
	}

	public static RecommendDataCache getInstance() {
		if (instance == null) {
			instance = new RecommendDataCache();
		}
		return instance;
	}

	public void save(Object obj) {
		RecommendData item = (RecommendData) obj;
		
		ContentStore tool = new ContentStore(AppLoader.getInstance());
		// Adds only when checkShopInfoExists reports nonzero for the recommend id.
		if(tool.checkShopInfoExists(item.getRecommendId()) != 0)
		{
			items.add(item);
			tool.insertShopInfo((RecommendData) obj);
		}
	}
	
	public void clear() {
		ContentStore tool = new ContentStore(AppLoader.getInstance());
		tool.deleteShopInfos();
		items.clear();
	}
}
