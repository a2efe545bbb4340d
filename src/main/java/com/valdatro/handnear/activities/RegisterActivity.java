/*
 * Runs the registration screen: it wires the input fields and buttons, validates what the user
 * typed, and hands request maps to two request objects whose replies come back through Handler
 * fields. Requesting a code disables the code button. A success reply starts a Timer task that
 * ticks every second into countdownHandler, which counts countdownSeconds down from 120 and
 * re-enables the button at the end; any other reply resets the button at once. Registering checks
 * phone, code, password, optional invite code and protocol consent in that order before sending,
 * and a success reply stores the returned user id and closes the screen. onDestroy cancels the
 * timer and the task.
 */
package com.valdatro.handnear.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.utils.AuthCodeRequest;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.RegisterRequest;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.utils.UserBehavorStore;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for every clickable view on the screen; onClick dispatches by
 * view id.
 */
public class RegisterActivity extends BaseActivity implements android.view.View.OnClickListener
{
    private CheckBox protocolCheck;
    /**
     * Mirrors the check box. It starts true in initViews and flips on each tap of the surrounding
     * layout, and register refuses to send while it is false.
     */
    private boolean agreeProtocol;
    private EditText phoneEdit;
    private EditText authCodeEdit;
    private EditText passwordEdit;
    private EditText inviteCodeEdit;
    private String phoneNumber;
    private String authCode;
    private String password;
    private String inviteCode;
    private ImageView passwordToggle;
    
