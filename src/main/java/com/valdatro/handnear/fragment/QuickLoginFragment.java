/*
 * Runs a phone-number and verification-code login screen: one button requests a code by SMS,
 * another submits the login, and a text link opens the agreement page. Network calls run off the
 * main thread, and their replies come back as Message objects to four static Handler subclasses
 * that hold the fragment through weak references. The code request starts a shared Timer that
 * ticks CountdownHandler once a second to lock the code button for 120 seconds. A successful login
 * stores the returned account data in HandNearUserInfo, clears the data caches and fetches the
 * full profile, and UserInfoHandler then finishes the hosting activity. If no device id is known
 * yet, device data is uploaded first and a fallback login goes through loginHelper.
 */
package com.valdatro.handnear.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.activities.AgreementActivity;
import com.valdatro.handnear.activities.MainTabActivity;
import com.valdatro.handnear.callback.ObjectAdapter;
import com.valdatro.handnear.info.LogonSucessInfo;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.utils.DeviceDataManager;
import com.valdatro.handnear.utils.EngineerDataCache;
import com.valdatro.handnear.utils.GoodsDataCache;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.ImageLoader2;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.LoginRequestHandler;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.PrefsStore;
import com.valdatro.handnear.utils.RecommendDataCache;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.utils.UserBehavorStore;
import com.valdatro.handnear.widget.CustomLoadingView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快捷登录
 */
public class QuickLoginFragment extends Fragment implements View.OnClickListener {

    /**
     * Filled from the "param1" and "param2" argument strings in onCreate, and left null when the
     * fragment was created without an arguments bundle.
     */
    private String argument1;
    private String argument2;

    private EditText passwordEdit;//验证码
    private EditText phoneEdit;//手机号码
    private Button authCodeButton;//获取验证码按钮
    private CustomLoadingView loadingView;//登录中...
    /**
     * Set by validateInputs from the raw, untrimmed field text, so submitLogin and
     * LoginResponseHandler case 7 both depend on validateInputs having run first.
     */
    private String phone;//用户输入的手机号
    /**
     * Also set by validateInputs; LoginResponseHandler hashes it into the stored password on
     * success and in the case 7 fallback.
     */
    private String authCode;//验证码
    /**
     * Built in onCreate around loginHandler and is used only by the case 7 fallback, where it
     * receives the username and hashed password.
     */
    ObjectAdapter loginHelper;
    /**
     * A value of 120 means no countdown is running. SmsCodeHandler only schedules a timer when it
     * sees this value, and CountdownHandler lowers it by one per tick and puts it back to 120 when
     * it reaches zero.
     */
    private int countdownSeconds = 120;//验证按钮计时
    /**
     * Each run happens on the Timer's own thread, so it only posts message 1 to countdownHandler
     * and leaves every view change to the handler. The field refers to countdownHandler, which is
     * assigned further down, but run only executes after scheduling, and by then every field
     * initializer has finished.
     */
    private TimerTask countdownTask = new TimerTask() {
        public void run() {
            countdownHandler.sendEmptyMessage(1);
        }
    };
    /**
     * One timer serves the fragment's whole life. Only its task is cancelled when a countdown
     * ends, so later countdowns can schedule a new task on the same timer.
     */
    private Timer countdownTimer = new Timer();

