/*
 * Signs a user in from a phone number and password form, then fills the shared user profile and
 * closes the host activity. A login tap validates both fields on the UI thread and shows a loading
 * view. If device data is missing, it uploads that first on a background task, and the outcome
 * comes back to loginHandler. The login request goes through the presenter, and its JSON reply is
 * handled in loginHandler. On success the fragment stores the account in HandNearUserInfo, clears
 * the cached lists and starts a second background fetch. That fetch reports to userInfoHandler,
 * which saves the extra profile fields and finishes the activity.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.activities.ForgetPasswordActivity;
import com.valdatro.handnear.activities.RegisterActivity;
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
import com.valdatro.handnear.utils.RecommendDataCache;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.utils.UserBehavorStore;
import com.valdatro.handnear.widget.CustomLoadingView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles its own clicks, and its two Handlers carry results from background work back to the
 * thread that created the fragment.
 */
public class LoginFragment extends Fragment implements View.OnClickListener {

    private String mParam1;
    private String mParam2;
    private EditText phoneEdit;
    private EditText passwordEdit;
    /**
     * Validation state of the phone field: 0 means not checked yet, 1 empty, 2 wrong format, 100
     * valid.
     */
    private int accountFlag = 0;
    /**
     * Same codes as accountFlag, for the password. It is only updated when the phone number is
     * valid.
     */
    private int passwordFlag = 0;
    private ImageView passwordToggle;
    private CustomLoadingView loadingView;
    /**
     * Kept in fields because loginHandler reads them again after asynchronous steps, to retry the
     * request and to store the hashed password.
     */
    private String password;
    private String phoneNum;
    ObjectAdapter presenter;

    public LoginFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
        // loginHandler is a field initializer, so it already exists here; the presenter is given
        // it so that results can reach this fragment.
        presenter = new LoginRequestHandler(loginHandler, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        initViews(view);
        return view;
    }


    private void initViews(View rootView) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        loadingView = (CustomLoadingView) rootView.findViewById(R.id.custom_loading_view);
        // The title set here is set again in attemptLogin, because failure paths change it to an
        // error message.
        loadingView.setTransparentMode(2);
        loadingView.setTitle("正在登录..");
        Button logonBut = (Button) rootView.findViewById(R.id.btn_login);
        logonBut.setOnClickListener(this);
        TextView registerBut = (TextView) rootView.findViewById(R.id.tv_register);
        registerBut.setOnClickListener(this);

        phoneEdit = (EditText) rootView.findViewById(R.id.account_region_logon)
                .findViewById(R.id.edit_content);
        phoneEdit.setTextSize(14);
        phoneEdit.setHint("手机号码");
        phoneEdit.setHintTextColor(getResources().getColor(R.color.text_hint_color5));
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Eleven digits is the exact length the mobile pattern in attemptLogin accepts.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        passwordEdit = (EditText) rootView.findViewById(R.id.password_region_logon)
                .findViewById(R.id.edit_content);
        passwordEdit.setTextSize(14);
        passwordEdit.setHint("密码（长度为6-20位）");
        passwordEdit.setHintTextColor(getResources().getColor(R.color.text_hint_color5));
        // The 20 character cap matches the upper bound checked in attemptLogin, so the too-long
        // case can only come from pasted text being cut.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The toggle icon lives in the password row's own layout; onClick identifies it by
        // R.id.img_right.
        passwordToggle = (ImageView) rootView.findViewById(R.id.password_region_logon)
                .findViewById(R.id.img_right);
        passwordToggle.setImageResource(R.drawable.pw_visible_icon);
        passwordToggle.setVisibility(View.VISIBLE);
        passwordToggle.setOnClickListener(this);

