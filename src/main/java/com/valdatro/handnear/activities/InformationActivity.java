/*
 * Shows the signed-in user's profile (nickname, phone, sex, area, birthday, avatar) from
 * HandNearUserInfo and lets the user change each item. Nickname, phone binding, sex, area and
 * password are edited in other activities. The new nickname comes back through onActivityResult;
 * the other items are re-read by refreshUserInfo on resume. The birthday is picked in a date
 * dialog, and the avatar goes from album or camera, through a crop step, to an upload. Both
 * requests run on TaskExecutor threads and report only through uiHandler messages: 5 and 6 for the
 * avatar, 8 and 9 for the birthday. Request codes 10 to 13 tie each started activity to its branch
 * in onActivityResult.
 */
package com.valdatro.handnear.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.thirdpart.actionsheet.ActionSheet;
import com.valdatro.handnear.utils.BitmapUtils;
import com.valdatro.handnear.utils.Constants;
import com.valdatro.handnear.utils.FileUtils;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.ImageCache;
import com.valdatro.handnear.utils.ImageLoader2;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.utils.UserBehavorStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * *
 * 更改个人信息
 * <p/>
 * *
 */
@SuppressLint("SimpleDateFormat")
public class InformationActivity extends BaseActivity2 implements View.OnClickListener, ActionSheet.ActionSheetListener {
    /**
     * Looked up once in initViews, so every method that writes them must run after onCreate has
     * called initViews.
     */
    private TextView nickNameText, phoneText, birthdayText, sexText,
            addressText;
    /**
     * Set from the crop result in onActivityResult, then read by the upload thread and by message
     * 5; each new crop replaces it.
     */
    private Bitmap avatarBitmap;

    private ImageView headImage;// 头像
    private Calendar calendar;



    /**
     * Last date confirmed in the birthday dialog; pickedMonth keeps the DatePicker's zero-based
     * month.
     */
    private int pickedYear;
    private int pickedMonth;
    private int pickedDay;
    private String pickedBirthday;
    /**
     * App files directory with a trailing separator, so a file name can be appended directly, as
     * in cacheDirPath + "head.png".
     */
    private String cacheDirPath;
    /**
     * Icon URL read in loadUserInfo; it is the lookup key for the shown avatar and the cache key
     * after an upload.
     */
    private String userIconUrl;
    private String nickName;

