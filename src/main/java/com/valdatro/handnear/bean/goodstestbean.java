/*
 * Wraps a goods response envelope: the result code, the message and the data array. The array is
 * kept as an unparsed fastjson JSONArray, so callers convert its items to their own types later.
 */
package com.valdatro.handnear.bean;

import com.alibaba.fastjson.JSONArray;

/**
 * 商品接口返回的外层数据 {"code","msg","data"}，data 为数组。
 */
public class goodstestbean {

	/** 返回码 */
	private int code;
	/** 提示信息 */
	private String msg;
	/** 数据（商品列表） */
	private JSONArray data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public JSONArray getData() {
		return data;
	}

	public void setData(JSONArray data) {
		this.data = data;
	}

}
