/*
 * Handler subclass that carries one int, currentType, for its callers; setCurrentType and
 * setRequestCode write the same field, and handleMessage adds nothing to Handler's default.
 */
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

	/** 下一个请求的返回码: HttpClientConnector 以它(getCurrentType)作为消息的 what */
	public void setRequestCode(int requestCode) {
		this.currentType = requestCode;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
	
}
