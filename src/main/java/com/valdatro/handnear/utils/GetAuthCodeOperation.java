/*
 * Requests a verification code as one BusinessOperation: OperationGet builds a JSON body from
 * auth_type, phone_num and mac in the passed HashMap plus a request_time stamp, posts it through
 * HttpClientConnector.httpPosthasThread1 with the stored context and handler, and returns null.
 * ToDealWith turns a reply map into NetInfo.
 */
package com.valdatro.handnear.utils;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.interfac.BusinessOperation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 请求获取验证码的类
 *
 */
public class GetAuthCodeOperation implements BusinessOperation{

	private Handler handler;
	private Context ctx;//上下文
	
	public GetAuthCodeOperation(Handler handler,Context ctx){
		this.handler=handler;
		this.ctx=ctx;
	}
	
	@Override
	public Object OperationGet(Object obj) {
		JSONObject others = new JSONObject();
		HashMap<String, Object> newObj = (HashMap<String, Object>)obj;
		try {
			others.put("auth_type", newObj.get("auth_type"));
			others.put("phone_num", newObj.get("phone_num"));
			others.put("mac", newObj.get("mac"));
			// The stamp is device local time to the second in yyyy-MM-dd HH:mm:ss form, made with
			// a new formatter on each call.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
		    Date currentTime = new Date();   
		    String dateString = format.format(currentTime);   
			others.put("request_time", dateString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpClientConnector.httpPosthasThread1("http://webapi.shopapp.example/app/V1/user/auth_code", others.toString(),ctx,handler);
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
		// Types 1, 2 and 3 are parsed the same way from content, and any other type returns null.
		// The type is parsed again for each branch, so a missing or non-numeric type throws
		// instead of returning null.
		if(Integer.parseInt(newobj.get("type").toString())==1){
			String content = (String) newobj.get("content");
			contentInfo = JSON.parseObject(content, NetInfo.class);
		}else if (Integer.parseInt(newobj.get("type").toString())==2){
			String content = (String) newobj.get("content");
			contentInfo = JSON.parseObject(content, NetInfo.class);
		}else if (Integer.parseInt(newobj.get("type").toString())==3){
			String content = (String) newobj.get("content");
			contentInfo = JSON.parseObject(content, NetInfo.class);
		}
		
		return contentInfo;
	}
}
