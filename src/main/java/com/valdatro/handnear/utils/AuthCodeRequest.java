/*
 * Sends an auth-code request and reads its reply as an ObjectAdapter. convert turns a parameter
 * map into a JSON body and posts it through HttpClientConnector with the stored handler and
 * context. extract later turns a reply map into a NetInfo, while measure and assign do no work.
 */
package com.valdatro.handnear.utils;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.valdatro.handnear.callback.ObjectAdapter;
import com.valdatro.handnear.info.NetInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class AuthCodeRequest implements ObjectAdapter {
    private Handler handler;
    private Context context;

    public AuthCodeRequest(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    public Object convert(Object obj) {
        JSONObject others = new JSONObject();
        HashMap<String,Object> newObj = (HashMap<String,Object>) obj;
        try {
            others.put("auth_type", newObj.get("auth_type"));
            others.put("phone_num", newObj.get("phone_num"));
            others.put("mac", newObj.get("mac"));
            // Stamps the body with the device's current local time in yyyy-MM-dd HH:mm:ss form,
            // built fresh on each call.
            others.put("request_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The post is handed off and convert returns null, so callers get nothing back from this
        // call itself.
        HttpClientConnector.httpPosthasThread1("http://webapi.demoapp.example/app/V1/user/auth_code", others.toString(), context, handler);
        return null;
    }

    @Override
    public int measure(Object obj) {
        return 0;
    }

    @Override
    public Object extract(Object obj) {

        HashMap<String,Object> newobj = (HashMap<String, Object>) obj;
        NetInfo contentInfo = null;
        try {
            // A missing type key throws NullPointerException and a non-numeric one
            // NumberFormatException, and neither is caught. Types 1, 2 and 3 parse content alike,
            // and any other type returns null.
            if (Integer.parseInt(newobj.get("type").toString()) == 1) {
                String content = (String) newobj.get("content");
                contentInfo = JSON.parseObject(content, NetInfo.class);
            }
            else if (Integer.parseInt(newobj.get("type").toString()) == 2) {
                String content = (String) newobj.get("content");
                contentInfo = JSON.parseObject(content, NetInfo.class);
            }
            else if (Integer.parseInt(newobj.get("type").toString()) == 3) {
                String content = (String) newobj.get("content");
                contentInfo = JSON.parseObject(content, NetInfo.class);
            }
        }
        catch (JSONException e)
        {
            //解析错误
            contentInfo=new NetInfo();
            contentInfo.setCode(-1);
        }
        return contentInfo;
    }

    @Override
    public void assign(Object obj, Object callback) {

    }
}
