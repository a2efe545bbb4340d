// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no package registry serves:
// its helpers, of which the app calls generateGUID.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

	private Utility() {
	}

	public static String generateGUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
