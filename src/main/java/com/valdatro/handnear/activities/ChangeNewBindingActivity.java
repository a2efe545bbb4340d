/*
 * Lets the signed-in user move the account to a new mobile number in two steps. First the user
 * asks for a verification code for the typed number, then submits that code together with the
 * stored old number. Both HTTP calls run on TaskExecutor worker threads and report back only by
 * posting a message code to uiHandler, which shows toasts, updates stored user info and drives the
 * resend countdown. The countdown is state shared by uiHandler, countdownHandler, countdownTimer,
 * countdownTask and countdownSeconds. A TimerTask ticks once a second through countdownHandler
 * until the seconds reach zero, then everything resets to 120 so a later request can start it
 * again.
 */
package com.valdatro.handnear.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

@SuppressLint({ "SimpleDateFormat", "CutPasteId" })
public class ChangeNewBindingActivity extends BaseActivity implements OnClickListener{

	private EditText newPhoneEdit;
	private EditText authCodeEdit;
	private Button getCodeButton;
	private String currentPhoneNumber;
	// Runs on the main thread, and each what value comes from requestAuthCode or
	// submitPhoneChange: 0 means bound, with the new number in obj; 1 is another failure; 2 a
	// wrong code; 3 a number already registered; 4 code sent; 5 code not sent.
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String userPhoneNum = (String) msg.obj;
				// Stores the confirmed number locally before closing, so later reads of
				// HandNearUserInfo return the new binding.
				HandNearUserInfo.getInstance(getApplicationContext())
						.setUserPhoneNum(userPhoneNum);
				ToastUtil.showMessageByKey(ChangeNewBindingActivity.this,
						"TOAST_MSG_BIND_CHANGE_BINDED_SUCCESS");
				finish();
				break;
			case 1:
				ToastUtil.showMessageByKey(ChangeNewBindingActivity.this,
						"TOAST_MSG_BIND_OTHER_ERROR");
				break;
			case 2:
				ToastUtil.showMessageByKey(ChangeNewBindingActivity.this,
						"TOAST_MSG_REGISTER_AUTHCODE_ERROR");
				break;
			case 3:
				ToastUtil.showMessageByKey(ChangeNewBindingActivity.this,
						"TOAST_MSG_REGISTER_MOBILE_REGISTERED");
				// Cases 3 and 5 undo any running countdown and restore the button so the user can
				// ask again. The task is nulled because a cancelled TimerTask cannot be scheduled
				// again, and case 4 builds a fresh one when it finds null.
				if (countdownTask != null) {
					countdownTask.cancel();
					countdownTask = null;
				}
				countdownSeconds = 120;
				getCodeButton.setText("获取验证码");
				getCodeButton.setClickable(true);
				break;
			case 4:
				// Case 4 starts the countdown only while countdownSeconds is 120. A second success
				// during a running countdown therefore does not schedule the same task twice,
				// which Timer would refuse with an exception.
				LogUtil.logErrorTag("ChangeNewBindingActivity", "获取验证码成功");
				// 启动倒计时
				// The timer is cancelled at destroy and cannot take a task after that.
				if (countdownSeconds == 120 && !isDestroyed()) {
					if (countdownTask == null) {
						countdownTask = new TimerTask() {
							@Override
							public void run() {
								countdownHandler.sendEmptyMessage(1);
							}
						};
					}
					// The first tick fires with no delay, so the button reads 119秒 at once and
					// then drops by one each second.
					countdownTimer.schedule(countdownTask, 0, 1 * 1000);
				}
				break;
			case 5:
				ToastUtil.showMessageByKey(ChangeNewBindingActivity.this,
						"TOAST_MSG_AUTHCODE_SEND_FAIL");
				LogUtil.logErrorTag("ChangeNewBindingActivity", "无法获取验证码");
				// 结束倒计时
				if (countdownTask != null) {
					countdownTask.cancel();
					countdownTask = null;
				}
				countdownSeconds = 120;
				getCodeButton.setText("获取验证码");
				getCodeButton.setClickable(true);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_new_binding);
		currentPhoneNumber = HandNearUserInfo.getInstance(getApplication())
				.getUserPhoneNum();
		initView();
	}

	/**
	 * 返回键的点击事件
	 * 
	 * @param view
	 */
	public void leftButtonClickAction(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		countdownTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Validation runs in order: empty field, then the mobile pattern, then network. Only when
		// all pass is the code requested and the button locked with an in-progress label until
		// uiHandler receives 3, 4 or 5.
		case R.id.get_code_btn:
			// 电话号码
			String newPhoneNumber = newPhoneEdit.getText().toString().trim();
			// Accepts exactly 11 digits: a leading 1, then 3x, 5x, 8x, 45, 47 or 76 to 78, then
			// eight more digits. A number starting 138 followed by eight digits matches; one
			// starting 12 does not.
			String regExp = "^(1(([358][0-9])|(45)|(47)|(7[6-8])))\\d{8}$";
			Pattern p = Pattern.compile(regExp);
			Matcher m = p.matcher(newPhoneNumber);
			// 如果电话号码为空
			if (newPhoneNumber.equals(""))
				ToastUtil.showMessageByKey(this,
						"TOAST_MSG_BIND_INPUT_MOBILE");
			else if (!m.find()) {
				ToastUtil.showMessageByKey(this,
						"TOAST_MSG_MOBILE_FORMAT_ERROR");
			} else if (NetworkUtil.checkNetwork()) {
				requestAuthCode(newPhoneNumber);
				getCodeButton.setText("正在获取");
				getCodeButton.setClickable(false);
			}
			break;
		// 绑定
		case R.id.button_bind:
			String newPhoneNumber1 = newPhoneEdit.getText().toString().trim();
			String authCode = authCodeEdit.getText().toString().trim();
			// An empty string also fails the pattern, so an empty field gets the input-mobile
			// toast from this first test.
			if (!isPhoneNumberValid(newPhoneNumber1)) {
				ToastUtil.showMessageByKey(this,
						"TOAST_MSG_BIND_INPUT_MOBILE");
			} else if (newPhoneNumber1.equals("")) {
				ToastUtil.showMessageByKey(this,
						"TOAST_MSG_BIND_INPUT_MOBILE");
			} else if (authCode.equals("")) {
				ToastUtil.showMessageByKey(this,
						"TOAST_MSG_AUTHCODE_INPUT_AUTHCODE");
			} else if (NetworkUtil.checkNetwork()) {
				// The number read from HandNearUserInfo in onCreate goes as the old number, and
				// the typed one as the new number.
				submitPhoneChange(currentPhoneNumber, newPhoneNumber1, authCode);
			}
			break;
		default:
			break;
		}
	}

	// 初始化控件
	private void initView() {
		ImageButton leftBack = (ImageButton) findViewById(R.id.btn_title_left);
		leftBack.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(R.string.change_binding_title);
		newPhoneEdit = (EditText) findViewById(R.id.change_phone_number)
				.findViewById(R.id.edit_content);
		newPhoneEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				11) });
		authCodeEdit = (EditText) findViewById(R.id.change_get_code)
				.findViewById(R.id.edit_content);
		authCodeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				6) });
		newPhoneEdit.setHint(R.string.get_code_phone_number_prompt);
		newPhoneEdit.setHintTextColor(getResources().getColor(
				R.color.register_hint_grain));
		// Prefills the field with the current number, so the user edits it rather than typing from
		// scratch.
		newPhoneEdit.setText(currentPhoneNumber);
		authCodeEdit.setHint(R.string.get_code_prompt);
		newPhoneEdit.setHintTextColor(getResources().getColor(
				R.color.register_hint_grain));
		newPhoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		authCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		newPhoneEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				11) });
		authCodeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				6) });
		Button bindButton = (Button) findViewById(R.id.button_bind);
		getCodeButton = (Button) findViewById(R.id.get_code_btn);
		bindButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
	}

	private void submitPhoneChange(final String oldPhoneNumber,
			final String newPhoneNumber, final String authCode) {
		TaskExecutor.executeHttp(new Runnable() {//http异步通信
			@Override
			public void run() {
				try {
					int userId = HandNearUserInfo.getInstance(
							getApplicationContext()).getUserId();
					JSONObject object = new JSONObject();//json序列化
					object.put("user_id", userId);
					object.put("auth_code", authCode);
					object.put("old_telephone", oldPhoneNumber);
					object.put("new_telephone", newPhoneNumber);
					String result = HttpClientConnector.post(
							"http://webapi.example/app/V1_2/user/modify_telphone",
							object.toString());
					JSONObject obj = new JSONObject(result);
					// The server's code picks the message: 0 is success, 10001 maps to the
					// already-registered case 3, 10002 to the wrong-code case 2, and anything else
					// to case 1.
					int code = obj.getInt("code");
					if (code == 0) {
						Message msg = new Message();
						msg.obj = newPhoneNumber;
						msg.what = 0;
						uiHandler.sendMessage(msg);
					} else if (code == 10001) {
						Message msg = new Message();
						msg.obj = obj;
						msg.what = 3;
						uiHandler.sendMessage(msg);
					} else if (code == 10002) {
						Message msg = new Message();
						msg.obj = obj;
						msg.what = 2;
						uiHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.obj = obj;
						msg.what = 1;
						uiHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					// A failed request or unparsable reply is only logged here; no message reaches
					// uiHandler, so no toast appears.
					LogUtil.logError("ChangeNewBindingActivity", e);
				}
			}
		});
	}

	private void requestAuthCode(final String newPhoneNumber) {
		TaskExecutor.executeHttp(new Runnable() {
			@Override
			public void run() {
				try {
					String authtype = "3";
					String currentTime = formatCurrentTime();
					JSONObject object = new JSONObject();
					object.put("auth_type", authtype);
					object.put("phone_num", newPhoneNumber);
					object.put("request_time", currentTime);
					String result = HttpClientConnector.post(
							"http://webapi.example/app/V1/user/auth_code",
							object.toString());

					JSONObject obj = new JSONObject(result);
					int code = obj.getInt("code");
					// Code 0 starts the countdown through case 4, and 3003 goes to case 3, which
					// resets the button. Any other code, and any exception below, sends 5 so the
					// button locked in onClick becomes clickable again.
					if (code == 0) {
						uiHandler.sendEmptyMessage(4);
					} else if (code == 3003) {
						Message msg = new Message();
						msg.obj = obj;
						msg.what = 3;
						uiHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.obj = obj;
						msg.what = 5;
						uiHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					LogUtil.logError("ChangeNewBindingActivity", e);
					uiHandler.sendEmptyMessage(5);
				}
			}
		});
	}

	private String formatCurrentTime() {
		// A new formatter per call keeps SimpleDateFormat, which is not thread-safe, from being
		// shared across worker threads. It returns the local time as a 19-character string.
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		String time = sd.format(date);
		return time;
	}

	private boolean isPhoneNumberValid(String mobiles) {
		// With ^ and $ anchors, find() behaves as a full match, so the whole trimmed input must
		// fit the pattern.
		String regExp = "^(1(([358][0-9])|(45)|(47)|(7[6-8])))\\d{8}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(mobiles);
		return m.find();
	}

	// 验证码按钮倒计时
	private Timer countdownTimer = new Timer();
	// The value 120 doubles as the idle marker: case 4 starts a countdown only at this value, and
	// every reset path restores it.
	private int countdownSeconds = 120;
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Ticks are ignored once the activity is finishing, so the button is not updated
				// after finish().
				if (!ChangeNewBindingActivity.this.isFinishing()) {
					Button getButton = (Button) findViewById(R.id.get_code_btn);
					if (countdownSeconds > 0) {
						countdownSeconds--;
						getButton.setText(countdownSeconds + "秒");
						getButton.setClickable(false);
					} else {
						// At zero the task stops and is nulled, the count returns to 120 and the
						// button becomes clickable again. Because the first tick already shows
						// 119, this happens on the 121st tick, about two minutes after the code
						// was sent.
						countdownTask.cancel();
						countdownTask = null;
						countdownSeconds = 120;
						getButton.setText("获取验证码");
						getButton.setClickable(true);
						newPhoneEdit.setEnabled(true);
					}
				}
				break;
			}
		}
	};

	// Created with the activity so the first successful request can schedule it directly; later
	// countdowns use the fresh task built in case 4.
	private TimerTask countdownTask = new TimerTask() {
		@Override
		public void run() {
			countdownHandler.sendEmptyMessage(1);
		}
	};

}
