/*
 * Collects a refund request for one order and sends it to the server. The order number, type,
 * commodity and refund amount come from the intent. The reason is picked from a PopSelectionView
 * list, and a free-text remark has a live character counter. The title's right button checks the
 * input and the network, shows the loading bar and posts the request. The handler reads the
 * returned NetInfo and either finishes with result 1298 or shows the server message.
 */
package com.valdatro.handnear.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.ZoneFilterBean;
import com.valdatro.handnear.callback.PositionConsumer;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.utils.BaseHandler;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.widget.CustomHorizontalLoadingView;
import com.valdatro.handnear.widget.PopSelectionView;

import java.util.ArrayList;
import java.util.HashMap;

public class ApplyRefuneActivity extends Activity {

	private TextView wordCountView;//输入的字数提示
	/**
	 * Stays null until an item is chosen in the pop list; the submit checks depend on that.
	 */
	private String reason;
	private EditText reasonEdit;
	private String orderNo;
	private int typeCode;
	private int commodityId;
	private String refundPrice;
	private String remark;
	private CustomHorizontalLoadingView loadingView;
	private PopSelectionView reasonPopView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_refune);
		initViews();
	}

	private void initViews(){
		orderNo = getIntent().getStringExtra("order_no");
		typeCode = getIntent().getIntExtra("type_code", 0);
		commodityId = getIntent().getIntExtra("commodity_id",0);
		refundPrice = getIntent().getStringExtra("refune_price");
		
		View toplan = findViewById(R.id.apply_refune_layout);
		loadingView = (CustomHorizontalLoadingView)findViewById(R.id.custom_loading_view);		
		((TextView)toplan.findViewById(R.id.tv_title)).setText("");
		ImageButton leftbut = ((ImageButton)toplan.findViewById(R.id.btn_title_left));
		leftbut.setVisibility(View.VISIBLE);
		leftbut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		TextView priceView = (TextView)findViewById(R.id.tuikuan_num);
		priceView.setText(""+refundPrice);
		View rightbut = toplan.findViewById(R.id.title_bar_right_layout);
		rightbut.setVisibility(View.VISIBLE);
		TextView righttext = (TextView)rightbut.findViewById(R.id.tv_title_right1);
		righttext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				remark = reasonEdit.getText().toString();
				// The checks run in order: a blank remark with an empty reason, then no reason
				// chosen at all (null), then a blank remark with an empty reason. Only when none
				// match is the request built.
				if(remark.trim().length()==0 && reason!=null && reason.equals("")){
					ToastUtil.showToast(ApplyRefuneActivity.this, "输入的内容不能全为空格！");
				}else if(reason==null){
					ToastUtil.showToast(ApplyRefuneActivity.this, "");
				}else if((remark == null || remark.trim().equals("")) && reason.equals("")){
					ToastUtil.showToast(ApplyRefuneActivity.this, "请输入退款说明");
				}else{
					String url = "http://webapi.localmall.example/user_app/v1_7/order/ask_refund";
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("user_id", HandNearUserInfo.getInstance(AppLoader.getAppContext()).getUserId());
					param.put("order_no", orderNo);
					param.put("type_code", typeCode);
					param.put("commodity_id", commodityId);
					param.put("reason", reason);
					param.put("remark", remark);
					// The network is checked only after validation passes, so the loading bar
					// appears only when a request really goes out.
					if (!NetworkUtil.isNetworkConnected()) {
						ToastUtil.showMessageByKey(ApplyRefuneActivity.this, "TOAST_MSG_NO_NETWORK");					
					}else{
						showLoading("");
						// The answer comes back to handler, where message 0 carries the parsed
						// NetInfo.
						HttpClientConnector.sendRequest(url, param, handler, HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_POST, HttpClientConnector.EXTEND_METHOD.METHOD_1, null);						
					}	
				}					
			}
			
		});
		
	
		righttext.setVisibility(View.VISIBLE);
		righttext.setText("");
		
		String[] arrayreason = {"","","",""
				};
		
		reasonPopView = (PopSelectionView)findViewById(R.id.pop_prex);
		reasonPopView.setPop_style(1);
		reasonPopView.setColumns(1, "", "", "");
		reasonPopView.setOnPopSelectItemListener(new PositionConsumer() {
			
			@Override
			public void accept(Object item, int selecionType) {
				ZoneFilterBean obj = (ZoneFilterBean) item;
				switch (selecionType) {
				case 0:// 单选
					reason = obj.getName();					
					break;
				}
			}
		});
		ArrayList<ZoneFilterBean> reasonData = new ArrayList<ZoneFilterBean>();		
		// One ZoneFilterBean is built per entry, in array order, so list positions match the
		// array.
		for (int i = 0; arrayreason != null && i < arrayreason.length; i++) {
			ZoneFilterBean item = new ZoneFilterBean();
			item.setName(arrayreason[i]);
			reasonData.add(item);
		}
		reasonPopView.setLeftDatas(reasonData);		
		reasonEdit = (EditText)findViewById(R.id.reason_edit);
		wordCountView = (TextView)findViewById(R.id.word_num_id);
		reasonEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so the counter always reflects the current text length,
				// including after deletions.
				wordCountView.setText(String.format("", s.length()));
			}
		});
	}
	
	private void goBack(){
		finish();
	}
	
	
	private void showLoading(String message) {
		loadingView.setTransparentMode(2);
		loadingView.setTitle(message);
		loadingView.show();
	}

	private void hideLoading() {
		if (loadingView.isShowing()) {
			loadingView.hide();
		}
	}
	
	
	/**
	 * Only message 0 is handled. Codes 0 and 17010703 both finish with result 1298, and 17010703
	 * also shows the server message. Every other code hides the loading bar and shows the message,
	 * leaving the form open for another attempt.
	 */
	private BaseHandler handler = new BaseHandler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				NetInfo netInfo = (NetInfo) msg.obj;
				if (netInfo.getCode() == 0) {
					hideLoading();
					setResult(1298);
					finish();
				} else if (netInfo.getCode() == 17010701) {
					hideLoading();
					ToastUtil.showToast(ApplyRefuneActivity.this, netInfo.getMsg());
				} else if (netInfo.getCode() == 17010702) {
					hideLoading();
					ToastUtil.showToast(ApplyRefuneActivity.this, netInfo.getMsg());
				} else if (netInfo.getCode() == 17010703) {
					ToastUtil.showToast(ApplyRefuneActivity.this, netInfo.getMsg());
					setResult(1298);
					finish();
				} else {
					hideLoading();
					ToastUtil.showToast(ApplyRefuneActivity.this, netInfo.getMsg());
				}
				break;
			}
		};
	};
	
}
