/*
 * Holds the payment parameters returned by the server's order call: partner and seller IDs, item
 * subject, body and amount, callback and return addresses, the service name, the timeout and the
 * signing key. All values are plain strings stored as received. No field is validated, trimmed or
 * converted here, so the amount and the timeout keep whatever text format the server sent.
 */
package com.valdatro.handnear.bean;

/**
 * 支付宝支付参数，由服务器下单接口返回（data字段），ZFBPayUtils据此拼接订单并签名
 */
public class ZFBPayBean {

	/** 签约合作者身份ID */
	private String partner;
	/** 签约卖家支付宝账号 */
	private String seller_id;
	/** 商品名称 */
	private String subject;
	/** 商品详情 */
	private String body;
	/** 商品金额 */
	private String total_fee;
	/** 服务器异步通知页面路径 */
	private String notify_url;
	/** 服务接口名称 */
	private String service;
	/** 未付款交易的超时时间 */
	private String it_b_pay;
	/** 支付完成后跳转的页面路径 */
	private String return_url;
	/** 商户私钥（PKCS8，Base64） */
	private String private_key;

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getIt_b_pay() {
		return it_b_pay;
	}

	public void setIt_b_pay(String it_b_pay) {
		this.it_b_pay = it_b_pay;
	}

	public String getReturn_url() {
		return return_url;
	}

	public void setReturn_url(String return_url) {
		this.return_url = return_url;
	}

	/**
	 * Returns the key text as stored. The object keeps it in memory alongside the other fields and
	 * never clears it.
	 */
	public String getPrivate_key() {
		return private_key;
	}

	public void setPrivate_key(String private_key) {
		this.private_key = private_key;
	}
}
