/*
 * Lets a signed-in user send a text feedback message of at most 140 characters. A tap on submit is
 * ignored if it comes within 2 seconds of the last accepted tap; otherwise the text is checked and
 * sent from a background task. The response comes back to handler as a Message. Server code 0
 * shows a success toast and closes the screen, and any other code or a what 200 message shows a
 * failure toast.
 */
package com.valdatro.handnear.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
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

public class FeedBackActivity extends BaseActivity {

	private EditText feedbackEdit;

	/**
	 * Time of the last accepted submit tap in milliseconds; 0 lets the first tap through.
	 */
	private long lastSubmitTime = 0;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// The raw response string comes in msg.obj. A null string produces no toast, and the
			// screen stays open.
			case 4:
				String result = (String) msg.obj;
				if (result != null) {
					NetInfo info = JSON.parseObject(result, NetInfo.class);
					if (info.getCode() == 0) {
						ToastUtil.showMessageByKey(FeedBackActivity.this,
								"TOAST_MSG_FEEDBACK_SUCCESS");
						finish();
					} else {
						ToastUtil.showMessageByKey(FeedBackActivity.this,
								"TOAST_MSG_FEEDBACK_FAIL");
					}
				}
				break;
			case 200:
				ToastUtil.showMessageByKey(FeedBackActivity.this,
						"TOAST_MSG_FEEDBACK_FAIL");
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		((TextView) findViewById(R.id.feedback_up).findViewById(R.id.tv_title))
				.setText("意见反馈");
		ImageButton backButton = (ImageButton) findViewById(R.id.feedback_up)
				.findViewById(R.id.btn_title_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		feedbackEdit = (EditText) findViewById(R.id.editText_feedback);
		feedbackEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				140) });
		Button commitBut = (Button) findViewById(R.id.button_feedback);
		commitBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The time is recorded before validation, so even an empty or rejected tap starts
				// a new 2-second window. Example: a tap at 1000 ms and another at 2500 ms, and the
				// second is ignored.
				if ((System.currentTimeMillis() - lastSubmitTime) > 2000) {
					lastSubmitTime = System.currentTimeMillis();
					String contentString = feedbackEdit.getEditableText()
							.toString();
					if (contentString.equals("")) {
						ToastUtil.showMessageByKey(FeedBackActivity.this,
								"TOAST_MSG_FEEDBACK_CONTENT_NOT_NULL");
					} else {
						// A user id of 0 makes the tap do nothing: no toast and no request.
						if (HandNearUserInfo.getInstance(
								AppLoader.getInstance()).getUserId() != 0) {
							// The input filter already caps text at 140 characters, so this branch
							// normally submits.
							if (contentString.length() <= 140) {
								submitFeedback(contentString);
							} else {
								ToastUtil
										.showMessageByKey(
												FeedBackActivity.this,
												"TOAST_MSG_FEEDBACK_BELLOW_140");
							}
						}
					}
				}

			}
		});
	}

	private void submitFeedback(final String content) {
		TaskExecutor.executeHttp(new Runnable() {
			@Override
			public void run() {
				// A failure building the body is only printed; the post is still sent with
				// whatever fields were added.
				JSONObject others = new JSONObject();
				try {
					others.put("feedback", content);
					others.put("user_id",
							HandNearUserInfo.getInstance(AppLoader.getInstance())
									.getUserId());
					others.put("op_os", 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// handler is passed along so the server reply reaches it as a Message on the
				// activity's thread.
				HttpClientConnector.httpPosthasThread1(
						"http://webapi.mall.example/app/V1/user/feedback",
						others.toString(),
						FeedBackActivity.this, handler);

			}
		});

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
