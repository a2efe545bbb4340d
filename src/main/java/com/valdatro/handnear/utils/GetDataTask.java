/*
 * Runs a DealWithCallback's work as an AsyncTask: DoBackgroundDealWith gets the stored object off
 * the main thread, its result is cast to String[], and CompleteDealWith receives that array on the
 * main thread; a result of another type throws ClassCastException in the background step.
 */
package com.valdatro.handnear.utils;

import android.os.AsyncTask;
import android.widget.Adapter;

import com.valdatro.handnear.interfac.DealWithCallback;

//开启后台线程来进行下载任务的处理
public class GetDataTask extends AsyncTask<Void, Void, String[]> {
	private Adapter adapter;
	private Object parmObject; // 待处理的数据值
	private DealWithCallback callback;
	
	// 构造函数
	public GetDataTask(DealWithCallback cb, Object tmp) {
		 callback = cb;
		 parmObject = tmp;
	}
    
	@Override
	protected String[] doInBackground(Void... params) { // 方法：在后台进行处理
		return (String[])callback.DoBackgroundDealWith(parmObject);
	}

	@Override
	protected void onPostExecute(String[] result) { // 方法: 处理完成后，进行对应的处理
		
		callback.CompleteDealWith(result); // 由回调函数完成
		super.onPostExecute(result);
	}
}
