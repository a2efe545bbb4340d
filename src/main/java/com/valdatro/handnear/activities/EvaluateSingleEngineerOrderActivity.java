/*
 * Builds a rating form from an order passed in the Intent: one rating view for the shop, one for
 * the first technician and one added per ordered project, plus a feedback field. Commit collects
 * every rating view's result and packs them with user id, order number and trimmed feedback into a
 * JSON request posted on a background executor. The outcome returns through a main-thread Handler,
 * message 1 for success and 0 for error. The request is built with fastjson while the response is
 * parsed with org.json. A successful submission hides the form, the commit and back buttons and
 * the keyboard, and a later exit returns result code 124.
 */
package com.valdatro.handnear.activities;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.EngineerBean;
import com.valdatro.handnear.bean.ProjectBean;
import com.valdatro.handnear.bean.SubmitOrderBean;
import com.valdatro.handnear.constants.EvaluateType;
import com.valdatro.handnear.model.EvaluateModel;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.widget.CustomEvaluateView;
import com.valdatro.handnear.widget.CustomLoadingView;

import java.util.ArrayList;

public class EvaluateSingleEngineerOrderActivity extends BaseActivity
		implements View.OnClickListener {

	private ImageButton backButton;
	private TextView titleView;
	private Button commitButton;
	private LinearLayout evaluateViews;
	private TextView successView;
	private TextView rightTitleView;
	private CustomLoadingView loadingView;
	private EditText feedbackEdit;
	private TextView orderNumberView;
	private SubmitOrderBean submitOrder;
	private int ordersId;
	private Handler handler;
	private LinearLayout projectsContainer;
	private CustomEvaluateView shopEvaluateView;
	private CustomEvaluateView engineerEvaluateView;
	private ScrollView scrollView;
	private EngineerBean engineer;
	/**
	 * Hint text size in dp, applied by initHint.
	 */
	private final int hintSize = 13;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_single_engineer_order);
		initData();
		initViews();
		setListeners();
		// Order matters: initViews must bind the containers before initEvaluateViews fills them,
		// and scrollToTop runs last so the scroll view starts at the top after project views are
		// added.
		initEvaluateViews();
		initHint();
		scrollToTop();
	}

	private void scrollToTop() {
		scrollView.scrollTo(0, 0);
	}

	/**
	 * 反馈输入框提示
	 */
	private void initHint() {
		SpannableString ss = new SpannableString(getResources().getString(
				R.string.evaluate_content_hint));
		// Passing true makes 13 a dp value; the span covers the whole hint, e.g. a 20-character
		// hint is spanned over 0 to 20.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(hintSize, true);
		ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Only the hint is resized; typed text keeps the field's own size.
		feedbackEdit.setHint(new SpannedString(ss));
	}

	private void initEvaluateViews() {
		// Without a parcelled order the shop, technician and project views get no model here.
		if (submitOrder != null) {
			orderNumberView.setVisibility(View.VISIBLE);
			orderNumberView.setText("" + ordersId);
			// 技师
			if (submitOrder.getTech_list() != null && !submitOrder.getTech_list().isEmpty()) {
				// Only the first technician is rated.
				engineer = submitOrder.getTech_list().get(0);
			}
			// engineer stays null when the technician list is null or empty, leaving the
			// technician view without a model; collectEvaluateResults still reads that view.
			if (engineer != null) {
				EvaluateModel evaluateModel2 = new EvaluateModel();
				evaluateModel2.setId(engineer.getEngineer_id());
				evaluateModel2.setName("技师评分:");
				// Index -1 sets the technician apart from the project views, which get their list
				// positions 0, 1, 2 and so on.
				evaluateModel2.setIndex(-1);
				evaluateModel2.setType(EvaluateType.ENGINEER_EVALUATE);
				engineerEvaluateView.setmEvaluateModel(evaluateModel2);
			}
			// 店铺
			EvaluateModel evaluateModel = new EvaluateModel();
			evaluateModel.setId(submitOrder.getShop_id());
			evaluateModel.setName("店铺评分:");
			evaluateModel.setType(EvaluateType.SHOP_EVALUATE);
			shopEvaluateView.setmEvaluateModel(evaluateModel);

			// 项目部分
			ArrayList<ProjectBean> projects = (ArrayList<ProjectBean>) submitOrder.getCommodity_list();
			// Each project gets a new rating view appended to projectsContainer in list order,
			// which is the order collectEvaluateResults reads them back.
			if (projects != null) {
				for (int i = 0; i < projects.size(); i++) {
					ProjectBean bean = projects.get(i);
					CustomEvaluateView view = new CustomEvaluateView(this);
					EvaluateModel evaluateModel3 = new EvaluateModel();
					evaluateModel3.setId(bean.getCommodity_id());
					evaluateModel3.setName("项目评分:");
					evaluateModel3
							.setMiddleBoundryVisible(true);
					evaluateModel3.setType(EvaluateType.PROJECT_EVALUATE);
					evaluateModel3.setProjectBean(bean);
					evaluateModel3.setIndex(i);
					view.setmEvaluateModel(evaluateModel3);
					projectsContainer.addView(view);
				}
			}
		}
	}

	private void initData() {
		// getParcelable returns null when the key is absent, a case initEvaluateViews checks.
		submitOrder = getIntent().getExtras().getParcelable(
				"submitOrderBean");
		ordersId = getIntent().getIntExtra("orders_id", -1);
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					loadingView.hide();
					String errorString = (String) msg.obj;
					if (!TextUtils.isEmpty(errorString)) {
						ToastUtil.showToast(EvaluateSingleEngineerOrderActivity.this,
								getString(R.string.star_evaluate_error));
					}
					break;
				case 1:
					loadingView.hide();
					evaluateViews.setVisibility(View.GONE);
					successView.setVisibility(View.VISIBLE);
					rightTitleView.setVisibility(View.VISIBLE);
					// Commit is hidden as well, so a finished order cannot be sent again from this
					// screen.
					commitButton.setVisibility(View.GONE);
					backButton.setVisibility(View.GONE);
					// The keyboard may still be open from the feedback field; a failure to hide it
					// is only logged.
					try {
						//隐藏软键盘
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						if(imm!=null){
							imm.hideSoftInputFromWindow(feedbackEdit.getWindowToken(), 0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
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
		// Build.VERSION.SDK holds the API level as a string, so it is parsed and the listener is
		// added only on API 17 and above.
		if (Integer.valueOf(Build.VERSION.SDK) > 16) {
			feedbackEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Focusing an empty field inserts one space, which hides the hint while
					// typing; commitEvaluation trims it away.
					if (hasFocus
							&& TextUtils.isEmpty(feedbackEdit.getText())) {
						feedbackEdit.setText(" ");
					}
				}
			});
		}
		// Any touch on the scroll area hides the keyboard; returning false leaves the event to the
		// ScrollView so scrolling still works.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					//隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if(imm!=null){
						imm.hideSoftInputFromWindow(feedbackEdit.getWindowToken(), 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
	}

	private void initViews() {
		scrollView = (ScrollView) findViewById(R.id.sl_main);
		backButton = (ImageButton) findViewById(R.id.btn_title_left);
		backButton.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.star_evaluate_title));
		commitButton = (Button) findViewById(R.id.btn_commit);
		evaluateViews = (LinearLayout) findViewById(R.id.ll_evaluate_views);
		successView = (TextView) findViewById(R.id.tv_show_success);
		rightTitleView = (TextView) findViewById(R.id.tv_title_right);
		rightTitleView.setText(getString(R.string.end));
		rightTitleView.setVisibility(View.GONE);
		loadingView = (CustomLoadingView) findViewById(R.id.loadingview);
		loadingView.setTitle(getString(R.string.star_evaluate_commiting));
		loadingView.setTransparentMode(2);
		feedbackEdit = (EditText) findViewById(R.id.editText_feedback);
		shopEvaluateView = (CustomEvaluateView) findViewById(R.id.evaluate_shop);
		engineerEvaluateView = (CustomEvaluateView) findViewById(R.id.evaluate_engineer);
		projectsContainer = (LinearLayout) findViewById(R.id.ll_evaluate_projects);
		orderNumberView = (TextView) findViewById(R.id.tv_order_number);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			// No request is made when the network check fails.
			if (NetworkUtil.checkNetwork()) {
				commitEvaluation();
			}
			break;
		case R.id.editText_feedback:
			if (TextUtils.isEmpty(feedbackEdit.getText())) {
				feedbackEdit.setText(" ");
			}
			break;
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.tv_title_right:
			setResult(124);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The finish action becomes visible only in the success branch of the Handler, so 124
		// marks a submitted rating.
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
					JSONObject params = new JSONObject();
					ArrayList<EvaluateModel> evaluateModels = collectEvaluateResults();
					params.put("user_id", HandNearUserInfo.getInstance(
							EvaluateSingleEngineerOrderActivity.this)
							.getUserId());
					params.put("orders_no", ordersId);
					// Example: the text " " passes isEmpty but trims to "", so the space from the
					// focus listener is sent as empty content.
					if (!TextUtils.isEmpty(feedbackEdit.getText())) {
						params.put("content", feedbackEdit.getText().toString().trim());
					} else {
						params.put("content", "");
					}
					if (evaluateModels != null) {
						JSONArray evaluate_list = new JSONArray();
						for (EvaluateModel bean : evaluateModels) {
							JSONObject evaluate = new JSONObject();
							// The type value is sent as a string, while the id and score keep the
							// types their getters return.
							evaluate.put("object_type",
									"" + bean.getType().getValue());
							evaluate.put("object_id", bean.getId());
							evaluate.put("comment_score",
									bean.getEvaluateCode());
							evaluate_list.add(evaluate);
						}
						// Entries follow collectEvaluateResults order: shop, technician, then
						// projects.
						params.put("comment_list", evaluate_list);
					}
					Log.i("EvaluateActivity", "参数:" + params.toString());
					String result = HttpClientConnector
							.post("http://webapi.example/user_app/v1_6/order/comment_order",
									params.toString());
					// Fully qualified because the imported JSONObject is the fastjson class used
					// for the request.
					org.json.JSONObject obj = new org.json.JSONObject(result);
					Log.i("EvaluateActivity", "obj:" + obj.toString());
					// Code 0 means success; any other code passes the server's msg on, and a
					// missing field throws into the catch.
					int code = obj.getInt("code");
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

	/**
	 * Gathers each rating view's current result in a fixed order: shop, technician, then every
	 * CustomEvaluateView child of projectsContainer; with two projects the list holds four
	 * entries. The null checks only guard unbound views, and a view that never got a model is
	 * still read.
	 */
	private ArrayList<EvaluateModel> collectEvaluateResults() {
		ArrayList<EvaluateModel> result = new ArrayList<EvaluateModel>();
		// 店铺评分
		if (shopEvaluateView != null) {
			result.add(shopEvaluateView.getEvaulateResult());
		}
		// 技师评分
		if (engineerEvaluateView != null) {
			result.add(engineerEvaluateView.getEvaulateResult());
		}
		// 项目评分
		if (projectsContainer != null) {
			int count = projectsContainer.getChildCount();
			for (int i = 0; i < count; i++) {
				View view = projectsContainer.getChildAt(i);
				// Any other kind of child in the container is skipped.
				if (view instanceof CustomEvaluateView) {
					CustomEvaluateView customEvaluateView = (CustomEvaluateView) view;
					result.add(customEvaluateView.getEvaulateResult());
				}
			}
		}
		return result;
	}

	protected void onEvaluateSuccess() {
		// Called from the worker thread; all view work is left to the Handler.
		handler.sendEmptyMessage(1);
	}

	protected void onEvaluateError(String errorString) {
		// Message 0 carries the error text as obj for the Handler's toast check.
		Message message = handler.obtainMessage();
		message.what = 0;
		message.obj = errorString;
		handler.sendMessage(message);
	}
}
