/*
 * Records which app modules are used on each calendar day and saves that history as one serialized
 * object. getInstance either loads the saved object or builds a fresh one with device fields and
 * writes it out. addDateList finds or appends today's DateInfoData and passes its index to
 * addModule, which adds a ModuleData once; updateBehavorData then raises counts on today's
 * matching modules. The add and update methods write nothing to disk, so savebehavorData or
 * deleteDateList must run to persist changes.
 */
package com.valdatro.handnear.utils;

import android.content.Context;
import android.util.Log;

import com.valdatro.handnear.AppLoader;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds per-day usage records in one UserBehaviorData and persists the whole object to behavor.txt
 * under AppPaths.behaviorInfoDir.
 */
public class UserBehavorStore implements Serializable {
	/**
	 * A fixed serial version lets saved files still deserialize after compatible class changes.
	 */
	private static final long serialVersionUID = 19840903L;
	private static UserBehavorStore instancel = null;
	private UserBehaviorData data;

	/**
	 * The file is loaded only when it exists and is non-empty; the cast expects a serialized
	 * UserBehavorStore.
	 */
	public static UserBehavorStore getInstance(Context ctx) {
		if (instancel == null) {
			if (FileUtils.exists(AppPaths.behaviorInfoDir + "behavor.txt") && !FileUtils.isEmpty(AppPaths.behaviorInfoDir + "behavor.txt")) {
				BehaviorFileStore tool = new BehaviorFileStore();
				instancel = (UserBehavorStore) tool.load(AppPaths.behaviorInfoDir + "behavor.txt", ctx);
			} else {
				instancel = new UserBehavorStore(ctx);
				instancel.data = new UserBehaviorData();
				// A new record gets os code 1 and an empty upload time.
				instancel.data.setOs_code((byte) 1);
				instancel.data.setChannel_name(HandNearUserInfo.getInstance(AppLoader.getInstance()).getChannelName());
				instancel.data.setOs_version(NetworkUtil.getSdkVersion());
				instancel.data.setPhone_mac(NetworkUtil.getMacAddress());
				instancel.data.setUpload_time("");
				try {
					File file = new File(AppPaths.behaviorInfoDir + "behavor.txt");
					// mkdir creates only the last directory level, so the parent of
					// behaviorInfoDir must already exist.
					File dirFile = new File(AppPaths.behaviorInfoDir);
					if (!dirFile.exists())
						dirFile.mkdir();
					if (!file.exists())
						file.createNewFile();

					BehaviorFileStore tool = new BehaviorFileStore();
					Log.v("ffff", "1111");
					tool.save(AppPaths.behaviorInfoDir + "behavor.txt", instancel, ctx);
				} catch (Exception e) {

				}
			}

		}
		return instancel;
	}

	public UserBehavorStore(Context ctx) {

	}

	public UserBehaviorData getData() {
		return data;
	}

	public void setData(UserBehaviorData data) {
		this.data = data;
	}

	public void addDateList(int module_id, int bussiness_id, int user_id, int module_object) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = sdf.format(new Date());

