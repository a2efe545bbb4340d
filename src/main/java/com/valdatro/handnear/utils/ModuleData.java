package com.valdatro.handnear.utils;

import java.io.Serializable;

/**
 * 一天中某个模块的一条用户行为记录。Serializable: DateInfoData keeps a list of them and the
 * behaviour store is saved whole; JSON.toJSON turns them into the upload body.
 */
public class ModuleData implements Serializable {

	/**
	 * Fixed so saved stores keep deserializing. Changing it makes saved objects unreadable, and
	 * load returns null.
	 */
	private static final long serialVersionUID = 19840903L;

	/** 模块ID */
	private int module_id;
	/** 模块对象 */
	private int module_object;
	/** 用户ID */
	private int user_id;
	/** 店铺ID */
	private int business_id;
	/** 当天访问次数 */
	private int count;

	/**
	 * fastjson takes the key "module_id" from this getter's name, so renaming it changes the
	 * upload body.
	 */
	public int getModule_id() {
		return module_id;
	}

	public void setModule_id(int module_id) {
		this.module_id = module_id;
	}

	public int getModule_object() {
		return module_object;
	}

	public void setModule_object(int module_object) {
		this.module_object = module_object;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(int business_id) {
		this.business_id = business_id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
