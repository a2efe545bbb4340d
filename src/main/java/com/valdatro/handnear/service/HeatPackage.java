/*
 * Sends a device heartbeat and syncs the bound device and its shop into the user info store. On
 * create, a worker thread builds the TimerTask and schedules it on a Timer: first after one
 * second, then every intervalMinutes. Each run posts the MAC and IMEI as JSON. When the reply's
 * device number differs from the stored one, -1 is stored directly; any other number triggers a
 * fetch of that device's shop, and the shop id, shop name and device number are stored together.
 */
package com.valdatro.handnear.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.info.ShopDataInfo;
import com.valdatro.handnear.utils.DeviceBindInfo;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.NetworkUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class HeatPackage extends Service {

    /**
     * The period is intervalMinutes*60*1000 ms, so 5 gives 300000 ms between heartbeats.
     */
    private int intervalMinutes = 5;
    private Timer heartbeatTimer;
    private TimerTask heartbeatTask;
    private Thread thread = null;
    
    
    @Override
    public void onCreate() {
        super.onCreate();
        if(thread== null){
            Thread worker = new Thread(new Runnable() {
                
                @Override
                public void run() {
                    // The task must be built before schedule is called, because Timer.schedule
                    // rejects a null task.
                    initHeartbeatTask();
                    heartbeatTimer = new Timer();
                    heartbeatTimer.schedule(heartbeatTask,1000,intervalMinutes*60*1000);
                }
            });
            worker.start();
        }
    }
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(thread!=null && thread.isAlive()){
            thread.run();
        }
        return 2;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
    
    
    /**
     * 设备心跳任务
     */
    public void initHeartbeatTask() {
        heartbeatTask = new TimerTask() {
            @Override
            public void run() {
				NetInfo netInfo = null;
                HashMap<String, Object> others = new HashMap<String, Object>();
                others.put("mac", NetworkUtil.getMacAddress());
                others.put("phonenum", "");
                others.put("imei", NetworkUtil.getImei());
                JSONObject body = new JSONObject();
				// A JSONException here is only printed, and the post still goes ahead with
				// whatever keys were set.
				try {
					body.put("mac", NetworkUtil.getMacAddress());
					body.put("phonenum", "");
					body.put("imei", NetworkUtil.getImei());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					String r = HttpClientConnector.post("http://device-host.example/cgi-bin/appRunHeatbeat",body.toString());
					if (r != null) {
						// A reply with code 0 is the success case; its data string is parsed again
						// as DeviceBindInfo.
						netInfo = JSON.parseObject(r, NetInfo.class);
						if (netInfo != null && netInfo.getCode() == 0) {
							DeviceBindInfo cgiinfo = JSON.parseObject(netInfo.getData(),
									DeviceBindInfo.class);
							// An update happens only when the device number differs from the
							// stored one, so repeated heartbeats with the same binding change
							// nothing.
							if (cgiinfo != null && 
									HandNearUserInfo.getInstance(AppLoader.getInstance())
															.getDevice_no() != cgiinfo.getDeviceNo()) {
								try{
									int deceive = cgiinfo.getDeviceNo();
									// -1 表示未绑定设备
									if (deceive == -1) {
										HandNearUserInfo.getInstance(AppLoader.getInstance()).setDevice_no(cgiinfo.getDeviceNo());
										return;
									}
									NetInfo ret = null;
									ShopDataInfo oRet = null;
									// The shop lookup is a second request with the device number
									// appended to the path. The fields are stored only when it
									// returns code 0 with data, so a failed lookup leaves the old
									// device number in place and the next heartbeat tries again.
									r = HttpClientConnector.request("http://app.shop-host.example/app/v1_2/shop/get_info_from_device/" + deceive, null, false, false);
									ret = JSON.parseObject(r, NetInfo.class);
									if (ret != null && ret.getCode() == 0) {
										oRet = JSON.parseObject(ret.getData(), ShopDataInfo.class);
									}
									if (oRet != null) {
										HandNearUserInfo.getInstance(AppLoader.getInstance()).setShopId(String.valueOf(oRet.getShop_id()));
										HandNearUserInfo.getInstance(AppLoader.getInstance()).setShopName(oRet.getShop_name());
										HandNearUserInfo.getInstance(AppLoader.getInstance()).setDevice_no(cgiinfo.getDeviceNo());
									}
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}
						
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
            }
        };
    }
    
}
