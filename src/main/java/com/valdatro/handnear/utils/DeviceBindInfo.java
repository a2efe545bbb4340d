package com.valdatro.handnear.utils;

public class DeviceBindInfo {

	private int value;
	
	public int getValue() {
		return value;
	}
	
}
