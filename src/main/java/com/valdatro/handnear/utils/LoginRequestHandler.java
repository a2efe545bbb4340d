/*
 * Builds a JSON login request from a map of credentials plus device and location data, and posts
 * it over HTTPS. The given Handler is passed along to HttpClientConnector with the request. Only
 * measure does any work: convert and extract return null, and assign does nothing.
 */
package com.valdatro.handnear.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.valdatro.handnear.activities.MainTabActivity;
import com.valdatro.handnear.callback.ObjectAdapter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequestHandler implements ObjectAdapter {

	private Context context;
	private Handler handler;

	public LoginRequestHandler(Handler mhandler, Context mctx) {
		this.handler = mhandler;
		this.context = mctx;
	}
	@Override
	public Object convert(Object arg0) {
		return null;
	}

	@Override
	public int measure(Object arg0) {
		// arg0 must be a HashMap. A missing "username" or "password" key yields null, and putting
		// null into a JSONObject removes that key, so the field is left out of the body.
		HashMap<String, Object> others = (HashMap<String, Object>) arg0;
		int acode = 0;
		JSONObject body = new JSONObject();

		try {
			SharedPreferences sp_getui = context.getSharedPreferences("getui_clientid", Context.MODE_PRIVATE);
			String clientId = sp_getui.getString("clientid", "");
			String spname = "citycache";
			PrefsStore pref = new PrefsStore(context, spname, Context.MODE_PRIVATE);
			pref.beginEdit();

			pref.getString("city", "");

			body.put("user_no", others.get("username"));
			body.put("pass_word", others.get("password"));
			body.put("mac_os", 1);
			body.put("os_version", "1.0");

			body.put("login_type", 1);
			body.put("token", clientId);

			body.put("city", MainTabActivity.locatedCity);
			body.put("uid", DeviceDataManager.getInstance(context).getUdi());

		} catch (JSONException e) {
			// After a JSONException the partly filled body is still converted and sent below.
			e.printStackTrace();
		}
		byte[] unSrc = body.toString().getBytes();
		String url = "https://webapi.localshops.example/user_app/V1_5_1/user/login";
		HttpClientConnector.httpPosthasThread1(url, new String(unSrc), context, handler);
		// The return value is always 0, whatever happens to the request.
		return acode;
	}

	@Override
	public Object extract(Object arg0) {
		return null;
	}

	@Override
	public void assign(Object arg0, Object arg1) {

	}

}
