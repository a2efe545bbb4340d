/*
 * Reads the stored user behaviour data, stamps it with the current time and posts it as JSON to
 * the module log endpoint. The stored date list is cleared only when the server replies with code
 * 0. Every failure is printed and swallowed, which leaves the data in place for a later call.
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

public class BehaviorUploader {

	public static void uploadModuleLog(int module_id){

		try {

			/**
			 * 上传数据
			 */
			UserBehaviorData sata = UserBehavorStore.getInstance(AppLoader.getInstance()).getData();
			// Nothing is sent while the stored date list is null or empty.
			if(sata.getDatelist()!=null&&sata.getDatelist().size()!=0){

				SimpleDateFormat dateformat1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				sata.setUpload_time(dateformat1.format(new Date()));

				String result = HttpClientConnector.post("http://webapi.app-server.example/app/v1_2/system/module_log", ((JSONObject)JSON.toJSON(sata)).toString());

				if(result!=null){
					NetInfo netInfo =JSON.parseObject(result,NetInfo.class);
					// A null reply or a nonzero code keeps the stored list. An unparseable reply
					// throws, and the catch below keeps the list too.
					if(netInfo!=null&&netInfo.getCode()==0){
						/**
						 * 上传成功 从存储列表中删除已上传数据
						 */
						UserBehavorStore.getInstance(AppLoader.getInstance()).deleteDateList(AppLoader.getInstance());
					}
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
}
