// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no package registry serves:
// a request the app hands to WeChat through IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;
}
