package com.valdatro.handnear.utils;

import android.os.Handler;
import android.os.Message;

public class BaseHandler extends Handler {
	private int currentType;

	public int getCurrentType() {
		return currentType;
	}

	public void setCurrentType(int currentType) {
		this.currentType = currentType;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
	
}
