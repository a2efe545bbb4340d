// Stand-in for the QQ SDK (com.tencent.tauth), which no package registry serves:
// the error QQ reports to an IUiListener.
package com.tencent.tauth;

public class UiError {

	public String errorMessage;

	public UiError(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
