/*
 * Holds what is shown for one shop's membership entry: the shop's name, a logo URL, the isKaika
 * flag and a block of text, each with a plain getter and setter.
 */
package com.valdatro.handnear.bean;

public class VipDataBean {
	private String shopNameString;
	private String shopLogoUrlString;
	private boolean isKaika;
	private String vipContent;
	public String getShopNameString() {
		return shopNameString;
	}
	public void setShopNameString(String shopNameString) {
		this.shopNameString = shopNameString;
	}
	public String getShopLogoUrlString() {
		return shopLogoUrlString;
	}
	public void setShopLogoUrlString(String shopLogoUrlString) {
		this.shopLogoUrlString = shopLogoUrlString;
	}
	/**
	 * Follows boolean bean naming: the getter is isKaika and the setter is setKaika.
	 */
	public boolean isKaika() {
		return isKaika;
	}
	public void setKaika(boolean isKaika) {
		this.isKaika = isKaika;
	}
	public String getVipContent() {
		return vipContent;
	}
	public void setVipContent(String vipContent) {
		this.vipContent = vipContent;
	}
}
