/*
 * Resets a forgotten password by phone through a chain of four server requests. Each request
 * client is built in onCreate with its own Handler, and that handler calls extract on the same
 * client to read the reply. Requesting a code first checks that the number is bound, and only on
 * success sends the SMS request. A successful send starts a one-second Timer that counts the
 * button down from 120. Submitting sends the phone and code to the reset request, whose reply
 * token is passed with the hashed new password to the change request, which closes the screen on
 * success. The fields phoneNumber, newPassword, countdown and countdownTask are shared between the
 * click handlers and these reply handlers.
 */
package com.valdatro.handnear.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.valdatro.handnear.R;
import com.valdatro.handnear.callback.ObjectAdapter;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.utils.AuthCodeRequest;
import com.valdatro.handnear.utils.ChangePasswordApi;
import com.valdatro.handnear.utils.CheckMobileApi;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.ResetPasswordApi;
import com.valdatro.handnear.utils.ToastUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码页面
 */

public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private ObjectAdapter sendCodeClient;//获取短信验证码
	private ObjectAdapter checkMobileClient;//验证手机是否已绑定
	private ObjectAdapter resetPasswordClient;//重置密码
	private ChangePasswordApi changePasswordClient;//修改密码

	private EditText phoneInput;
	private EditText authCodeInput;
	private EditText passwordInput;//新密码
	private Button authCodeButton;

	private ImageView passwordToggle;
	
	private String phoneNumber;
	private String authCode;
	private String newPassword;

	// 获取验证码，消息有两种情况，一种是操作结果，一种是错误
	private Handler sendCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				HashMap<String, Object> obj = new HashMap<String, Object>();
				obj.put("type", 2);
				obj.put("content", msg.obj);
				NetInfo info = (NetInfo) sendCodeClient.extract(obj);
				if (info.getCode() == 0) {
					// 如果是第一次，则启动定时器
					if (countdown == 120) {
						// The reset path below nulls the task after cancelling it, so a fresh
						// TimerTask is built here; Timer.schedule rejects a cancelled task with
						// IllegalStateException.
						if (countdownTask == null) {
							countdownTask = new TimerTask() {
								@Override
								public void run() {
									countdownHandler.sendEmptyMessage(1);
								}
							};
						}
						// Fires the first tick at once and then every 1000 ms; each tick only
						// posts what 1, so the button is changed from countdownHandler rather than
						// from the timer thread.
						timer.schedule(countdownTask, 0, 1000);
					}
					return;
				} else {
					// 收取失败
					ToastUtil.showMessageByKey(ForgetPasswordActivity.this,
							"TOAST_MSG_PASSWORD_OTHER_ERROR"); // 其他错误
				}
				break;
			case 200:
				// 收取失败
				ToastUtil.showMessageByKey(ForgetPasswordActivity.this,
						"TOAST_MSG_AUTHCODE_SEND_FAIL"); // 验证码获取失败
				break;
			}
			// 等待事件取消
			if (countdownTask != null) {
				countdownTask.cancel();
				countdownTask = null;
			}
			countdown = 120;
			// 等待事件重置
			authCodeButton.setText("获取验证码");
			authCodeButton.setClickable(true);
		}
	};
	
	
	// 检测手机是否已绑定
	private Handler checkMobileHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				HashMap<String, Object> obj = new HashMap<String, Object>();
				obj.put("type", 1);
				obj.put("content", msg.obj);
				NetInfo info = null;
				try {
					info = (NetInfo) checkMobileClient.extract(obj);
				} catch (JSONException e) {
					e.printStackTrace();
					// 收取失败
					ToastUtil.showMessageByKey(ForgetPasswordActivity.this,
							"TOAST_MSG_PASSWORD_OTHER_ERROR"); // 其他错误
					break;
				}
				if (info.getCode() == 0) {
					// 收取成功
					HashMap<String, Object> obj1 = new HashMap<String, Object>();
					obj1.put("auth_type", 2);
					obj1.put("phone_num", phoneNumber);
					obj1.put("mac", NetworkUtil.getMacAddress());
					sendCodeClient.convert(obj1);
					return;
				}
				else if (info.getCode() == 50001) {
					// 收取成功,手机号未绑定
					ToastUtil.showMessageByKey(ForgetPasswordActivity.this,
							"TOAST_MSG_PASSWORD_MOBILE_NOT_BINDED"); // 手机未绑定
				} else {
					// 收取失败
					ToastUtil.showMessageByKey(ForgetPasswordActivity.this,
							"TOAST_MSG_PASSWORD_OTHER_ERROR"); // 其他错误
				}
				break;
			case 200:
				// 收取失败
				ToastUtil.showMessageByKey(ForgetPasswordActivity.this,
						"TOAST_MSG_AUTHCODE_SEND_FAIL"); // 验证码获取失败
				break;
			}
			// 等待事件取消
			if (countdownTask != null) {
				countdownTask.cancel();
				countdownTask = null;
			}
			countdown = 120;
			// 等待事件重置
			authCodeButton.setText("获取验证码");
			authCodeButton.setClickable(true);
		}
	};
	
	// 重置密码
	private Handler resetPasswordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				HashMap<String, Object> obj = new HashMap<String, Object>();
				obj.put("type", 1);
				obj.put("content", msg.obj);
				NetInfo info = (NetInfo) resetPasswordClient.extract(obj);
				if (info.getCode() == 0) {
					// 收取成功
					JSONObject obj2 = JSON.parseObject(info.getData());
					HashMap<String, Object> o = new HashMap<String, Object>();
					o.put("user_no", phoneNumber);	// 账户名，即手机号
					// The new password is sent as 20 characters, positions 2 through 21 of the
					// string HttpClientConnector.md5 returns; that string must be at least 22
					// characters long or substring throws.
					String md5password =HttpClientConnector.md5(newPassword).substring(2,22);
					o.put("new_pwd", md5password);// 新密码，md5加密
					o.put("token", obj2.getString("token"));
					changePasswordClient.convert(o);
				}
				else if (info.getCode() == 51001) {
					// 收取失败
					ToastUtil.showMessageByKey(ForgetPasswordActivity.this,
							"TOAST_MSG_AUTHCODE_ERROR"); // 验证码错误
				}else {
					// 收取失败
					ToastUtil.showMessageByKey(ForgetPasswordActivity.this,
							"TOAST_MSG_PASSWORD_OTHER_ERROR"); // 其他错误
				}
				break;
			case 200:
				// 收取失败
				ToastUtil.showMessageByKey(ForgetPasswordActivity.this,
						"TOAST_MSG_AUTHCODE_SEND_FAIL"); // 验证码获取失败
				break;
			}
		}
	};
	
	// 修改密码
	private Handler changePasswordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				HashMap<String, Object> obj = new HashMap<String, Object>();
				obj.put("type", 1);
				obj.put("content", msg.obj);
				NetInfo info = (NetInfo) changePasswordClient.extract(obj);
				if (info.getCode() == 0) {
					ToastUtil.showMessageByKey(ForgetPasswordActivity.this,
							"TOAST_MSG_PASSWORD_CHANGE_SUCCESS"); // 修改密码成功
					finish();
				}
				else if (info.getCode() == 25002) {
					ToastUtil.showMessageByKey(ForgetPasswordActivity.this,
							"TOAST_MSG_PASSWORD_OTHER_ERROR"); // 其他错误
				} 
				else {
					// 收取失败
					ToastUtil.showMessageByKey(ForgetPasswordActivity.this,
							"TOAST_MSG_PASSWORD_OTHER_ERROR"); // 其他错误
				}
				break;
			case 200:
				// 收取失败
				ToastUtil.showMessageByKey(ForgetPasswordActivity.this,
						"TOAST_MSG_PASSWORD_OTHER_ERROR"); // 其他错误
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		sendCodeClient = new AuthCodeRequest(sendCodeHandler, this);
		checkMobileClient = new CheckMobileApi(checkMobileHandler, this);
		resetPasswordClient = new ResetPasswordApi(resetPasswordHandler, this);
		changePasswordClient = new ChangePasswordApi(changePasswordHandler, this);
		initViews();
	}

	private void initViews() {
		// 初始化控件
		TextView title = (TextView) findViewById(
			 R.id.forget_upbar).findViewById(R.id.tv_title);
		 title.setText("重置密码");
		 ImageButton backButton =(ImageButton) findViewById(
	        		R.id.forget_upbar).findViewById(R.id.btn_title_left);
	    backButton.setVisibility(View.VISIBLE);
	    backButton.setOnClickListener(this);
	    
		// Each input row contains its own edit_content field, so every EditText is looked up
		// inside its row container rather than from the activity root.
		phoneInput = (EditText) findViewById(R.id.phone_region).findViewById(
				R.id.edit_content);
		authCodeInput = (EditText) findViewById(R.id.yanzheng_region)
				.findViewById(R.id.edit_content);
		passwordInput = (EditText) findViewById(R.id.edit_password)
				.findViewById(R.id.edit_content);
		passwordToggle = (ImageView) findViewById(R.id.edit_password)
				.findViewById(R.id.img_right);
		// 右侧密码明码切换图标
		passwordToggle.setImageResource(R.drawable.pw_visible_icon);
		passwordToggle.setVisibility(View.VISIBLE);
		passwordToggle.setOnClickListener(this);

		// 设置输入框属性
		phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		authCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// 设置输入框提示内容
		phoneInput.setHint("手机号码");
		phoneInput.setTextSize(14);
		phoneInput.setHintTextColor(getResources().getColor(
				R.color.text_hint_color5));
		authCodeInput.setHint("验证码");
		authCodeInput.setTextSize(14);
		authCodeInput.setHintTextColor(getResources().getColor(
				R.color.text_hint_color5));
		passwordInput.setHint("新密码（长度为6-20位）");
		passwordInput.setTextSize(14);
		passwordInput.setHintTextColor(getResources().getColor(
				R.color.text_hint_color5));
		// 设置输入框长度
		phoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				11) });
		authCodeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				6) });
		passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20) });

		authCodeButton = (Button) findViewById(R.id.btn_authcode);
		Button commitbButton = (Button) findViewById(R.id.btn_commit);

		authCodeButton.setOnClickListener(this);
		commitbButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View view) {
		
		if(view.getId()==R.id.btn_title_left){
			finish();
		}
		else if (view.getId() == R.id.img_right) {
			// 明文密文切换
			int inputType = passwordInput.getInputType();
			if (inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
				passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);// 密码不可见
				passwordToggle.setImageResource(R.drawable.pw_visible_icon);
			} else {
				passwordInput
						.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);// 密码可见
				passwordToggle
						.setImageResource(R.drawable.pw_invisible_icon);
			}

		} else if (view.getId() == R.id.btn_authcode) {
			// 获取验证码
			requestAuthCode();

		} else if (view.getId() == R.id.btn_commit) {
			// 提交验证
			submitNewPassword();
		}
	}

	/**
	 * 请求验证码
	 */
	private void requestAuthCode() {

		// Stored in the field because checkMobileHandler sends this number on to the SMS request
		// once the check succeeds.
		phoneNumber = phoneInput.getEditableText().toString();
		// 手机号验证
		if (phoneNumber.equals("")) {
			ToastUtil.showMessageByKey(this, "TOAST_MSG_MOBILE_INPUT_MOBILE");
		} else if (phoneNumber
				.matches("^(1(([358][0-9])|(45)|(47)|(7[6-8])))\\d{8}$")) {
			int flag = 100;// 100为验证成功
			// 验证通过，先检测手机是否已绑定
			if (flag == 100) { 
				HashMap<String, Object> obj = new HashMap<String, Object>();
				obj.put("user_no", phoneNumber);
				obj.put("phone_num", phoneNumber);
				checkMobileClient.convert(obj);
				// Disables the button until a reply handler resets it or the countdown takes over.
				authCodeButton.setText("正在获取");
				authCodeButton.setClickable(false);
			} else {
				// 提示错误信息
				LogUtil.toastAndLog("telephone_flag=" + flag, false, this);
			}
		} else {
			ToastUtil.showMessageByKey(this, "TOAST_MSG_MOBILE_FORMAT_ERROR");
		}
	}

	/**
	 * 提交数据验证，如果验证成功，则提交资料到服务器
	 */
	private void submitNewPassword() {
		// Checks run in order: phone empty, phone format, code empty, password empty, then length
		// 6 to 20. Only the first failure is toasted and nothing is sent.
		authCode = authCodeInput.getEditableText().toString();
		phoneNumber = phoneInput.getEditableText().toString();
		newPassword = passwordInput.getEditableText().toString();

		// 手机号验证
		if (phoneNumber.equals("")) {
			ToastUtil.showMessageByKey(this, "TOAST_MSG_MOBILE_INPUT_MOBILE");
		} else if (phoneNumber
				.matches("^(1(([358][0-9])|(45)|(47)|(7[6-8])))\\d{8}$")) {
			int telephone_flag = 100;// 100为验证成功
			// 输入验证
			if (authCode.equals("")) {
				ToastUtil.showMessageByKey(this, "TOAST_MSG_AUTHCODE_INPUT_AUTHCODE");
			} else {
				int auth_flag = 100;// 100为验证成功
				// 密码验证
				if (newPassword.equals("")) {
					ToastUtil.showMessageByKey(this, "TOAST_MSG_LOGON_INPUT_PASSWORD");
				} else if (newPassword.length() < 6 || newPassword.length() > 20) {
					// 验证失败
					ToastUtil.showMessageByKey(this,"TOAST_MSG_REGISTER_PASSWORD_FORMAT_ERROR");
				} else {
					int password_flag = 100;// 验证成功
					// 验证结果
					if (telephone_flag == 100 && auth_flag == 100 && password_flag == 100) {
						// 验证通过，提交资料到服务器
						HashMap<String, Object> obj = new HashMap<String, Object>();
						obj.put("user_no", phoneNumber);
						obj.put("phone_num", phoneNumber);
						obj.put("auth_code", authCode);
						// The password is not part of this request; resetPasswordHandler reads
						// newPassword once this request replies.
						resetPasswordClient.convert(obj);

					} else {
						// 提示错误信息
						LogUtil.toastAndLog("telephone_flag=" + telephone_flag, false, this);
					}
				}
			}
		} else {
			ToastUtil.showMessageByKey(this, "TOAST_MSG_MOBILE_FORMAT_ERROR");
		}
	}

	// 定时取消验证码
	private Timer timer = new Timer();
	private int countdown = 120;
	/**
	 * Each tick lowers countdown by one and shows it, e.g. the first tick turns 120 into "119秒".
	 * The tick that finds 0 cancels the task, restores 120 and re-enables the button. Ticks
	 * arriving while the activity is finishing change nothing.
	 */
	private Handler countdownHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (!(ForgetPasswordActivity.this).isFinishing()) {
					Button getButton = (Button) findViewById(R.id.btn_authcode);
					if (countdown > 0) {
						countdown--;
						getButton.setText(countdown + "秒");
						getButton.setClickable(false);
					} else {
						// 等待事件取消
						countdownTask.cancel();
						countdownTask = null;
						countdown = 120;
						getButton.setText("获取验证码");
						getButton.setClickable(true);
					}
				}
				break;
			}
		}
	};

	// 取消验证码
	private TimerTask countdownTask = new TimerTask() {
		@Override
		public void run() {
			countdownHandler.sendEmptyMessage(1);
		}
	};

	// 销毁定时器
	@Override
	protected void onDestroy() {
		// Cancelling the Timer ends its thread, so no further ticks post to countdownHandler after
		// the activity is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
		super.onDestroy();
	}

}
