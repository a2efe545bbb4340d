/*
 * Persists lists of TechListInfo keyed by an integer id turned into a string. One shared instance
 * is saved under the NewTechsList.dat preferences name and the NewTechsList key. getInstance loads
 * the store if that key holds a string, or else creates and saves an empty one. getCache and cache
 * then search its entries linearly, and cache saves after every call.
 */
package com.valdatro.handnear.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdatro.handnear.utils.TechListInfo;
import com.valdatro.handnear.utils.BehaviorFileStore;

import java.util.ArrayList;
import java.util.List;

public class NewTechsListCacheDataStore implements java.io.Serializable {
	
	private static final long serialVersionUID = 19840902L;	
	private static NewTechsListCacheDataStore instance; 
	private ArrayList<NewTechsListCacheData> datas;
	
	
	public ArrayList<NewTechsListCacheData> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<NewTechsListCacheData> datas) {
		this.datas = datas;
	}

	private NewTechsListCacheDataStore(Context context) {
		
	}
	
	public static NewTechsListCacheDataStore getInstance(Context context) {
		
		if(instance == null) {
			
			SharedPreferences preferences = context.getSharedPreferences("NewTechsList.dat", 0 );
			String content = preferences.getString("NewTechsList", "null");
			
			if(!content.equals("null")) {
				BehaviorFileStore tool = new BehaviorFileStore();
				instance = (NewTechsListCacheDataStore)tool.load("NewTechsList.dat", context, "NewTechsList");
				
			} else {
				instance = new NewTechsListCacheDataStore(context);
				
				instance.datas = new ArrayList<NewTechsListCacheData>();
				
				BehaviorFileStore tool = new BehaviorFileStore();
				tool.save("NewTechsList.dat", instance,context, "NewTechsList");
			}
   		}
		
		return instance;
	}
	
	/**
	 * getCache(industryId) and cache(couponId) share one key space because both use
	 * String.valueOf, so cache(ctx, 12, list) is later found by getCache(12); a miss returns null.
	 */
	public List<TechListInfo> getCache(int industryId) {
		
		List<TechListInfo> result = null;
		
		for (int i = 0; i < datas.size(); i++) {
			
			if(datas.get(i).getKey().equals(String.valueOf(industryId))) {
				
				result = datas.get(i).getTechs();
				
				break;
			}
		}
		
		return result;
	}
	
	public void cache(Context context,
			          int couponId, 
			          ArrayList<TechListInfo> techs) {
		
		int index = -1;		
		for (int i = 0; i < datas.size(); i++) {			
			if(datas.get(i).getKey().equals(String.valueOf(couponId))) {			
				index = i;
				break;
			}
		}
		
		if(index != -1) {
			// A null list keeps the existing techs; for a new id the entry is added without techs,
			// so getCache then returns null for it.
			if (techs != null) {
				datas.get(index).setTechs(techs);
			}			
		} else {
			NewTechsListCacheData item = new NewTechsListCacheData();
			item.setKey(String.valueOf(couponId));			
			if (techs != null) {
				item.setTechs(techs);
			}			
			datas.add(item);
		}					
		saveCache(context);		
	}
	
	private void saveCache(Context context) {
		
		BehaviorFileStore tool = new BehaviorFileStore();
		tool.save("NewTechsList.dat", instance, context, "NewTechsList");	
	}
}
