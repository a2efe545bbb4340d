/*
 * Posts user_no, phone_num and auth_code as a JSON body to the FindPwd check-authcode endpoint
 * through HttpClientConnector, passing along the handler and context. ToDealWith reads a response
 * map and parses its content string into a NetInfo with fastjson when type equals 1, otherwise
 * returning null. OperationPut does nothing and returns 0.
 */
package com.valdatro.handnear.utils;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.interfac.BusinessOperation;

import java.util.HashMap;

import org.json.JSONObject;

public class ConfirmAuthCodeOperation implements BusinessOperation {
    private Handler handler;
    private Context ctx;

    public ConfirmAuthCodeOperation(Handler handler, Context ctx) {
        this.handler = handler;
        this.ctx = ctx;
    }

	@Override
	public Object OperationGet(Object obj) {
		JSONObject others = new JSONObject();
		HashMap<String, Object> newObj = (HashMap<String, Object>) obj;
		
		try {
			others.put("user_no", newObj.get("user_no"));//账号id
			others.put("phone_num", newObj.get("phone_num"));//手机号
			others.put("auth_code", newObj.get("auth_code"));//验证码
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = "http://webapi.backend.example/app/V1_2/user/FindPwd_check_authcode";
		// The return value is null whatever the request does.
		HttpClientConnector.httpPosthasThread1(url, others.toString(), ctx, handler);
		return null;
	}

	@Override
	public int OperationPut(Object obj) {
		return 0;
	}

	@Override
	public Object ToDealWith(Object obj) {
		HashMap<String, Object> newobj = (HashMap<String, Object>) obj;
		NetInfo contentInfo = null;
		if(Integer.parseInt(newobj.get("type").toString()) == 1) {
			String content = (String) newobj.get("content");
			contentInfo = JSON.parseObject(content, NetInfo.class);
		}
		return contentInfo;
	}
}
