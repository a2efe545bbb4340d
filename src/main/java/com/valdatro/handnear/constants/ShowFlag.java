/*
 * Page display states, each holding an int code from 2 to 5.
 */
package com.valdatro.handnear.constants;

/**
 * 页面提示枚举
 */
public enum ShowFlag {
	/**
	 * 显示页面内容
	 */
	SHOW_CONTENT(2),
	/**
	 * 显示无网络情况
	 */
	NO_NETWORK(3),
	/**
	 * 显示没有内容
	 */
	NO_CONTENT(4),
	/**
	 * 显示加载中
	 */
	LOADING(5);
	/**
	 * Package-private and not final, so code in this package can read it directly.
	 */
	int value;

	ShowFlag(int value) {
		this.value = value;
	}

	/**
	 * Private, so only code inside this enum can call it.
	 */
	private int getValue() {
		return this.value;
	}

}