		// If data or its date list is null, the call does nothing; day keys use yyyy-MM-dd in the
		// local time zone.
		if (data != null && data.getDatelist() != null) {
			// i is kept after the loop. When no day matches, it equals the old list size, which is
			// the index of the record appended below; for example, with two days stored and none
			// for today, i ends at 2.
			int i = 0;
			for (; i < data.getDatelist().size(); i++) {

				if (data.getDatelist().get(i).getRecord_date().equals(dateString)) {
					addModule(module_id, module_object, user_id, bussiness_id, i);
					return;
				}

			}
			DateInfoData datedata = new DateInfoData();
			datedata.setRecord_date(dateString);
			data.getDatelist().add(datedata);
			addModule(module_id, module_object, user_id, bussiness_id, i);

		}

	}

	public void addDateList(int module_id) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = sdf.format(new Date());

		if (data != null && data.getDatelist() != null) {
			int i = 0;
			for (; i < data.getDatelist().size(); i++) {

				if (data.getDatelist().get(i).getRecord_date().equals(dateString)) {
					addModule(module_id, i);
					return;
				}

			}
			DateInfoData datedata = new DateInfoData();
			datedata.setRecord_date(dateString);
			data.getDatelist().add(datedata);
			addModule(module_id, i);

		}

	}

	/**
	 * Clears every day's records, then writes the shared singleton instance to the file.
	 */
	public void deleteDateList(Context ctxl) {

		data.getDatelist().clear();

		BehaviorFileStore tool = new BehaviorFileStore();
		Log.v("ffff", "2222");
		tool.save(AppPaths.behaviorInfoDir + "behavor.txt", instancel, ctxl);

	}

	/**
	 * A module is added only if no entry that day matches all four ids; a match returns without
	 * change, and counts are raised separately by updateBehavorData.
	 */
	public void addModule(int module_id, int module_object, int user_id, int bussiness_id, int index) {
		ArrayList<ModuleData> moduleList = data.getDatelist().get(index).getModulelist();
		for (int i = 0; i < moduleList.size(); i++) {
			if (moduleList.get(i).getModule_id() == module_id && moduleList.get(i).getModule_object() == module_object && moduleList.get(i).getUser_id() == user_id && moduleList.get(i).getBusiness_id() == bussiness_id) {

				return;
			}
		}

		ModuleData module = new ModuleData();
		module.setModule_id(module_id);
		module.setModule_object(module_object);
		module.setBusiness_id(bussiness_id);
		module.setUser_id(HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
		moduleList.add(module);

	}

	/**
	 * Deduplicates by module id alone. The business id comes from Integer.parseInt on the current
	 * shop id, which throws NumberFormatException if that id is not a decimal integer.
	 */
	public void addModule(int module_id, int index) {
		ArrayList<ModuleData> moduleList = data.getDatelist().get(index).getModulelist();
		for (int i = 0; i < moduleList.size(); i++) {
			if (moduleList.get(i).getModule_id() == module_id) {
				return;
			}
		}

		ModuleData module = new ModuleData();
		module.setModule_id(module_id);
		module.setModule_object(0);
		module.setBusiness_id(Integer.parseInt(HandNearUserInfo.getInstance(AppLoader.getInstance()).getShopId()));
		module.setUser_id(HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
		moduleList.add(module);

	}

	public void deleteModuleList() {

	}

	/**
	 * Static, so it always saves the singleton held in instancel.
	 */
	public static void savebehavorData(Context ctxl) {

		BehaviorFileStore tool = new BehaviorFileStore();
		Log.v("ffff", "333333");
		tool.save(AppPaths.behaviorInfoDir + "behavor.txt", instancel, ctxl);

	}

	/**
	 * Each module with this id on today's record gets its count raised by one, and its business
	 * and user ids refreshed from HandNearUserInfo. If there is no record for today, nothing
	 * changes.
	 */
	public void updateBehavorData(Context ctxl, int module_id) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = sdf.format(new Date());
		if (data != null && data.getDatelist() != null) {
			for (int i = 0; i < data.getDatelist().size(); i++) {

				if (data.getDatelist().get(i).getRecord_date().equals(dateString)) {

					ArrayList<ModuleData> moduleList = data.getDatelist().get(i).getModulelist();
					for (int j = 0; j < moduleList.size(); j++) {
						if (moduleList.get(j).getModule_id() == module_id) {
							moduleList.get(j).setBusiness_id(Integer.parseInt(HandNearUserInfo.getInstance(AppLoader.getInstance()).getShopId()));
							moduleList.get(j).setUser_id(HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
							moduleList.get(j).setCount(moduleList.get(j).getCount() + 1);
						}
					}

				}

			}

		}

	}

	/**
	 * Only modules matching all four ids on today's record are incremented, and their ids are left
	 * as they are.
	 */
	public void updateBehavorData(Context ctxl, int module_id, int module_object, int bussiness_id, int user_id) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = sdf.format(new Date());
		if (data != null && data.getDatelist() != null) {
			for (int i = 0; i < data.getDatelist().size(); i++) {

				if (data.getDatelist().get(i).getRecord_date().equals(dateString)) {
					ArrayList<ModuleData> moduleList = data.getDatelist().get(i).getModulelist();
					for (int j = 0; j < moduleList.size(); j++) {
						if (moduleList.get(j).getModule_id() == module_id && moduleList.get(j).getBusiness_id() == bussiness_id && moduleList.get(j).getUser_id() == user_id && moduleList.get(j).getModule_object() == module_object) {
							moduleList.get(j).setCount(moduleList.get(j).getCount() + 1);
						}
					}

				}

			}

		}

	}
}
