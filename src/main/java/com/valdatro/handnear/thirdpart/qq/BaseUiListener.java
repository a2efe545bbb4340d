/*
 * A QQ SDK callback whose onComplete passes the response to doComplete; errors and cancels do
 * nothing unless a subclass overrides them.
 */
package com.valdatro.handnear.thirdpart.qq;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ回调的基类：onComplete把结果交给doComplete，子类按需覆盖
 */
public class BaseUiListener implements IUiListener {

	@Override
	public void onComplete(Object response) {
		doComplete(response);
	}

	/**
	 * Empty here; subclasses override it to read the response.
	 */
	protected void doComplete(Object values) {

	}

	@Override
	public void onError(UiError error) {

	}

	@Override
	public void onCancel() {

	}
}
