/*
 * Bridges a WebView page to native screens: the page calls call() with a JSON command of code,
 * value and id, and the switch turns each code into one action. Most navigation reuses the host
 * Activity's own Intent, adding extras and re-targeting its class before starting it again. Dial
 * codes open the dialer, several codes first record a user behavior through UserBehavorStore, and
 * the login-gated codes either reload the page and answer it or leave pending data in
 * MainTabActivity's static setters. Replies reach the page only through calljsfunction, which
 * builds a javascript: URL from escaped strings and posts it to the WebView.
 */
package com.valdatro.handnear.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.activities.BaiduMapActivity;
import com.valdatro.handnear.activities.EngineerActivity;
import com.valdatro.handnear.activities.EngineerDetailActivity;
import com.valdatro.handnear.activities.MainTabActivity;
import com.valdatro.handnear.activities.PictureActivity;
import com.valdatro.handnear.activities.ProductListActivity;
import com.valdatro.handnear.activities.ProductionDetailActivity;
import com.valdatro.handnear.activities.ShopDetailActivity;
import com.valdatro.handnear.activities.StoreCouponsActivity;
import com.valdatro.handnear.bean.TempBean;

import org.json.JSONObject;

// 页面指令处理类，完成拨打电话等联系方式的功能，以及页面跳转和显示地图信息
public final class Contact {
	private static final String TAG  = "[debug][Contact]";
	/**
	 * Static, so one value is shared by every Contact; within this class only commands 701 and 702
	 * change it, to 1 and 0.
	 */
	public static  int  loading = 0;
	/**
	 * Many commands change this host's own Intent and start it again, so extras put on it by one
	 * command stay there for later ones.
	 */
	private Activity ctxContext ; // Activity context
	private WebView  web_content;  // 网页内容展示
	
	// 构造函数
	public Contact(Activity ctx, WebView web) {
		ctxContext = ctx;   // 对应的AppWeb Activity
	    web_content = web;       // 对应进行数据展示的网页内容
	}

