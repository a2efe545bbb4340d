// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no package registry serves:
// the text of a Weibo share.
package com.sina.weibo.sdk.api;

public class TextObject {

	public String text;
}
