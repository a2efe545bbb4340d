/*
 * Bean holding one int device number, 0 until set.
 */
package com.valdatro.handnear.utils;

public class HeadData {
	private int device_no;

	public int getDevice_no() {
		return device_no;
	}

	public void setDevice_no(int device_no) {
		this.device_no = device_no;
	}

}
