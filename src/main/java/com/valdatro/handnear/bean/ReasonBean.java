/*
 * Holds one complaint reason. The text is fixed at construction, and the selection flag starts
 * false and changes only through setIsSelected.
 */
package com.valdatro.handnear.bean;

/**
 * 投诉原因列表的一项。
 */
public class ReasonBean {

	/** 原因 */
	private String reason;
	/** 是否为当前选中的原因 */
	private boolean isSelected;

	public ReasonBean(String reason) {
		this.reason = reason;
	}

	public String getReason() {
		return reason;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
