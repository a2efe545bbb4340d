/*
 * Records uncaught exceptions as device and stack-trace records in a JSON log file, and posts that
 * file to a server when a network is present. The constructor installs the instance as the
 * process-wide default handler and, if connected, starts an upload. uncaughtException appends a
 * new record to the stored list and then hands the crash to the handler that was in place before.
 * Both paths use readLog, saveLog and deleteLogFile, which all resolve the same file through
 * getLogFile, so that file is the only state shared between crash time and upload time.
 */
package com.valdatro.handnear.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.bean.FatalExceptionInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *  描述:APP异常日志记录，发生未捕获异常时保存日志，联网时自动发送
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

	/**
	 * Handler installed before this one; every crash is passed to it after the record is saved, so
	 * the usual crash handling still happens.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	public CrashReporter() {
		// Must be read before setDefaultUncaughtExceptionHandler(this), or it would capture this
		// instance and forwarding would call back into itself.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		// Logs left by an earlier crash are sent at startup; with no connection they stay on disk
		// until a later construction finds one.
		if(NetworkUtil.getNetworkState() != NetworkUtil.NETTYPE_NONE)uploadLogs();
	}

	//上传日志
	public void uploadLogs() {
		TaskExecutor.executeHttp(new Runnable() {
			@Override
			public void run() {
				String errorLogJsonStr=readLog();
				// The network is checked again inside the task because it may have changed since
				// uploadLogs was called; an empty log means nothing is sent.
				if(!TextUtils.isEmpty(errorLogJsonStr) && NetworkUtil.getNetworkState() != NetworkUtil.NETTYPE_NONE){
					try {
						JSONObject errorJsonObj=new JSONObject(errorLogJsonStr);
						// The whole stored object, {"error_list": [...]}, is posted with each '<'
						// and '>' turned into '(' and ')', so a frame like "Foo.<init>" goes out
						// as "Foo.(init)".
						String result= HttpClientConnector.post("http://api.app.example/common_app/v1_6/device/applog", errorJsonObj.toString().replace("<", "(").replace(">", ")"));
						JSONObject jsonObject=new JSONObject(result);
						// The file is deleted only when the response has code 0; any other code,
						// an unparsable response or a failed request leaves it for a later try.
						if(jsonObject.getInt("code") == 0){
				            deleteLogFile();
						}
					} catch (Exception e) {
						LogUtil.logError("MythouCrashHandler---->", e);
					}
				}  
			}
		});
	}

	//发生未捕获异常灾后处理方法
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String channel = HandNearUserInfo.getInstance(AppLoader.getInstance()).getChannelName();//渠道名称
		//IMEI码，移动设备的识别码
		TelephonyManager TelephonyMgr = (TelephonyManager)AppLoader.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId can throw SecurityException without the phone-state permission or return
		// null; both cases end up as an empty string below.
		String imei = null;
		try {
			imei = TelephonyMgr.getDeviceId();
		} catch (SecurityException e) {
			LogUtil.logError("MythouCrashHandler---->", e);
		}
		String exceptionTime = DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");;//异常发生时间
		String systemVersion = Build.VERSION.RELEASE;//系统版本
		String versionName = getVersionName();//当前版本号
		String phoneModel = Build.MODEL;//手机型号
		String heapSize = ((ActivityManager) AppLoader.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass()+"兆";//堆栈大小
		String networkType = getNetworkType();
		String totalMemory = getTotalMemory2();//手机总共内存
		String resolution = getResolution();//手机分辩
		String message = (TextUtils.isEmpty(ex.toString())) ? "" : ex.toString();//异常基本信息
		String messagedetail = formatStackTrace(ex);
		String udi = DeviceDataManager.getInstance(AppLoader.getInstance()).getUdi();
		if(imei == null)imei = "";
		FatalExceptionInfo fatalExceptionInfo = new FatalExceptionInfo();
		fatalExceptionInfo.setChannelname(channel);
		fatalExceptionInfo.setImei(imei);
		fatalExceptionInfo.setExceptiontime(exceptionTime);
		fatalExceptionInfo.setHeapsize(heapSize);
		fatalExceptionInfo.setMessage(message);
		fatalExceptionInfo.setMessagedetail(messagedetail);
		fatalExceptionInfo.setNetworktype(networkType);
		fatalExceptionInfo.setPhonemodel(phoneModel);
		fatalExceptionInfo.setResolution(resolution);
		fatalExceptionInfo.setTotalmemory(totalMemory);
		fatalExceptionInfo.setVersionname(versionName);
		fatalExceptionInfo.setSystemversion(systemVersion);
		fatalExceptionInfo.setDeviceno(udi);
		// The file holds every unsent record and saveLog overwrites it, so the existing list is
		// read back and extended rather than replaced by the new record alone.
		String json = readLog();
		List<FatalExceptionInfo> fatalExceptionInfos;
		if (!TextUtils.isEmpty(json)) {
			try {
			    JSONObject object = new JSONObject(json);
				fatalExceptionInfos = com.alibaba.fastjson.JSONObject.parseArray(object.getString("error_list"), FatalExceptionInfo.class);
			} catch (Exception e) {
				// An unreadable log drops the earlier records and keeps only the current crash.
				fatalExceptionInfos = new ArrayList<FatalExceptionInfo>();
				LogUtil.logError("MythouCrashHandler---->", e);
			}
		} else {
			fatalExceptionInfos = new ArrayList<FatalExceptionInfo>();
		}
		fatalExceptionInfos.add(fatalExceptionInfo);
		com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
		object.put("error_list", fatalExceptionInfos);
		saveLog(object.toJSONString());
		// Runs last so the record is on disk before the previous handler, which may end the
		// process, takes over.
		defaultHandler.uncaughtException(thread, ex);
	}
	
	/**
	 * Builds the text as the throwable's toString plus "--->", then one "at  " line per frame,
	 * then the cause formatted the same way, recursively.
	 */
	private String formatStackTrace(Throwable ex){
		StringBuilder message = new StringBuilder();//异常详细信息
		if (ex != null) {
			message.append(ex.toString() + "--->\n");
			StackTraceElement[] stackArray = ex.getStackTrace();
			if (stackArray != null && stackArray.length > 0)
				for (int i = 0; i < stackArray.length; i++) {
					message.append("at  " + stackArray[i].toString() + "\n");
					// The cause is appended only after the last frame, so a throwable with an
					// empty stack contributes no cause text.
					if (i == stackArray.length -1 && ex.getCause() != null) {
						message.append(formatStackTrace(ex.getCause()));
					}
				}
		}
		return message.toString();
	}

	/** 当前网络状态*/
	private String getNetworkType(){
		String networkType = "";
		// A code outside the four cases leaves the empty string.
		switch (NetworkUtil.getNetworkState()) {
		case NetworkUtil.NETTYPE_NONE:
			networkType = "没有网络连接";
			break;
		case NetworkUtil.NETTYPE_WIFI:
			networkType = "wifi连接";
			break;
		case NetworkUtil.NETTYPE_2G:
			networkType = "2G网络";
			break;
		case NetworkUtil.NETTYPE_3G:
			networkType = "3G及其以上网络";
			break;
		}

		return networkType;
	}

	/** 手机总共内存*/
	private String getTotalMemory2() {
		long initial_memory = 0;
		try
		{
			String str1 = "/proc/meminfo"; // 系统内存信息文件
			String str2;
			String[] arrayOfString;
			FileReader localFileReader = new FileReader(str1);
			BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
			// Only the first line is read; in /proc/meminfo that is the total, for example
			// "MemTotal:  3882300 kB".
			str2 = localBufferedReader.readLine(); // 读取meminfo第一行，系统内存大小

			arrayOfString = str2.split("\\s+");
			// Splitting on whitespace puts the number at index 1; 3882300 / 1024 gives 3791 MB by
			// integer division.
			initial_memory = Integer.valueOf(arrayOfString[1]).intValue()/1024;// 获得系统总内存，单位MB
			localBufferedReader.close();
		} catch (Exception e)
		{
			LogUtil.logError("getTotalMemory()-->读取手机内存信息异常", e);
		}
		// Any read or parse failure leaves the value at 0, giving "0兆".
		return initial_memory+"兆";
	}

	/** 当前分辩率*/
	public String getResolution(){
		int width = DisplayUtils.getScreenWidth(AppLoader.getInstance());
		int height = DisplayUtils.getScreenHeight(AppLoader.getInstance());
		return width+" * "+height;
	}

	/** 当前版本号*/ 
	public String getVersionName() {
		String versionName = "";
		try {
			PackageInfo packageInfo = AppLoader.getInstance().getPackageManager().getPackageInfo(AppLoader.getInstance().getPackageName(), 0);
			if (packageInfo != null) {
				versionName = packageInfo.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.logError("MythouCrashHandler---->", e);
		}
		return versionName;
	}

	/** 删除异常信息文件*/
	private void deleteLogFile() {
		if (getLogFile().exists())
        {
			getLogFile().delete();
		}
	}

	/** 读取文件中保存的异常信息*/
	private String readLog() {
		return FileUtils.readFile(getLogFile());
	}

	/** 将异常信息保存在文件中*/
	private void saveLog(String json) {
		File file = getLogFile();
		try {
			// FileWriter without append truncates the file, so the string passed in must hold
			// every record to keep.
			BufferedWriter bos = new BufferedWriter(new FileWriter(file));
			bos.write(json);
			bos.close();
		} catch (IOException e) {
			LogUtil.logError("MythouCrashHandler---->", e);
		}
	}
	
	/** 获取异常信息日志文件*/
	private File getLogFile() {
		String apkDownloadDir = AppPaths.apkDir;
		File dir = new File(apkDownloadDir);
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		return new File(dir, "zto_O2O.log");
	}
}
