/*
 * Sends a user registration request by turning a map of form values into a JSON body and posting
 * it through HttpClientConnector; of the ObjectAdapter methods, only measure does any work.
 */
package com.valdatro.handnear.utils;

import android.content.Context;
import android.os.Handler;

import com.valdatro.handnear.callback.ObjectAdapter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRequest implements ObjectAdapter {
    private Handler handler;
    private Context context;

    @Override
    public Object convert(Object orign) {
        return null;
    }

    public RegisterRequest (Handler mhandler,Context mctx){
        this.handler = mhandler;
        this.context = mctx;
    }
    @Override
    public int measure(Object other) {
        int size = 0;
        // Expects a HashMap keyed by the seven field names below, and any other type throws
        // ClassCastException; Android's org.json drops a key whose value is null, so absent
        // entries are left out of the body.
        HashMap<String, Object> others= (HashMap<String , Object>) other;
        JSONObject body = new JSONObject();
        try{
            body.put("telephone", others.get("telephone"));
            body.put("auth_code", others.get("auth_code"));
            body.put("pass_word", others.get("pass_word"));
            body.put("recommend_code", others.get("recommend_code"));
            body.put("mac", others.get("mac"));
            body.put("mac_os", others.get("mac_os"));
            body.put("os_version", others.get("os_version"));
        }catch(JSONException e){
            e.printStackTrace();
        }
        String url = "https://api.app.example/app/V1_2/user/register";
        HttpClientConnector.httpPosthasThread1(url, body.toString(),context,handler);
        // Always 0, whatever the request does.
        return size;
    }

    @Override
    public Object extract(Object obj) {

        return null;
    }

    @Override
    public void assign(Object obj, Object parent) {

    }
}
