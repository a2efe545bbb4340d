package com.valdatro.handnear.info;

import java.io.Serializable;

/**
 * 首页活动（广告）信息，Topinfo 的 ad_list 与 HandNearUserInfo 的 actInfo 的列表项。
 * No caller reads a field of it yet. Serializable: HandNearUserInfo is saved whole.
 */
public class ActivityInfo implements Serializable {

	/**
	 * Keep this fixed: a changed value stops a saved HandNearUserInfo from deserializing.
	 */
	private static final long serialVersionUID = 19840902L;

}
