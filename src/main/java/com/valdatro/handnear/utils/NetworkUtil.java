/*
 * Classifies the active connection into one of four integer codes and wraps that in yes/no checks,
 * and also reads device details such as MAC, IP, IMEI and SDK level. getNetworkState is the base
 * for isNetworkConnected, isWifiConnected and checkNetwork. isNetworkAvailable asks the
 * connectivity service itself and tests isAvailable instead of isConnected, so the two kinds of
 * check can disagree. Every lookup goes through the application instance from AppLoader.
 */
package com.valdatro.handnear.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;

public class NetworkUtil
{
    /** 网络状态 */
    public static final int NETTYPE_NONE = -1, NETTYPE_WIFI = 1, NETTYPE_2G = 2, NETTYPE_3G = 3;

    /**
     * 获取网络状态
     * @return int 网络状态 {@link #NETTYPE_NONE} {@link #NETTYPE_WIFI} {@link #NETTYPE_2G}
     * {@link #NETTYPE_3G}
     */
    public static int getNetworkState()
    {
        ConnectivityManager conMan = (ConnectivityManager) AppLoader.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // 网络是否连接上
        NetworkInfo info = conMan.getActiveNetworkInfo();
        int netType = NETTYPE_NONE;
        // No active network, or one that is not connected yet, counts as none.
        if (info == null || !info.isConnected()) return netType;
        // 判断类型
        if (info.getType() == ConnectivityManager.TYPE_MOBILE)
        // mobile
        {
            // Only the GPRS, EDGE and CDMA subtypes map to 2G; every other mobile subtype,
            // including unknown ones, is reported as 3G.
            switch (info.getSubtype())
            {
                case TelephonyManager.NETWORK_TYPE_GPRS://
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    netType = NETTYPE_2G;
                    break;
                default:
                    netType = NETTYPE_3G;
                    break;
            }
        }
        else
        {
            // Any connected non-mobile type, not only Wi-Fi, is reported as NETTYPE_WIFI.
            netType = NETTYPE_WIFI;
        }
        return netType;
    }

	/**
	 * 判断网络是否可用
	 *
	 * @return 是否联网
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager cwjManager = (ConnectivityManager) AppLoader.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean netSataus = false;
		cwjManager.getActiveNetworkInfo();
		if (cwjManager.getActiveNetworkInfo() != null) {
			netSataus = cwjManager.getActiveNetworkInfo().isAvailable();
		}

		return netSataus;
	}

    /**
     * 获取手机macAddress
     */
    public static String getMacAddress() {
        String macAddress = "";
        try {
            WifiManager wifiManager = (WifiManager) AppLoader.getInstance().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        } catch (Exception e) {
            LogUtil.logError("NetworkUtil", e);
        }
        return macAddress;
    }

    public static String getIpAddress() {
        String ip = "";
        try {
            WifiManager wifiManager = (WifiManager) AppLoader.getInstance().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipnum = wifiInfo.getIpAddress();
            ip = (ipnum & 0xFF) + "." + ((ipnum >> 8) & 0xFF) + "." + ((ipnum >> 16) & 0xFF) + "." + (ipnum >> 24 & 0xFF);
        } catch (Exception e) {
            LogUtil.logError("NetworkUtil", e);
        }
        return ip;
    }

	/**
	 * 获取手机imei
	 */
	public static String getImei() {
		String imei = "";
		try {
			TelephonyManager tm = (TelephonyManager) AppLoader.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId may return null, so callers can receive null here as well as the empty
			// string on failure.
			imei = tm.getDeviceId();
		} catch (Exception e) {
			LogUtil.logError("NetworkUtil", e);
		}
		return imei;
	}

    public static boolean isNetworkConnected() {
        return getNetworkState() != NETTYPE_NONE;
    }

    /** 是否连着 wifi */
    public static boolean isWifiConnected() {
        return getNetworkState() == NETTYPE_WIFI;
    }

	/**
	 * 获取手机sdk版本
	 */
	public static String getSdkVersion() {
		return Build.VERSION.SDK_INT + "";
	}

    public static boolean checkNetwork() {
        boolean network = true;
        // Besides returning false, shows a toast saying the network is down; a failure to show it
        // is ignored.
        if (getNetworkState() == NETTYPE_NONE) {
            network = false;
            try {
                ToastUtil.showToast(AppLoader.getInstance(), AppLoader.getInstance().getString(R.string.network_doesn_not_work));
            } catch (Exception e) {
            }
        }
        return network;
    }

}
