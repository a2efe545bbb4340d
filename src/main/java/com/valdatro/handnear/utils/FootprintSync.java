/*
 * Fetches the signed-in user's footprint list from the server on the HTTP thread pool and copies
 * each entry into the local shop caches. The request is a map holding the url and a param map with
 * user_id, handed to an HttpDataLoader whose convert returns the raw response string. fastjson
 * parses that string into NetInfo and, on code 0, its data into FootPrintsListInfo items. Each
 * item becomes a ShopInfo saved to FavoriteCache, and favorites also go to ShopInfoManager; push
 * messages are then fetched when push is on for the user.
 */
package com.valdatro.handnear.utils;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.callback.ObjectAdapter;
import com.valdatro.handnear.info.FootPrintsListInfo;
import com.valdatro.handnear.info.NetInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class FootprintSync {

    public static void loadFootprints() {
        final ObjectAdapter loadingData = new HttpDataLoader(null, null);
        // With a user id of 0 nothing is queued at all.
        if (HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId() != 0) {
            TaskExecutor.executeHttp(new Runnable() {

                @Override
                public void run() {
                    HashMap<String, Object> obj = new HashMap<String, Object>();
                    obj.put("url", "http://webapi.wellness-app.example/app/V1/user/my_footprint");
                    HashMap<String, Object> subobj = new HashMap<String, Object>();
                    subobj.put("user_id", HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
                    obj.put("param", subobj);
                    // convert runs on the pool thread; a null result skips all parsing, and
                    // nothing is retried.
                    String result = (String) loadingData.convert(obj);
                    if (result != null) {
                        NetInfo info = JSON.parseObject(result, NetInfo.class);
                        // Only code 0 counts as success; any other code leaves the caches
                        // untouched.
                        if (info.getCode() == 0) {
                            // Any exception from parsing or saving is printed and swallowed, so
                            // items saved before the failure stay cached and the push sync is
                            // skipped.
                            try {
                                FavoriteCache favoriteCache = FavoriteCache.getInstance();
                                ShopInfoManager shopInfoManager = ShopInfoManager.getInstance();
                                ArrayList<FootPrintsListInfo> subinfo = (ArrayList<FootPrintsListInfo>) JSON
                                        .parseArray(info.getData(), FootPrintsListInfo.class);
                                for (int i = 0; i < subinfo.size(); i++) {
                                    ShopInfo item = new ShopInfo();
                                    item.setDescription(subinfo.get(i).getBusiness_abstract());
                                    item.setImageUrl(subinfo.get(i).getBusiness_face_image());
                                    item.setShopId(subinfo.get(i).getBusiness_id());
                                    item.setShopName(subinfo.get(i).getBusiness_name());
                                    item.setFavorite(subinfo.get(i).isIs_my_favorite());
                                    // Every entry is saved here with its favorite flag, while only
                                    // entries flagged as favorites are also saved to
                                    // ShopInfoManager.
                                    favoriteCache.save(item);
                                    if (subinfo.get(i).isIs_my_favorite()) {
                                        shopInfoManager.saveShop(item);
                                    }
                                }
                                // 如果打开了通知栏，同步消息
                                if (HandNearUserInfo.getInstance(AppLoader.getInstance()).isPush()) {
                                    MessageManager.getInstance(AppLoader.getInstance());
                                    MessageManager.getInstance(
                                            AppLoader.getInstance()).getPushMessage();
                                }
                            } catch (Exception e) {
                            	e.printStackTrace();
                            }

                        }
                    }
                }

            });
        }

    }
}
