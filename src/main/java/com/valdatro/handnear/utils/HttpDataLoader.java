/*
 * Loads data over HTTP from a map holding url and param entries, either synchronously through
 * convert or with a callback through assign. The constructor ignores its handler and context.
 */
package com.valdatro.handnear.utils;

import android.content.Context;
import android.os.Handler;

import com.valdatro.handnear.callback.ObjectAdapter;
import com.valdatro.handnear.callback.ResultCallback;

import java.util.HashMap;

public class HttpDataLoader implements ObjectAdapter{
	

	public HttpDataLoader(Handler handler,Context context) {
	}

	@Override
	public Object convert(Object parameter) {

		HashMap<String,Object> others = (HashMap<String, Object>) parameter;
		String url = (String) others.get("url");
		HashMap<String, String> param = (HashMap<String, String>) others.get("param");
		
		// Returns whatever HttpClientConnector.request gives for this url and parameters, on the
		// calling thread.
		return HttpClientConnector.request(url, param,false,false);
	}

	@Override
	public int measure(Object result) {
		
		return 0;
	}

	@Override
	public Object extract(Object parameter) {
		
		return null;
	}

	@Override
	public void assign(Object parameter, Object callback) {
		HashMap<String,Object> others = (HashMap<String, Object>) parameter;
		String url = (String) others.get("url");
		HashMap<String, String> param = (HashMap<String, String>) others.get("param");
		
		// Sends a GET and passes the callback, which must be a ResultCallback or the cast throws
		// ClassCastException.
		HttpClientConnector.sendRequest(url, param,null , HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET, HttpClientConnector.EXTEND_METHOD.METHOD_1,(ResultCallback)callback);
	}

}
