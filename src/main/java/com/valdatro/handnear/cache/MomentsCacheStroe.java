/*
 * Caches moments per tech, keyed by the tech ID as a string, in one shared store persisted through
 * BehaviorFileStore under the MomentsCache.dat preferences name and the MomentsCache key.
 * getInstance loads or creates that store once. The read methods search the in-memory list, and
 * the write methods edit it and then call saveCache. Single moments are found by blog id, or by
 * local id when the incoming blog id is -1. cacheAt and cacheAtFirst move moments in certain
 * states to the front.
 */
package com.valdatro.handnear.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.valdatro.handnear.bean.MomentBean;
import com.valdatro.handnear.constants.State;
import com.valdatro.handnear.utils.BehaviorFileStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MomentsCacheStroe implements Serializable {
	
	private static final long serialVersionUID = 19840902L;
	private static MomentsCacheStroe instance;
	/**
	 * setDatas turns null into an empty list, and getInstance's create branch also starts with an
	 * empty list.
	 */
	private List<MomentsCacheData> datas;
	
	
	public void setDatas(List<MomentsCacheData> datas) {

		if(null==datas){
			this.datas=new ArrayList<MomentsCacheData>();
		}else{
			this.datas = datas;
		}
		
	}
	
	public List<MomentsCacheData> getDatas() {
		return datas;
	}

	private MomentsCacheStroe(Context context) {
		
	}
	
	public static MomentsCacheStroe getInstance(Context context) {
		
		if(instance == null) {
			
			SharedPreferences preferences = context.getSharedPreferences("MomentsCache.dat", 0 );
			String content = preferences.getString("MomentsCache", "null");
			
			if(!content.equals("null")) {
				BehaviorFileStore tool = new BehaviorFileStore();
				instance = (MomentsCacheStroe)tool.load("MomentsCache.dat", context, "MomentsCache");
				
			} else {
				instance = new MomentsCacheStroe(context);
				
				instance.datas = new ArrayList<MomentsCacheData>();
				
				BehaviorFileStore tool = new BehaviorFileStore();
				tool.save("MomentsCache.dat", instance,context, "MomentsCache");
			}
   		}
		
		return instance;
	}
	
	/**
	 * Keys are matched exactly against the tech ID as a string.
	 */
	public List<MomentBean> getCache(int techId) {
		
		List<MomentBean> moments=null;
		
		for (int i = 0; i < datas.size(); i++) {
			
			if(datas.get(i).getKey().equals(String.valueOf(techId))) {
				
				moments=datas.get(i).getMoments();
				
				break;
			}
		}
		
		return moments;
	}
	
	/**
	 * 获取缓存中指定的技师的心情
	 * @param blogId
	 * @return
	 */
	public MomentBean getCacheAt(int techId, int blogId) {
		
		// temps stays null for an unknown tech, and the check below turns that into a null result.
		List<MomentBean> temps = null;		
		for (int i = 0; i < datas.size(); i++) {			
			if(datas.get(i).getKey().equals(String.valueOf(techId))) {
				temps = datas.get(i).getMoments();
				break;
			}
		}
		
		MomentBean bean=null;
		
		if (temps != null) {
			for (int i = 0; i < temps.size(); i++) {
				// Matches only on blog id, so a moment with blog id -1 is found only when blogId
				// is -1 too; the first match is returned.
				if(temps.get(i).getBlog_id()==blogId){
					bean =temps.get(i);
					break;
				}
			}
		}
		return bean;
	}
	
	/**
	 * Tech lookup matches the key exactly, like getCache. A null list keeps the existing moments, and every
	 * call saves.
	 */
	public void cache(Context context,
			          int techId, 
			          List<MomentBean> momentscache) {
		
		
		int index = -1;		
		for (int i = 0; i < datas.size(); i++) {			
			if(datas.get(i).getKey().equals(String.valueOf(techId))) {			
				index = i;
				break;
			}
		}
		
		if(index != -1) {
			if (momentscache != null) {
				datas.get(index).setMoments(momentscache);
			}			
		} else {
			MomentsCacheData item = new MomentsCacheData();
			item.setKey(String.valueOf(techId));			
			if (momentscache != null) {
				item.setMoments(momentscache);
			}			
			datas.add(item);
		}
					
		saveCache(context);		
	}
	
	/**
	 * 修改缓存数据中指定的技师的心情
	 * @param context
	 * @param techId 技师ID
	 * @param momentcache 心情缓存数据
	 * @param isAppend 缓存中没有该心情时是否添加
	 */
	public void cacheAt(Context context,
            int techId, 
            MomentBean momentcache,boolean isAppend) {

		int index = -1;		
		for (int i = 0; i < datas.size(); i++) {			
			if(datas.get(i).getKey().equals(String.valueOf(techId))) {			
				index = i;
				break;
			}
		}
	
		if(index != -1) {
			
			// A null moment changes nothing, but the store is still saved below.
			if (momentcache != null) {
				
				List<MomentBean> _moments = datas.get(index).getMoments();
				
				int _index = -1;
				for (int i = 0; i < _moments.size(); i++) {	
					// The blog id of the incoming moment picks the match rule: -1 compares local
					// ids, and any other value compares blog ids.
					if(momentcache.getBlog_id()==-1){
					if (momentcache.getLocal_id().equals(_moments.get(i).getLocal_id())){
						_index=i;
						break;
					}}else{
						if(_moments.get(i).getBlog_id()==momentcache.getBlog_id()){
							_index=i;
							break;
						}
					}
					
				}
				
				if(_index != -1) {				
					// A FAILURE moment is moved to the front; others replace the match in place.
					// For example, with [A(blog 5), B(blog 7)], caching B' with blog 7 and FAILURE
					// gives [B', A], while a non-failure B' gives [A, B'].
					if (momentcache.getState() == State.FAILURE.getValue()) {
						_moments.remove(_index);
						_moments.add(0, momentcache);
					}
						else{
							_moments.set(_index, momentcache);
						}	
				} else {
					
					// Without isAppend an unmatched moment is dropped; with it, FAILURE goes to
					// index 0 and any other state goes to the end.
					if(isAppend){
						if(momentcache.getState()==State.FAILURE.getValue()){
							_moments.add(0,momentcache);
						}else{
							_moments.add(momentcache);
						}
					}
					
				}				
			}
					
			saveCache(context);		
		} else {
			// An unknown tech gets a new entry whose list holds only this moment, or no list when
			// the moment is null; isAppend is not consulted here.
			MomentsCacheData item = new MomentsCacheData();
			item.setKey(String.valueOf(techId));			
			if (momentcache != null) {
				
				List<MomentBean> beans = new ArrayList<MomentBean>();
				beans.add(momentcache);
				item.setMoments(beans);
			}			
			datas.add(item);					
			saveCache(context);
		}				
	}
	
	/**
	 * Same as cacheAt, but SENDING is also moved to the front and unmatched beans are always
	 * added. The tech ID is a string matched exactly.
	 */
	public void cacheAtFirst(Context context,
            String techId, 
            MomentBean momentcache) {

			int index = -1;		
			for (int i = 0; i < datas.size(); i++) {			
				// Unlike cacheAt, the key is compared with the given string as is, with no
				// conversion from an int.
				if(datas.get(i).getKey().equals(techId)) {			
					index = i;
					break;
				}
			}
			
			if(index != -1) {
				
				if (momentcache != null) {
					
					List<MomentBean> _moments = datas.get(index).getMoments();
					
					int _index = -1;
					for (int i = 0; i < _moments.size(); i++) {	
						if(momentcache.getBlog_id()==-1){
						if (momentcache.getLocal_id().equals(_moments.get(i).getLocal_id())){
							_index=i;
							break;
						}}else{
							if(_moments.get(i).getBlog_id()==momentcache.getBlog_id()){
								_index=i;
								break;
							}
						}
						
						
					}
					
					if(_index != -1) {				
						// For example, a matching moment at index 3 is removed there and
						// reinserted at 0, shifting the moments at indexes 0 to 2 up by one.
						if (momentcache.getState() == State.FAILURE.getValue()||momentcache.getState()==State.SENDING.getValue()) {
							_moments.remove(_index);
							_moments.add(0, momentcache);
						}
							else{
								_moments.set(_index, momentcache);
							}	
					} else {
						if(momentcache.getState()==State.FAILURE.getValue()||momentcache.getState()==State.SENDING.getValue()){
							_moments.add(0,momentcache);
						}else{
							_moments.add(momentcache);
						}
					}				
				}
						
				saveCache(context);		
			} else {
				MomentsCacheData item = new MomentsCacheData();
				item.setKey(techId);			
				if (momentcache != null) {
					
					List<MomentBean> beans = new ArrayList<MomentBean>();
					beans.add(momentcache);
					item.setMoments(beans);
				}			
				datas.add(item);					
				saveCache(context);
			}				
	}
	
	/**
	 * Removes the first moment of the tech whose blog id equals blogId. The store is saved only
	 * when something was removed, and an unknown tech or blog id does nothing.
	 */
	public void removeCacheAt(Context context,String techId,int blogId){
		int index = -1;		
		for (int i = 0; i < datas.size(); i++) {			
			if(datas.get(i).getKey().equals(techId)) {			
				index = i;
				break;
			}
		}
		
		if(index != -1) {
			
			
				
				List<MomentBean> _moments = datas.get(index).getMoments();
				
				int _index = -1;
				for (int i = 0; i < _moments.size(); i++) {	
					if(_moments.get(i).getBlog_id()==blogId){
						_index=i;
						break;
					}
				}
				
				if(_index != -1) {	
					_moments.remove(_index);
					saveCache(context);
				} 
		} 
	}
	
	/**
	 * Matches by local id, the same rule cacheAt uses for blog id -1; localId must not be null
	 * because equals is called on it. Misses are logged at debug level and nothing is saved.
	 */
	public void removeCacheAt(Context context,String techId,String localId){
		int index = -1;		
		for (int i = 0; i < datas.size(); i++) {			
			if(datas.get(i).getKey().equals(techId)) {			
				index = i;
				break;
			}
		}
		
		if(index != -1) {
			
				List<MomentBean> _moments = datas.get(index).getMoments();
				
				int _index = -1;
				for (int i = 0; i < _moments.size(); i++) {	
					if(localId.equals(_moments.get(i).getLocal_id())){
						_index=i;
						break;
					}
				}
				
				if(_index != -1) {	
					_moments.remove(_index);
					saveCache(context);
				} else{
					Log.d("[debug]", "缓存中没有这条数据");
				}
		} else{
			Log.d("[debug]", "缓存中技师ID不存在");
		}
		
	}
	
	/**
	 * Writes the static instance, not this, under the same file name and key that getInstance
	 * checks, so the whole entry list is rewritten on every save.
	 */
	private void saveCache(Context context) {
		
		BehaviorFileStore tool = new BehaviorFileStore();
		tool.save("MomentsCache.dat", instance, context, "MomentsCache");	
	}
}
