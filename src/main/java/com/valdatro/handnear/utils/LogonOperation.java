/*
 * Sends a login request. OperationPut copies a username and password from a map into a JSON body,
 * adds fixed client fields, and posts it through HttpClientConnector with the stored Handler and
 * Context. OperationGet and ToDealWith only return null.
 */
package com.valdatro.handnear.utils;

import android.content.Context;
import android.os.Handler;

import com.valdatro.handnear.interfac.BusinessOperation;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LogonOperation implements BusinessOperation
{
	private Handler handler;
	private Context ctx;
	
	public LogonOperation(Handler mhandler, Context mctx)
	{
		handler=mhandler;
		ctx=mctx;
	}

	@Override
	public Object OperationGet(Object obj)
	{
		return null;
	}

	@Override
	public int OperationPut(Object obj)
	{

		HashMap<String , Object> others = (HashMap<String , Object>)obj;
		
		int result = 0;
		
	    // If username or password is missing, the map gives null and org.json put leaves that key
	    // out of the body instead of storing null.
	    JSONObject body = new JSONObject();
		
		try
		{

			body.put("user_no", others.get("username"));
			body.put("pass_word", others.get("password"));
			body.put("mac_os", 1);
			body.put("os_version", "1.0");
			body.put("login_type", 1);
			
		} catch (JSONException e)
		{
			// On a JSON error only the stack trace is printed, and the fields added so far are
			// still posted.
			e.printStackTrace();
		}
		byte[] unSrc = null;
		unSrc = body.toString().getBytes();
        HttpClientConnector.httpPosthasThread1("https://webapi.appserver.example/app/V1/user/login", new String(unSrc), ctx, handler);
        // Always 0; the server reply goes to HttpClientConnector along with the handler and is not
        // returned here.
        return result;
	}

	@Override
	public Object ToDealWith(Object obj)
	{
		return null;
	}

}
