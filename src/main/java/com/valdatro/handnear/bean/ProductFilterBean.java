/*
 * Holds one category of the project filter list: an integer ID, a display name, and a checked flag
 * that list code sets to mark the current choice. Nothing is validated or defaulted here.
 */
package com.valdatro.handnear.bean;

/**
 * 项目筛选列表的一个分类。
 */
public class ProductFilterBean {

	/** 分类ID（0：全部） */
	private int sort_id;
	/** 分类名称 */
	private String sort_name;
	/** 是否为当前选中的分类 */
	private boolean checked;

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

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