    public QuickLoginFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argument1 = getArguments().getString("param1");
            argument2 = getArguments().getString("param2");
        }
        // loginHandler is already assigned here because field initializers run before any
        // lifecycle callback.
        loginHelper = new LoginRequestHandler(loginHandler, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the Fragment framework attaches the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_quick_login, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v){
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);




        loadingView = (CustomLoadingView) v.findViewById(R.id.custom_loading_view);
        loadingView.setTransparentMode(2);
        loadingView.setTitle("正在登录..");
        //初始化
        phoneEdit = (EditText) v.findViewById(R.id.edit_mobile).findViewById(R.id.edit_content);
        // The phone field is found inside the R.id.edit_mobile container because the code field
        // reuses the same edit_content id. Scoping each lookup through its parent keeps the two
        // fields apart.
        phoneEdit.setHint("手机号码");
        phoneEdit.setTextSize(14f);
        phoneEdit.setHintTextColor(getResources().getColor(R.color.text_hint_color5));
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Eleven characters is exactly the length the phone pattern accepts, so any input longer
        // than that can never pass validation.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        passwordEdit = (EditText) v.findViewById(R.id.edit_password).findViewById(R.id.edit_content);
        passwordEdit.setHint("验证码");
        passwordEdit.setTextSize(14f);
        passwordEdit.setHintTextColor(getResources().getColor(R.color.text_hint_color5));
        // Twenty is the upper bound of the code pattern in validateInputs, which accepts 6 to 20
        // letters, digits or underscores.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        authCodeButton=(Button)v.findViewById(R.id.btn_authcode);
        Button logonBut = (Button)v.findViewById(R.id.btn_login);//登录按钮
        TextView protocolTv=(TextView)v.findViewById(R.id.tv_protocol);//服务协议
        //绑定事件
        authCodeButton.setOnClickListener(this);
        logonBut.setOnClickListener(this);
        protocolTv.setOnClickListener(this);
    }

    /**
     * Cancels the timer and its task before the fragment goes away, so no more ticks are posted.
     * Nulling the fields also lets CountdownHandler and SmsCodeHandler tell that the countdown was
     * torn down.
     */
    @Override
    public void onDestroy() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        super.onDestroy();
    }

    /**
     * Dispatches by view id to one of three actions. Any other view that uses this listener is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_authcode) {
            sendAuthCode();
        } else if (v.getId() == R.id.btn_login) {
            submitLogin();
        } else if (v.getId() == R.id.tv_protocol) {
            startActivity(new Intent(getActivity(), AgreementActivity.class));
        }
    }
    /**获取验证码*/
    private void sendAuthCode() {
        // Unlike validateInputs, this path trims the phone text, so surrounding spaces are
        // accepted here but rejected at login.
        final String phoneNum = phoneEdit.getText().toString().trim();
        if (phoneNum.equals("")) {
            ToastUtil.showMessageByKey(getActivity(), "TOAST_MSG_MOBILE_INPUT_MOBILE");
        } else {
            // Accepts 11 digits: a 1, then 3, 5 or 8 followed by any digit, or one of 45, 47, 76,
            // 77, 78, then eight more digits. For example, "13912345678" matches, while
            // "14612345678" and the ten-digit "1391234567" do not.
            if (phoneNum.matches("^(1(([358][0-9])|(45)|(47)|(7[6-8])))\\d{8}$")) {
                // When no network is available the method returns without any message and the
                // button stays enabled.
                if (NetworkUtil.isNetworkAvailable()) {
                    // The button is disabled before the request goes out. It is enabled again by
                    // SmsCodeHandler when sending fails, or by CountdownHandler when the countdown
                    // ends.
                    authCodeButton.setText("正在获取");
                    authCodeButton.setClickable(false);
                    // The POST runs on a TaskExecutor worker thread. getActivity() is read from
                    // that thread while the request is built.
                    TaskExecutor.executeHttp(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jobj = new JSONObject();
                            try {
                                jobj.put("user_phone", phoneNum);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The reply goes to smsCodeHandler, which handles what 4 with the
                            // response body as a String and what 200 for a network failure.
                            HttpClientConnector.httpPosthasThread1("http://webapi.service.example/user_app/v1_6/user/login_code", jobj.toString(), getActivity(), smsCodeHandler);
                        }
                    });
                }
            } else {
                ToastUtil.showMessageByKey(getActivity(),
                        "TOAST_MSG_MOBILE_FORMAT_ERROR");
            }
        }
    }
    /**登录*/
    private void submitLogin() {
        //检验数据是否有效
        if (validateInputs()) {
            // Behaviour is recorded before the login request, so it carries whatever user id
            // HandNearUserInfo held before this login.
            recordLoginBehavior();
            hideKeyboard();
            loadingView.setTitle("正在登录..");
            loadingView.show();

            // With a known device id the quick-login request is sent at once. Otherwise the device
            // data is uploaded first and the outcome decides the next step through loginHandler
            // messages 6 and 7.
            if (DeviceDataManager.getInstance(AppLoader.getAppContext()) != null && DeviceDataManager.getInstance(AppLoader.getAppContext()).getUdi() != null) {
                JSONObject jobj = new JSONObject();
                try {
                    // The push client id is read from the "getui_clientid" preferences and
                    // defaults to an empty string when none was saved. It is sent as the "token"
                    // field.
                    String clientID = getActivity().getSharedPreferences("getui_clientid",
                            Context.MODE_PRIVATE).getString("clientid", "");
                    PrefsStore store = new PrefsStore(getActivity(),
                            "citycache",
                            Context.MODE_PRIVATE);
                    // Writes an empty "city" into the "citycache" store through PrefsStore's edit
                    // session, clearing the cached city before the new login.
                    store.beginEdit();
                    store.putString("city", "");
                    // phone and authCode here are the values validateInputs just stored.
                    jobj.put("user_no", phone);//账号
                    jobj.put("auth_code", authCode);//验证码
                    jobj.put("mac_os", 1);
                    jobj.put("os_version", "1.0");
                    jobj.put("login_type", 1);
                    jobj.put("token", clientID);
                    jobj.put("city", MainTabActivity.locatedCity);
                    jobj.put("uid", DeviceDataManager.getInstance(AppLoader.getAppContext()).getUdi());
                    // The response goes to loginHandler, which handles what 4 with the body string
                    // and what 200 for a network error.
                    HttpClientConnector.httpPosthasThread1("http://webapi.service.example/user_app/v1_6/user/quick_login", jobj.toString(), getActivity(), loginHandler);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            } else {
                // The upload runs on a worker thread and only its result crosses back. A null
                // return sends 6, the failure message, and any other return sends 7, the fallback
                // login through loginHelper.
                TaskExecutor.executeHttp(new Runnable() {
                    @Override
                    public void run() {
                        String sRet = DeviceDataManager.UploadDeviceDatanothread(AppLoader.getAppContext());
                        if (sRet == null) {
                            loginHandler.sendEmptyMessage(6);
                        } else {
                            loginHandler.sendEmptyMessage(7);
                        }
                    }
                });
            }
        }
    }

    /**
     * 检验输入信息的有效性
     */
    private boolean validateInputs() {
        // Both sub-flags must reach 100 before the result becomes true. Every failing check shows
        // exactly one toast and returns false.
        boolean flag = false;
        int account_flag = 0;
        int password_flag = 0;
        // Stores the raw text in the phone field as a side effect. Without trimming, a leading
        // space makes the pattern below fail.
        phone = phoneEdit.getText().toString();
        if (phone.isEmpty()) {
            ToastUtil.showMessageByKey(getActivity(), "TOAST_MSG_MOBILE_INPUT_MOBILE");
        } else {
            // Same 11-digit pattern as sendAuthCode.
            if (!phone.matches("^(1(([358][0-9])|(45)|(47)|(7[6-8])))\\d{8}$")) {
                ToastUtil.showMessageByKey(getActivity(), "TOAST_MSG_MOBILE_FORMAT_ERROR");
            }else {
                account_flag = 100;
                // The code is read only after the phone passes, so on a phone error authCode keeps
                // its previous value.
                authCode = passwordEdit.getText().toString();
                if (authCode.isEmpty()) {
                    ToastUtil.showToast(getActivity(), "请输入验证码");
                } else {
                    // Accepts 6 to 20 letters, digits or underscores. For example, "abc123"
                    // passes, while "12345" (five characters) and "12 345" (contains a space) show
                    // the format error.
                    if (!authCode.matches("^[_a-zA-Z0-9]{6,20}$")) {
                        ToastUtil.showMessageByKey(getActivity(), "TOAST_MSG_REGISTER_PASSWORD_FORMAT_ERROR");
                    }else{
                        password_flag = 100;
                    }
                    // With phone "13912345678" and code "abc123", both flags are 100 and the
                    // method returns true.
                    if (password_flag == 100 && account_flag == 100) {
                        flag = true;
                    }
                }

            }
        }
        return flag;
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // The input method manager is taken from the code field's context, and the keyboard is
        // hidden for whatever view currently has focus in the activity.
        InputMethodManager inputMgr = (InputMethodManager) passwordEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
//隐藏软键盘
        inputMgr.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 记录登录行为
     */
    private void recordLoginBehavior() {
        // Any exception from the two store calls is logged and swallowed, so a recording failure
        // never blocks the login that follows.
        try {
            UserBehavorStore
                    .getInstance(AppLoader
                            .getAppContext())
                    .addDateList(
                            25,
                            -1,
                            HandNearUserInfo
                                    .getInstance(AppLoader
                                            .getAppContext())
                                    .getUserId(), -1);

            UserBehavorStore
                    .getInstance(
                            AppLoader
                                    .getAppContext())
                    .updateBehavorData(
                            AppLoader
                                    .getAppContext(),
                            25,
                            -1,
                            -1,
                            HandNearUserInfo
                                    .getInstance(AppLoader
                                            .getAppContext())
                                    .getUserId());
        } catch (Exception e) {
            LogUtil.logError("QuickLoginFragment", e);
        }
    }

    /**
     * 得到用户信息
     */
    private void fetchUserInfo() {
        // Called from the login success path. The request and JSON parsing run on a worker thread,
        // and only the parsed "data" object crosses to userInfoHandler.
        TaskExecutor.executeHttp(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The user id read here is the one LoginResponseHandler has just
                            // stored.
                            String userId = String.valueOf(HandNearUserInfo.getInstance(getActivity()).getUserId());
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("user_id", userId);
                            String resultStr = HttpClientConnector
                                    .request("http://webapi.service.example/app/V1/user/user_info", params,
                                            false, false);
                            JSONObject resultObject = new JSONObject(resultStr);
                            // A non-zero code sends no message at all, so the activity is not
                            // finished. An exception, including a missing "code" or "data" key,
                            // sends message 1 instead.
                            int code = resultObject.getInt("code");
                            if (code == 0) {
                                JSONObject jsonObj = resultObject.getJSONObject("data");
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = jsonObj;
                                userInfoHandler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            // Message 1 matches no case in UserInfoHandler, but it still reaches
                            // the finish() call after the switch.
                            userInfoHandler.sendEmptyMessage(1);
                            LogUtil.logError("QuickLoginFragment", e);
                        }
                    }
                }
        );
    }

    /**
     * Holds the fragment only weakly, so a pending reply cannot keep a destroyed fragment in
     * memory.
     */
    private static class UserInfoHandler extends Handler {
        WeakReference<QuickLoginFragment> activityRef;
        public UserInfoHandler(QuickLoginFragment act) {
            activityRef = new WeakReference<QuickLoginFragment>(act);
        }
        @Override
        public void handleMessage(Message msg) {
            QuickLoginFragment act = activityRef.get();
            // Messages that arrive after the fragment is collected or detached from its activity
            // are dropped. Those messages also never reach the finish() call below.
            if (act == null || (act != null && act.getActivity() == null)) {
                return;
            }
            // Only what 0 carries profile data. Any key missing from it throws, and the catch
            // below skips the remaining setters, so the fields set before the failure keep their
            // new values.
            switch (msg.what) {
                case 0:
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = (JSONObject) msg.obj;
                        LogUtil.logDebugTag("QuickLoginFragment", jsonObject.toString());
                        HandNearUserInfo.getInstance(AppLoader
                                .getAppContext())
                                .setUserIcon(jsonObject.getString("user_img_url"));//设置用户头像
                        HandNearUserInfo.getInstance(AppLoader
                                .getAppContext())
                                .setNickName(jsonObject.getString("nick_name"));//设置用户昵称
                        HandNearUserInfo.getInstance(AppLoader
                                .getAppContext())
                                .setUserPhoneNum(jsonObject.getString("telephone"));//设置用户电话号码
                        HandNearUserInfo.getInstance(AppLoader
                                .getAppContext())
                                .setBirthday(jsonObject.getString("birthday"));//设置用户生日
                        // sex_code arrives as a string and is parsed to an int. A value of 0 is
                        // stored as true, and any other number as false.
                        int gender = Integer
                                .parseInt(jsonObject.getString("sex_code"));
                        if (0 == gender) {
                            HandNearUserInfo
                                    .getInstance(
                                            AppLoader
                                                    .getAppContext())
                                    .setGender(true);
                        } else {
                            HandNearUserInfo
                                    .getInstance(
                                            AppLoader
                                                    .getAppContext())
                                    .setGender(false);
                        }
                        HandNearUserInfo
                                .getInstance(
                                        AppLoader
                                                .getAppContext())
                                .setRegisterProvince(
                                        jsonObject
                                                .getString("province"));
                        HandNearUserInfo
                                .getInstance(
                                        AppLoader
                                                .getAppContext())
                                .setRegisterCity(
                                        jsonObject
                                                .getString("city"));
                        // The region is the plain concatenation of province and city with no
                        // separator. For example, province "A" and city "B" give "AB".
                        HandNearUserInfo
                                .getInstance(
                                        AppLoader
                                                .getAppContext())
                                .setRegion(
                                        jsonObject
                                                .getString("province")
                                                +
                                                jsonObject
                                                        .getString("city"));
                    } catch (Exception e) {
                        LogUtil.logError("QuickLoginFragment", e);
                    }
                    break;
            }
            // Runs after the switch for every message that passes the guard, so the screen closes
            // whether or not the profile was parsed.
            act.getActivity().finish();
        }

    }

    /**
     * All four handlers are created while the fragment is constructed, so each one delivers to the
     * looper of the thread that creates the fragment.
     */
    private Handler smsCodeHandler = new SmsCodeHandler(this);
    private Handler countdownHandler = new CountdownHandler(this);
    private Handler loginHandler = new LoginResponseHandler(this);
    private Handler userInfoHandler = new UserInfoHandler(this);
    /**
     * Receives the quick-login reply (4 or 200) and the device-upload outcome (7 or 6) posted from
     * submitLogin.
     */
    private static class LoginResponseHandler extends Handler{
        WeakReference<QuickLoginFragment> activityRef;
        public LoginResponseHandler(QuickLoginFragment act) {
            activityRef = new WeakReference<QuickLoginFragment>(act);
        }
        @Override
        public void handleMessage(Message msg) {
            QuickLoginFragment act = activityRef.get();
            if (act == null || (act != null && act.getActivity() == null)) {
                return;
            }
            switch (msg.what) {
                case 4:
                    try {
                        // The body is parsed with fastjson into NetInfo. A response code of 0 is
                        // success, and the data payload is parsed again into LogonSucessInfo.
                        String contentstr = (String)msg.obj;
                        NetInfo info = JSON.parseObject(contentstr, NetInfo.class);
                        if (info.getCode() == 0) {
                            // The stored password is characters 2 through 21, twenty in all, of
                            // the string that HttpClientConnector.md5 returns for the verification
                            // code.
                            String md5password = HttpClientConnector.md5(
                                    act.authCode).substring(2, 22);
                            LogonSucessInfo subinfo = JSON.parseObject(
                                    info.getData(), LogonSucessInfo.class);
                            HandNearUserInfo.getInstance(AppLoader
                                    .getAppContext())
                                    .setUserPhoneNum(
                                            subinfo.getTelephone());// 设置用户电话号码
                            HandNearUserInfo.getInstance(AppLoader
                                    .getAppContext())
                                    .setUserName(subinfo.getUser_no());// 设置用户账号
                            HandNearUserInfo.getInstance(AppLoader
                                    .getAppContext())
                                    .setPassword(md5password);// 设置登录密码
                            HandNearUserInfo.getInstance(AppLoader
                                    .getAppContext())
                                    .setUserId(subinfo.getUser_id());// 设置用户Id
                            HandNearUserInfo.getInstance(AppLoader
                                    .getAppContext())
                                    .setNickName(subinfo.getNick_name());// 设置用户昵称
                            HandNearUserInfo.getInstance(AppLoader
                                    .getAppContext()).setLogon(true);
                            // Decodes the bundled default head image and hands it to ImageLoader2
                            // before loading the account's own image URL.
                            Bitmap mBitmap = BitmapFactory
                                    .decodeResource(
                                            act.getResources(),
                                            R.drawable.user_default_head);
                            ImageLoader2.from("").setBitmap(mBitmap);
                            ImageLoader2.from(
                                    subinfo.getUser_img_url()).load(
                                    subinfo.getUser_img_url());

                            // The engineer, goods and recommendation caches are cleared after the
                            // new identity is stored, so later reads fetch data for this account.
                            EngineerDataCache.getInstance()
                                    .clear();
                            GoodsDataCache.getInstance()
                                    .clear();
                            RecommendDataCache.getInstance().clear();
                            AppLoader.loadFavorites();
                            // The profile fetch runs last. Its handler finishes the activity, so
                            // the loading view is hidden right after the request starts.
                            act.fetchUserInfo();
                            if (act.loadingView.isShowing()) {
                                act.loadingView.hide();
                            }
                            LogUtil.logInfoTag("QuickLoginFragment", "用户登录成功! userId:" +
                                    HandNearUserInfo.getInstance(AppLoader.getAppContext())
                                            .getUserId()
                            );

                        } else if (info.getCode() == 200) {
                            // Response code 200 inside the body differs from message what 200,
                            // which means the network failed. It gets its own message, and the
                            // view hides after 2000 ms.
                            act.loadingView.setTitle("请校准手机时间为北京时间");
                            act.loadingView.hideDelayed(2000);
                        } else if (info.getCode() == 16010201) {

                            // Code 16010201 and every other non-zero code show the same
                            // invalid-or-expired message as the final else branch.
                            act.loadingView.setTitle("验证码不正确或已过期");
                            act.loadingView.hideDelayed(2000);
                        } else {

                            act.loadingView.setTitle("验证码不正确或已过期");
                            act.loadingView.hideDelayed(2000);
                        }
                    } catch (com.alibaba.fastjson.JSONException e) {
                        // A body that fastjson cannot parse falls into this catch. Any other
                        // exception, such as a null body, falls into the next catch, and both show
                        // the invalid-code message.
                        e.printStackTrace();

                        act.loadingView.setTitle("验证码不正确或已过期");
                        act.loadingView.hideDelayed(2000);

                    } catch (Exception e) {
                        LogUtil.logErrorTag("QuickLoginFragment", "登录信息解析错误！" + e);
                        act.loadingView.setTitle("验证码不正确或已过期");
                        act.loadingView.hideDelayed(2000);

                    }

                    break;

                // Posted for a failed network request rather than a server reply. It shows a retry
                // hint and hides after 2000 ms.
                case 200:
                    LogUtil.logInfoTag("QuickLoginFragment", "errorCode:200 , 网络异常，重新尝试登录！");
                    act.loadingView.setTitle("网络异常，重新尝试登录！");
                    act.loadingView.hideDelayed(2000);
                    break;
                // Sent after the device data upload succeeds. The phone number and the same
                // 20-character hashed code are passed to loginHelper instead of repeating the
                // quick-login request.
                case 7:
                    
                    HashMap<String, Object> content = new HashMap<String, Object>();
                    String md5password = HttpClientConnector.md5(
                            act.authCode).substring(2, 22);
                    content.put("password", md5password);
                    content.put("username", act.phone);
                    act.loginHelper.measure(content);
                    break;
                // Sent when the device data upload returns null, so no login request is made.
                case 6:
                    act.loadingView.setTitle("登录失败，请稍后再试！");
                    act.loadingView.hideDelayed(2000);
                    break;
            }
        }
    }
    /**
     * Receives the result of the code request from sendAuthCode and either starts the countdown or
     * restores the button so the user can try again.
     */
    private static class SmsCodeHandler extends Handler{
        WeakReference<QuickLoginFragment> activityRef;
        public SmsCodeHandler(QuickLoginFragment act) {
            activityRef = new WeakReference<QuickLoginFragment>(act);
        }
        @Override
        public void handleMessage(Message msg) {
            final QuickLoginFragment act = activityRef.get();
            if (act == null || (act != null && act.getActivity() == null)) {
                return;
            }
            switch (msg.what) {
                case 4:
                    String resultStr = (String) msg.obj;
                    // A null body changes nothing, so the button stays disabled with its "正在获取"
                    // text.
                    if (resultStr != null) {
                        try {
                            NetInfo info = JSON.parseObject(resultStr, NetInfo.class);
                            if (info.getCode() == 0) {
                                // The check for 120 stops a second success from scheduling another
                                // task while a countdown is already running.
                                if (act.countdownSeconds == 120) {
                                    // The task is null after a finished countdown or after
                                    // onDestroy. A TimerTask that was scheduled or cancelled
                                    // cannot be scheduled again, so a fresh one is built.
                                    if (act.countdownTask == null) {
                                        act.countdownTask = new TimerTask() {
                                            public void run() {
                                                act.countdownHandler.sendEmptyMessage(1);
                                            }
                                        };
                                    }
                                    // The first tick runs at once and then every 1000 ms, so the
                                    // button shows "119秒" immediately.
                                    act.countdownTimer.schedule(act.countdownTask, 0, 1000);
                                }
                            } else if (info.getCode() == 16010101) {
                                // Code 16010101 and every other non-zero code get the same failure
                                // handling, restoring the button text and making it clickable.
                                ToastUtil.showToast(act.getActivity(),
                                        "发送失败");
                                act.authCodeButton.setText("获取随机密码");
                                act.authCodeButton.setClickable(true);
                            } else {
                                ToastUtil.showToast(act.getActivity(),
                                        "发送失败");
                                act.authCodeButton.setText("获取随机密码");
                                act.authCodeButton.setClickable(true);
                            }
                        } catch (com.alibaba.fastjson.JSONException e) {
                            ToastUtil.showToast(act.getActivity(),
                                    "发送失败");
                            act.authCodeButton.setText("获取随机密码");
                            act.authCodeButton.setClickable(true);
                        }
                    }
                    break;
                // A network failure restores the button the same way as a server-side failure.
                case 200:
                    ToastUtil.showToast(act.getActivity(), "发送失败");
                    act.authCodeButton.setText("获取随机密码");
                    act.authCodeButton.setClickable(true);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Runs once per timer tick on the handler's thread and owns all countdown changes to the code
     * button.
     */
    private static class CountdownHandler extends Handler{
        WeakReference<QuickLoginFragment> activityRef;
        public CountdownHandler(QuickLoginFragment act) {
            activityRef = new WeakReference<QuickLoginFragment>(act);
        }
        @Override
        public void handleMessage(Message msg) {
            QuickLoginFragment act = activityRef.get();
            // The countdown stops once the fragment is collected or no longer attached.
            if (act == null) {
                return;
            } else if (act.getActivity() == null) {
                // When the fragment is detached, both the timer and its task are cancelled so
                // ticks stop arriving. They are nulled the same way as in onDestroy.
                if (act.countdownTimer != null) {
                    act.countdownTimer.cancel();
                    act.countdownTimer = null;
                }
                if (act.countdownTask != null) {
                    act.countdownTask.cancel();
                    act.countdownTask = null;
                }
            } else {
                switch (msg.what) {
                    case 1:
                        // While the activity is finishing, ticks are ignored and the counter does
                        // not move.
                        if (!act.getActivity().isFinishing()) {
                            // Starting from 120, tick n shows "(120 − n)秒". The 120th tick shows
                            // "0秒", about 119 seconds after the first.
                            if (act.countdownSeconds > 0) {
                                act.countdownSeconds--;
                                act.authCodeButton.setText(act.countdownSeconds + "秒");
                                act.authCodeButton.setClickable(false);
                            } else {
                                // The 121st tick cancels only the task and leaves the timer alive
                                // for the next countdown. It resets the counter to 120, which lets
                                // SmsCodeHandler schedule again, and re-enables the button.
                                act.countdownTask.cancel();
                                act.countdownTask = null;
                                act.countdownSeconds = 120;
                                act.authCodeButton.setText("获取随机密码");
                                act.authCodeButton.setClickable(true);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
