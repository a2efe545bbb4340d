/*
 * Collects this device's hardware and OS details once, keeps them in a single serialized instance
 * persisted through BehaviorFileStore, and submits them to a server to get a device identifier
 * back. getInstance loads the saved instance when one exists; otherwise it reads the IMEI, Android
 * ID, model, OS release and screen size, then saves the result. The two upload methods read those
 * fields back through getInstance, post them as JSON and, on a response code of 0, store the
 * returned identifier with setUdi. Every setter rewrites the saved copy right after changing its
 * field.
 */
package com.valdatro.handnear.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.info.DeviceInfo;
import com.valdatro.handnear.info.NetInfo;

import java.io.Serializable;

/*
 * 首次安装时采集本地硬件设备信息,用于udi的上传
 */
public class DeviceDataManager  implements Serializable {
	private static final long serialVersionUID = 19840902L;

	private static  DeviceDataManager instance=null;
	private String device_id;//Android设备IMEI号
	private String android_id;//Android设备的一个64位数字，表示设备第一次启动时随机生成的。该id在设备出厂时生成，只要设备没做恢复出厂设置之类的操作，一直到设备报废id都是稳定，对机器唯一
	private String model;//设备型号
	/**
	 * Set to "1" when getInstance builds a fresh instance; the upload code sends os_code 1 itself
	 * and does not read this field.
	 */
	private String ostype;//系统类型：1是android，2是ios
	private String version;//系统版本号
	/**
	 * Built as width, an upper-case X, then height, such as 1080X1920; it becomes 0X0 when the
	 * size helper leaves the point untouched.
	 */
	private String resolution;//分辨率，格式:宽X高
	/**
	 * Null until an upload gets code 0 back; it is set through setUdi, so the new value is saved
	 * as well.
	 */
	private String udi;//服务器返回的设备唯一标识


	
	public DeviceDataManager(Context ctxl)
	{
		
	}
	public static DeviceDataManager getInstance(Context ctx)
	{
		if(instance ==null)
		{
			// A saved instance is detected by the Deviceinfo key holding anything other than the
			// string null default; then the stored object is loaded and cast back.
			SharedPreferences mPrefs = ctx.getSharedPreferences("Deviceinfo.dat", 0);			
			String str=mPrefs.getString("Deviceinfo", "null");
			if(!str.equals("null"))
			{
				BehaviorFileStore tool = new BehaviorFileStore();
				instance = (DeviceDataManager)tool.load("Deviceinfo.dat",ctx,"Deviceinfo");
				
			}
			else
			{
				// A denied device id read leaves only device_id null. Any other failure while reading
				// hardware is logged and the partly filled instance is still saved, leaving the
				// remaining fields null.
				try {
					instance=new DeviceDataManager(ctx);
					TelephonyManager manager = (TelephonyManager)ctx.getSystemService(ctx.TELEPHONY_SERVICE);
					try {
						instance.device_id = manager.getDeviceId(); 
					} catch (SecurityException se) {
						se.printStackTrace();
					}
					instance.android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
					instance.model = android.os.Build.MODEL;
					instance.ostype="1";
					instance.version=android.os.Build.VERSION.RELEASE;
					Point t=new Point();
					// API levels above 11 measure with Display.getSize, and 11 and below use the
					// deprecated getWidth and getHeight. Each helper re-checks the level and
					// writes to the point only on its own side of that split.
					if(android.os.Build.VERSION.SDK_INT > 11)
						getdemension13(t, ctx);						
					else
						getdemension(t, ctx);
					instance.resolution=t.x+"X"+t.y;

				} catch (Exception e) {
					e.printStackTrace();
				}								
				BehaviorFileStore tool = new BehaviorFileStore();
				tool.save("Deviceinfo.dat", (Object)instance,ctx,"Deviceinfo");				
				
			}
		}else
		{
			if(!(instance instanceof DeviceDataManager))instance=null;
		}
		return instance;
	}

