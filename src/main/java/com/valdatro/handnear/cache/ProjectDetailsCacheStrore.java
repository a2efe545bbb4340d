/*
 * Caches one ProjectDetailBean per project, keyed by the project id as a string, in a shared store
 * that BehaviorFileStore persists under ProjectDetailsCache.dat and the ProjectDetailsCache key.
 * getInstance loads the store when that key holds a string, and otherwise saves a new empty one.
 * Reads search the in-memory list. saveProjectDetail and deleteProjectDetail change that list and
 * write the whole instance back.
 */
package com.valdatro.handnear.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdatro.handnear.bean.ProjectDetailBean;
import com.valdatro.handnear.utils.BehaviorFileStore;

import java.io.Serializable;
import java.util.ArrayList;

public class ProjectDetailsCacheStrore implements Serializable{
	
	private static final long serialVersionUID = 19840902L;
	private static ProjectDetailsCacheStrore instance;
	private ArrayList<ProjectDetailsCacheData> datas;
	
	public ArrayList<ProjectDetailsCacheData> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<ProjectDetailsCacheData> datas) {
		this.datas = datas;
	}

	private ProjectDetailsCacheStrore(Context context) {
		
	}
	
	public static ProjectDetailsCacheStrore getInstance(Context context) {
		if(instance == null) {
			SharedPreferences preferences = context.getSharedPreferences("ProjectDetailsCache.dat", 0 );
			String content = preferences.getString("ProjectDetailsCache", "null");
			
			if(!content.equals("null")) {
				BehaviorFileStore tool = new BehaviorFileStore();
				instance = (ProjectDetailsCacheStrore)tool.load("ProjectDetailsCache.dat", context, "ProjectDetailsCache");
				
			} else {
				instance = new ProjectDetailsCacheStrore(context);
				instance.datas = new ArrayList<ProjectDetailsCacheData>();
				
				BehaviorFileStore tool = new BehaviorFileStore();
				tool.save("ProjectDetailsCache.dat", instance,context, "ProjectDetailsCache");
			}
   		}
		
		return instance;
	}
	/**
	 * 从缓存中获取指定项目详情
	 * @param projctId
	 * @return
	 */
	public ProjectDetailBean getProjectDetailsCacheById(int projctId) {
		
		ProjectDetailBean result = null;
		for (int i = 0; i < datas.size(); i++) {
			// The first entry whose id string matches wins; a miss returns null.
			if(datas.get(i).getProjectId().equals(String.valueOf(projctId))) {
				result = datas.get(i).getProjectDetailsBean();
				break;
			}
		}
		return result;
	}
	
	/**
	 * 保存项目详情到缓存
	 * @param context
	 * @param projectId
	 * @param bean
	 */
	public void saveProjectDetail(Context context, int projectId, ProjectDetailBean bean) {
		
		int index = -1;		
		for (int i = 0; i < datas.size(); i++) {			
			if(datas.get(i).getProjectId().equals(String.valueOf(projectId))) {			
				index = i;
				break;
			}
		}
		
		// A null bean leaves an existing entry's bean as it was; for a new project the entry is
		// still added, so the id is recorded even without a bean.
		if(index != -1) {
			if(null!=bean){
				datas.get(index).setProjectDetailsBean(bean);
			}
		} else {
			ProjectDetailsCacheData data = new ProjectDetailsCacheData();
			data.setProjectId(String.valueOf(projectId));
			
			if(null!=bean){
				data.setProjectDetailsBean(bean);
			}
			datas.add(data);
		}					
		
		saveCache(context);		
		
	}
	
	/**
	 * 清除缓存中指定项目详情
	 * @param context
	 * @param projectId
	 */
	public void deleteProjectDetail(Context context, int projectId) {
		int index = -1;		
		for (int i = 0; i < datas.size(); i++) {			
			if(datas.get(i).getProjectId().equals(String.valueOf(projectId))) {			
				index = i;
				break;
			}
		}
		
		// Removes at most one entry, the first match, and saves only when one was removed, so
		// deleting an unknown id writes nothing.
		if(index != -1) {
			datas.remove(index);
			saveCache(context);
		}
	}
	
	/**
	 * Writes the static instance rather than this; both are the same object for a store obtained
	 * from getInstance.
	 */
	private void saveCache(Context context) {
		
		BehaviorFileStore tool = new BehaviorFileStore();
		tool.save("ProjectDetailsCache.dat", instance, context, "ProjectDetailsCache");
	}
}
