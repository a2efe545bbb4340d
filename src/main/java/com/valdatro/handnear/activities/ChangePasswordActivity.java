/*
 * Changes the account password and, on success, ends the local session and opens the login screen.
 * onCreate sets up the two password fields and a click handler that validates them locally. It
 * then posts user_no with shortened MD5 digests of both passwords on a TaskExecutor thread. The
 * server's code becomes a message for resultHandler, which on the main thread shows a toast and,
 * on success, clears the stored login, closes InformationActivity and starts LoginActivity. The
 * remaining lifecycle overrides only call their superclass.
 */
package com.valdatro.handnear.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class ChangePasswordActivity extends BaseActivity {
	private EditText oldPasswordEdit ;
	private EditText newPasswordEdit ;
	/**
	 * The what values are: 1 success, 2 general failure or exception, 3 wrong old password, 4 new
	 * password rejected for format.
	 */
	private Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastUtil.showMessageByKey(ChangePasswordActivity.this,
						"TOAST_MSG_CHANGE_SUCCESS");
				// Setting user id 0 and logon false marks the session as ended in HandNearUserInfo
				// before LoginActivity is started.
				HandNearUserInfo.getInstance(AppLoader.getInstance())
						.setUserId(0);
				HandNearUserInfo.getInstance(AppLoader.getInstance()).setLogon(
						false);
				MainTabActivity.setStartTab(12);
				finish();
				AppLoader.getInstance().finishActivityByClass(
						InformationActivity.class);
				startActivity(new Intent(ChangePasswordActivity.this,
						LoginActivity.class));
				break;
			case 2:
				ToastUtil.showMessageByKey(ChangePasswordActivity.this,
						"TOAST_MSG_CHANGE_FAIL");// 修改失败
				break;
			case 3:
				ToastUtil.showMessageByKey(ChangePasswordActivity.this,
						"TOAST_MSG_PASSWORD_ORIGINAL_PASSWORD_ERROR");// 修改密码原密码错误
				break;
			case 4:
				ToastUtil.showMessageByKey(ChangePasswordActivity.this,
						"TOAST_MSG_PASSWORD_NEW_PASSWORD_FORMAT_ERROR");// 新密码格式不对
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		ImageButton backButton = (ImageButton) findViewById(R.id.cp_upbar)
				.findViewById(R.id.btn_title_left);
		backButton.setVisibility(View.VISIBLE);// 设置返回按钮是否显示
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.cp_upbar).findViewById(
				R.id.tv_title);
		title.setText("修改密码");
		 oldPasswordEdit = (EditText) findViewById(R.id.old_region)
				.findViewById(R.id.edit_content);
		 newPasswordEdit = (EditText) findViewById(R.id.new_region)
				.findViewById(R.id.edit_content);
		int hintColor = getResources().getColor(R.color.register_hint_grain);
		oldPasswordEdit.setHintTextColor(hintColor);
		newPasswordEdit.setHintTextColor(hintColor);
		oldPasswordEdit.setHint("旧密码");
		newPasswordEdit.setHint("新密码");
		// TYPE_CLASS_TEXT combined with the password variation masks the typed characters.
		oldPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		newPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		oldPasswordEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20) });
		newPasswordEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20) });
		Button changeButton = (Button) findViewById(R.id.button_change);
		changeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The text is not trimmed, so spaces count toward the 6 to 20 length rule and are
				// hashed as typed.
				final String oldps = oldPasswordEdit.getEditableText()
						.toString();
				final String newps = newPasswordEdit.getEditableText()
						.toString();
				// Checks stop at the first failure: empty old, empty new, old length outside 6 to
				// 20, new length outside 6 to 20, then identical passwords. For example, a
				// 5-character old password stops at the third test even if the new one is also
				// wrong.
				if (oldps.equals("")) {
					ToastUtil.showMessageByKey(ChangePasswordActivity.this,
							"TOAST_MSG_PASSWORD_OLD_PASSWORD_NOT_NULL");
				} else if (newps.equals("")) {// 检查用户密码是否为空
					ToastUtil.showMessageByKey(ChangePasswordActivity.this,
							"TOAST_MSG_PASSWORD_NEW_PASSWORD_NOT_NULL");
				} else if (oldps.length() > 20 || oldps.length() < 6) {
					ToastUtil.showMessageByKey(ChangePasswordActivity.this,
							"TOAST_MSG_PASSWORD_OLD_PASSWORD_FORMAT_ERROR");
				} else if (newps.length() > 20 || newps.length() < 6) {
					ToastUtil.showMessageByKey(ChangePasswordActivity.this,
							"TOAST_MSG_PASSWORD_NEW_PASSWORD_FORMAT_ERROR");
				} else if (oldps.equals(newps)) {
					ToastUtil
							.showMessageByKey(ChangePasswordActivity.this,
									"TOAST_MSG_PASSWORD_NEW_OLD_PASSWORD_CAN_NOT_SAME");
				} else if (!(oldps.length() < 6) && !(oldps.length() > 20)) {
					// By here both lengths already lie within 6 to 20 and the passwords differ, so
					// this branch sends the request.
					if (!(newps.length() < 6) && !(newps.length() > 20)) {
						TaskExecutor.executeHttp(new Runnable() {
							// http异步通信
							@Override
							public void run() {
								try {
									JSONObject object = new JSONObject();
									object.put(
											"user_no",
											HandNearUserInfo.getInstance(
													AppLoader.getInstance())
													.getUserName());
									// substring(2, 22) keeps the 20 characters at indexes 2 to 21
									// of each MD5 string, applied the same way to old and new.
									String md5passwordold = HttpClientConnector
											.md5(oldps).substring(2, 22);
									String md5passwordnew = HttpClientConnector
											.md5(newps).substring(2, 22);
									object.put("old_pwd", md5passwordold);
									object.put("new_pwd", md5passwordnew);
									String result = HttpClientConnector
											.post("http://webapi.example/app/V1/user/change_pwd",
													object.toString());
									// fastjson reads the reply into NetInfo, and only its code is
									// used: 0 sends 1, 23001 sends 3, 23002 sends 4, and anything
									// else sends 2.
									NetInfo info = JSON.parseObject(result,
											NetInfo.class);
									int code = info.getCode();
									if (code == 0) {
										resultHandler.sendEmptyMessage(1);
									} else if (code == 23001) {
										resultHandler.sendEmptyMessage(3);
									} else if (code == 23002) {
										resultHandler.sendEmptyMessage(4);
									} else {
									resultHandler.sendEmptyMessage(2);
									}
								} catch (Exception e) {
									// Any exception in the request or parsing also sends message
									// 2, so it ends in the failure toast.
									e.printStackTrace();
									resultHandler.sendEmptyMessage(2);
								}
							}
						});

					} else {
						ToastUtil.showMessageByKey(ChangePasswordActivity.this,
								"TOAST_MSG_REGISTER_NEW_PASSWORD_FORMAT_ERROR");
					}
				} else {
					ToastUtil.showMessageByKey(ChangePasswordActivity.this,
							"TOAST_MSG_REGISTER_OLD_PASSWORD_FORMAT_ERROR");
				}
			}
		});
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return super.onCreatePanelMenu(featureId, menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