        TextView forgetBut = (TextView) rootView.findViewById(R.id.tv_forget);
        forgetBut.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_login) {
            attemptLogin();
        } else if (view.getId() == R.id.tv_forget) {
            startActivity(new Intent(getActivity(), ForgetPasswordActivity.class));
        } else if (view.getId() == R.id.tv_register) {
            startActivity(new Intent(getActivity(), RegisterActivity.class));
        } else if (view.getId() == R.id.img_right) {
            int inputType = passwordEdit.getInputType();
            // The check is for exact equality with the bare visible variation, which is what the
            // else branch sets. The starting type is class text plus the password variation, so it
            // never matches, and the first tap always reveals the password.
            if (inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordToggle.setImageResource(R.drawable.pw_visible_icon);
            } else {
                passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordToggle.setImageResource(R.drawable.pw_invisible_icon);
            }
        }
    }
    private void attemptLogin() {
        try{
            // Behaviour event 25 is recorded before validation, so every tap counts, valid or not.
            // Any failure here is only logged and does not block login.
            UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(
                    25, -1,
                    HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId(), -1);
            UserBehavorStore.getInstance(AppLoader.getInstance()).updateBehavorData(
                    AppLoader.getInstance(), 25, -1, -1,
                    HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
        }catch (Exception e){
            LogUtil.logError("[debug][LoginActivity]", e);
        }

        phoneNum = phoneEdit.getText().toString();
        if (phoneNum.isEmpty()) {
            accountFlag = 1;
            ToastUtil.showMessageByKey(getActivity(), "TOAST_MSG_MOBILE_INPUT_MOBILE");
        } else if (phoneNum.matches("^(1(([358][0-9])|(45)|(47)|(7[6-8])))\\d{8}$")) {
            accountFlag = 100;
            password = passwordEdit.getText().toString();
            if (password.isEmpty()) {
                passwordFlag = 1;
                ToastUtil.showMessageByKey(getActivity(), "TOAST_MSG_LOGON_INPUT_PASSWORD");
            } else {
                // Lengths 6 to 20 inclusive pass. For example, "abc12" (5 characters) sets
                // passwordFlag to 2 and shows the format toast.
                if (password.length() >= 6 && password.length() <= 20) {
                    passwordFlag = 100;
                } else {
                    passwordFlag = 2;
                    ToastUtil.showMessageByKey(getActivity(), "TOAST_MSG_REGISTER_PASSWORD_FORMAT_ERROR");

                }
                // Inside this branch accountFlag is always 100, so in practice only passwordFlag
                // decides whether the request is sent.
                if (passwordFlag == 100 && accountFlag == 100) {
                    loadingView.setTitle("正在登录..");
                    loadingView.show();
                    InputMethodManager imm = (InputMethodManager) passwordEdit.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is closed using the window token of whichever view currently
                    // has focus in the activity.
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // Without a device id the request cannot go out yet. Upload runs on
                    // TaskExecutor's HTTP task, and the result is posted back as message 6 (null
                    // result, failure) or 7 (success, proceed).
                    if (DeviceDataManager.getInstance(AppLoader.getInstance()) == null
                            || DeviceDataManager.getInstance(
                                    AppLoader.getInstance()).getUdi() == null) {
                        // Device data must be uploaded before the login request can be sent
                        TaskExecutor.executeHttp(new Runnable() {
                            @Override
                            public void run() {
                                String sRet = DeviceDataManager.UploadDeviceDatanothread
                                        (AppLoader.getInstance());
                                if (sRet == null) {
                                    loginHandler.sendEmptyMessage(6);
                                } else {
                                    loginHandler.sendEmptyMessage(7);
                                }
                            }
                        });
                    } else {
                        HashMap<String, Object> content = new HashMap<>();
                        // The server gets 20 characters, from index 2 through 21, of the md5
                        // string. The same slice is computed in case 7 and when the password is
                        // stored, so all three must stay identical.
                        String md5password = HttpClientConnector.md5(password).substring(2, 22);
                        content.put("password", md5password);
                        content.put("username", phoneNum);
                        presenter.measure(content);
                    }
                } else {
                    String ret = "password_flag=" + passwordFlag + "....account_flag="
                            + accountFlag;
                    LogUtil.logDebugTag("[debug][LoginActivity]", ret);
                }
            }
        } else {
            accountFlag = 2;
            ToastUtil.showMessageByKey(getActivity(), "TOAST_MSG_MOBILE_FORMAT_ERROR");
        }
    }

    /**
     * Runs on a background task, because it blocks on HTTP. It only posts the parsed data to
     * userInfoHandler and touches no views.
     */
    private void fetchUserInfo() {
        TaskExecutor.executeHttp(new Runnable() {
            @Override
            public void run() {
                try {

                    // The user id was stored by loginHandler just before this call.
                    String userId = String.valueOf(HandNearUserInfo.getInstance(getActivity()).getUserId());
                    Map<String, Object> others = new HashMap<>();
                    others.put("user_id", userId);
                    String result = HttpClientConnector.request("http://webapi.example/app/V1/user/user_info",
                            others, false, false);
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    // A non-zero code posts no message at all, so userInfoHandler never runs and
                    // the activity stays open. Only exceptions post message 1.
                    if (code == 0) {
                        JSONObject data = object.getJSONObject("data");
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = data;
                        userInfoHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    userInfoHandler.sendEmptyMessage(1);
                    LogUtil.logError("[debug][LoginActivity]", e);

                }
            }
        });
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * building the fragment and handles messages there. The background upload therefore reports
     * via messages 6 and 7 rather than touching views itself.
     */
    private Handler loginHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 4 expects msg.obj to be the raw JSON reply string. A wrong type or a
                // null parse result falls into the generic catch below.
                case 4:
                    try {
                        String contentstr = (String) msg.obj;
                        NetInfo info = JSON.parseObject(contentstr, NetInfo.class);
                        if (info.getCode() == 0) {
                            String md5password = HttpClientConnector.md5(password).substring(2, 22);
                            LogonSucessInfo subinfo = JSON.parseObject(info.getData(),
                                    LogonSucessInfo.class);
                            // Saves the account fields one by one into the shared user singleton;
                            // setLogon(true) is set last among them.
                            HandNearUserInfo.getInstance(AppLoader.getInstance()).setUserPhoneNum(
                                    subinfo.getTelephone());
                            HandNearUserInfo.getInstance(AppLoader.getInstance()).setUserName(
                                    subinfo.getUser_no());
                            HandNearUserInfo.getInstance(AppLoader.getInstance()).setPassword(md5password);
                            HandNearUserInfo.getInstance(AppLoader.getInstance()).setUserId(
                                    subinfo.getUser_id());
                            HandNearUserInfo.getInstance(AppLoader.getInstance()).setNickName(
                                    subinfo.getNick_name());
                            HandNearUserInfo.getInstance(AppLoader.getInstance()).setLogon(true);
                            Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_default_head);
                            // Registers the built-in default head image under the empty key, then
                            // starts loading the user's avatar from the URL the server returned.
                            ImageLoader2.from("").setBitmap(mBitmap);
                            ImageLoader2.from(subinfo.getUser_img_url()).load(subinfo.getUser_img_url());
                            // Clears engineer, goods and recommendation caches so lists loaded
                            // before login are fetched again for this user.
                            EngineerDataCache.getInstance().clear();
                            GoodsDataCache.getInstance().clear();
                            RecommendDataCache.getInstance().clear();
                            AppLoader.loadFavorites();
                            // The loading view is hidden right away. The activity closes later,
                            // when userInfoHandler receives the fetch result.
                            fetchUserInfo();
                            if(loadingView.isShowing()) {
                                loadingView.hide();
                            }
                            LogUtil.logDebugTag("[debug][LoginActivity]" ,"用户登录成功! userId:" + HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());

                        } else if (info.getCode() == 200) {
                            // Server code 200 means a clock mismatch; the user is asked to set the
                            // phone to Beijing time. Each failure message stays up until
                            // hideDelayed(2000) hides the view.
                            loadingView.setTitle("请校准手机时间为北京时间");
                            loadingView.hideDelayed(2000);
                        } else if (info.getCode() == 4001 || info.getCode() == 4002) {
                            loadingView.setTitle("用户名或密码错误！");
                            loadingView.hideDelayed(2000);
                        } else {
                            loadingView.setTitle("登录失败，请稍后再试！");
                            loadingView.hideDelayed(2000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadingView.setTitle("登录信息解析错误！");
                        loadingView.hideDelayed(2000);
                    } catch (Exception e) {
                        LogUtil.logErrorTag("[debug][LoginActivity]", "登录信息解析错误！" + e);
                        loadingView.setTitle("登录信息解析错误！");
                        loadingView.hideDelayed(2000);
                    }

                    break;
                case 6:
                    loadingView.setTitle("登录失败，请稍后再试！");
                    loadingView.hideDelayed(2000);
                    break;
                // Device upload succeeded, so the same request built in attemptLogin is sent now,
                // using the stored phoneNum and password.
                case 7:
                    HashMap<String, Object> content = new HashMap<>();
                    String md5password = HttpClientConnector.md5(password).substring(2, 22);
                    content.put("password", md5password);
                    content.put("username", phoneNum);
                    presenter.measure(content);
                    break;
                case 200:
                    LogUtil.logDebugTag("[debug][LoginActivity]", "errorCode:200 , 网络异常，重新尝试登录！");
                    loadingView.setTitle("网络异常，重新尝试登录！");
                    loadingView.hideDelayed(2000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Finishes the activity after any message, whether success (0) or failure (1), once the
     * profile fields have been applied or skipped.
     */
    private Handler userInfoHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        JSONObject data = (JSONObject) msg.obj;
                        LogUtil.logInfoTag("[debug][LoginActivity]", data.toString());
                        HandNearUserInfo.getInstance(AppLoader.getInstance()).setUserIcon(data.getString("user_img_url"));
                        HandNearUserInfo.getInstance(AppLoader.getInstance()).setNickName(data.getString("nick_name"));
                        HandNearUserInfo.getInstance(AppLoader.getInstance()).setUserPhoneNum(data.getString("telephone"));
                        HandNearUserInfo.getInstance(AppLoader.getInstance()).setBirthday(data.getString("birthday"));
                        // Integer.parseInt throws on a non-numeric sex_code. The catch then skips
                        // gender, province, city and region, while the fields saved above are
                        // kept.
                        int sexCode = Integer.parseInt(data.getString("sex_code"));
                        // A sex_code of 0 maps to setGender(true); any other number maps to false.
                        if (sexCode == 0) {
                            HandNearUserInfo.getInstance(AppLoader.getInstance()).setGender(true);
                        } else {
                            HandNearUserInfo.getInstance(AppLoader.getInstance()).setGender(false);
                        }
                        HandNearUserInfo.getInstance(AppLoader.getInstance()).setRegisterProvince(data.getString("province"));
                        HandNearUserInfo.getInstance(AppLoader.getInstance()).setRegisterCity(data.getString("city"));
                        // Region is the plain concatenation with no separator: province "A" and
                        // city "B" give "AB".
                        HandNearUserInfo.getInstance(AppLoader.getInstance()).setRegion(data.getString("province")+ data.getString("city"));
                    } catch (Exception e) {
                        LogUtil.logError("[debug][LoginActivity]", e);
                    }
                    break;
                default:
                    break;
            }
            // The null check covers a fragment that is already detached when the message arrives.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }


    };

}
