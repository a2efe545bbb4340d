/*
 * Holds one shared, persisted list of key-to-tech-list entries. getInstance creates the instance
 * on first use. When the SharedPreferences named FILE_NAME hold a string under KEY, the store
 * comes from BehaviorFileStore.load; otherwise an empty store is built and saved at once. Lookups
 * and updates scan the in-memory list, and only cache writes it back, through saveCache.
 */
package com.valdatro.handnear.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdatro.handnear.utils.TechListInfo;
import com.valdatro.handnear.utils.BehaviorFileStore;

import java.util.ArrayList;
import java.util.List;

public class IndustryTechsListCacheDataStore implements java.io.Serializable {
	
	private static final long serialVersionUID = 19840902L;	
	private static IndustryTechsListCacheDataStore instance; 
	private static final String KEY = "IndustryTechsList";
	private static final String FILE_NAME = KEY + ".data";
	
	private ArrayList<IndustryTechsListCacheData> datas;
	
	public ArrayList<IndustryTechsListCacheData> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<IndustryTechsListCacheData> datas) {
		this.datas = datas;
	}

	/**
	 * The context argument is ignored; instances come only from getInstance or from the object
	 * BehaviorFileStore.load returns.
	 */
	private IndustryTechsListCacheDataStore(Context context) {
		
	}
	
	public static IndustryTechsListCacheDataStore getInstance(Context context) {
		if(instance == null) {			
			SharedPreferences preferences = context.getSharedPreferences(IndustryTechsListCacheDataStore.FILE_NAME,0 );
			String content = preferences.getString(IndustryTechsListCacheDataStore.KEY, "null");
			
			if(!content.equals("null")) {										
				BehaviorFileStore tool = new BehaviorFileStore();
				instance = (IndustryTechsListCacheDataStore)tool.load(IndustryTechsListCacheDataStore.FILE_NAME, context,IndustryTechsListCacheDataStore.KEY);				
			} else {				
				instance = new IndustryTechsListCacheDataStore(context);
				instance.datas = new ArrayList<IndustryTechsListCacheData>();
				
				BehaviorFileStore tool = new BehaviorFileStore();
				tool.save(IndustryTechsListCacheDataStore.FILE_NAME, instance,context, IndustryTechsListCacheDataStore.KEY);
			}
		}
		
		return instance;
	}
		
	/**
	 * Returns the list object held in the entry, so edits through it change the cache in memory
	 * without saving. The result is null on a miss or for an entry created with a null list.
	 */
	public List<TechListInfo> getCache(String key) {
		List<TechListInfo> result = null;
		for (int i = 0; i < datas.size(); i++) {
			
			if(datas.get(i).getKey().equals(key)) {
				
				result = datas.get(i).getTechs();
				
				break;
			}
		}
		
		return result;
	}
	
	public void cache(Context context,
			          String key, 
			          ArrayList<TechListInfo> techs) {
		
		int index = -1;		
		for (int i = 0; i < datas.size(); i++) {
			
			if(datas.get(i).getKey().equals(key)) {			
				index = i;
				break;
			}
		}
		
		// For an existing key, a null techs keeps the old list; the save below runs in every case.
		if(index != -1) {
			
			if (techs != null) {
				
				datas.get(index).setTechs(techs);
			}
			
		} else {
			
			IndustryTechsListCacheData item = new IndustryTechsListCacheData();
			item.setKey(key);
			
			if (techs != null) {
				item.setTechs(techs);
			}
			
			datas.add(item);
		}
					
		saveCache(context);		
	}
	
	/**
	 * Saves the static instance under FILE_NAME and KEY, the same pair getInstance checks, so the
	 * whole entry list is written each time.
	 */
	private void saveCache(Context context) {
		
		BehaviorFileStore tool = new BehaviorFileStore();
		tool.save(IndustryTechsListCacheDataStore.FILE_NAME, instance, context, IndustryTechsListCacheDataStore.KEY);	
	}
}
