/*
 * Sends a user number and phone number to the phone-mapping endpoint and parses the reply into
 * NetInfo. convert posts the JSON body through HttpClientConnector with the stored handler and
 * context and returns null, while extract reads a reply map with type and content keys.
 */
package com.valdatro.handnear.utils;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.callback.ObjectAdapter;
import com.valdatro.handnear.info.NetInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class CheckMobileApi implements ObjectAdapter {
    private Handler handler;
    private Context context;

    public CheckMobileApi(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    public Object convert(Object obj) {
        JSONObject others = new JSONObject();
        HashMap<String,Object> newObj = (HashMap<String,Object>) obj;
        // org.json's put removes a key given null, so an entry missing from the map is simply left
        // out of the body.
        try {
            others.put("user_no", newObj.get("user_no"));
            others.put("phone_num", newObj.get("phone_num"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpClientConnector.httpPosthasThread1("http://webapi.demoapp.example/app/V1_2/user/mapping_user_phone", others.toString(), context, handler);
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
        // Only type 1 content is parsed and other types return null. A missing type throws
        // NullPointerException, and parse errors are not caught.
        if (Integer.parseInt(newobj.get("type").toString()) == 1) {
            String content = (String) newobj.get("content");
            contentInfo = JSON.parseObject(content, NetInfo.class);
        }
        return contentInfo;
    }

    @Override
    public void assign(Object obj, Object callback) {

    }
}