    /**
     * *
     * ui线程的handler
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // The no-argument Handler binds to the looper of the thread that builds the activity,
            // so messages sent from upload threads are handled here on the UI thread.
            switch (msg.what) {
                case 5: {
                    // On success the new bitmap is written locally, shown, and cached under the
                    // unchanged icon URL, so later lookups by that URL return the new picture.
                    BitmapUtils.saveBitmap(avatarBitmap, cacheDirPath);
                    headImage.setImageBitmap(avatarBitmap);
                    HandNearUserInfo.getInstance(AppLoader.getContext()).setUserIcon(userIconUrl);
                    ImageCache.getInstance().putBitmap(userIconUrl, avatarBitmap);
                    ToastUtil.showMessageByKey(InformationActivity.this, "TOAST_MSG_CHANGE_SUCCESS");
                    break;
                }
                case 6: {
                    // On failure the view goes back to whatever the loader holds for the current
                    // URL, or to the default head.
                    if (ImageLoader2.from(userIconUrl).getBitmap() != null) {
                        headImage.setImageBitmap(ImageLoader2.from(userIconUrl).getBitmap());
                    } else {
                        headImage.setImageResource(R.drawable.user_default_head);
                    }
                    ToastUtil.showMessageByKey(InformationActivity.this, "TOAST_MSG_CHANGE_FAIL");
                    break;
                }
                case 8: {
                    ToastUtil.showMessageByKey(InformationActivity.this, "TOAST_MSG_CHANGE_SUCCESS");
                    // msg.obj carries the birthday string that was sent, e.g. "1990-3-5"; it is
                    // stored locally only after the server answered code 0.
                    String birthday = (String) msg.obj;
                    HandNearUserInfo.getInstance(AppLoader.getContext()).setBirthday(birthday);

                }
                break;
                case 9: {
                    // The stored birthday is left unchanged, while birthdayText keeps the date the
                    // dialog already set before sending.
                    ToastUtil.showMessageByKey(InformationActivity.this, "TOAST_MSG_CHANGE_FAIL");
                    break;
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored profile each time the screen returns, so changes saved by the sex,
        // area or binding screens appear without a result callback.
        refreshUserInfo();

        // Behaviour-tracking errors are only logged and never stop the screen from resuming.
        try {
            UserBehavorStore.getInstance(AppLoader.getContext()).updateBehavorData(AppLoader.getContext(),
                    Constants.USER_BEHAVIOR_MODULE_USERINFO_ID, -1, AppLoader.getSessionId(),
                    HandNearUserInfo.getInstance(AppLoader.getContext()).getUserId());
        } catch (Exception ex) {
            LogUtil.logDebug("InformationActivity", ex);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        String phoneString = HandNearUserInfo.getInstance(AppLoader.getContext()).getUserPhoneNum();
        // A null phone leaves the current text in place, whereas a null birthday below clears the
        // text to an empty string.
        if (phoneString != null) {
            phoneText.setText(phoneString);
        }
        if (HandNearUserInfo.getInstance(AppLoader.getContext()).isGender()) {
            sexText.setText("男");
        } else {
            sexText.setText("女");
        }

        String province = HandNearUserInfo.getInstance(AppLoader.getContext()).getRegisterProvince();
        String city = HandNearUserInfo.getInstance(AppLoader.getContext()).getRegisterCity();

        // A null province or city counts as empty, so a user with only a province stored sees the
        // province alone.
        if (province == null)
            province = "";

        if (city == null)
            city = "";

        String areaString = province + city;
        addressText.setText(areaString);

        String birthdayString = HandNearUserInfo.getInstance(AppLoader.getContext()).getBirthday();

        if (birthdayString != null) {
            birthdayText.setText(birthdayString);
        } else {
            birthdayText.setText("");
        }

        // Detaches the old drawable from its callback before the view's image is replaced.
        Drawable oldDrawable = headImage.getDrawable();
        if (oldDrawable != null) {
            oldDrawable.setCallback(null);
        }

        // The avatar is whatever ImageLoader2 holds for userIconUrl, or the default head if none.
        // userIconUrl must already be set by loadUserInfo, which onCreate runs before the first
        // onResume.
        if (ImageLoader2.from(userIconUrl).getBitmap() != null) {
            headImage.setImageBitmap(ImageLoader2.from(userIconUrl).getBitmap());

        } else {
            headImage.setImageResource(R.drawable.user_default_head);
        }
        nickName = HandNearUserInfo.getInstance(getApplication()).getNickName();
        nickNameText.setText(nickName);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        // The trailing separator lets the upload code build cacheDirPath + "head.png".
        cacheDirPath = getFilesDir().getAbsolutePath() + File.separator;
        // initViews must come first, because loadUserInfo writes into the views it looks up.
        initViews();
        loadUserInfo();

        try {

            UserBehavorStore.getInstance(AppLoader.getContext())
                    .addDateList(Constants.USER_BEHAVIOR_MODULE_USERINFO_ID, AppLoader.getSessionId(),
                            HandNearUserInfo.getInstance(AppLoader.getContext()).getUserId(), -1);
        } catch (Exception ex) {
            LogUtil.logError("InformationActivity", ex);
        }

        // Used only by the birthday dialog to split the stored date into year, month and day.
        calendar = Calendar.getInstance();

    }

    /**
     * *
     * 初始化
     */
    private void initViews() {
        ImageButton leftBack = ((ImageButton) findViewById(R.id.btn_title_left));
        leftBack.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.information);

        RelativeLayout changeAvatar = (RelativeLayout) findViewById(R.id.change_head_portrait);
        RelativeLayout changeNickname = (RelativeLayout) findViewById(R.id.rl_change_nick_name);
        RelativeLayout changeBirthday = (RelativeLayout) findViewById(R.id.rl_change_birthday);
        RelativeLayout changeSex = (RelativeLayout) findViewById(R.id.rl_change_sex);
        RelativeLayout changeArea = (RelativeLayout) findViewById(R.id.rl_change_area);

        ImageView changeBind = (ImageView) findViewById(R.id.changer_bind);
        View changePassword = findViewById(R.id.rl_change_psw);

        // Every row routes to onClick, which dispatches on the clicked view's id.
        changePassword.setOnClickListener(this);
        changeAvatar.setOnClickListener(this);
        changeNickname.setOnClickListener(this);
        changeSex.setOnClickListener(this);
        changeArea.setOnClickListener(this);
        changeBind.setOnClickListener(this);
        changeBirthday.setOnClickListener(this);

        birthdayText = (TextView) findViewById(R.id.birthday);
        headImage = (ImageView) findViewById(R.id.head_pic);

        nickNameText = (TextView) findViewById(R.id.nick_name);

        phoneText = (TextView) findViewById(R.id.numberphone);

        sexText = (TextView) findViewById(R.id.sex);

