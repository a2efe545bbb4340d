/*
 * Lets the signed-in user confirm the phone number already bound to the account by requesting and
 * entering an auth code, then moves on to ChangeNewBindingActivity. The phone number comes from
 * HandNearUserInfo. The get-code button posts to the auth_code endpoint and the next button posts
 * the typed code to valid_auth_code, both through TaskExecutor. Each request reports back only by
 * sending a what code to resultHandler. On a sent code, resultHandler starts a 120-second
 * countdown on the shared Timer, whose ticks reach the button through countdownHandler, and
 * onDestroy cancels that Timer.
 */
package com.valdatro.handnear.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import com.valdatro.handnear.R;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class ChangeBindingActivity extends BaseActivity implements View.OnClickListener {
	private EditText authCodeInput;
	private Button getCodeButton;
	/**
	 * phoneNumber is loaded in initViews and sent by both requests; authCode is set only by a next
	 * click, and onResume uses its non-null state to clear the input.
	 */
	private String phoneNumber, authCode;
	/**
	 * One Timer serves the whole activity; once onDestroy cancels it, it accepts no further tasks.
	 */
	private Timer timer = new Timer();
	/**
	 * Receives one what=1 message per second from countdownTask and updates the get-code button on
	 * the thread that created the handler.
	 */
	private Handler countdownHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				if (!isFinishing()) {
					// From 120 the first tick shows 119. After the tick that shows 0, the next
					// tick cancels the task, restores 120 and makes the button clickable again,
					// about 120 seconds after the countdown began.
					if (countdownSeconds > 0) {
						countdownSeconds--;
						getCodeButton.setText(countdownSeconds + "秒");
						getCodeButton.setClickable(false);
					} else {
						countdownTask.cancel();
						countdownTask = null;
						countdownSeconds = 120;
						getCodeButton.setText("获取验证码");
						getCodeButton.setClickable(true);
					}
				}
			}
				break;

			default:
				break;
			}
		}

	};
	/**
	 * What codes: 0 means a code was sent, 1 means the code request failed, 2 means the code was
	 * accepted, and 3 means it was rejected or the check failed, with obj holding the server JSON
	 * only when a reply was parsed.
	 */
	private Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				LogUtil.logVerboseTag("ChangeBindingActivity", "成功获取验证码");
				// The timer is cancelled at destroy and cannot take a task after that.
				if (countdownSeconds == 120 && !isDestroyed()) {
					// The task field is set to null after each cancel, so every countdown after
					// the first builds a fresh task.
					if (countdownTask == null) {
						countdownTask = new TimerTask() {

							@Override
							public void run() {
								countdownHandler.sendEmptyMessage(1);
							}

						};
					}
					// A delay of 0 and a period of 1000 ms make the first tick immediate and the
					// rest one second apart.
					timer.schedule(countdownTask, 0, 1000);
				}
				break;
			case 1: {
				LogUtil.logVerboseTag("ChangeBindingActivity", "无法获取验证码");
				if (countdownTask != null) {
					countdownTask.cancel();
					countdownTask = null;
				}
				countdownSeconds = 120;
				getCodeButton.setText("获取验证码");
				getCodeButton.setClickable(true);

			}
				break;
			case 2: {
				Intent it = new Intent();
				it.setClass(ChangeBindingActivity.this, ChangeNewBindingActivity.class);
				startActivity(it);
				finish();
			}
				break;
			case 3:
				try {
					JSONObject obj = (JSONObject) msg.obj;
					// A reply code of 49001 gets the wrong-code toast and any other non-zero code
					// gets the generic bind error. When the request itself failed, msg.obj is
					// null, getInt throws, and the catch shows the wrong-code toast.
					if (obj.getInt("code") == 49001) {
						ToastUtil.showMessageByKey(ChangeBindingActivity.this, "TOAST_MSG_AUTHCODE_ERROR");
					} else
						ToastUtil.showMessageByKey(ChangeBindingActivity.this, "TOAST_MSG_BIND_OTHER_ERROR");
				} catch (Exception e) {
					ToastUtil.showMessageByKey(ChangeBindingActivity.this, "TOAST_MSG_AUTHCODE_ERROR");
					LogUtil.logError("ChangeBindingActivity", e);
				}
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Counts down from 120, and the value 120 also marks the idle state that is checked before a
	 * countdown starts.
	 */
	private int countdownSeconds = 120;
	private TimerTask countdownTask = new TimerTask() {

		@Override
		public void run() {
			countdownHandler.sendEmptyMessage(1);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_binding);
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.binding_get_code:
			// The button stays disabled while the request runs; resultHandler re-enables it on
			// failure or when the countdown ends.
			if (NetworkUtil.checkNetwork()) {
				requestAuthCode();
				getCodeButton.setText("正在获取");
				getCodeButton.setClickable(false);
			}
			break;
		case R.id.button_binding_next:
			// The input is trimmed, so whitespace-only input counts as empty and stops with a
			// prompt toast.
			authCode = authCodeInput.getText().toString().trim();
			if (authCode.equals("")) {
				ToastUtil.showMessageByKey(ChangeBindingActivity.this, "TOAST_MSG_AUTHCODE_INPUT_AUTHCODE");
				break;
			}
			if(NetworkUtil.checkNetwork()){
				validateAuthCode(authCode, phoneNumber);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Returning to this screen after a next click clears the code typed earlier.
		if (authCode != null) {

			authCodeInput.setText("");

		}
	}

	private void initViews() {
		// title
		ImageButton leftBack = (ImageButton) findViewById(R.id.btn_title_left);
		leftBack.setVisibility(View.VISIBLE);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.change_binding_title);

		ImageView inputAuthCodeIcon = (ImageView) findViewById(R.id.edittext_icon);
		inputAuthCodeIcon.setBackgroundResource(R.drawable.icon_verification_code);
		authCodeInput = (EditText) findViewById(R.id.edittext);
		authCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		authCodeInput.setHint(R.string.get_code_prompt);
		// The field accepts digits only, at most 6 characters.
		authCodeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		Button nextButton = (Button) findViewById(R.id.button_binding_next);
		getCodeButton = (Button) findViewById(R.id.binding_get_code);
        EditText bingPhoneShow = (EditText)findViewById(R.id.binding_phone_number);
		// The number shown here is the same one sent in both requests.
		phoneNumber =  HandNearUserInfo.getInstance((ChangeBindingActivity.this).getApplicationContext()).getUserPhoneNum();
		bingPhoneShow.setText(phoneNumber);
		// 设置监听
		nextButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
	}

	public void leftButtonClickAction(View v) {
		finish();
	}

	private void requestAuthCode() {
		
		TaskExecutor.executeHttp(new Runnable() {

			@Override
			public void run() {
				// Both endpoints receive the same auth_type value.
				String authtype = "1";
				String phoneNumber1 = phoneNumber;
				String currentTime = getCurrentTime();
				try {
					JSONObject object = new JSONObject();
					object.put("auth_type", authtype);
					object.put("phone_num", phoneNumber1);
					object.put("request_time", currentTime);

					String result = HttpClientConnector.post("http://api.example/app/V1/user/auth_code", object.toString());
					JSONObject objectresult = new JSONObject(result);
					int code = objectresult.getInt("code");
					// Only a reply code of 0 counts as success; non-zero codes, unparsable replies
					// and network errors all send what=1.
					if (code == 0) {
						resultHandler.sendEmptyMessage(0);
					} else {
						resultHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					resultHandler.sendEmptyMessage(1);
					LogUtil.logError("ChangeBindingActivity", e);
				}
			}
		});

	}

	/**
	 * Posts the typed code together with the bound phone number. Code 0 sends what=2, any other
	 * code sends what=3 carrying the parsed reply, and an exception sends what=3 with no object.
	 */
	private void validateAuthCode(final String authCode, final String OldPhoneNumber) {
		
		
		
		TaskExecutor.executeHttp(new Runnable() {

			@Override
			public void run() {
				String authtype = "1";
				try {
					JSONObject object = new JSONObject();
					object.put("auth_type", authtype);
					object.put("phone_num", OldPhoneNumber);
					object.put("auth_code", authCode);
					String result = HttpClientConnector.post("http://api.example/app/V1/user/valid_auth_code", object.toString());
					JSONObject objectresult = new JSONObject(result);
					int code = objectresult.getInt("code");
					if (code == 0) {
						resultHandler.sendEmptyMessage(2);
						
					} else {
						Message  msg = new Message();
						msg.obj = objectresult;
						msg.what =3;
						resultHandler.sendMessage(msg);
					}

				} catch (Exception e) {
					resultHandler.sendEmptyMessage(3);
					LogUtil.logError("ChangeBindingActivity", e);
				}
			}
		});

	}

	/**
	 * Formats the device's current local time as year-month-day hours:minutes:seconds, using a new
	 * SimpleDateFormat on each call.
	 */
	private String getCurrentTime() {
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();// 获取当前日期
		String current_time = sd.format(date);
		return current_time;

	}
}
