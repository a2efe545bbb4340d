// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no package registry serves:
// a request the app hands to Weibo through IWeiboShareAPI.sendRequest.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

	public String transaction;
}
