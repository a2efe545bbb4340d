/*
 * Plain data holder for two image URL strings, one under min and one under max, with getters and
 * setters.
 */
package com.valdatro.handnear.utils;

public class ImageListInfo
{
	private String min_url;
	private String max_url ;
	public String getMin_url() {
		return min_url;
	}
	public void setMin_url(String min_url) {
		this.min_url = min_url;
	}
	public String getMax_url() {
		return max_url;
	}
	public void setMax_url(String max_url) {
		this.max_url = max_url;
	}
}
