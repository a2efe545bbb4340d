/*
 * Holds one category name and its checked flag; both are read-only here, with no setters.
 */
package com.valdatro.handnear.bean;

/**
 * 商品分类列表的一项。
 */
public class CommoditySortBean {

	/** 分类名称 */
	private String sort_name;
	/** 是否选中 */
	private boolean checked;

	public String getSort_name() {
		return sort_name;
	}

	public boolean isChecked() {
		return checked;
	}

}
