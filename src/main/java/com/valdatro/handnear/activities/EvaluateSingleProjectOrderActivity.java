/*
 * Shows a one-item order (image, name, price, struck-through original price, duration) and
 * collects star ratings for the shop, the item and each technician, plus optional feedback text.
 * onCreate must read the intent first, then find views before wiring listeners and binding data,
 * because the later steps dereference those fields. Submission runs on a background task that
 * builds a JSON request, posts it and parses the reply. The task reports back through
 * onSubmitSuccess or onSubmitError, which post messages to a main-thread Handler. That Handler
 * either shows an error toast or switches the page to a finished state whose "end" action returns
 * result code 124.
 */
package com.valdatro.handnear.activities;

import android.content.Context;
import android.graphics.Paint;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.EngineerBean;
import com.valdatro.handnear.bean.ProjectBean;
import com.valdatro.handnear.bean.SubmitOrderBean;
import com.valdatro.handnear.constants.EvaluateType;
import com.valdatro.handnear.model.EvaluateModel;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.widget.CustomEvaluateView;
import com.valdatro.handnear.widget.CustomLoadingView;

import java.util.ArrayList;

/** 用户对订单的评价Activity */
public class EvaluateSingleProjectOrderActivity extends BaseActivity implements View.OnClickListener {

	private ScrollView scrollView;
	private ImageButton leftButton;

	private TextView titleText;

	private Button commitButton;
	
	private LinearLayout evaluateViewsLayout;
	private TextView successText;
	private TextView rightTitleText;
	private CustomLoadingView loadingView;
	
	private EditText feedbackEdit;
	
	private CustomEvaluateView shopEvaluateView;
	private CustomEvaluateView projectEvaluateView;
	private LinearLayout engineersLayout;
	private TextView orderNumberText;
	
	private RelativeLayout engineerHintLayout;
	
	/**
	 * Parceled order read from the intent; when null, bindProjectInfo leaves every rating view
	 * without a model.
	 */
	private SubmitOrderBean submitOrder; //订单对象
	/**
	 * Falls back to -1 when the "orders_id" extra is missing; it is both displayed and sent as
	 * "orders_no".
	 */
	private int orderId; //订单编号
	/**
	 * Holds only the first commodity of the order; it stays null when the list is null or empty.
	 */
	private ProjectBean project;
	
