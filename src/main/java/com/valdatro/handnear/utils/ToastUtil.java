/*
 * Shows short custom toast messages on one common background, with the text taken from one of
 * three sources: a key looked up in the built-in table below, an Android string resource id, or
 * literal text. The key table is copied into a HashMap the first time a key is requested, and only
 * the key-based path reads that map. Each show method builds a fresh CustomToast, stores it in the
 * shared static toast field, sets the same background drawable and then shows the text.
 */
package com.valdatro.handnear.utils;

import android.content.Context;

import com.valdatro.handnear.R;
import com.valdatro.handnear.widget.CustomToast;

import java.util.HashMap;

public class ToastUtil {

	/**
	 * Stays null until showMessageByKey first runs, and that null is the signal to build it from
	 * messageTable; after that the same map serves every later lookup.
	 */
	static HashMap<String,String> messageMap;


	/**
	 * Each row is a {key, text} pair, with column 0 as the lookup key and column 1 as the
	 * displayed text. Keys are matched by exact string equality, so case and any whitespace inside
	 * the quotes count. Each row needs at least two elements, or initMessageMap throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static String [][] messageTable={
		/***************please add or modify here************************************************/
		{"TOAST_MSG_CHANGE_SUCCESS", "修改成功"},
		{"TOAST_MSG_CHANGE_FAIL", "修改失败"},
		
		{"TOAST_MSG_CONCERN_SUCCESS", "关注成功"},
		{"TOAST_MSG_CONCERN_FAIL", "关注失败"},
		{"TOAST_MSG_CONCERN_CANCEL_SUCCESS", "取消关注成功"},
		{"TOAST_MSG_CONCERN_CANCEL_FAIL", "取消关注失败"},
		{"TOAST_MSG_INFO_INPUT_NICKNAME", "请输入你要修改的昵称！"},
		{"TOAST_MSG_PORTRAIT_UPLOAD_FAIL", "头像上传失败"},
		
