/*
 * Plain data holder for one shop's membership card. It has five string fields with matching
 * getters and setters and no validation or defaults, so each field stays null until it is set.
 */
package com.valdatro.handnear.utils;

public class VipShopInfo {

	private String business_name;
	private String vip_privilege;
	private String card_image;
	private String logo_url;
	/**
	 * Kept as a string, so any leading zeros in the card number are preserved.
	 */
	private String card_num;
	
	public String getCard_num() {
		return card_num;
	}
	public void setCard_num(String card_num) {
		this.card_num = card_num;
	}
	public String getLogo_url() {
		return logo_url;
	}
	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}
	public String getCard_image() {
		return card_image;
	}
	public void setCard_image(String card_image) {
		this.card_image = card_image;
	}
	public String getBusiness_name() {
		return business_name;
	}
	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}
	public String getVip_privilege() {
		return vip_privilege;
	}
	public void setVip_privilege(String vip_privilege) {
		this.vip_privilege = vip_privilege;
	}
}