    /**
     * Built in onCreate with registerHandler; register passes the filled map to measure, and the
     * reply arrives in registerHandler.
     */
    private com.valdatro.handnear.callback.ObjectAdapter registerRequest;
    /**
     * Built with authCodeHandler; requestAuthCode sends through convert, and authCodeHandler
     * decodes the reply through extract.
     */
    private com.valdatro.handnear.callback.ObjectAdapter authCodeRequest;
    
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
        // The handler fields are set by field initializers, which run before onCreate, so both
        // handlers are non-null when passed here.
        registerRequest = new RegisterRequest(registerHandler, this);
        authCodeRequest = new AuthCodeRequest(authCodeHandler, this);
    }
    
    private void initViews()
    {
    	agreeProtocol = true;
    	protocolCheck = (CheckBox) findViewById(R.id.check_protocol);
    	protocolCheck.setChecked(agreeProtocol);
    	RelativeLayout layoutCheck = (RelativeLayout) findViewById(R.id.layout_protocol);
    	layoutCheck.setOnClickListener(this);
    	
        // 加载并设置标题栏
        View upbar = findViewById(R.id.include_upbar_resgister);
        TextView top_bar_txt = (TextView) upbar.findViewById(R.id.tv_title_extern);
        top_bar_txt.setText(R.string.register);
        ImageButton backButton = (ImageButton) upbar.findViewById(R.id.btn_title_left_extern);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        
		// 协议
        TextView protocolTv = (TextView) findViewById(R.id.tv_protocol);
        protocolTv.setOnClickListener(this);
        
        int hintColor = getResources().getColor(R.color.register_hint_grain);
        // Each region includes a layout with the same child ids, so the edit box is looked up
        // inside its own region's view to get four distinct fields.
        phoneEdit = (EditText) findViewById(R.id.phone_region).findViewById(R.id.edit_content);
        authCodeEdit = (EditText) findViewById(R.id.yanzheng_region).findViewById(R.id.edit_content);
        passwordEdit = (EditText) findViewById(R.id.password_region).findViewById(R.id.edit_content);
        inviteCodeEdit = (EditText) findViewById(R.id.invitecode_region).findViewById(R.id.edit_content);
        
        // The eye icon sits in the password region; onClick routes its click by the id img_right.
        passwordToggle = (ImageView) findViewById(R.id.password_region).findViewById(R.id.img_right);
        passwordToggle.setImageResource(R.drawable.pw_visible_icon);
        passwordToggle.setVisibility(View.VISIBLE);
        passwordToggle.setOnClickListener(this);
        
        
        phoneEdit.setHint("手机号码");
        phoneEdit.setHintTextColor(hintColor);
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        authCodeEdit.setHint("验证码");
        authCodeEdit.setHintTextColor(hintColor);
        authCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        passwordEdit.setHint("登陆密码（长度为6-20位）");
        passwordEdit.setHintTextColor(hintColor);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inviteCodeEdit.setHint("邀请码（选填）");
        inviteCodeEdit.setHintTextColor(hintColor);
        
        // 填写时最多允许输入的字符数
        phoneEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        authCodeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        passwordEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
        inviteCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        
        // 设置注册按钮
        Button registerButton = (Button)findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);
        
        // 设置获取验证码按钮
        authCodeButton = (Button)findViewById(R.id.btn_authcode);
        authCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
        case R.id.btn_title_left_extern:
            finish();
            break;
        case R.id.layout_protocol:
        	agreeProtocol = !agreeProtocol;
        	protocolCheck.setChecked(agreeProtocol);
        	break;
        case R.id.tv_protocol:
        	Intent intentAgreement = new Intent(this, AgreementActivity.class);
        	startActivity(intentAgreement);
        	break;
        case R.id.img_right:
        	int inputType =  passwordEdit.getInputType(); 
        	// The reveal branch sets the input type to exactly
        	// TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, so this equality matches only after an earlier
        	// click took the else branch. The first click, with the masked class-plus-variation
        	// type from initViews, reveals the password.
        	if(inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
        		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        		passwordToggle.setImageResource(R.drawable.pw_visible_icon);
        	} else {
        		passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        		passwordToggle.setImageResource(R.drawable.pw_invisible_icon);
        	}
        	break;
        case R.id.btn_authcode:
            requestAuthCode();
            break;
        case R.id.btn_register:
            register();
            break;
        }
    }

    // 请求验证码
    private void requestAuthCode()
    {
        // Nothing is sent and the button is left untouched when checkNetwork returns false.
        if (NetworkUtil.checkNetwork())
        {
            authCode = authCodeEdit.getEditableText().toString();
            phoneNumber = phoneEdit.getEditableText().toString();
            if(phoneNumber.equals(""))
            {
                ToastUtil.showMessageByKey(this, "TOAST_MSG_MOBILE_INPUT_MOBILE");
                return;
            }
            // Accepts 11 digits: a leading 1, then 3x, 5x, 8x, 45, 47 or 76–78, then eight digits.
            // For example, 13812345678 matches, while 14612345678 fails because 46 is not listed.
            if (phoneNumber.matches ("^(1(([358][0-9])|(45)|(47)|(7[6-8])))\\d{8}$")) 
            {
            	// The map carries the phone number and the device MAC, with auth_type fixed at 0.
            	HashMap<String, Object> obj = new HashMap<String, Object>();
            	obj.put("auth_type", 0);
            	obj.put("phone_num", phoneNumber);
            	obj.put("mac", NetworkUtil.getMacAddress());
            	authCodeRequest.convert(obj);
            	// Keeping the button unclickable until authCodeHandler answers stops a second
            	// request while one is pending. The handler re-enables it on failure, or the
            	// countdown takes it over on success.
            	authCodeButton.setText("正在获取");
            	authCodeButton.setClickable(false);
            } 
            else
            {
                ToastUtil.showMessageByKey(this, "TOAST_MSG_MOBILE_FORMAT_ERROR");
            }
            
        }
    }
    
    private void register()
    {
        if(NetworkUtil.checkNetwork())
        {
        	try{
				// Both behaviour-store calls use the fixed value 26 and the current user id; any
				// exception is only logged, so registration still goes ahead.
				UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(
				        26,
				        -1,
				        HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId(),
				        -1);
				UserBehavorStore.getInstance(AppLoader.getInstance()).updateBehavorData(AppLoader.getInstance(),
				        26,
				        -1,
				        -1,
				        HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
        	}catch(Exception e){
        		LogUtil.logError("[error]",e);
        	}
        	password = passwordEdit.getEditableText().toString();
            authCode = authCodeEdit.getEditableText().toString();
            phoneNumber = phoneEdit.getEditableText().toString();
            inviteCode = inviteCodeEdit.getEditableText().toString();
            int passconfirm_flag = 0;
            int telpbone_flag = 100;
            int authcode_flag = 100;
            int password_flag = 100;
            int invitecode_flag = 100;
            // The checks run in a fixed order and stop at the first failure with one toast: empty
            // phone, phone pattern, empty code, empty password, password length 6 to 20, invite
            // code format, and finally protocol consent.
            if(phoneNumber.equals(""))
            {
                ToastUtil.showMessageByKey(this, "TOAST_MSG_MOBILE_INPUT_MOBILE");
                return;
            }
            if (phoneNumber.matches("^(1(([358][0-9])|(45)|(47)|(7[6-8])))\\d{8}$"))
            {
                telpbone_flag = 100;
            }
            else
            {
                ToastUtil.showMessageByKey(this, "TOAST_MSG_MOBILE_FORMAT_ERROR");
                return;
            }
            if(authCode.equals(""))
            {
                ToastUtil.showMessageByKey(this, "TOAST_MSG_AUTHCODE_INPUT_AUTHCODE");
                return;
            }
            else
            {
                authcode_flag = 100;
            }
            if(password.equals(""))
            {
                ToastUtil.showMessageByKey(this, "TOAST_MSG_REGISTER_INPUT_PASSWORD");
                return;
            }
            else if(password.length() < 6 || password.length() > 20)
            {
                ToastUtil.showMessageByKey(this, "TOAST_MSG_REGISTER_PASSWORD_FORMAT_ERROR");
                return;
            }
            else
            {
                // 密码长度符合要求
                password_flag = 100;
            }
            // An empty invite code skips the format check and is still sent, as an empty
            // recommend_code.
            if(!inviteCode.equals("")) {
	            if(!inviteCode.matches("^[a-zA-Z0-9]{5}$")) {
	            	ToastUtil.showMessageByKey(this, "TOAST_MSG_REGISTER_INVITE_CODE_ERROR");
	            	return;
	            }
            }
            if(invitecode_flag != 100 || password_flag != 100 || telpbone_flag != 100 || authcode_flag != 100)
            {
                String result = "invitecode_flag=" + invitecode_flag + "password_flag=" + password_flag
                        + "passconfirm_flag" + passconfirm_flag + "telpbone_flag=" + telpbone_flag + "authcode_flag="
                        + authcode_flag;
                LogUtil.toastAndLog(result, false, getApplicationContext());
            }
            else
            {
            	// Consent is checked after every field check, so an unchecked box is only reported
            	// once the fields are valid.
            	if(!agreeProtocol) {
            		ToastUtil.showMessageByKey(this, "TOAST_MSG_REGISTER_AGREE_PROTOCOL");
            		return;
            	}
            	HashMap<String, Object> info = new HashMap<String, Object>();
            	info.put("auth_code", authCode);
            	info.put("telephone", phoneNumber);
            	info.put("recommend_code", inviteCode);
            	info.put("mac", NetworkUtil.getMacAddress());
            	info.put("mac_os", "1");
            	info.put("os_version", "1.0");
                // The server receives 20 characters of the digest. substring(2, 22) keeps indices
                // 2 through 21, so md5 must return at least 22 characters or this throws
                // StringIndexOutOfBoundsException.
                String md5password = HttpClientConnector.md5(password);
                md5password = md5password.substring(2, 22);
                info.put("pass_word", md5password);
                registerRequest.measure(info);
            }
        }
    }
    private Button authCodeButton;
    
    /**
     * One timer serves every countdown. onDestroy cancels it and sets it to null, after which
     * authCodeHandler no longer schedules ticks.
     */
    private Timer timer = new Timer();
    /**
     * Receives registration replies on the main thread. For what 4, msg.obj is a JSON string
     * parsed into NetInfo; what 200 only shows the generic failure toast.
     */
    private Handler registerHandler = new Handler()
    {// 注册请求回调函数
        
        @Override
        public void handleMessage(Message msg)
        {
            String val;
            NetInfo info;
            switch (msg.what) {
				case 4:
					val=(String) msg.obj;
				    info=JSON.parseObject(val, NetInfo.class);
				    // Code 0 is success: user_id is read from the data JSON and stored,
				    // MainTabActivity is told to start on tab 10, and this screen finishes. A JSON
				    // error is only printed, so the success path still runs without storing an id.
				    if(info.getCode() == 0){
				    	try {
							int userid = new JSONObject(info.getData()).getInt("user_id");
							HandNearUserInfo.getInstance(AppLoader.getInstance()).setUserId(userid);
						} catch (JSONException e) {
							e.printStackTrace();
						}
				    	ToastUtil.showMessageByKey(RegisterActivity.this, "TOAST_MSG_REGISTER_SUCCESS");
				    	MainTabActivity.setStartTab(10);
                        finish();
				    }else if(info.getCode() == 200){
				    	ToastUtil.showMessageByKey(RegisterActivity.this, "TOAST_MSG_CHANGE_PHONE_TIME");
				    }
				    else if(info.getCode() == 3001){
				    	ToastUtil.showMessageByKey(RegisterActivity.this, "TOAST_MSG_AUTHCODE_ERROR");
				    }
				    else if(info.getCode() == 3002){
				    	ToastUtil.showMessageByKey(RegisterActivity.this, "TOAST_MSG_AUTHCODE_ERROR");
				    }
				    else if(info.getCode() == 3003){
				    	ToastUtil.showMessageByKey(RegisterActivity.this, "TOAST_MSG_REGISTER_MOBILE_REGISTERED");
				    }
				    else if(info.getCode() == 3004){
				    	ToastUtil.showMessageByKey(RegisterActivity.this, "TOAST_MSG_REGISTER_USERNAME_EXIST");
				    }
				    else if(info.getCode() == 3006){
				    	ToastUtil.showMessageByKey(RegisterActivity.this, "TOAST_MSG_REGISTER_INVITE_CODE_ERROR");
				    }
				    else
				    {
				        LogUtil.logDebugTag("[Register]", "--->handleMessage: errorCode=" + info.getCode() + ", msg=" + info.getMsg());
				        ToastUtil.showMessageByKey(RegisterActivity.this, "TOAST_MSG_REGISTER_OTHER_ERROR");
				    }
				    break;
				case 200:
					 ToastUtil.showMessageByKey(RegisterActivity.this, "TOAST_MSG_REGISTER_OTHER_ERROR");
				break;
				}
        }
    };
    
    /**
     * Decodes the code reply by handing a type-1 map with the raw message to extract, instead of
     * parsing JSON here.
     */
    private Handler authCodeHandler = new Handler()
    {
        
        @Override
        public void handleMessage(Message msg)
        {
            NetInfo info;
            switch (msg.what) {
			case 4:
				HashMap<String, Object> obj = new HashMap<String, Object>();
				obj.put("type", 1);
				obj.put("content", msg.obj);
				info= (NetInfo)authCodeRequest.extract(obj);
				 if(info.getCode() == 0){
					    // A countdown starts only when none is running (the count is still 120)
					    // and the timer has not been destroyed. A new task is built if an earlier
					    // reset nulled the previous one.
					    if(countdownSeconds == 120 && timer != null){
					    	if(countdownTask == null){
					    		countdownTask = new TimerTask() {
					                
					                @Override
					                public void run()
					                {
					                	countdownHandler.sendEmptyMessage(1);
					                    
					                }
					            };
					    	}
					    	// With delay 0 and a 1000 ms period, the first tick runs at once and
					    	// shows 119秒. The button reads 0秒 after 120 ticks, and tick 121 resets
					    	// it, about two minutes in all.
					    	timer.schedule(countdownTask, 0, 1000); // 启动定时器
					    }
					    // Returning here skips the reset block below. Every other path through the
					    // switch reaches that block, including what 200 and any other what value.
					    return; // 直接返回,不重置验证码按钮
					}
				    else if(info.getCode() == 200){
				        ToastUtil.showMessageByKey(RegisterActivity.this, "TOAST_MSG_CHANGE_PHONE_TIME");
				    }
				    else if(info.getCode() == 2001){
				    	ToastUtil.showMessageByKey(RegisterActivity.this, "TOAST_MSG_REGISTER_OTHER_ERROR");
				    }
				    else if(info.getCode() == 3003){
				    	ToastUtil.showMessageByKey(RegisterActivity.this, "TOAST_MSG_REGISTER_MOBILE_REGISTERED");
				    }
				    else{
				        ToastUtil.showMessageByKey(RegisterActivity.this, "TOAST_MSG_REGISTER_OTHER_ERROR");
				    }
				break;
			case 200:
				break;
			}
            
            // 重置验证码按钮
            if (countdownTask != null)
            {
                countdownTask.cancel();
                countdownTask=null;
            }
            countdownSeconds = 120;
            authCodeButton.setText("获取验证码");
            authCodeButton.setClickable(true);
        }
    };
    
    /**
     * TimerTask.run executes on the Timer's own thread, so each tick is posted here to update the
     * button on the main thread.
     */
    private Handler countdownHandler = new Handler()
    {
        
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1: // 设置倒计时
                    // Ticks are ignored once finish() has been called, so the button is not
                    // updated while the screen closes.
                    if (!isFinishing())
                    { // 还没有切换至主页面,可以继续显示倒计时
                        if (countdownSeconds > 0)
                        { // 还在倒计时
                            countdownSeconds--;
                            authCodeButton.setText(countdownSeconds + "秒");
                            authCodeButton.setClickable(false);
                        }
                        else
                        { // 倒计时结束,置按钮信息
                            // Cancelling and nulling the task lets the next successful code reply
                            // create and schedule a new one.
                            countdownTask.cancel();
                            countdownTask=null;
                            countdownSeconds = 120;
                            authCodeButton.setText("获取验证码");
                            authCodeButton.setClickable(true);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Seconds shown on the code button. 120 means idle, and authCodeHandler only starts a
     * countdown from that value.
     */
    private int countdownSeconds = 120;
    
    /**
     * The first countdown uses this task; later countdowns create their own after a reset cancels
     * and nulls it.
     */
    private TimerTask countdownTask = new TimerTask() {
        
        @Override
        public void run()
        {
        	countdownHandler.sendEmptyMessage(1);
            
        }
    };
    @Override
    protected void onDestroy()
    {
        // Cancelling the Timer stops its thread and any scheduled ticks. Nulling it makes
        // authCodeHandler's timer check fail for replies that arrive late.
        if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
        if (countdownTask != null)
		{
			countdownTask.cancel();
			countdownTask = null;
		} 
        super.onDestroy();
    }
    
	 @Override
	protected void onResume() {
	    super.onResume();
		// Same behaviour-store update as in register, but any exception here is ignored without
		// logging.
		try{
			UserBehavorStore.getInstance(AppLoader.getInstance()).updateBehavorData(AppLoader.getInstance(),
					26,
					-1,
					-1,
					HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
		}catch(Exception e){}
        
	}
}
