/*
 * Sends locally stored user-behaviour records to the server on a background task, and clears them
 * once the server accepts them. UploadData returns at once. The task reads the store, stamps the
 * upload time, posts the data as JSON, and deletes the stored date list only when the reply has
 * code 0. A failed upload therefore leaves the records for a later call.
 */
package com.valdatro.handnear.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.info.NetInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;

public class UserBehaviorUpload {
	
	public static void UploadData(int module_id) {
		TaskExecutor.executeHttp(new Runnable() {
			@Override
			public void run() {
				try {
					UserBehaviorData data = UserBehavorStore.getInstance(AppLoader.getInstance()).getData();
					// When no dates are recorded, nothing is sent.
					if (data.getDatelist() == null || data.getDatelist().size() == 0) {
						return;
					}
					SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					data.setUpload_time(dateformat1.format(new Date()));
					String result = HttpClientConnector.post("http://webapi.example/app/v1_2/system/module_log", ((JSONObject)JSON.toJSON(data)).toString());				
					if (result != null) {
						NetInfo dateInfo = JSON.parseObject(result, NetInfo.class);
						if (dateInfo != null && dateInfo.getCode() == 0) {
							UserBehavorStore.getInstance(AppLoader.getInstance()).deleteDateList(AppLoader.getInstance());
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		});
	}
}
