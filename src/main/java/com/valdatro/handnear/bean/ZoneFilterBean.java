/*
 * Holds one option of a filter popup: an integer ID whose meaning depends on which list it belongs
 * to, a display name, and a checked flag that marks the current choice.
 */
package com.valdatro.handnear.bean;

/**
 * 筛选弹窗（区域、行业、排序、退款原因）的一个选项。
 */
public class ZoneFilterBean {

	/** 选项ID（区域、行业、排序方式等） */
	private int id;
	/** 选项名称 */
	private String name;
	/** 是否为当前选中项 */
	private boolean checked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