	/**
	 * Runs whenever page script calls it; e.g. {"code":100,"value":"Shop","id":7} opens
	 * ShopDetailActivity with shop_id 7 and shop_name Shop. It always returns 0, since every
	 * failure inside is caught and only logged or printed.
	 */
	@JavascriptInterface
	//phone为页面传入的JSON指令
	public int call(String phone) {
		// A null command is only logged; nothing is parsed or launched.
		if (phone == null) 
			Log.v(" 访问失败！！！-------------> ");
		else {
			try {
				JSONObject jsStrings = new JSONObject(phone);
				// All three keys are read up front, so a command lacking id or value throws
				// JSONException here even for codes that never use them, and the outer catch drops
				// it without a reply.
				int code = jsStrings.getInt("code"); 
				String valueString = jsStrings.getString("value");    // 值value
				int id = jsStrings.getInt("id"); // 相关用户的id
				// A code not listed below matches no case and does nothing.
				switch (code) {   // 根据不同的等级
				case 100: // 进入店铺详情页面
					// Extras go onto the host's current Intent, which is then pointed at the new
					// class and started, so any extras it already carried travel along too.
					ctxContext.getIntent().putExtra("shop_id", id);
					ctxContext.getIntent().putExtra("shop_name", valueString);
					ctxContext.getIntent().setClass(ctxContext, ShopDetailActivity.class);
					ctxContext.startActivity(ctxContext.getIntent());
					break;
				case 101:   // 浏览图片
					// The behavior record has its own try, so a failure there is logged and the
					// screen still opens.
					try {
						UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(9);
						//将本条行为记录录入到Te Behavior数据库中
						UserBehavorStore.getInstance(AppLoader.getInstance()).updateBehavorData(AppLoader.getInstance(), 9);
					} catch(Exception e) {
						Log.e("[debug][Contact]", "店铺图片查看用户行为记录发生异常!" + e);
					}
					{
						// The value is itself JSON holding current and optionally list; if current
						// is missing, the throw reaches the outer catch and no viewer opens.
						JSONObject imageData = new JSONObject(valueString);
						String current = imageData.getString("current");
						String urlString = ctxContext.getIntent().getStringExtra("urls");
						// When the host Intent already carries urls, the viewer gets that list and
						// only current is added; otherwise the page must supply list.
						if (urlString == null || urlString.length() == 0) {
							try {
								String _tmp = imageData.getString("list");
								if (_tmp != null && !_tmp.isEmpty()) {
									// The parsed result is discarded: the call only throws when
									// list is not a JSON array of TempBean, which the catch turns
									// into a toast instead of opening the viewer.
									JSON.parseArray(_tmp, TempBean.class); //校验list格式
									ctxContext.getIntent().putExtra("contact_urls", _tmp);
									ctxContext.getIntent().putExtra("current", current);
									ctxContext.getIntent().setClass(ctxContext, PictureActivity.class);
									ctxContext.startActivity(ctxContext.getIntent());
								} else {
									// An empty list string also ends in the toast.
									ToastUtil.show(ctxContext, "页面指令解析异常!");
								}
							}catch(Exception e) {
								Log.e("[error]", "Contact解析出现异常:" + e);
								ToastUtil.show(ctxContext, "页面指令解析异常!");
							}
							
						} else {
							ctxContext.getIntent().putExtra("current", current);
							ctxContext.getIntent().setClass(ctxContext, PictureActivity.class);
							ctxContext.startActivity(ctxContext.getIntent());
						}
					}
					break;
				case 102: //拨打商家电话
					try {
						UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(12);
						//将本条行为记录录入到Te Behavior数据库中
						UserBehavorStore.getInstance(AppLoader.getInstance()).updateBehavorData(AppLoader.getInstance(), 12);
					} catch(Exception e) {
						Log.e("[debug][Contact]", e);
					}	
					String telphone = jsStrings.getString("value");
					// ACTION_DIAL only fills in the dialer, e.g. value 12345 becomes tel:12345,
					// and the user still places the call.
					ctxContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+telphone)));	
					break;
				case 103: //拨打商家手机号码电话
					try {
						UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(11);
						//将本条行为记录录入到Te Behavior数据库中
						UserBehavorStore.getInstance(AppLoader.getInstance()).updateBehavorData(AppLoader.getInstance(), 11);
					} catch(Exception e) {
						Log.e("[debug][Contact]", e);
					}	
					String mobiletelphone = jsStrings.getString("value");
					ctxContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mobiletelphone)));	
					break;
				case 104: // 跳转到地图Activity
					try {
						UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(13);
						//将本条行为记录录入到Te Behavior数据库中
						UserBehavorStore.getInstance(AppLoader.getInstance()).updateBehavorData(AppLoader.getInstance(), 13);
						
					} catch(Exception e) {
						Log.e("[debug][Contact]", e);
					}
					// Codes 104 and 105 act the same: record behavior 13, then open the map with
					// the value as its address extra.
					Intent mainIntent=new Intent(ctxContext, BaiduMapActivity.class);
					mainIntent.putExtra("address", valueString); // 传递地址信息
					ctxContext.startActivity(mainIntent);
					break;	
				case 105: // 显示地图Activity
					try {
						UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(13);
						//将本条行为记录录入到Te Behavior数据库中
						UserBehavorStore.getInstance(AppLoader.getInstance()).updateBehavorData(AppLoader.getInstance(), 13);
					} catch(Exception e) {
						Log.e("[debug][Contact]", e);
					}
					Intent changeIntent=new Intent(ctxContext, BaiduMapActivity.class);
					changeIntent.putExtra("address", valueString);
					ctxContext.startActivity(changeIntent);
					break;
				case 203: // 注册登录页面，实现登陆
					// When logged in, the page is reloaded and told through listenApp; otherwise
					// the command's id and value go into MainTabActivity's statics before it is
					// opened, with 2 as entry loading and enter type here and 1 for code 204.
					if (HandNearUserInfo.getInstance(ctxContext).isLogon()) { //判断当前用户是否登陆
						reloadAndCall(code, valueString); // 成功，则直接进行页面加载
					} else {
						MainTabActivity.setAdd(4);
						MainTabActivity.setEntryloading(2);
						MainTabActivity.setWeakdata(id);
						MainTabActivity.setEnterType(2);
						MainTabActivity.setWeakString(valueString);
						ctxContext.startActivity(new Intent(ctxContext, MainTabActivity.class)); 
					}
					break;
				case 204: // 交易页面，实现登陆
					if (HandNearUserInfo.getInstance(ctxContext).isLogon()) { // 判断用户登陆
						reloadAndCall(code, valueString); // 成功，则直接进行页面加载
					} else {
						MainTabActivity.setAdd(4);
						MainTabActivity.setEntryloading(1);
						MainTabActivity.setWeakdata(id);
						MainTabActivity.setEnterType(1);
						MainTabActivity.setWeakString(valueString);
						ctxContext.startActivity(new Intent(ctxContext, MainTabActivity.class));
					}
					break;
				case 401: // 领取优惠券
					// Codes 401, 502 and 504 add no extras, so the target sees only what the host
					// Intent already carries.
					ctxContext.getIntent().setClass(ctxContext, StoreCouponsActivity.class);
					ctxContext.startActivity(ctxContext.getIntent());
					break;
				case 501: // 查看附近店铺的工程师
					ctxContext.getIntent().setClass(ctxContext, EngineerActivity.class);
					ctxContext.getIntent().putExtra("store_engineer_flag", true);
					ctxContext.startActivity(ctxContext.getIntent());
					break;
				case 502: // 查看 我的工程师
					ctxContext.getIntent().setClass(ctxContext, EngineerDetailActivity.class);
					ctxContext.startActivity(ctxContext.getIntent());
					break;
				case 503: //拨打工程师电话
					try {
						UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(38);
						//将本条行为记录录入到Te Behavior数据库中
						UserBehavorStore.getInstance(AppLoader.getInstance()).updateBehavorData(AppLoader.getInstance(), 38);
					} catch(Exception e) {
						Log.e("[debug][Contact]", e);
					}	
					String mobiletelphones = jsStrings.getString("value");
					ctxContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mobiletelphones)));	
					break;
				case 504: // 系列产品页面
					ctxContext.getIntent().setClass(ctxContext, ProductListActivity.class);
					ctxContext.startActivity(ctxContext.getIntent());
					break;
				case 505: // 进入产品详情页面
					ctxContext.getIntent().putExtra("product_id", id);
					ctxContext.getIntent().putExtra("url_flag", false);  // 不填写URL
					ctxContext.getIntent().putExtra("right_flag", false);
					ctxContext.getIntent().setClass(ctxContext, ProductionDetailActivity.class);
					ctxContext.startActivity(ctxContext.getIntent());
					break;
				case 506: // 浏览产品详情图片
					{
						// Same image flow as code 101, but with no behavior record.
						JSONObject imageData = new JSONObject(valueString);
						String current = imageData.getString("current");
						String urlString = ctxContext.getIntent().getStringExtra("urls");
						if (urlString == null || urlString.length() == 0) {
							try {
								String _tmp = imageData.getString("list");
								if (_tmp != null && !_tmp.isEmpty()) {
									JSON.parseArray(_tmp, TempBean.class); //校验list格式
									ctxContext.getIntent().putExtra("contact_urls", _tmp);
									ctxContext.getIntent().putExtra("current", current);
									ctxContext.getIntent().setClass(ctxContext, PictureActivity.class);
									ctxContext.startActivity(ctxContext.getIntent());
								} else {
									ToastUtil.show(ctxContext, "页面指令解析异常!");
								}
							}catch(Exception e) {
								Log.e("[error]", "Contact解析出现异常:" + e);
								ToastUtil.show(ctxContext, "页面指令解析异常!");
							}
							
						} else {
							ctxContext.getIntent().putExtra("current", current);
							ctxContext.getIntent().setClass(ctxContext, PictureActivity.class);
							ctxContext.startActivity(ctxContext.getIntent());
						}
					}
					break;
				case 601: // 用户评价，实现登陆
					// Code 601 hands back the logged-in user's id and name; 602 hands back -1 and
					// an empty name.
					calljsfunction(web_content, code, valueString, HandNearUserInfo.getInstance(ctxContext).getUserId(), HandNearUserInfo.getInstance(ctxContext).getUserName());
					break;
				case 602: // 商品评价，实现登陆
					calljsfunction(web_content, code, valueString, -1, "");
					break;
				case 701: // 进入加载旋转界面
					// These two only set the static flag; nothing is shown or hidden here.
					loading = 1;
					break;
				case 702: // 关闭加载旋转界面
					loading = 0;
					break;
				case 801: // 浏览图片
					{
						// Same image flow as codes 101 and 506, again with no behavior record.
						JSONObject imageData = new JSONObject(valueString);
						String current = imageData.getString("current");
						String urlString = ctxContext.getIntent().getStringExtra("urls");
						if (urlString == null || urlString.length() == 0) {
							try {
								String _tmp = imageData.getString("list");
								if (_tmp != null && !_tmp.isEmpty()) {
									JSON.parseArray(_tmp, TempBean.class); //校验list格式
									ctxContext.getIntent().putExtra("contact_urls", _tmp);
									ctxContext.getIntent().putExtra("current", current);
									ctxContext.getIntent().setClass(ctxContext, PictureActivity.class);
									ctxContext.startActivity(ctxContext.getIntent());
								} else {
									ToastUtil.show(ctxContext, "页面指令解析异常!");
								}
							}catch(Exception e) {
								Log.e("[error]", "Contact解析出现异常:" + e);
								ToastUtil.show(ctxContext, "页面指令解析异常!");
							}
							
						} else {
							ctxContext.getIntent().putExtra("current", current);
							ctxContext.getIntent().setClass(ctxContext, PictureActivity.class);
							ctxContext.startActivity(ctxContext.getIntent());
						}
					}
					break;
				case 802: // 进入产品的工程师列表
					// The product id comes from the command's id and goes in as an int extra.
					ctxContext.getIntent().putExtra("product_id", id);
					ctxContext.getIntent().putExtra("product_more_engineer_list_flag", true);
					ctxContext.getIntent().putExtra("product_bind_engineer_list_flag", true);
					ctxContext.getIntent().setClass(ctxContext, EngineerActivity.class);
					ctxContext.startActivity(ctxContext.getIntent());
					break;
				case 803: // 进入产品的工程师详情页面
					ctxContext.getIntent().putExtra("engineer_id", id);
					ctxContext.getIntent().putExtra("engineer_name", valueString);
					ctxContext.getIntent().putExtra("product_push_engineer_flag", true);
					ctxContext.getIntent().setClass(ctxContext, EngineerDetailActivity.class);
					ctxContext.startActivity(ctxContext.getIntent());
					break;
				}
			} catch (Exception e) {
				// Any JSON or launch failure in the switch ends here, so no toast or listenApp
				// reply is sent.
				e.printStackTrace();
			} // 进一步解析json
		}

		return 0;
	}

	public void showcontacts() {
		 
	}
	
	// 回调页面的javascript函数listenApp
	/** Reloads the page, then calls listenApp on it; both are posted to the WebView's own thread, as the bridge runs off it. */
	private void reloadAndCall(int code, String valueString) {
		// The reload and the listenApp load are posted to the same WebView queue, so the reload
		// runs first.
		web_content.post(new Runnable() {
			@Override
			public void run() {
				web_content.reload();
			}
		});
		calljsfunction(web_content, code, valueString, HandNearUserInfo.getInstance(ctxContext).getUserId(), HandNearUserInfo.getInstance(ctxContext).getUserName());
	}

	/**
	 * Code and userId are inlined as numbers and both strings are single-quoted after escaping;
	 * e.g. 601, it's, 5, u1 gives javascript:listenApp(601,'it\'s',5,'u1'). The WebView parameter
	 * hides the field, so the load goes to whichever view is passed.
	 */
	public void calljsfunction(WebView web_content, int code, String text, int userId, String userNo) {
		final String url = "javascript:listenApp(" + code  + ",'" + escapeJs(text) + "'," + userId + ",'" + escapeJs(userNo) +"')";
		// Posted, as the page's commands reach this off the WebView's thread.
		web_content.post(new Runnable() {
			@Override
			public void run() {
				web_content.loadUrl(url);
			}
		});
	}

	// 转义字符串中的特殊字符，避免拼接到javascript语句时被注入
	private static String escapeJs(String value) {
		// A null passes through, and string concatenation then writes the word null into the
		// script.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first, so the ones added for quotes and line breaks are not
		// doubled again; e.g. a'b becomes a\'b.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

}
