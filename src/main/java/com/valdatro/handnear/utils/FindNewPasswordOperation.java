/*
 * Requests a new password and reads the reply as one BusinessOperation: OperationGet copies
 * user_no, new_pwd and token from the passed HashMap into a JSON body and posts it through
 * HttpClientConnector.httpPosthasThread1 with the stored context and handler, returning null.
 * ToDealWith turns a reply map into NetInfo.
 */
package com.valdatro.handnear.utils;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.interfac.BusinessOperation;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 请求设置新密码的类
 *
 */
public class FindNewPasswordOperation implements BusinessOperation{

	private Handler handler;
	private Context ctx;//上下文
	
	public FindNewPasswordOperation(Handler handler,Context ctx){
		this.handler=handler;
		this.ctx=ctx;
	}
	
	@Override
	public Object OperationGet(Object obj) {
		JSONObject others = new JSONObject();
		// The cast is unchecked; a key missing from the map yields null, which org.json's put
		// treats as removing the key, so that field is left out of the body.
		HashMap<String, Object> newObj = (HashMap<String, Object>)obj;
		try {
			others.put("user_no", newObj.get("user_no"));
			others.put("new_pwd", newObj.get("new_pwd"));
			others.put("token", newObj.get("token"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpClientConnector.httpPosthasThread1("http://webapi.shopapp.example/app/V1_2/user/new_password", others.toString(),ctx,handler);
		return null;
	}
	
	@Override
	public int OperationPut(Object obj) {
		return 0;
	}
	
	@Override
	public Object ToDealWith(Object obj) {
		HashMap<String, Object> newobj = (HashMap<String, Object>)obj;
		NetInfo contentInfo = null;
		// Only type 1 is parsed; any other type returns null, and a missing type throws
		// NullPointerException.
		if(Integer.parseInt(newobj.get("type").toString())==1){
			String content = (String) newobj.get("content");
			contentInfo = JSON.parseObject(content, NetInfo.class);
		}
		return contentInfo;
	}
}
