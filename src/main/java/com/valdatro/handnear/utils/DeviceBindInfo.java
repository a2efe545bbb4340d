/*
 * Wraps one int: setValue stores it and getDeviceNo returns it.
 */
package com.valdatro.handnear.utils;

public class DeviceBindInfo {

	private int value;
	
	public int getDeviceNo() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
	
}
