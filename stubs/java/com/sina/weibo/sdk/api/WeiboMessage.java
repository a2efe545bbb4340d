// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no package registry serves:
// a single-media Weibo message.
package com.sina.weibo.sdk.api;

public class WeiboMessage {

	public BaseMediaObject mediaObject;
}