		{"TOAST_MSG_COLLECT_SUCCESS", "收藏成功"},
		{"TOAST_MSG_COLLECT_FAIL", "收藏失败"},
		{"TOAST_MSG_COLLECT_CANCEL_SUCCESS", "取消收藏成功"},
		{"TOAST_MSG_COLLECT_CANCEL_FAIL", "取消收藏失败"},
		{"TOAST_MSG_FEEDBACK_SUCCESS", "您的反馈已收到，谢谢您的大力支持"},
		{"TOAST_MSG_FEEDBACK_FAIL", "反馈失败，请稍后再试"},
		{"TOAST_MSG_FEEDBACK_CONTENT_NOT_NULL", "内容不能为空！"},
		{"TOAST_MSG_FEEDBACK_BELLOW_140", "不能超过140个字符"},
		{"TOAST_MSG_REGISTER_USERNAME_LENGTH_ERROR", "用户名长度不正确"},
		{"TOAST_MSG_REGISTER_USERNAME_EXIST", "用户名已存在"},
		{"TOAST_MSG_REGISTER_MOBILE_REGISTERED", "手机号已注册"},
		{"TOAST_MSG_REGISTER_AUTHCODE_ERROR", "验证码不正确"},
		{"TOAST_MSG_REGISTER_INPUT_AUTHCODE", "请输入验证码"},
		{"TOAST_MSG_REGISTER_PASSWORD_LENGTH_ERROR", "密码长度不正确"},
		{"TOAST_MSG_REGISTER_PASSWORD_FORMAT_ERROR", "密码格不式正确，由6-20位字符组成"},
		{"TOAST_MSG_REGISTER_OLD_PASSWORD_FORMAT_ERROR", "旧密码格式不正确，由6-20位字符组成"},
		{"TOAST_MSG_REGISTER_NEW_PASSWORD_FORMAT_ERROR", "新密码格式不正确，由6-20位字符组成"},
		{"TOAST_MSG_REGISTER_INPUT_PASSWORD", "请输入密码"},
		{"TOAST_MSG_REGISTER_TWO_PASSWORDS_DIFFERENT", "两次输入密码不一致"},
		{"TOAST_MSG_REGISTER_REINPUT_PASSWORD", "请再次输入密码"},
		{"TOAST_MSG_REGISTER_USERNAME_PASSWORD_NOT_NULL", "用户名和密码不能为空！"},
		{"TOAST_MSG_REGISTER_INVITE_CODE_ERROR", "邀请码不正确"},
		{"TOAST_MSG_REGISTER_AGREE_PROTOCOL", "请同意协议！"},
		{"TOAST_MSG_REGISTER_SUCCESS", "恭喜您成为手边用户"},
		{"TOAST_MSG_REGISTER_OTHER_ERROR", "注册失败，请稍后再试！"},
		{"TOAST_MSG_MOBILE_FORMAT_ERROR", "手机号格式不正确"},
		{"TOAST_MSG_MOBILE_INPUT_MOBILE", "请输入手机号"},
		{"TOAST_MSG_USERNAME_INPUT_USERNAME ", "请输入用户名 "},
		{"TOAST_MSG_USERNAME_FORMAT_ERROR ", "用户名格式不匹配！"},
		{"TOAST_MSG_LOGON_USERNAME_OR_PASSWORD_ERROR", "用户名或密码错误"},
		{"TOAST_MSG_LOGON_INPUT_PASSWORD", "请输入密码"},
		{"TOAST_MSG_LOGON_OTHER_ERROR", "登录失败，请稍后再试！"},
		{"TOAST_MSG_AUTHCODE_ERROR", "验证码错误"},
		{"TOAST_MSG_AUTHCODE_INPUT_AUTHCODE", "请输入验证码"},
		{"TOAST_MSG_AUTHCODE_SEND_FAIL", "验证码发送失败，请尝试重新发送"},
		{"TOAST_MSG_BIND_INPUT_MOBILE", "请输入有效手机号码" },
		{"TOAST_MSG_BIND_MOBILE_BINDED", "手机号已绑定"},
		{"TOAST_MSG_BIND_CHANGE_BINDED_SUCCESS", "更改绑定成功"},
		{"TOAST_MSG_BIND_OTHER_ERROR", "更改失败，请稍后再试" },
		{"TOAST_MSG_COUPON_GET_SUCCESS", "领取成功"},
		{"TOAST_MSG_COUPON_GET_FAIL", "领取失败"},
		{"TOAST_MSG_COUPON_PASSWORD_ERROR", "密码错误，请重新输入"},
		{"TOAST_MSG_COUPON_OTHER_ERROR", "提交失败，请稍后再试"},
		{"TOAST_MSG_PASSWORD_USERNAME_MOBILE_NOT_MATCH", "您输入的用户名与手机号不匹配，请查证后再试"},
		{"TOAST_MSG_PASSWORD_ORIGINAL_PASSWORD_ERROR", "原密码错误"},
		{"TOAST_MSG_PASSWORD_NEW_PASSWORD_FORMAT_ERROR", "新密码不符合规范"},
		{"TOAST_MSG_PASSWORD_OLD_PASSWORD_NOT_NULL", "旧密码不能为空！"},
		{"TOAST_MSG_PASSWORD_NEW_PASSWORD_NOT_NULL", "新密码不能为空！"},
		{"TOAST_MSG_PASSWORD_OLD_PASSWORD_FORMAT_ERROR", "旧密码长度不足六位，请检查！"},
		{"TOAST_MSG_PASSWORD_NEW_OLD_PASSWORD_CAN_NOT_SAME", "新旧密码不能一样！"},
		{"TOAST_MSG_PASSWORD_FORMAT_ERROR", "密码不匹配，必须是6-20位的字符！"},
		{"TOAST_MSG_PASSWORD_MOBILE_NOT_BINDED", "该手机号码未注册"},
		{"TOAST_MSG_PASSWORD_CHANGE_SUCCESS", "修改密码成功"},
		{"TOAST_MSG_PASSWORD_OTHER_ERROR", "提交失败，请稍后再试"},
		
		       
        