	/**
	 * Created in readIntentData during onCreate, so it binds to the main looper and may touch
	 * views.
	 */
	private Handler messageHandler;
	/**
	 * Interpreted in density-independent pixels because setupHint passes true to AbsoluteSizeSpan.
	 */
	private final int textSize = 13;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_single_project_order);
		// Must precede bindProjectInfo, which reads submitOrder and orderId; it also creates
		// messageHandler.
		readIntentData();
		findViews();
		bindListeners();
		bindProjectInfo(); //设置订单项目及评价数据
		setupHint();
		resetScroll();
	}
	
	private void resetScroll(){
		scrollView.scrollBy(0, 0);
	}
	
	private void setupHint(){
		SpannableString ss = new SpannableString(getResources().getString(R.string.evaluate_content_hint));
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(textSize,true);
		// The span covers the whole hint, so only the hint is resized to 13dp while typed text
		// keeps the EditText's own size.
		ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		feedbackEdit.setHint(new SpannedString(ss));
	}
	
	/** 设置订单项目及评价数据  */
	private void bindProjectInfo() {
		if(null != submitOrder){
			if(null != submitOrder.getCommodity_list() && !submitOrder.getCommodity_list().isEmpty()){
				// Any further commodities in the list are ignored on this page.
				project = submitOrder.getCommodity_list().get(0);
			}
			
			// Without a project the summary block is skipped, but the rating views below are still
			// set up.
			if(null != project){
				orderNumberText.setVisibility(View.VISIBLE);
				// Concatenating "" converts the int; a missing extra therefore shows "-1".
				orderNumberText.setText(orderId + "");
				findViewById(R.id.iv_round).setVisibility(View.INVISIBLE);
				findViewById(R.id.tv_number).setVisibility(View.INVISIBLE);
				
				ImageView img_project = (ImageView) findViewById(R.id.img_project);
				ImageLoader.loadImage(this, project.getCommodity_image(), img_project, R.drawable.icon_product_adv_default);
				
				findViewById(R.id.tv_project).setVisibility(View.GONE);
				TextView tv_project_name = (TextView) findViewById(R.id.tv_project_name);
				//设置只显示一行，避免内容过多而影响展示效果
				tv_project_name.setSingleLine(true);
				tv_project_name.setEllipsize(TextUtils.TruncateAt.END);
				tv_project_name.setText(project.getCommodity_name() + "");
				
				TextView tv_price = (TextView) findViewById(R.id.tv_price);
				// "%5.2f" gives two decimals padded to width 5, e.g. 8.5 becomes " 8.50" and 128
				// becomes "128.00".
				tv_price.setText(AppLoader.getInstance().getString(R.string.money_sign)
						+ String.format("%5.2f", project.getCommodity_price()));
				
				float primary_price = project.getPrimary_price();
				// The original price row appears only when it differs from the current price, e.g.
				// 99.00 against 68.00.
				if (primary_price != project.getCommodity_price()) {
					TextView tv_primary_price = (TextView) findViewById(R.id.tv_primary_price);
					TextView tv_primary_price_hint = (TextView) findViewById(R.id.tv_price_hint);
					tv_primary_price.setVisibility(View.VISIBLE);
					tv_primary_price_hint.setVisibility(View.VISIBLE);

					tv_primary_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
					tv_primary_price.setText(AppLoader.getInstance().getString(R.string.money_sign)
							+ String.format("%5.2f", primary_price));
				}
				// Checked after the block above, so an original price of 0 or less hides the row
				// even when it differs; INVISIBLE keeps its layout space.
				if(primary_price <= 0){
					TextView tv_primary_price = (TextView) findViewById(R.id.tv_primary_price);
					TextView tv_primary_price_hint = (TextView) findViewById(R.id.tv_price_hint);
					tv_primary_price.setVisibility(View.INVISIBLE);
					tv_primary_price_hint.setVisibility(View.INVISIBLE);
				}
				TextView tv_dusation = (TextView)findViewById(R.id.tv_time);
				tv_dusation.setText(project.getCommodity_duration() + "分钟");
			}
			
			EvaluateModel evaluateModel = new EvaluateModel();
			evaluateModel.setId(submitOrder.getShop_id());
			evaluateModel.setName("店铺评分:");
			evaluateModel.setType(EvaluateType.SHOP_EVALUATE);
			shopEvaluateView.setmEvaluateModel(evaluateModel);
			
			EvaluateModel evaluateModel2 = new EvaluateModel();
			// Without a project the item rating keeps whatever default id EvaluateModel has.
			if(null != project){
				evaluateModel2.setId(project.getCommodity_id());
			}
			evaluateModel2.setName("项目评分:");
			// -1 marks the item rating as having no number.
			evaluateModel2.setIndex(-1); //没有编号
			evaluateModel2.setType(EvaluateType.PROJECT_EVALUATE);
			projectEvaluateView.setmEvaluateModel(evaluateModel2);
			
			ArrayList<EngineerBean> engineers = (ArrayList<EngineerBean>) submitOrder.getTech_list();
			// Each technician gets a new rating view appended to engineersLayout, and
			// collectEvaluateModels later reads them back in that order. With no technicians the
			// hint row is hidden instead.
			if(null != engineers && engineers.size() > 0){//有技师
				for(int i = 0; i < engineers.size(); i++){
					EngineerBean bean = engineers.get(i);
					CustomEvaluateView view = new CustomEvaluateView(this);
					
					EvaluateModel evaluateModel3 = new EvaluateModel();
					evaluateModel3.setId(bean.getEngineer_id());
					// For example, engineer_no 3 yields the label "3号技师:".
					evaluateModel3.setName(bean.getEngineer_no() + "号技师:");
					evaluateModel3.setType(EvaluateType.ENGINEER_EVALUATE);
					view.setmEvaluateModel(evaluateModel3);
					
					engineersLayout.addView(view);
				}
			}else{
				engineerHintLayout.setVisibility(View.GONE);
			}
		}
	}

	private void readIntentData(){
		submitOrder = (SubmitOrderBean) getIntent().getExtras().getParcelable("submitOrderBean");
		orderId = getIntent().getIntExtra("orders_id", -1);
		
		//创建message handler对象，处理相关消息
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				// A failure carries its text in obj; a toast appears only when that text is
				// non-empty, and it shows the fixed error string.
				case 0: //提交评价失败
					loadingView.hide();
					String errorString = (String) msg.obj;
					if (!TextUtils.isEmpty(errorString)) {
						ToastUtil.showToast(
								EvaluateSingleProjectOrderActivity.this,
								getString(R.string.star_evaluate_error));
					} 
					break;
				// Success turns the page into its finished state: ratings and the submit button
				// are hidden, while the success text and the "end" title action are shown.
				case 1: //提交评价成功
					loadingView.hide();
					evaluateViewsLayout.setVisibility(View.GONE);
					successText.setVisibility(View.VISIBLE);
					rightTitleText.setVisibility(View.VISIBLE);
					commitButton.setVisibility(View.GONE);
					
					// With the back button hidden, the page is left through "end" or the system
					// back key, and both then set result 124.
					leftButton.setVisibility(View.GONE); //不可以返回了
					
					try{
					InputMethodManager imm =  (InputMethodManager) EvaluateSingleProjectOrderActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					//隐藏软件盘
					if(null != imm){
						imm.hideSoftInputFromWindow(feedbackEdit.getWindowToken(), 0); 
					}
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				default:
				}
			}
		};
	}
	
	private void bindListeners(){
		leftButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		rightTitleText.setOnClickListener(this);
		// Build.VERSION.SDK is a string, so it is parsed first; values above 16 mean API 17 or
		// newer.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 16) {
			feedbackEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// An empty field that gains focus gets a single space. submitEvaluation trims
					// the text, so that lone space is sent as "".
					if (hasFocus
							&& TextUtils.isEmpty(feedbackEdit.getText())) {
						feedbackEdit.setText(" ");
					}
				}

			});
		}
		/** 设置scrollview点击其他区域，键盘消失 */
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				try {
					InputMethodManager imm = (InputMethodManager) EvaluateSingleProjectOrderActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);

					// 隐藏软行盘
					if (null != imm) {
						imm.hideSoftInputFromWindow(
								feedbackEdit.getWindowToken(), 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning false leaves the event to the ScrollView, so scrolling still works
				// after the keyboard is hidden.
				return false;
			}
		});
	}


	private void findViews(){ 
		scrollView = (ScrollView) findViewById(R.id.sl_main);
		engineerHintLayout = (RelativeLayout) findViewById(R.id.rl_engineer_evauate_hint);
		leftButton = (ImageButton) findViewById(R.id.btn_title_left);
		leftButton.setVisibility(View.VISIBLE);
		
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(getString(R.string.star_evaluate_title));
		
		commitButton = (Button) findViewById(R.id.btn_commit);
		
		evaluateViewsLayout = (LinearLayout) findViewById(R.id.ll_evaluate_views);
		successText = (TextView) findViewById(R.id.tv_show_success);
		rightTitleText = (TextView) findViewById(R.id.tv_title_right);
		rightTitleText.setText(getString(R.string.end));
		// Stays hidden until the success message makes it visible; onBackPressed relies on this
		// visibility.
		rightTitleText.setVisibility(View.GONE);
		
		loadingView = (CustomLoadingView) findViewById(R.id.loadingview);
		loadingView.setTitle(getString(R.string.star_evaluate_commiting));
		loadingView.setTransparentMode(2);
		
		feedbackEdit = (EditText) findViewById(R.id.editText_feedback);
		
		shopEvaluateView = (CustomEvaluateView) findViewById(R.id.evaluate_shop);
		projectEvaluateView = (CustomEvaluateView) findViewById(R.id.evaluate_project);
		engineersLayout = (LinearLayout) findViewById(R.id.ll_evaluate_engineers);
		orderNumberText = (TextView) findViewById(R.id.tv_order_number);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_commit:
			// When the network check fails, nothing is submitted from here.
			if(NetworkUtil.checkNetwork()){
				submitEvaluation();
			}
			break;
			
		case R.id.editText_feedback:
			if(TextUtils.isEmpty(feedbackEdit.getText())){
				feedbackEdit.setText(" ");
			}
			break;
			
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.tv_title_right:
			// Code 124 tells the calling activity that the evaluation was completed.
			setResult(124);
			finish();
			break;
		default:
		}
	}
	
	@Override
	public void onBackPressed() {
		// The "end" text is visible only after a successful submit, so backing out then also
		// reports 124.
		if(rightTitleText.getVisibility() == View.VISIBLE){
			setResult(124); 
		}
		super.onBackPressed();
	}

	/**
	 * 提交评鉴
	 */
	private void submitEvaluation(){
		// Skipping show() when the loader is already visible avoids re-showing it on repeated
		// taps.
		if(!loadingView.isShowing()){
			loadingView.show();
		}
		// Runs off the main thread; views are updated only through the Handler messages.
		TaskExecutor.executeHttp(new Runnable() {
			
			@Override
			public void run() {
				try {
					JSONObject params = new JSONObject();
					// The list order is shop, then item, then technicians in layout order.
					ArrayList<EvaluateModel> evaluateModels = collectEvaluateModels();
					params.put("user_id", HandNearUserInfo.getInstance(EvaluateSingleProjectOrderActivity.this).getUserId());
					params.put("orders_no", orderId);
					
					// For example, "  great  " is sent as "great", and an empty field is sent as
					// "".
					if(!TextUtils.isEmpty(feedbackEdit.getText())){
						params.put("content",  feedbackEdit.getText().toString().trim());
					} else {
						params.put("content", "");
					}
					
					// collectEvaluateModels never returns null, so "comment_list" is always
					// included, even with no ratings.
					if(null != evaluateModels){
						JSONArray evaluate_list = new JSONArray();
						for (EvaluateModel bean: evaluateModels) {
							JSONObject evaluate = new JSONObject();
							// The type's numeric value is sent as a string, while the id and score
							// keep their own types.
							evaluate.put("object_type", bean.getType().getValue() + "");
							evaluate.put("object_id", bean.getId());
							evaluate.put("comment_score", bean.getEvaluateCode());
							evaluate_list.add(evaluate);
						}
						params.put("comment_list", evaluate_list);
					}
					
					Log.i("EvaluateActivity", "参数:" + params.toString());
					String result = HttpClientConnector.post("http://webapi.app.example/user_app/v1_6/order/comment_order", params.toString());
					org.json.JSONObject obj = new org.json.JSONObject(result);
					Log.i("EvaluateActivity", "obj:" + obj.toString());
					// The reply must be JSON with an integer "code"; 0 means success, and any
					// other value forwards "msg" as the error.
					int code = obj.getInt("code");
					if(code == 0 ) {
						onSubmitSuccess();
					} else {
						String errorMsg = obj.getString("msg");
						onSubmitError(errorMsg);
					}
				} catch(Exception e){
					Log.e("EvaluateActivity", "提交评分异常:" + e.toString());
					onSubmitError(getString(R.string.star_evaluate_error));
				}
			}
		});
	}
	
	private ArrayList<EvaluateModel> collectEvaluateModels(){
		ArrayList<EvaluateModel> result = new ArrayList<EvaluateModel>();
		if(null != shopEvaluateView){
			// Adds the shop rating as returned by the view, after the user has set stars.
			result.add(shopEvaluateView.getEvaulateResult());
		}
		
		if(null != projectEvaluateView){
			result.add(projectEvaluateView.getEvaulateResult());
		}
		
		if(null != engineersLayout){
			int count = engineersLayout.getChildCount();
			for(int i = 0; i < count; i++){
				View view = engineersLayout.getChildAt(i);
				// Only CustomEvaluateView children are collected; any other child of the layout is
				// skipped.
				if(view instanceof CustomEvaluateView){
					CustomEvaluateView customEvaluateView = (CustomEvaluateView) view;
					result.add(customEvaluateView.getEvaulateResult());
				}
			}
		}
		
		return result;
	}
	
	protected void onSubmitSuccess(){
		// Success carries no payload, so an empty message with what 1 is enough.
		messageHandler.sendEmptyMessage(1);
	}
	
	protected void onSubmitError(String errorString){
		//通知界面提交失败
		Message message = messageHandler.obtainMessage();
		message.what = 0;
		message.obj = errorString;
		messageHandler.sendMessage(message);
	}
}
