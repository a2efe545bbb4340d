/*
 * Lets the user rate an order on four star items plus optional free text, and posts the result as
 * JSON to a web API. onCreate reads the order id, builds a main-thread Handler, then binds views
 * and click listeners. The commit button runs commitEvaluation on a background executor, whose
 * callbacks onEvaluateSuccess and onEvaluateError only send Handler messages (1 and 0), so every
 * view change happens on the UI thread. After success the form is replaced by a success text and a
 * finish action, and leaving from there returns result code 124.
 */
package com.valdatro.handnear.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.widget.CustomLoadingView;
import com.valdatro.handnear.widget.StarEvaluateView;

import java.util.HashMap;

import org.json.JSONObject;

public class EvaluateActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton backButton;

	private TextView titleView;

	private Button commitButton;

	private StarEvaluateView starView;

	private LinearLayout evaluateViews;

	private TextView successView;

	private TextView rightTitleView;

	private CustomLoadingView loadingView;

	private EditText feedbackEdit;

	private int ordersId;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_evaluate);
		initData();
		initViews();
		setListeners();
	}

	private void initData() {
		// A missing extra yields -1, which is still sent as orders_no.
		ordersId = getIntent().getIntExtra("orders_id", -1);
		// The no-argument Handler binds to the looper of the thread that creates it; onCreate runs
		// on the main thread, so handleMessage may touch views even though messages come from the
		// worker.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					loadingView.hide();
					String errorString = (String) msg.obj;
					// Only a non-empty error text triggers the toast, and the toast always shows
					// the fixed failure string.
					if (!TextUtils.isEmpty(errorString)) {
						ToastUtil.showToast(EvaluateActivity.this,
								getString(R.string.star_evaluate_error));
					}
					break;
				case 1:
					loadingView.hide();
					// Success hides the rating form and swaps the back button for the finish
					// action, whose visibility onBackPressed uses as the "done" flag.
					evaluateViews.setVisibility(View.GONE);
					successView.setVisibility(View.VISIBLE);
					rightTitleView.setVisibility(View.VISIBLE);
					backButton.setVisibility(View.GONE);
					break;

				default:
					break;
				}
			}
		};
	}

	private void setListeners() {
		backButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		rightTitleView.setOnClickListener(this);
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.btn_title_left);
		backButton.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.star_evaluate_title));
		commitButton = (Button) findViewById(R.id.btn_commit);
		starView = (StarEvaluateView) findViewById(R.id.stars_evaluate);
		// Items are named in the order server, beauty, specialty, environment; commitEvaluation
		// reads result keys 0 to 3 in that same order.
		starView.setItemNames(getString(R.string.star_evaluate_item_server),
				getString(R.string.star_evaluate_item_beauty),
				getString(R.string.star_evaluate_item_specialty),
				getString(R.string.star_evaluate_item_environment));
		evaluateViews = (LinearLayout) findViewById(R.id.ll_evaluate_views);
		successView = (TextView) findViewById(R.id.tv_show_success);
		rightTitleView = (TextView) findViewById(R.id.tv_title_right);
		rightTitleView.setText(getString(R.string.end));
		rightTitleView.setVisibility(View.GONE);
		loadingView = (CustomLoadingView) findViewById(R.id.loadingview);
		loadingView.setTitle(getString(R.string.star_evaluate_commiting));
		loadingView.setTransparentMode(2);
		feedbackEdit = (EditText) findViewById(R.id.editText_feedback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			Log.e("STAR", "评分情况:" + starView.getResult().toString());
			// No request is made when the network check fails, though the log line above runs
			// either way.
			if (NetworkUtil.checkNetwork()) {
				commitEvaluation();
			}
			break;
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.tv_title_right:
			// Result code 124 is set only here and in onBackPressed after success, so a plain back
			// before submitting returns no result code set by this screen.
			setResult(124);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The finish action becomes visible only in the success branch of the Handler.
		if (rightTitleView.getVisibility() == View.VISIBLE) {
			setResult(124);
		}
		super.onBackPressed();
	}

	private void commitEvaluation() {

		// The loading view is hidden again by either Handler branch.
		if (!loadingView.isShowing()) {
			loadingView.show();
		}
		TaskExecutor.executeHttp(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<Integer, Float> stars = starView.getResult();
					JSONObject object = new JSONObject();
					object.put("user_id", HandNearUserInfo
							.getInstance(EvaluateActivity.this).getUserId());
					object.put("orders_no", ordersId);
					// A missing key makes HashMap.get return null, so intValue throws and the
					// catch below reports a submission error; float scores are truncated, e.g. 3.5
					// becomes 3.
					object.put("server_score", stars.get(0).intValue());
					object.put("beauty_score", stars.get(1).intValue());
					object.put("specialty_score", stars.get(2).intValue());
					object.put("environment_score", stars.get(3).intValue());
					if (!TextUtils.isEmpty(feedbackEdit.getText())) {
						object.put("evaluation_content", feedbackEdit.getText()
								.toString());
					} else {
						// Empty feedback is sent as an empty string rather than leaving the key
						// out.
						object.put("evaluation_content", "");
					}
					Log.i("EvaluateActivity", "参数:" + object.toString());
					String result = HttpClientConnector
							.post("http://webapi.example/user_app/v1_5/orders/evaluation_orders",
									object.toString());
					JSONObject obj = new JSONObject(result);
					Log.i("EvaluateActivity", "obj:" + obj.toString());
					int code = obj.getInt("code");
					// Code 0 means success; any other code passes the server's msg on, and a
					// missing code or msg field throws into the catch.
					if (code == 0) {
						onEvaluateSuccess();
					} else {
						String errorMsg = obj.getString("msg");
						onEvaluateError(errorMsg);
					}
				} catch (Exception e) {
					Log.e("EvaluateActivity", "提交评分异常:" + e.toString());
					// Network, request-building and parse failures all end here with the fixed
					// failure string.
					onEvaluateError(getString(R.string.star_evaluate_error));
				}
			}
		});
	}

	protected void onEvaluateSuccess() {
		// Runs on the worker thread, so it only posts to the Handler.
		handler.sendEmptyMessage(1);
	}

	protected void onEvaluateError(String errorString) {
		Message message = handler.obtainMessage();
		message.what = 0;
		message.obj = errorString;
		handler.sendMessage(message);
	}

}
