/*
 * Holds the payment parameters the server returns for a WeChat Pay prepay order: app id, partner
 * id, prepay id, nonce, timestamp, package and signature, which together invoke payment.
 */
package com.valdatro.handnear.info;

/**
 * 微信支付预下单接口返回的支付参数，用于调起微信支付。
 */
public class PreOrderInfo {

	/** 应用ID */
	private String appid;
	/** 商户号 */
	private String partnerid;
	/** 预支付交易会话ID */
	private String pre_pay_id;
	/** 随机字符串 */
	private String noncestr;
	/** 时间戳 */
	private long timestamp;
	/** 扩展字段（package） */
	private String expand_package;
	/** 签名 */
	private String sign;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getPre_pay_id() {
		return pre_pay_id;
	}

	public void setPre_pay_id(String pre_pay_id) {
		this.pre_pay_id = pre_pay_id;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	/**
	 * A long, so second or millisecond values both fit without overflow.
	 */
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * package is a reserved word in Java and cannot be a field name, hence this name.
	 */
	public String getExpand_package() {
		return expand_package;
	}

	public void setExpand_package(String expand_package) {
		this.expand_package = expand_package;
	}

	/**
	 * The signature covers the other fields as sent; altering any of them on the client
	 * invalidates it.
	 */
	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

}
