/*
 * Shares a link with text and image to Weibo, WeChat chat or timeline, and QQ through their SDKs,
 * and reports a finished QQ share of a coupon to the server. One instance from getInstance holds
 * the context, the activity, and the last share's text, target URL and image URL, which the
 * message builders read later, so every share method stores these fields before building its
 * request. A Weibo share creates the auth and share API objects, starts SSO authorization, then
 * sends a multi-message or single message by shareChannel and client API level. The hosting
 * activity must forward results to handleSsoResult and handleWeiboResponse.
 */
package com.valdatro.handnear.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分享管理类 
 */
public class ShareManager {

	private final static String APP_KEY      = "YOUR_WEIBO_APP_KEY";       
    private final static String REDIRECT_URL = "http://www.wellness-app.example";       
    private final static String SCOPE = "email,direct_messages_read,direct_messages_write,"    
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"    
            + "follow_app_official_microblog," + "invitation_write";  
	
    
	/**
	 * The QQ share listener reports a coupon share only while shareType still equals
	 * defaultShareType; both are public statics, so other code can change either.
	 */
	public static int defaultShareType=5;
	public static int shareType=defaultShareType;

	/**
	 * Sent as coupon_id by reportCouponShare; set by callers before a QQ share.
	 */
	public static int couponId =0;
	private Activity activity;
	private Context context;
    private AuthInfo authInfo;  
    private Oauth2AccessToken accessToken;  
    private SsoHandler ssoHandler;
    public  IWeiboShareAPI weiboShareApi;
	private String shareText;
	private String targetUrl=null;
	private String imageUrl=null;
	
	private String wxTitle;
	private String qqTitle;
	private String summary;
	private IWXAPI wxApi;
	
	
	public static ShareManager instance=null;
	/**
	 * Lazy singleton with no locking; the context from the first call is kept, and context
	 * arguments on later calls are ignored.
	 */
	public static ShareManager getInstance(Context context) {
		if (instance == null) {
			instance =new ShareManager();
			instance.setContext(context);
		}
		return instance;
	}
	
	
	/** 微博分享方式：1.通过微博客户端发送，2.附带授权信息发送 */
	private int shareChannel = 2;

	
	private void setContext(Context context) {
		this.context=context;
	}
	
	public void setActivity(Activity activity) {
		this.activity=activity;
	}
	
	
	/** 初始化微博 */
	public void initWeibo(Activity activity) {
		this.activity = activity;
		authInfo = new AuthInfo(context, APP_KEY,REDIRECT_URL, SCOPE); 
		ssoHandler=new SsoHandler(activity,authInfo);
		
		weiboShareApi = WeiboShareSDK.createWeiboAPI(this.context, APP_KEY);
		// The installed and API-level results are not stored; registerApp registers APP_KEY with
		// the Weibo client.
		weiboShareApi.isWeiboAppInstalled();
		weiboShareApi.getWeiboAppSupportAPI();
		weiboShareApi.registerApp();
	}
	
	/** 验证新浪微博客户端  进行之后分享到新浪微博的一系列操作 */
	private void authorizeWeibo() {
		authInfo = new AuthInfo(context, APP_KEY,REDIRECT_URL, SCOPE); 
		ssoHandler=new SsoHandler(activity,authInfo);
		weiboShareApi = WeiboShareSDK.createWeiboAPI(this.context, APP_KEY);
		weiboShareApi.isWeiboAppInstalled();
		weiboShareApi.getWeiboAppSupportAPI();
		weiboShareApi.registerApp();	
            // The authorization result comes back through handleSsoResult, which the activity must
            // call, and WeiboAuthCallback then stores the token in accessToken.
            ssoHandler.authorize(new WeiboAuthCallback());  
	}
	
