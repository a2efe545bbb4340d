/*
 * Edits the user's nickname. The current name arrives in the "changeNickName" intent extra and is
 * shown cut to the six-character limit. On confirmation the new name is returned to the caller
 * with result code 10 and sent to the server on a TaskExecutor thread. The activity finishes right
 * after starting the request, so the user learns the outcome only through resultHandler's toast.
 * The locally stored nickname changes only when the server reports code 0.
 */
package com.valdatro.handnear.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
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

import org.json.JSONObject;

/**
 * 修改昵称
 */
public class ChangeNicknameActivity extends BaseActivity implements
		OnClickListener {
	private String originalNickname;
	private EditText nicknameEdit;
	/**
	 * Message 0 means the server accepted the name; 1 covers both a non-zero code and any
	 * exception in submitNickname.
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtil.showMessageByKey(ChangeNicknameActivity.this,
						"TOAST_MSG_CHANGE_SUCCESS");
				// The name is read from the edit box again rather than from the message, so the
				// stored value is whatever the field holds when the reply arrives.
				HandNearUserInfo.getInstance(getApplicationContext())
						.setNickName(nicknameEdit.getText().toString().trim());
				break;
			case 1:
				ToastUtil.showMessageByKey(ChangeNicknameActivity.this,
						"TOAST_MSG_CHANGE_FAIL");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_nick_name);
		//从intent当中拿到原昵称
		originalNickname = getIntent().getStringExtra("changeNickName");
		//初始化View
		initView();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_change:
			//得到编辑框中的字符串
			String editStr = nicknameEdit.getText().toString().trim();
			//判断编辑框内容状态
			if (editStr.equals("") || editStr.equals(originalNickname)) {
				// An empty entry, or one equal to the original, counts as no change and only shows
				// the input prompt.
				ToastUtil.showMessageByKey(this, "TOAST_MSG_INFO_INPUT_NICKNAME");
			}else if (NetworkUtil.checkNetwork()) {
				// The caller gets the new name through setResult before the server answers, so it
				// sees the change whatever the request's outcome.
				Intent intent = new Intent();
				intent.putExtra("changeNickName", editStr);
				// 设置返回码和返回Intent 并返回当前页面
				setResult(10, intent);
				submitNickname();
				finish();
			}
			break;
		default:
			break;
		}
	}

	private void initView() {
		//初始化一些控件
		ImageButton leftBack = (ImageButton) findViewById(R.id.btn_title_left);
		leftBack.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.tv_title);
		//设置标题
		title.setText(R.string.change_nick_name_title);
		nicknameEdit = (EditText) findViewById(R.id.edit_content);
		//设置文字过滤（不能超过6个字符）
		nicknameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				6) });
		nicknameEdit.setHint(R.string.nickname_hint);
		nicknameEdit.setTextColor(getResources().getColor(
				R.color.register_hint_grain));
		if (originalNickname != null) {
			// A longer original is cut to its first six characters. For example, a nine-character
			// name shows characters 0 to 5, with the cursor placed after the sixth.
			if (originalNickname.length() <= 6) {
				nicknameEdit.setText(originalNickname);
				nicknameEdit.setSelection(originalNickname.length());
			} else if (originalNickname.length() > 6) {
				String name = originalNickname.substring(0, 6);
				nicknameEdit.setText(name);
				nicknameEdit.setSelection(name.length());
			}
		}
		//得到完成按钮获取点击事件
		Button changeButton = (Button) findViewById(R.id.button_change);
		changeButton.setOnClickListener(this);
	}

	// 返回按钮
	public void leftButtonClickAction(View view) {
		finish();
	}

	private void submitNickname() {
		TaskExecutor.executeHttp(new Runnable() {
			@Override
			public void run() {
				try {
					int userId = HandNearUserInfo.getInstance(
							getApplicationContext()).getUserId();
					String userNo = HandNearUserInfo.getInstance(
							getApplicationContext()).getUserName();
					// Only the nickname carries a value. Image URL, birthday, province and city go
					// as empty strings beside the user id and user name.
					String userImgUrl = "";
					String nickName = nicknameEdit.getText().toString().trim();
					String birthday = "";
					String province = "";
					String city = "";
					JSONObject object = new JSONObject();
					object.put("user_id", userId);
					object.put("user_no", userNo);
					object.put("user_img_url", userImgUrl);
					object.put("nick_name", nickName);
					object.put("birthday", birthday);
					object.put("province", province);
					object.put("city", city);
					//提交到服务器
					String result = HttpClientConnector.post(
							"http://webapi.example/app/V1/user/modify_user",
							object.toString());
					// Any code other than 0 is reported as failure, and parse or network errors
					// reach the catch, which sends the same message 1.
					JSONObject obj = new JSONObject(result);
					LogUtil.logInfoTag("ChangeNicknameActivity", "obj:" + obj.toString());
					int code = obj.getInt("code");
					if (code == 0) {
						resultHandler.sendEmptyMessage(0);
					} else {
						resultHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					resultHandler.sendEmptyMessage(1);
					LogUtil.logError("ChangeNicknameActivity", e);
				}
			}
		});
	}
}
