/*
 * Keeps one shared list of key-to-shop-list entries and writes the whole store through
 * BehaviorFileStore after each change. getInstance builds that instance once. It looks for a
 * string under KEY in the SharedPreferences named FILE_NAME, then either loads the stored store or
 * creates an empty one and saves it at once. getCache and cache search the in-memory list
 * linearly, and cache ends with saveCache.
 */
package com.valdatro.handnear.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdatro.handnear.utils.ShopListData;
import com.valdatro.handnear.utils.BehaviorFileStore;

import java.util.ArrayList;
import java.util.List;

public class IndustryShopsListCacheDataStore implements java.io.Serializable {
	
	/**
	 * Changing this value makes Java serialization reject objects written with the old value.
	 */
	private static final long serialVersionUID = 19840902L;	
	private static IndustryShopsListCacheDataStore instance; 
	private static final String KEY = "IndustryShopsList";
	private static final String FILE_NAME = KEY + ".data";
	
	/**
	 * Entries are matched by key, and the first match wins; cache appends only when no entry
	 * matches, so it never adds a second entry for a key.
	 */
	private ArrayList<IndustryShopListCacheData> datas;	
	public ArrayList<IndustryShopListCacheData> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<IndustryShopListCacheData> datas) {
		this.datas = datas;
	}
	
	private IndustryShopsListCacheDataStore(Context context) {
		
	}
	
	public static IndustryShopsListCacheDataStore getInstance(Context context) {
		if(instance == null) {			
			SharedPreferences preferences = context.getSharedPreferences(IndustryShopsListCacheDataStore.FILE_NAME, 0 );
			// When nothing is stored under KEY, the default "null" comes back, which selects the
			// create-and-save branch below.
			String content = preferences.getString(IndustryShopsListCacheDataStore.KEY, "null");
			
			if(!content.equals("null")) {										
				BehaviorFileStore tool = new BehaviorFileStore();
				instance = (IndustryShopsListCacheDataStore)tool.load(IndustryShopsListCacheDataStore.FILE_NAME, context, IndustryShopsListCacheDataStore.KEY);				
			} else {				
				instance = new IndustryShopsListCacheDataStore(context);
				instance.datas = new ArrayList<IndustryShopListCacheData>();
				
				BehaviorFileStore tool = new BehaviorFileStore();
				tool.save(IndustryShopsListCacheDataStore.FILE_NAME, instance,context, IndustryShopsListCacheDataStore.KEY);
			}
		}
		
		return instance;
	}
		
	/**
	 * A miss returns null, and the search stops at the first matching key.
	 */
	public List<ShopListData> getCache(String key) {
		List<ShopListData> result = null;		
		for (int i = 0; i < datas.size(); i++) {			
			if(datas.get(i).getKey().equals(key)) {
				result = datas.get(i).getShops();
				break;
			}
		}
		return result;
	}
	
	public void cache(Context context,
			          String key, 
			          ArrayList<ShopListData> shops) {
		
		
		int index = -1;		
		for (int i = 0; i < datas.size(); i++) {			
			if(datas.get(i).getKey().equals(key)) {			
				index = i;
				break;
			}
		}
		
		// A null list leaves an existing entry unchanged, yet the store is still saved below.
		if(index != -1) {
			if (shops != null) {
				datas.get(index).setShops(shops);
			}			
		} else {
			// For an unknown key the entry is added even when shops is null, so the key then
			// exists without a list having been set.
			IndustryShopListCacheData item = new IndustryShopListCacheData();
			item.setKey(key);
			
			if (shops != null) {
				item.setShops(shops);
			}
			
			datas.add(item);
		}
					
		saveCache(context);		
	}
	
	/**
	 * Writes the static instance with the same file name and key that getInstance checks, so the
	 * whole list is rewritten on each save.
	 */
	private void saveCache(Context context) {
		BehaviorFileStore tool = new BehaviorFileStore();
		tool.save(IndustryShopsListCacheDataStore.FILE_NAME, instance, context, IndustryShopsListCacheDataStore.KEY);	
	}
}
