// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no package registry serves:
// a Weibo message of text, picture and media object together.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public TextObject textObject;
	public ImageObject imageObject;
	public BaseMediaObject mediaObject;
}