		{"TOAST_MSG_REFRESH_FAIL", "刷新失败！"},
		{"TOAST_MSG_NETWORKING_SUCCESS", "联网成功！"},
		{"TOAST_MSG_CHECK_NECTWORK", "请检查网络是否正常"},
		{"TOAST_MSG_EXIT_APP", "再按一次退出程序"},
		{"TOAST_MSG_GET_DATA_FAIL", "数据获取失败!"},
		{"TOAST_MSG_NEWEST_DATA", "已经是最新的了！"},
		{"TOAST_MSG_SEARCH_CONTENT_NOT_NULL", "搜索内容不能为空！"},
		{"TOAST_MSG_LAST_PAGE", "已经是最后一页了！"},
		{"TOAST_MSG_DELETE_SUCCESS", "删除成功!"},
		{"TOAST_MSG_DELETE_FAIL", "删除失败!"},
		{"TOAST_MSG_DOWNLOAD_COMPLETE", "下载完成"},
		{"TOAST_MSG_FREE_FILES", "空闲空间不足，请删除一些文件释放空间!"},
		{"TOAST_MSG_SERVER_NO_RESPONSE", "服务器没有响应!"},
		{"TOAST_MSG_NO_STORAGE", "存储设备不存在！"},
		{"TOAST_MSG_CHECK_SDCARD", "请检查sd卡是否存在！"},
		{"TOAST_MSG_REMAIN_SPACE_LESS_10M", "剩余sd卡空间小于10M,请清理空间!"},
		{"TOAST_MSG_MAP_NO_RESULT", "抱歉，未能找到结果"},
		{"TOAST_MSG_ORIGNAL_IMAGE_DOWNLOAD_FAIL", "原图下载失败"},
		{"TOAST_MSG_NO_NETWORK", "当前网络不可用，请检查您的网络设置"},
		{"TOAST_MSG_CHANGE_PHONE_TIME", "请校准手机时间为北京时间"},
		{"TOAST_MSG_ORDER_REMARK_OUTOF_CHARACTER_LIMIT", "订单备注文字超出字数限制..."},
		{"TOAST_MSG_NO_VALID_COUPON", "无可用的优惠券"},
		{"TOAST_MSG_RECEIVE_COUPON_SUCCESS", "领取优惠券成功"},
		{"TOAST_MSG_RECEIVE_COUPON_FAIL", "领取优惠券失败"},
		{"TOAST_MSG_SUBMIT_ORDER_SUCCESS", "订单提交成功"},
		{"TOAST_MSG_SUBMIT_ORDER_FAIL", "订单提交失败"},
		{"TOAST_MSG_SUBMIT_ORDER_FAIL_BY_TECH_UNSHELVE", "订单提交失败！抱歉，您预约的技师已下架"},
		{"TOAST_MSG_SUBMIT_ORDER_FAIL_BY_PROJECT_UNSHELVE", "订单提交失败！抱歉，您预约的项目已下架"},
		{"TOAST_MSG_MUST_SELECT_PROJECT", "请选择预约项目!"},
		/***************please add or modify above ************************************************/	
			
	};
	
	/**
	 * Builds a new map from the table in row order. Because put replaces an existing value, a key
	 * listed twice would keep the text of its later row.
	 */
	private static void initMessageMap(){
		/*
		 *load message info
		*/
		messageMap=new HashMap<String , String>();
		for(int i=0;i<messageTable.length;i++){
			// For example, the row {"TOAST_MSG_DELETE_SUCCESS", ...} becomes a map entry under
			// exactly that key, with the row's second column as its value.
			messageMap.put(messageTable[i][0],messageTable[i][1]);
		}		
	}
	
	// unknown keys show a fallback message instead of failing
	public static void showMessageByKey(Context ctx, String msgKey){
		
		// Lazy build on the first key-based call only. The resource-id and plain-text paths never
		// trigger it.
		if(messageMap==null){
			initMessageMap();
		}
		// A new toast is made on every call rather than reusing the previous one, and the shared
		// field is simply overwritten.
		toast = CustomToast.make(ctx);
		toast.setBackgroundResource(R.drawable.common_toast_bg);			
		// containsKey is checked before get, so a missing key never yields a null text. A null
		// msgKey also lands in the fallback branch, since no row maps a null key.
		if(messageMap.containsKey(msgKey)){
			toast.show(messageMap.get(msgKey));
		}else{
			String msg="不存在该提示！";
			toast.show(msg);
		}				
		
	}
	
	/**
	 * Holds the most recently made toast. Each show method assigns it before using it, so no call
	 * depends on what an earlier call left here.
	 */
	private static CustomToast toast;
	public static void showMessageById(Context ctx, int msgStringId){
		// The id must name a string resource. Android's getString throws
		// Resources.NotFoundException otherwise, before any toast is made.
		String msgInfo=ctx.getResources().getString(msgStringId);				
		toast = CustomToast.make(ctx);
		toast.setBackgroundResource(R.drawable.common_toast_bg);
		toast.show( msgInfo);		
	}	
	
	/**
	 * Shows the given text as is, with no table lookup, using the same background as the other two
	 * paths.
	 */
	public static void showToast(Context ctx, String msg){
		toast = CustomToast.make(ctx);
		toast.setBackgroundResource(R.drawable.common_toast_bg);
		toast.show( msg);		
	}		
}
