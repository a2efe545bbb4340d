/*
 * Keeps one shared in-memory list of EngineerData in step with ContentStore. The first getInstance
 * call builds it by copying tool.getTechs(); save appends an item to both the list and the store,
 * and clear empties both. Each method opens its own ContentStore on the AppLoader instance.
 */
package com.valdatro.handnear.utils;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.contentprovider.ContentStore;

import java.util.ArrayList;

public class EngineerDataCache {

	private static EngineerDataCache instance = null;

	private ArrayList<EngineerData> items = null;

	public EngineerDataCache() {
		items = new ArrayList<EngineerData>();
		ContentStore tool = new ContentStore(AppLoader.getInstance());
		ArrayList<EngineerData> list = tool.getTechs();
		for (EngineerData item : list) {
			items.add(item);
		}
	}

	public static EngineerDataCache getInstance() {
		if (instance == null) {
			instance = new EngineerDataCache();
		}
		return instance;
	}

	public void save(Object obj) {
		EngineerData item = (EngineerData) obj;
		
		ContentStore tool = new ContentStore(AppLoader.getInstance());
		// The item is added to the list and inserted only when checkTechExists returns nonzero; on
		// zero, nothing changes.
		if(tool.checkTechExists(item.getEngineerId()) != 0)
		{
			items.add(item);
			tool.insertTech((EngineerData) obj);
		}
	}
	
	public void clear() {
		ContentStore tool = new ContentStore(AppLoader.getInstance());
		tool.deleteTechs();
		items.clear();
	}
}
