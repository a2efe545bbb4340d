/*
 * Sends a registration request. OperationPut copies seven fields from a map into a JSON body and
 * posts it through HttpClientConnector with the stored Handler and Context. OperationGet and
 * ToDealWith only return null.
 */
package com.valdatro.handnear.utils;

import android.content.Context;
import android.os.Handler;

import com.valdatro.handnear.interfac.BusinessOperation;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterOperation implements BusinessOperation
{
	private Handler handler;
	private Context ctx;
	@Override
	public Object OperationGet(Object obj)
	{
		return null;
	}
	
	public RegisterOperation(Handler mhandler, Context mctx)
	{
		handler=mhandler;
		ctx=mctx;
	}

	@Override
	public int OperationPut(Object obj)
	{
		int result = 0;
		
		HashMap<String , Object> others = (HashMap<String , Object>)obj;
		
	    JSONObject body = new JSONObject();
		
		try
		{
			// Keys are copied under the same names. A missing key reads as null, and org.json put
			// then leaves that key out of the body.
			body.put("telephone", others.get("telephone"));
			body.put("auth_code", others.get("auth_code"));
			body.put("pass_word", others.get("pass_word"));
			body.put("recommend_code", others.get("recommend_code"));
			body.put("mac", others.get("mac"));
			body.put("mac_os", others.get("mac_os"));
			body.put("os_version", others.get("os_version"));
			
		} catch (JSONException e)
		{
			// On a JSON error only the stack trace is printed, and the fields added so far are
			// still posted.
			e.printStackTrace();
		}
        HttpClientConnector.httpPosthasThread1("https://webapi.appserver.example/app/V1_2/user/register", body.toString(), ctx, handler);
        // Always 0; the server reply goes to HttpClientConnector with the handler and is not
        // returned here.
        return result;
	}

	@Override
	public Object ToDealWith(Object obj)
	{
		return null;
	}

}
