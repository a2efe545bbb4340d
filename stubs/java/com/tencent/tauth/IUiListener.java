// Stand-in for the QQ SDK (com.tencent.tauth), which no package registry serves:
// what QQ answers a share with.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