	//分享到新浪微博
	private void dispatchWeiboShare(boolean withText, boolean withImage,
			boolean withWebpage, boolean withMusic,boolean withVideo,boolean withVoice) {
		// Channel 1 checks the installed client's API support first and shows a toast when it has
		// none.
		if (shareChannel == 1) {
			if (weiboShareApi.isWeiboAppSupportAPI()) {
				int supportApi = weiboShareApi.getWeiboAppSupportAPI();
				// Clients at or above this level get the multi-message; older ones get the single
				// message, which carries only the webpage object.
				if (supportApi >= 10351 /* ApiUtils.BUILD_INT_VER_2_2 */) {
					sendWeiboMultiMessage(withText, withImage, withWebpage,
							withMusic, withVideo, withVoice);
				} else {
					sendWeiboMessage(withText, withImage, withWebpage,
							withMusic, withVideo);
				}
			} else {
				Toast.makeText(activity, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
			}
		} else if (shareChannel == 2) {
			// Channel 2 sends the multi-message with no client check.
			sendWeiboMultiMessage(withText, withImage, withWebpage,
					withMusic, withVideo, withVoice);
		}
	}
	
	/** 发送微博多媒体消息 */
	private void sendWeiboMultiMessage(boolean withText, boolean withImage,
			boolean withWebpage, boolean withMusic,boolean withVideo,boolean withVoice) {
		// 初始化微博的分享消息  
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();  
        if (withText) {
        	weiboMessage.textObject = createTextObject();
        }
		if (withImage) {
			weiboMessage.imageObject = createImageObject();
		}
		if (withWebpage) {
			weiboMessage.mediaObject = createWebpageObject();
		}
		
		// 初始化从第三方到微博的消息请求 
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());  
		request.multiMessage = weiboMessage;  
		
		if (shareChannel == 1) {
			// 3. 发送请求消息到微博，唤起微博分享界面
			weiboShareApi.sendRequest(activity, request);
		} else if (shareChannel == 2) {
			// 3. 发送请求消息到微博，唤起微博分享界面
			new AuthInfo(activity, APP_KEY, REDIRECT_URL, 
		            SCOPE);  
		    com.valdatro.handnear.thirdpart.weibo.AccessTokenKeeper.readAccessToken(AppLoader.getInstance());  
		    String token = "";  
		    // The token comes from the accessToken field filled by WeiboAuthCallback; before any
		    // completed authorization it stays an empty string.
		    if (accessToken != null) {  
		        token = accessToken.getToken();  
		    }  
		    // Uses the authInfo field built in authorizeWeibo or initWeibo, not the object created
		    // above; a new WeiboAuthCallback receives any authorization done during the send.
		    weiboShareApi.sendRequest(activity, request, authInfo, token,  
		            new WeiboAuthCallback());  
		} 
	}
	
	
	public void onExtraActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		
	}
	/**
	 * 接收微客户端博请求的数据。
	 * 
	 * @param requestCode
	 *            请求码。
	 * @param resultCode
	 *            结果码。
	 * @param data
	 *            数据。
	 */
	public void handleSsoResult(int requestCode, int resultCode,Intent data) {
		// ssoHandler exists only after initWeibo or a Weibo share, so results arriving before
		// either are ignored.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
    /** 
     * 处理微博客户端返回的分享结果
     */  
    public void handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {  
    	try {
    		
    		// The class loader is set so the SDK can unmarshal the intent's extras; any exception,
    		// including a null activity, is printed and swallowed.
    		intent.setExtrasClassLoader(activity.getClassLoader());
        	weiboShareApi.handleWeiboResponse(intent, response);  
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }  

    /** 分享到新浪微博的链接 */
	private void sendWeiboMessage(boolean withText, boolean withImage,
			boolean withWebpage, boolean withMusic,boolean withVideo) {
		// 初始化微博的分享消息  
        WeiboMessage weiboMessage = new WeiboMessage();  
		// Only the webpage flag is used here; the text and image flags passed in do not change
		// this message.
		if (withWebpage) {
			weiboMessage.mediaObject = createWebpageObject();
		}
		
		
		// 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());  
		request.message = weiboMessage;
		
		// 3. 发送请求消息到微博，唤起微博分享界面
        weiboShareApi.sendRequest(activity, request);
	}
	
	
	
	//分享到新浪微博的文本类型
	private TextObject createTextObject() {
		TextObject textObject = new TextObject();
        textObject.text = getShareText();
        return textObject;
	}
	
	/**分享到微博的图片 */
	private ImageObject createImageObject() {
		ImageObject imageObject = new ImageObject();
        // Reads imageUrl as stored by the last share call, so shareWebpage sets it before
        // dispatching.
        Bitmap bmp =ImageLoader.loadBitmap(activity, imageUrl, R.drawable.ic_launch2, null);
        imageObject.setImageObject(bmp);
        return imageObject;
	}
	
	/** 得到分享的文本内容 */
	private String getShareText() {
		String demoUrl = targetUrl;
		String template = activity.getString(R.string.weibosdk_demo_share_webpage_template);
        // The template receives shareText as its first format argument and targetUrl as its
        // second.
        return String.format(template, shareText, demoUrl);
	}
	
	/** 分享到新浪微博的页面链接 */
	private WebpageObject createWebpageObject() {
		WebpageObject mediaObject = new WebpageObject();
		// A fresh GUID identifies each webpage object.
		mediaObject.identify=Utility.generateGUID();
        mediaObject.description="乐途活动分享";
        mediaObject.setThumbImage(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher));
        mediaObject.defaultText = "乐途微博分享";  
        return mediaObject;
	}
	
	/**
	 * shareText is stored before the URL check, so a null or empty URL still overwrites it and
	 * then returns without sharing. Steps: store fields, authorize, then dispatch text and image
	 * only.
	 */
	public void shareWebpage(String targetUrl,String shareText,String img_rul){
		this.shareText = shareText;
		if (targetUrl==null || targetUrl.equals("")) {
			return;
		}
		this.targetUrl = targetUrl;
		this.imageUrl = img_rul;
		authorizeWeibo();
		dispatchWeiboShare(true,true,false,false,false, false);
	}
	
	/**
	 * 分享网页到微信
	 * @param targetUrl
	 * @param shareText
	 */
	public void shareToSession(String targetUrl,String shareText,String img_rul,String lead_str){
		sendWeChatWebpage(0,targetUrl,shareText,img_rul,lead_str);
	}
	
	/**
	 * 分享网页到微信朋友圈
	 * @param targetUrl
	 * @param shareText
	 */
	public void shareToTimeline(String targetUrl,String shareText,String img_rul){
		sendWeChatWebpage(1,targetUrl,shareText,img_rul,null);
	}
	
	
	
	/**
	 * 分享网页到微信
	 */
	private void sendWeChatWebpage(int weChatWay,String targetUrl, String shareText,String img_rul,String lead_str) {
		// Title and summary are stored before the URL check, so an empty URL still overwrites
		// them.
		this.wxTitle = shareText;
		this.summary = lead_str;
		if (targetUrl==null || targetUrl.equals("")) {
			return;
		}
		this.targetUrl = targetUrl;
		this.imageUrl = img_rul;
		wxApi = WXAPIFactory.createWXAPI(this.context, "YOUR_WECHAT_APP_ID");
		final boolean isWXInstalled = wxApi.isWXAppInstalled();
		// registerApp and the send run only when the client is installed; otherwise a toast is
		// shown.
		if (isWXInstalled) {
			wxApi.registerApp("YOUR_WECHAT_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = this.targetUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
            // The title falls back when null or empty, but the description falls back only when
            // null, so an empty summary is sent as empty.
            if (wxTitle!=null&&!wxTitle.equals("")) {
            	msg.title = this.wxTitle;
			}else{
				msg.title = "乐途养生官网";
			}
            if (summary!=null) {
            	msg.description = this.summary; 
			}else{
				msg.description = "乐途养生活动分享";
			}
        
        Bitmap thumb =ImageLoader.loadBitmap(activity, imageUrl, R.drawable.ic_launch2, null);

        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");// 交易号
                req.message = msg;
                // 0 maps to the chat session and any other value to the timeline; shareToSession
                // passes 0 and shareToTimeline passes 1.
                req.scene = weChatWay==0?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;

        // sendReq's result is only printed; nothing reacts to a failed send.
        boolean fla=wxApi.sendReq(req);
        
        System.out.println("fla="+fla);
      

		}else {
			ToastUtil.showToast(activity, "请安装微信客户端");
		}
	}
	/*
	 * 构造一个用于请求的唯一标示
	 * 
	 * @param type 分享的内容的类型
	 */
	private String buildTransaction(final String type) {
		// For type "webpage" this gives "webpage" followed by the current millisecond count; a
		// null type gives the digits alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	public void shareToQQ(String targetUrl,com.tencent.tauth.Tencent mt,String shareText,String img_rul,String lead_str){
		this.qqTitle = shareText;
		this.summary = lead_str;
		if (targetUrl==null || targetUrl.equals("")) {
			return;
		}
		// The mt argument is stored, but initTencent on the next line replaces it with an instance
		// built from the application context, and that one does the sharing.
		this.tencent = mt;
		this.imageUrl = img_rul;
		initTencent();
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		if (qqTitle!=null && !qqTitle.equals("")) {
			params.putString("title", qqTitle);
		}else{
			params.putString("title", "乐途养生官网");
		}
		// Unlike WeChat, no default summary is set; a null or empty summary leaves the key out.
		if (summary!=null && !summary.equals("")) {
			params.putString("summary", summary);
		}
		params.putString("targetUrl", targetUrl);
		// The imageUrl list is always put, empty when no image URL was given.
		ArrayList<String> imgs = new ArrayList<String>(); 
		if (imageUrl!=null) {
			imgs.add(this.imageUrl);
			params.putStringArrayList("imageUrl", imgs);
		}else{
			params.putStringArrayList("imageUrl", imgs);
		}
		// Posting to the main looper lets this method run from any thread; the share then runs on
		// the UI thread with the activity and tencent values current at that moment.
		new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				if (tencent!=null) {
					tencent.shareToQQ(activity, params, qqShareListener);
				}
			
			}
		});
	}
	
	public void initTencent() {
            
         tencent = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", this.context.getApplicationContext());
    }
	
	/**
	 * Result listener for QQ shares; onComplete reports share_way 2 to the server only when
	 * shareType equals defaultShareType.
	 */
	com.tencent.tauth.IUiListener qqShareListener = new com.tencent.tauth.IUiListener () {
		
		@Override
		public void onCancel() {
			Log.v("onCancel", "111111111111111111111");
		}
		
		@Override
		public void onError(com.tencent.tauth.UiError error) {
			Log.v("onError", error.errorMessage);
		}
		
		@Override
		public void onComplete(Object response) {
			if(shareType==defaultShareType){
				reportCouponShare(2);
			}
			Log.v("onComplete", response.toString());
		}
	};

	private static com.tencent.tauth.Tencent tencent;
	/**
	 * After the base listener's completion handling, shares a fixed title, summary and site link
	 * to QQ, with the result going to qqShareListener.
	 */
	com.tencent.tauth.IUiListener qqShareCallback = new com.valdatro.handnear.thirdpart.qq.BaseUiListener() {
		@Override
		public void onComplete(Object response) {
			super.onComplete(response);
			final Bundle params2 = new Bundle();
			params2.putInt("req_type", 1);
			params2.putString("title", "乐途养生官网");
			params2.putString("summary", "摘要");
			params2.putString("targetUrl", "http://www.wellness-app.example");
			
			new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (tencent!=null) {
						tencent.shareToQQ(activity, params2, qqShareListener);
					}
				
				}
			});
		}
		
		@Override
		protected void doComplete(Object values) {
			super.doComplete(values);
		}
		
		@Override
		public void onError(com.tencent.tauth.UiError error) {
			super.onError(error);
		}
		
		@Override
		public void onCancel() {
			super.onCancel();
		}
    };
   /**
    * Receives the coupon report response; its handleMessage only delegates to BaseHandler.
    */
   private ShareHandler shareHandler =new ShareHandler();
	/** 上报优惠券分享 */
	private void reportCouponShare(int share_way) {
		// Payload carries the current user id, the static couponId and the share way, sent as a
		// POST with request code 0.
		HashMap<String,Object> content_1 = new HashMap<String,Object>();
		content_1.put("user_id",HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
		content_1.put("coupon_id",couponId);
		content_1.put("share_way", share_way);
		
		shareHandler.setRequestCode(0);
		HttpClientConnector.sendRequest("http://webapi.wellness-app.example/user_app/v1_6/coupon/share_plat_coupon", content_1, shareHandler, 
				HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_POST, HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
	}
	
	class WeiboAuthCallback implements WeiboAuthListener{
		@Override
		public void onWeiboException(WeiboException exception) {

		}
		@Override
		public void onComplete(Bundle bundle) {
			  // The parsed token is kept in the field even when invalid, but it is persisted
			  // through AccessTokenKeeper only when the session is valid.
			  accessToken = Oauth2AccessToken.parseAccessToken(bundle);  
		        if (accessToken.isSessionValid()) {  
		            com.valdatro.handnear.thirdpart.weibo.AccessTokenKeeper.writeAccessToken(context, accessToken);  
		            long uid = Long.parseLong(accessToken.getUid());  
		        }

		}
		@Override
		public void onCancel() {

		}
	}
	
	
class ShareHandler extends BaseHandler {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
		}
	}
}
