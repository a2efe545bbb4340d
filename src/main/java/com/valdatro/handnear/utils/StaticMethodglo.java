/*
 * getFootprintsinfo loads the logged-in user's footprint list on a task passed to
 * TaskExecutor.executeHttp. It parses the reply with fastjson into a NetInfo envelope. When the
 * envelope code is 0, each FootPrintsListInfo is turned into a MyCollect and added to
 * MyFootprintsManager, and also to MyFavoriesManager when it is flagged as a favourite. After the
 * list is stored, push messages are fetched if the user has push enabled.
 */
package com.valdatro.handnear.utils;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.info.FootPrintsListInfo;
import com.valdatro.handnear.interfac.BusinessOperation;

import java.util.ArrayList;
import java.util.HashMap;

public class StaticMethodglo {

	public static void getFootprintsinfo(){
		// Created before the login check and captured by the Runnable below.
		BusinessOperation loadingData = new GetNetData(null, null);

		// A user id of 0 means not logged in; in that case no request is made and nothing changes.
		if (HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId() == 0) {// 未登录
			return;
		}

		Runnable r = new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> obj = new HashMap<String, Object>();
				obj.put("url",
						"http://webapi.shop.example/app/V1/user/my_footprint");
				HashMap<String, Object> subobj = new HashMap<String, Object>();
				subobj.put("user_id", HandNearUserInfo.getInstance(
						AppLoader.getInstance()).getUserId());
				obj.put("param", subobj);
				NetInfo info;
				// A null reply ends the task without touching either manager.
				String code = (String) loadingData.OperationGet(obj);
				if (code != null) {
					try {
						// Unparseable JSON is logged and ends the task.
						info = JSON.parseObject(code, NetInfo.class);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					// Only code 0 is treated as success; any other code leaves the managers
					// unchanged.
					if (info != null && info.getCode() == 0) {
						try {
							MyFootprintsManager footprints = MyFootprintsManager
									.getInstance();
							MyFavoriesManager favorites = MyFavoriesManager
									.getInstance();
							ArrayList<FootPrintsListInfo> subinfo = (ArrayList<FootPrintsListInfo>) JSON
									.parseArray(info.getData(),
											FootPrintsListInfo.class);
							for (int i = 0; i < subinfo.size(); i++) {
								MyCollect item = new MyCollect();
								item.setDesc(subinfo.get(i)
										.getBusiness_abstract());
								item.setImageIcon(subinfo.get(i)
										.getBusiness_face_image());
								item.setShopId(subinfo.get(i)
										.getBusiness_id());
								item.setShopName(subinfo.get(i)
										.getBusiness_name());
								item.setIsmyfavories(subinfo.get(i)
										.isIs_my_favorite());

								// The same MyCollect object is added to footprints and, for
								// favourites, to favorites, so changing it in one list changes it
								// in both.
								footprints.AddFootprintsItem(item);
								if (subinfo.get(i)
										.isIs_my_favorite()) {
									favorites.AddFavoriesItem(item);
								}
							}
							// Runs only after every item was added; an exception in the loop skips
							// it.
							if(HandNearUserInfo.getInstance(AppLoader.getInstance()).isPush()){
								MessageManager.getInstance(AppLoader.getInstance());
								MessageManager.getInstance(AppLoader.getInstance()).getPushMessage();
							}
						} catch (Exception e) {
							// An exception stops the remaining items, but items already added stay
							// in the managers.
							e.printStackTrace();
						}
					}
				}

			}
		};
		TaskExecutor.executeHttp(r);
	}
}
