/*
 * Builds the request that uploads local footprints: user id, account and a list of FavoriesInfo,
 * turned into the body by JSON.toJSON.
 */
package com.valdatro.handnear.info;

import java.util.ArrayList;

/**
 * 上传本地足迹的请求内容，以 JSON.toJSON 转成请求体。
 */
public class UploadFootprintInfo {

	/** 用户ID */
	private int user_id;
	/** 用户账号 */
	private String user_no;
	/** 足迹列表 */
	private ArrayList<FavoriesInfo> result_list;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_no() {
		return user_no;
	}

	public void setUser_no(String user_no) {
		this.user_no = user_no;
	}

	/**
	 * Returns the stored list itself rather than a copy, so changes made through it show up in the
	 * body built later.
	 */
	public ArrayList<FavoriesInfo> getResult_list() {
		return result_list;
	}

	public void setResult_list(ArrayList<FavoriesInfo> result_list) {
		this.result_list = result_list;
	}

}