	/**
	 * Fills se with the display width and height only on API 11 or lower; on newer levels se is
	 * left as passed in.
	 */
	public static void getdemension(Point se,Context ctxl)
	{
		WindowManager wm = (WindowManager)ctxl.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		if(android.os.Build.VERSION.SDK_INT <= 11)
		{
			@SuppressWarnings("deprecation")
			int width = display.getWidth();  
			@SuppressWarnings("deprecation")
			int height = display.getHeight();  				
			se.x=width;
			se.y=height;
		}
	}
	/**
	 * Fills se from Display.getSize only above API 11, leaving it unchanged otherwise.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static void getdemension13(Point se,Context ctxl)
	{
		WindowManager wm = (WindowManager)ctxl.getSystemService(Context.WINDOW_SERVICE);
		 Display display = wm.getDefaultDisplay();

		  Point size = new Point();
		  if(android.os.Build.VERSION.SDK_INT > 11)
			{
				
				display.getSize(size);  
				int width = size.x;  
				int height = size.y; 
				se.x=width;
				se.y=height;
			}
	}
	
	/**
	 * Returns at once when getInstance yields null; otherwise it queues the upload on
	 * TaskExecutor.executeHttp and returns before that finishes, so the identifier only appears
	 * later through setUdi.
	 */
	public static void UploadDeviceData(final Context ctx)
	{
		if(getInstance(ctx)==null)
			return;
		TaskExecutor.executeHttp(new Runnable() {
            @Override
            public void run() {	
            	try {
					DeviceInfo data=new DeviceInfo();
					data.setOs_code(1);
					String uuid=getInstance(ctx).getDevice_id();
					// Each of the five values is sent as an empty string when its field is null.
					data.setImei(uuid!=null?getInstance(ctx).getDevice_id():"");
					uuid=getInstance(ctx).getVersion();
					data.setOs_version(uuid!=null?getInstance(ctx).getVersion():"");
					uuid=getInstance(ctx).getModel();
					data.setPhone_model(uuid!=null?getInstance(ctx).getModel():"");
					uuid=getInstance(ctx).getAndroid_id();
					data.setUuid(uuid!=null?getInstance(ctx).getAndroid_id():"");
					uuid=getInstance(ctx).getResolution();
					data.setResolution(uuid!=null?getInstance(ctx).getResolution():"");
					
					String url="http://api.example/common_app/V1_5_1/device/submmit";
				    String rep=HttpClientConnector.post(url, ((JSONObject)JSON.toJSON(data)).toString());
				    // A null reply, a code other than 0, or any thrown exception leaves udi
				    // unchanged; exceptions are only printed.
				    if(rep!=null)
				    	{
				    	NetInfo statusinfo=JSON.parseObject(rep, NetInfo.class);
				    	if(statusinfo!=null&&statusinfo.getCode()==0)
				    	{
				    		getInstance(ctx).setUdi(statusinfo.getData());
				    	}
				    	}
			    	 
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
		});		
	}
	/**
	 * Runs the same request on the calling thread and returns the new identifier. It returns null
	 * when the reply is missing, the code is not 0, or an exception occurred; on success it also
	 * stores the value through setUdi.
	 */
	public static String UploadDeviceDatanothread(final Context ctx)
	{
		String udi=null;
		try {
			DeviceInfo data=new DeviceInfo();
			data.setOs_code(1);
			String uuid=getInstance(ctx).getDevice_id();
			data.setImei(uuid!=null?getInstance(ctx).getDevice_id():"");
			uuid=getInstance(ctx).getVersion();
			data.setOs_version(uuid!=null?getInstance(ctx).getVersion():"");
			uuid=getInstance(ctx).getModel();
			data.setPhone_model(uuid!=null?getInstance(ctx).getModel():"");
			uuid=getInstance(ctx).getAndroid_id();
			data.setUuid(uuid!=null?getInstance(ctx).getAndroid_id():"");
			uuid=getInstance(ctx).getResolution();
			data.setResolution(uuid!=null?getInstance(ctx).getResolution():"");
			String url="http://api.example/common_app/V1_5_1/device/submmit";
		    String rep=HttpClientConnector.post(url, ((JSONObject)JSON.toJSON(data)).toString());
		    if(rep!=null)
		    	{
		    	NetInfo statusinfo=JSON.parseObject(rep, NetInfo.class);
		    	if(statusinfo!=null&&statusinfo.getCode()==0)
		    	{
		    		getInstance(ctx).setUdi(statusinfo.getData());
		    		udi=statusinfo.getData();
		    		
		    	}
		    	}
	    	 
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return udi;
	}

	public String getDevice_id() {
		return device_id;
	}
	/**
	 * Every setter saves the static instance, not this object, using the application from
	 * AppLoader as context, so the saved copy shows a change only when this object is that
	 * instance.
	 */
	public void setDevice_id(String device_id) {
		this.device_id = device_id;
		BehaviorFileStore tool = new BehaviorFileStore();
		tool.save("Deviceinfo.dat", (Object)instance,AppLoader.getInstance(),"Deviceinfo");
	}
	public String getAndroid_id() {
		return android_id;
	}
	public void setAndroid_id(String android_id) {
		this.android_id = android_id;
		BehaviorFileStore tool = new BehaviorFileStore();
		tool.save("Deviceinfo.dat", (Object)instance,AppLoader.getInstance(),"Deviceinfo");
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
		BehaviorFileStore tool = new BehaviorFileStore();
		tool.save("Deviceinfo.dat", (Object)instance,AppLoader.getInstance(),"Deviceinfo");
	}
	public String getOstype() {
		return ostype;
	}
	public void setOstype(String ostype) {
		this.ostype = ostype;
		BehaviorFileStore tool = new BehaviorFileStore();
		tool.save("Deviceinfo.dat", (Object)instance,AppLoader.getInstance(),"Deviceinfo");
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
		BehaviorFileStore tool = new BehaviorFileStore();
		tool.save("Deviceinfo.dat", (Object)instance,AppLoader.getInstance(),"Deviceinfo");
	}
	public String getResolution() {
		return resolution;
	}
	public void setResolution(String resolution) {
		this.resolution = resolution;
		BehaviorFileStore tool = new BehaviorFileStore();
		tool.save("Deviceinfo.dat", (Object)instance,AppLoader.getInstance(),"Deviceinfo");
	}

	public String getUdi() {
		return udi;
	}

	/**
	 * Called by the upload code once the server returns code 0; the save means the next
	 * getInstance that loads from storage gets the identifier.
	 */
	public void setUdi(String udi) {
		this.udi = udi;
		BehaviorFileStore tool = new BehaviorFileStore();
		tool.save("Deviceinfo.dat", (Object)instance,AppLoader.getInstance(),"Deviceinfo");
	}



}