        addressText = (TextView) findViewById(R.id.address);

    }

    /**
     * Closes the screen; it takes the clicked view, the signature used by click handlers declared
     * in a layout.
     */
    public void leftButtonClickAction(View v) {
        finish();
    }

    /**
     * *
     * 布局加载用户信息.
     */
    private void loadUserInfo() {

        // userIconUrl is read only here, so an avatar upload later in this activity keeps the same
        // URL.
        userIconUrl = HandNearUserInfo.getInstance(AppLoader.getContext()).getUserIcon();
        nickName = HandNearUserInfo.getInstance(AppLoader.getContext()).getNickName();
        String phoneNumberString = HandNearUserInfo.getInstance(AppLoader.getContext()).getUserPhoneNum();
        String birthdayString = HandNearUserInfo.getInstance(AppLoader.getContext()).getBirthday();

        String province = HandNearUserInfo.getInstance(AppLoader.getContext()).getRegisterProvince();
        String city = HandNearUserInfo.getInstance(AppLoader.getContext()).getRegisterCity();

        if (province == null)
            province = "";

        if (city == null)
            city = "";

        String areaString = province + city;

        // A true isGender shows 男; false shows 女.
        if (HandNearUserInfo.getInstance(AppLoader.getContext()).isGender()) {
            sexText.setText("男");
        } else {
            sexText.setText("女");
        }

        nickNameText.setText(nickName);
        phoneText.setText(phoneNumberString);
        // Unlike refreshUserInfo, a null phone or birthday is passed straight to setText, which a
        // TextView shows as empty text.
        birthdayText.setText(birthdayString);
        addressText.setText(areaString);

        Drawable oldDrawable = headImage.getDrawable();
        if (oldDrawable != null) {
            oldDrawable.setCallback(null);
        }

        if (ImageLoader2.from(userIconUrl).getBitmap() != null) {
            headImage.setImageBitmap(ImageLoader2.from(userIconUrl).getBitmap());

        } else {
            headImage.setImageResource(R.drawable.user_default_head);
        }


    }

    @Override
    public void onClick(View v) {
        // Every branch except the password change first calls NetworkUtil.checkNetwork and does
        // nothing when it returns false.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.change_head_portrait: {

                if (NetworkUtil.checkNetwork()) {
                    showAvatarPicker();
                }
                break;
            }
            case R.id.rl_change_nick_name: {
                //更改用户昵称

                if (NetworkUtil.checkNetwork()) {
                    // Request code 10 brings the edited nickname back to onActivityResult; the
                    // current nickname is passed in under the same extra key.
                    intent = new Intent();
                intent.setClass(InformationActivity.this, ChangeNicknameActivity.class);
                intent.putExtra("changeNickName", nickName);
                startActivityForResult(intent, 10);
                }

                break;
            }
            case R.id.changer_bind: {//更换绑定手机号
                if (NetworkUtil.checkNetwork()) {
                Intent bindIntent = new Intent();
                bindIntent.setClass(InformationActivity.this, ChangeNewBindingActivity.class);
                startActivity(bindIntent);
                }
                break;
            }
            case R.id.rl_change_birthday: {
                if (NetworkUtil.checkNetwork()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
                            R.layout.dialog_date, null);
                    final DatePicker datePicker = (DatePicker) layout
                            .findViewById(R.id.date_picker);
                    // Hides the calendar view, leaving only the picker itself.
                    datePicker.setCalendarViewShown(false);

                    long today = new Date().getTime();
                    // Capping at the current moment keeps future dates out of reach.
                    datePicker.setMaxDate(today);

                    int mYear;
                    int mMonth;
                    int mDay;
                    // The stored birthday is parsed as yyyy-MM-dd. Any failure, including no
                    // stored birthday, falls back to 1 January 1985, since month 0 is January in
                    // Calendar.
                    String dStr = HandNearUserInfo.getInstance(AppLoader.getContext()).getBirthday();
                    SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date date = sd.parse(dStr);
                        calendar.setTime(date);
                        mYear = calendar.get(Calendar.YEAR);
                        mMonth = calendar.get(Calendar.MONTH);
                        mDay = calendar.get(Calendar.DAY_OF_MONTH);
                        datePicker.init(mYear, mMonth, mDay, null);
                    } catch (final Exception ex) {
                        mYear = 1985;
                        mMonth = 0;
                        mDay = 1;
                        LogUtil.logError("InformationActivity", ex);
                    }
                    builder.setTitle("请选择日期");
                    builder.setView(layout);

                    builder.setPositiveButton("完成",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The network is checked again on confirm; when offline, the
                                    // dialog simply closes with nothing changed.
                                    if (NetworkUtil.checkNetwork()) {
                                        pickedYear = datePicker.getYear();
                                        pickedMonth = datePicker.getMonth();
                                        pickedDay = datePicker.getDayOfMonth();

                                        // DatePicker months are zero-based, hence the + 1. Picking
                                        // 5 March 1990 gives 1990, 2 and 5, and the string
                                        // "1990-3-5" without zero padding.
                                        pickedBirthday = pickedYear + "-" + (pickedMonth + 1) + "-" + pickedDay;
                                        // The text is updated at once, before the server has
                                        // answered.
                                        birthdayText.setText(pickedBirthday);
                                        updateBirthday(pickedBirthday);
                                    }
                                    dialog.cancel();
                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.cancel();
                                }
                            });
                    // Applies either the parsed date or the 1985-01-01 fallback before the dialog
                    // is shown.
                    datePicker.updateDate(mYear, mMonth, mDay);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                break;
            }
            case R.id.rl_change_sex: {
                if (NetworkUtil.checkNetwork()) {
                Intent intentSex = new Intent();
                intentSex.setClass(InformationActivity.this, ChangeSexActivity.class);
                startActivity(intentSex);
                }
                break;
            }
            case R.id.rl_change_area: {//修改地区
                if (NetworkUtil.checkNetwork()) {
                Intent it = new Intent();
                it.setClass(InformationActivity.this, ChangeAreaActivity.class);
                startActivity(it);
                }
                break;
            }
            case R.id.rl_change_psw: {
                // This is the one row opened without a network check.
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onActionSheetDismissed(ActionSheet actionSheet,
                                       boolean isCancel) {

    }

    @Override
    public void onActionSheetItemClick(ActionSheet actionSheet, int index) {
        // Indexes follow the titles passed in showAvatarPicker: 0 is the album (相册), 1 the camera
        // (拍照).
        if (index == 0) {
            Intent it = new Intent(Intent.ACTION_PICK, null);
            it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            startActivityForResult(it, 11);
        } else if (index == 1) {
            // 拍照修改头像
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the photo to head.png in the storage directory. The code 12 branch
            // reads back that same path, so both places must name the same file.
            intent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(FileUtils.getStorageDir(AppLoader.getContext()), "head.png")));
            startActivityForResult(intent, 12);
        }
    }

    /**
     * *
     * 显示头像拍摄选择的对话框
     */
    private void showAvatarPicker() {
        // The theme is set before the sheet is built, so the sheet takes the ActionSheetStyleIOS7
        // style.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
                .setOtherButtonTitles(new String[]{"相册", "拍照"}).setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // All result handling is skipped when checkNetwork fails, but super.onActivityResult still
        // runs.
        if (NetworkUtil.checkNetwork()) {
            switch (requestCode) {
                case 10: {
                    if (data != null) {
                        // A non-null result from the nickname screen must carry the changeNickName
                        // extra; the new name is shown and stored locally here.
                        String changeNickName = data.getExtras().getString("changeNickName");
                        nickNameText.setText(changeNickName);
                        HandNearUserInfo.getInstance(getApplication()).setNickName(changeNickName);
                    }
                    break;
                }
                case 11: {
                    // 相册选取头像
                    if (resultCode == RESULT_OK) {
                        // Album and camera results both lead into the same crop step, whose output
                        // comes back under code 13.
                        startCrop(data.getData());
                    }
                    break;
                }
                case 12: {
                    if (resultCode == RESULT_OK) {
                        File temp = new File(FileUtils.getStorageDir(AppLoader.getContext())
                                + "/head.png");
                        startCrop(Uri.fromFile(temp));
                    }
                    break;
                }
                case 13: {
                    if (resultCode == RESULT_OK) {
                        // The cropped image is read back from cropOutputUri, where startCrop told
                        // the crop action to write. A null decode skips the upload without any
                        // message.
                        avatarBitmap = decodeBitmapFromUri(this, cropOutputUri);
                        if (avatarBitmap != null) {
                            // With no connection the user gets the failure toast instead of an
                            // upload.
                            if (NetworkUtil.isNetworkConnected()) {
                                uploadAvatar();
                            } else {
                                ToastUtil.showMessageByKey(
                                        this, "TOAST_MSG_CHANGE_FAIL");
                            }
                        }
                    }
                    break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * *
     * 从 Uri 获取图片
     */
    public static Bitmap decodeBitmapFromUri(Context context, Uri uri) {
        // Returns null when context or uri is null or the stream cannot be opened. BitmapFactory
        // also yields null for data it cannot decode.
        Bitmap bitmap = null;
        if (context != null && uri != null) {
            try {
                bitmap = BitmapFactory.decodeStream((context.getContentResolver()
                        .openInputStream(uri)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * *
     * 创造临时存放 Uri（因为裁减头像需要产生缓存文件的Uri
     */
    public static Uri createCropCacheUri() {
        // Builds a file URI for crop_cache_file.jpg by appending a path segment to the URI of the
        // FileUtils storage directory.
        return Uri
                .fromFile(new File(FileUtils.getStorageDir(AppLoader.getContext())))
                .buildUpon()
                .appendPath(
                        "crop_cache_file.jpg")
                .build();
    }

    /**
     * Created once per activity instance; startCrop names it as the output, and the code 13 branch
     * reads from it.
     */
    Uri cropOutputUri = createCropCacheUri();

    /**
     * *
     * 开始裁切
     */
    public void startCrop(Uri uri) {
        // Asks the system crop action for a square (aspect 1:1), 150 by 150 JPEG written to
        // cropOutputUri with face detection off; the result returns under request code 13.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 13);
    }

    /**
     * *
     * 上传头像到服务器
     */
    private void uploadAvatar() {
        // Runs off the UI thread and reports back only through uiHandler messages 5 and 6.
        TaskExecutor.executeHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jObject = new JSONObject();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality of 100 has no effect. NO_WRAP gives a single
                    // Base64 line with no line breaks.
                    avatarBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] bytes = baos.toByteArray();
                    String img = android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
                    // Each '+' is sent as %2b, its percent-encoded form, so a receiver that
                    // URL-decodes the field reads a '+' rather than a space.
                    String returnString = img.replace("+", "%2b");
                    int userId = HandNearUserInfo.getInstance(getApplicationContext())
                            .getUserId();
                    String picPath = cacheDirPath + "head.png";
                    // The suffix is everything after the first ".p" in the path. For a path ending
                    // in "head.png" with no earlier ".p", this gives "png".
                    String fileSuffix = picPath.substring(
                            picPath.indexOf(".p") + 1, picPath.length());
                    jObject.put("user_id", userId);
                    jObject.put("img_data", returnString);
                    jObject.put("file_suffix", fileSuffix);
                    String result = HttpClientConnector.post(
                            "http://webapi.appservice.example/app/V1/user/upload_user_icon",
                            jObject.toString());
                    JSONObject obj = new JSONObject(result);
                    int code = obj.getInt("code");
                    // Only code 0 counts as success. Any other code, a network error or a reply
                    // that cannot be parsed sends message 6.
                    if (code == 0) {
                        FileUtils.saveToSDCard(avatarBitmap, userIconUrl);
                        uiHandler.sendEmptyMessage(5);
                    } else {
                        uiHandler.sendEmptyMessage(6);
                    }
                } catch (final Exception ex) {
                    uiHandler.sendEmptyMessage(6);
                    LogUtil.logError("InformationActivity", ex);
                }

            }
        });
    }

    /**
     * *
     * 更新生日
     */
    private void updateBirthday(final String birthday) {
        TaskExecutor.executeHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the user id, the user name and the birthday carry values; image URL,
                    // nickname, province and city are sent as empty strings.
                    int userId = HandNearUserInfo.getInstance(getApplicationContext()).getUserId();
                    String userName = HandNearUserInfo.getInstance(getApplicationContext()).getUserName();

                    String userImgUrl = "";
                    String nickName = "";
                    String province = "";
                    String city = "";

                    JSONObject jObject = new JSONObject();
                    jObject.put("user_id", userId);
                    jObject.put("user_no", userName);
                    jObject.put("user_img_url", userImgUrl);
                    jObject.put("nick_name", nickName);
                    jObject.put("birthday", birthday);
                    jObject.put("province", province);
                    jObject.put("city", city);

                    String result = HttpClientConnector.post(
                            "http://webapi.appservice.example/app/V1/user/modify_user",
                            jObject.toString());
                    JSONObject obj = new JSONObject(result);
                    LogUtil.logInfoTag("InformationActivity", "obj:" + obj.toString());
                    int code = obj.getInt("code");
                    Message msg;
                    // The success message carries the birthday in obj, so the handler stores
                    // exactly the value that was sent.
                    if (code == 0) {
                        msg = new Message();
                        msg.obj = birthday;
                        msg.what = 8;
                        uiHandler.sendMessage(msg);
                    } else {
                        uiHandler.sendEmptyMessage(9);
                    }
                } catch (final Exception ex) {
                    // Any exception, including a reply that is not JSON or has no "code", is
                    // reported as failure with message 9.
                    uiHandler.sendEmptyMessage(9);
                    LogUtil.logError("InformationActivity", ex);
                }
            }
        });
    }


}
