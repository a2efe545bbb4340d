/*
 * Fetches goods lists over HTTP and turns the JSON reply into InfoItemBean objects. OperationGet
 * picks the endpoint from the size of its parameter map and returns the raw reply string, which
 * ToDealWith then parses into a list; OperationPut does nothing and returns 0.
 */
package com.valdatro.handnear.utils;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.valdatro.handnear.bean.InfoItemBean;
import com.valdatro.handnear.bean.goodstestbean;
import com.valdatro.handnear.interfac.BusinessOperation;

import java.util.ArrayList;
import java.util.HashMap;

public class LoadingData implements BusinessOperation {

    /**
     * Both arguments are ignored and no state is kept, so the two constructors behave the same.
     */
    public LoadingData(Handler mhandler, Context mctx)
	{
		
	}
	
    public LoadingData() {
	}

	@Override
	public Object OperationGet(Object obj) {
    	String res;

    	// The argument must be a HashMap of request parameters, or the cast throws
    	// ClassCastException.
    	HashMap<String, Object> others = (HashMap<String , Object>)obj;
    	// more than one parameter means a search request
		if(others.size()>1)
		{
			 // A map with 0 or 1 entries skips this branch and goes to the sort-list endpoint
			 // below.
			 res = HttpClientConnector.request("http://webapi.appserver.example/app/V1/goods/goods_search", others, true,false);
			 return res;
		}
    	
		
    	
      //========================================================get请求=========================== 
        res = HttpClientConnector.request("http://webapi.appserver.example/app/V1/goods/goods_sort_list",others,true,false);
      
        return res;
    
	}

	@Override
	public int OperationPut(Object obj) {
		return 0;
	}

	@Override
	public Object ToDealWith(Object obj) {
		
		// obj must be the JSON reply string returned by OperationGet.
		goodstestbean aGoodstestbean=com.alibaba.fastjson.JSON.parseObject((String)obj,goodstestbean.class);  
		aGoodstestbean.getCode();
		aGoodstestbean.getMsg();
		
		JSONArray d = aGoodstestbean.getData();
		ArrayList<InfoItemBean> pageList = new ArrayList<InfoItemBean>();
		// Each element of data becomes one InfoItemBean, in order; an empty array gives an empty
		// list.
		for(int i=0;i<d.size();i++) {
			pageList.add(d.getObject(i,InfoItemBean.class ));
		}
        return pageList;
	
	}

}
