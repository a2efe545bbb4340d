/*
 * Fetches data through HttpClientConnector.request: OperationGet takes url and the param map from
 * the passed HashMap and returns the call's result as is, with both flags false. The constructor
 * keeps neither argument, and OperationPut and ToDealWith return 0 and null.
 */
package com.valdatro.handnear.utils;

import android.content.Context;
import android.os.Handler;

import com.valdatro.handnear.interfac.BusinessOperation;

import java.util.HashMap;

/**
 * 通过GET请求获取网络数据
 *
 */
public class GetNetData implements BusinessOperation{

	public GetNetData(Handler mhandler,Context mctx){
	} 
	
	@Override
	public Object OperationGet(Object obj)
	{
		HashMap<String, Object> others = (HashMap<String, Object>)obj;
		String url = (String)others.get("url");
		HashMap<String,String>  hs = (HashMap<String, String>)others.get("param");
		return  HttpClientConnector.request(url, hs,false,false);
	}
	@Override
	public int OperationPut(Object obj)
	{
		return 0;
	}
	@Override
	public Object ToDealWith(Object obj){
		return null;
	}

}
