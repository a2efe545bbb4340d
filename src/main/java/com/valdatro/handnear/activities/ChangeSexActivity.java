/*
 * Lets the user pick male or female with two check boxes that exclude each other, and saves the
 * choice both locally and to the server. initViews seeds the boxes and selectedSex from the stored
 * gender. The box listeners keep selectedSex in step with whichever box is checked. The save
 * button writes the gender locally, starts submitSexChange and closes the screen. The request
 * sends selectedSex as sex_code and reports back through handler, which shows a success or failure
 * toast by message code.
 */
package com.valdatro.handnear.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.ToastUtil;

import org.json.JSONObject;

public class ChangeSexActivity extends BaseActivity implements OnClickListener {
	
	private CheckBox manBox,womanBox;
	/**
	 * 0 means man (stored gender true) and 1 means woman (stored gender false); the same number is
	 * sent to the server as sex_code.
	 */
	private int  selectedSex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_sex);
		initViews();
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_save:
			//先保存性别，再发起修改请求
			if(!NetworkUtil.checkNetwork()){
				// When the network check fails, nothing is stored or sent and the screen stays
				// open.
				return;
			}
			else{
				// The gender is stored locally before the request starts, so the local value
				// changes whatever the server answers; on success the handler writes the same
				// value again.
				if(selectedSex == 0){
					HandNearUserInfo.getInstance(AppLoader.getInstance()).setGender(true);
				}
				else{
					HandNearUserInfo.getInstance(AppLoader.getInstance()).setGender(false);	
				}
				submitSexChange();
				finish();
			}
		}

	}

	private void initViews(){
		final ImageButton leftBack = (ImageButton) this
				.findViewById(R.id.btn_title_left);
		//设置返回按钮可见属性 
		leftBack.setVisibility(View.VISIBLE);
		//init title content
		final TextView title = (TextView)findViewById(R.id.tv_title);
		title.setText(R.string.change_sex_title);
		
		manBox = (CheckBox)findViewById(R.id.sex_man) ;
		womanBox = (CheckBox)findViewById(R.id.sex_woman) ;
		Button setsexBtn = (Button)findViewById(R.id.button_save);
		setsexBtn.setOnClickListener(this);
		manBox.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// A click toggles the box before this runs, so isChecked is the new state.
				// Unchecking the man box checks the woman box instead, so one box always stays
				// checked: man checked, click, man off, woman on, selectedSex 1.
				if(((CheckBox)arg0).isChecked()){
					womanBox.setChecked(false);
					selectedSex = 0;
				}
				else{
					selectedSex = 1;
					womanBox.setChecked(true);
				}
			}});
		womanBox.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Mirrors the man box: checking woman clears man and sets 1, while unchecking
				// woman re-checks man and sets 0.
				if(((CheckBox)arg0).isChecked()){
					manBox.setChecked(false);
					selectedSex = 1;
				}
				else{
					manBox.setChecked(true);
					selectedSex = 0;
				}
			}});
		// The checked state and selectedSex both come from the stored gender here.
		manBox.setChecked(HandNearUserInfo.getInstance(getApplicationContext()).isGender());
		womanBox.setChecked(!HandNearUserInfo.getInstance(getApplicationContext()).isGender());
		selectedSex = HandNearUserInfo.getInstance(getApplicationContext()).isGender() ? 0 : 1;
	}
	
	/**
	 * 点击改变标题的左边按钮
	 * 
	 * @param v
	 */
	public void leftButtonClickAction(View v) {
		finish();
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) { 
			
			// Codes come from submitSexChange: 0 for a server code of 0, and 1 for any other code
			// or an exception; other values are ignored.
			switch(msg.what){
			case 0:
				//重置UserInfo
				if(selectedSex == 0){
					HandNearUserInfo.getInstance(getApplicationContext()).setGender(true);
				}
				else{
					HandNearUserInfo.getInstance(getApplicationContext()).setGender(false);	
				}
				ToastUtil.showMessageByKey(ChangeSexActivity.this,"TOAST_MSG_CHANGE_SUCCESS");
				break;
			case 1:
				ToastUtil.showMessageByKey(ChangeSexActivity.this,"TOAST_MSG_CHANGE_FAIL");
				break;
			}
		}  
	};
	
	private void submitSexChange(){
		TaskExecutor.executeHttp(new Runnable() {
			@Override
			public void run() {
				String result;
				try {
					JSONObject jsonobj;
					 
					int code;
					
					int userId = HandNearUserInfo.getInstance(getApplicationContext()).getUserId();
					String userNo = HandNearUserInfo.getInstance(getApplicationContext()).getUserName();
					// Only user_id, user_no and sex_code carry values; the other profile fields
					// are sent as empty strings.
					String userImgUrl = "";
					String nickName = "";
					String birthday = "";
					String province = "";
					String sexCode = String.valueOf(selectedSex);
					String city = "";
					
					JSONObject obj = new JSONObject();
					obj.put("user_id", userId);
					obj.put("user_no", userNo);
					obj.put("user_img_url", userImgUrl);
					obj.put("nick_name", nickName);
					obj.put("birthday", birthday);
					obj.put("sex_code", sexCode);
					obj.put("province", province);
					obj.put("city", city);
					
					result = HttpClientConnector.post("http://api.app.example/app/V1/user/modify_user",obj.toString());
					jsonobj = new JSONObject(result);
					LogUtil.logInfoTag("ChangeSexActivity","obj:"+jsonobj.toString());
					
					// getInt throws if code is missing, which lands in the catch and is reported
					// as failure, the same as a nonzero code.
					code = jsonobj.getInt("code");
					if(code == 0){
						//success
						handler.sendEmptyMessage(0);
					}
					else{
						handler.sendEmptyMessage(1);
					}
				}
				catch(Exception e){
					handler.sendEmptyMessage(1);
					LogUtil.logError("ChangeSexActivity",e);
				}
			}
		});
	}
}
