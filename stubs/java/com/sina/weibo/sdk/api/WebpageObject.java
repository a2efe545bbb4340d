// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no package registry serves:
// a web page shared to Weibo.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {

	public String defaultText;
}
