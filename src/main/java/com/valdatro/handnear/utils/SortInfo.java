package com.valdatro.handnear.utils;

import java.io.Serializable;

/**
 * 项目分类。Serializable: HandNearUserInfo keeps the list and is saved whole.
 */
public class SortInfo implements Serializable {

	/**
	 * Saved HandNearUserInfo data holding this list deserializes only while this value stays the
	 * same.
	 */
	private static final long serialVersionUID = 19840902L;

	/** 分类ID */
	private int sort_id;
	/** 分类名称 */
	private String sort_name;

	public int getSort_id() {
		return sort_id;
	}

	public void setSort_id(int sort_id) {
		this.sort_id = sort_id;
	}

	public String getSort_name() {
		return sort_name;
	}

	public void setSort_name(String sort_name) {
		this.sort_name = sort_name;
	}

}
