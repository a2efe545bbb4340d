/*
 * Shows an order confirmation screen for a shop booking, lets the user pick a coupon and a payment
 * method, then submits the order and hands off to Alipay or WeChat payment. onCreate reads the
 * order from the intent, builds the project rows and totals, and starts two background requests:
 * one for the shop's coupons and one for the user's usable coupons. Each request increments
 * finishedRequests, and the loading view is hidden once the count reaches two. The coupon choice
 * lives in selectedCouponId and selectedCoupon, and showCouponInfo turns it into payPrice.
 * Submitting posts the order; submitHandler then opens the success screen when payPrice is zero,
 * or otherwise starts payment with the stored paymentMethod.
 */
package com.valdatro.handnear.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.CouponListAdapter;
import com.valdatro.handnear.adapter.StoreCouponAdapter;
import com.valdatro.handnear.bean.EngineerBean;
import com.valdatro.handnear.bean.ProjectBean;
import com.valdatro.handnear.bean.StoreCouponsBean;
import com.valdatro.handnear.bean.SubmitOrderBean;
import com.valdatro.handnear.bean.UserValidCouponsBean;
import com.valdatro.handnear.bean.ZFBPayBean;
import com.valdatro.handnear.callback.ResultCallback;
import com.valdatro.handnear.constants.CouponType;
import com.valdatro.handnear.dao.OrderManager;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.info.PreOrderInfo;
import com.valdatro.handnear.info.StoreCouponsInfo;
import com.valdatro.handnear.utils.BaseHandler;
import com.valdatro.handnear.utils.DateUtils;
import com.valdatro.handnear.utils.DisplayUtils;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.widget.CommonDialog;
import com.valdatro.handnear.widget.CustomHorizontalLoadingView;
import com.valdatro.handnear.widget.MessageDialog;
import com.valdatro.handnear.widget.TimePickerDialog;
import com.valdatro.handnear.wxapi.WXPayEntryActivity;
import com.valdatro.handnear.zfbapi.ZFBPayUtils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Acts as its own TextWatcher for the remark counter and as the click listener for its own views
 * and for the pay dialog's two payment buttons; onClick tells them apart by view id.
 */
public class SubmitOrderActivity extends BaseActivity2 implements TextWatcher, View.OnClickListener {

    private final String LOG_TAG = "SubmitOrderActivity";

    private ScrollView scrollView;
    private CustomHorizontalLoadingView loadingView;
    private TextView contactNameTv; // 到店联系人姓名
    private TextView contactPhoneTv; // 到店联系人电话
    private TextView dateTv;
    private TextView peopleNumTv; // 预约人数
    private TextView shopNameTv; // 商家名称
    private ImageView receiveCouponImg; // 领取提示图标
    private TextView receiveCouponTv; // 领取优惠券文字
    private TextView techsTv; // 预约技师
    private TextView noCouponTv; // 无可用优惠券
    private TextView priceTotalTv; // 项目总价
    private TextView derateTv; // 抵用
    private TextView needPayTv; // 实付
    private EditText remarkEdit; // 订单备注
    private TextView promptTv; // 备注字数
    private LinearLayout projectsLayout;

    private LinearLayout couponLayout; // 优惠券布局
    private ImageView couponBgImg; // 背景图片
    private TextView businessNameTv; // 商家名称（摩力券则显示摩力券）
    private TextView couponValueTv; // 优惠券金额
    private TextView couponTypeTv; // 优惠券类型
    private TextView validityDateTv; // 有效期

    private SubmitOrderBean orderBean;
    /**
     * Sum of all project prices multiplied by the number of people. It is set in fillOrderInfo and
     * afterwards only read, by coupon filtering and by showCouponInfo.
     */
    private float totalPrice; // 优惠前的总价
    /**
     * Amount left to pay after the coupon. When it is exactly zero, submitOrder skips the payment
     * dialog and submitHandler goes straight to the success screen instead of starting a payment.
     */
    private float payPrice; // 订单支付价格（总价-优惠）
    private TimePickerDialog timeDialog;
    private Dialog payDialog;

    private int totalDuration; // 总服务时间，以分钟为单位

    private List<StoreCouponsBean> storeCoupons = new ArrayList<>(); // 店铺优惠券
    private List<UserValidCouponsBean> usableCoupons = new ArrayList<>(); // 用户可用优惠券
    /**
     * Sentinel values read by showCouponInfo: -1 means no usable coupon, -2 means coupons exist
     * but none is chosen yet, Integer.MIN_VALUE means the user chose no coupon, and any value of 0
     * or more is the chosen coupon's id.
     */
    private int selectedCouponId = -1; // 已选中优惠券ID
    private UserValidCouponsBean selectedCoupon; // 已选中优惠券
    private final int alipayMethod = 0; // 支付宝支付方式
    private final int wxPayMethod = 1; // 微信支付方式
    /**
     * Set in onClick before submitOrderRequest and read later in submitHandler, because payment
     * can only start once the server has returned an order number.
     */
    private int paymentMethod; // 选中的支付方式

    /**
     * When true, the technician label reads as arranged at the shop, and submitOrderRequest leaves
     * tech_list out of the request.
     */
    private boolean jumpToSelectTech; // 标记是否到店安排技师
    /**
     * Set by submit failures caused by stale technicians, projects or coupons; the back button
     * paths pass it to the caller as the needRefreshDate extra.
     */
    private boolean needRefresh = false; // 标记预约信息是否需要刷新
    /**
     * Written from two background threads, one per loader. The refresh methods compare it against
     * 2 so that the loading view is hidden only after both loaders have reported.
     */
    private int finishedRequests; // 标识请求完成数：初始数据加载
    public IWXAPI wxApi; // 微信支付接口
    private boolean wxPaySupported = false; // 标记是否支持微信支付
    /**
     * Created with this activity and referenced weakly inside the handler, so a pending prepay
     * response does not keep the activity alive.
     */
    private BaseHandler wxPayHandler = new WxPayHandler(this); // 微信预支付请求结果处理

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order);
        // The caller must supply a parcelable extra named submitOrderBean. Everything below
        // dereferences orderBean without a null check.
        orderBean = getIntent().getParcelableExtra("submitOrderBean");
        jumpToSelectTech = getIntent().getBooleanExtra("jumpSelectTech", false);
        // The same app id string is used both to create the API object and to register it with the
        // WeChat client.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");
        // 微信支付接口是否支持判断
        int wxSppSupportApi = wxApi.getWXAppSupportAPI();
        // WeChat payment is flagged as supported only when the installed client reports a support
        // level at or above this constant.
        final int PAY_SUPPORTED_VERSION = 0x22000001;
        if (wxSppSupportApi >= PAY_SUPPORTED_VERSION) {
            wxPaySupported = true;
        }
        if (wxPaySupported) {

        }
        // initViews ends with fillOrderInfo, which computes totalPrice. This has to happen before
        // the loaders start, because loadUsableCoupons filters coupons against totalPrice.
        initViews();
        // The loading view stays up until both loaders below have finished; see finishedRequests.
        showLoading("正在加载中...");
        // Both loaders run on the executor, and their results reach the UI only through the
        // runOnUiThread refresh methods.
        loadCoupons(orderBean.getUser_id(), orderBean.getShop_id());
        loadUsableCoupons(orderBean.getUser_id(), orderBean.getShop_id());
    }

    private void initViews() {
        ((ImageButton) findViewById(R.id.btn_title_left)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_title)).setText("确认订单");
        scrollView = (ScrollView) findViewById(R.id.scroll_content);
        loadingView = (CustomHorizontalLoadingView) findViewById(R.id.custom_loading_view);
        loadingView.show();
        contactNameTv = (TextView) findViewById(R.id.tv_name);
        contactPhoneTv = (TextView) findViewById(R.id.tv_phone);
        dateTv = (TextView) findViewById(R.id.tv_date);
        peopleNumTv = (TextView) findViewById(R.id.tv_appoint_num);
        shopNameTv = (TextView) findViewById(R.id.tv_shop_name);
        TextView changeTimeTv = (TextView) findViewById(R.id.tv_change_time);
        receiveCouponImg = (ImageView) findViewById(R.id.img_receive_coupon);
        receiveCouponTv = (TextView) findViewById(R.id.tv_receive_coupon);
        techsTv = (TextView) findViewById(R.id.tv_techs);
        noCouponTv = (TextView) findViewById(R.id.tv_no_coupon);
        priceTotalTv = (TextView) findViewById(R.id.tv_price_total);
        derateTv = (TextView) findViewById(R.id.tv_derate);
        needPayTv = (TextView) findViewById(R.id.tv_need_pay);
        remarkEdit = (EditText) findViewById(R.id.edit_remark);
        promptTv = (TextView) findViewById(R.id.tv_prompt);
        projectsLayout = (LinearLayout) findViewById(R.id.layout_projects);

        // setFlags replaces the paint's existing flags, so anti-aliasing is passed again together
        // with the underline.
        changeTimeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        changeTimeTv.setOnClickListener(this);
        receiveCouponTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        receiveCouponTv.setOnClickListener(this);

        // Tapping the coupon row goes through onClick, which filters usableCoupons against
        // totalPrice and opens the selection dialog.
        RelativeLayout mUseCouponlayout = (RelativeLayout) findViewById(R.id.layout_use_coupon);
        mUseCouponlayout.setOnClickListener(this);

        couponLayout = (LinearLayout) findViewById(R.id.layout_copuon);
        couponBgImg = (ImageView) findViewById(R.id.img_coupons_bg);
        businessNameTv = (TextView) findViewById(R.id.tv_business_name);
        couponValueTv = (TextView) findViewById(R.id.tv_coupons_value);
        couponTypeTv = (TextView) findViewById(R.id.tv_coupons_type);
        validityDateTv = (TextView) findViewById(R.id.tv_validity_date);

        // Every edit updates the "n/200" counter in afterTextChanged.
        remarkEdit.addTextChangedListener(this);

        fillOrderInfo();
    }

    /**
     * Fills the static order details, adds one divider and one inflated row per project, and
     * accumulates totalDuration and totalPrice. It also chooses the technician label.
     */
    private void fillOrderInfo() {
        Button submitBtn = (Button) findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(this);
        contactNameTv.setText(orderBean.getContact_name());
        contactPhoneTv.setText(orderBean.getContact_phone());
        peopleNumTv.setText(orderBean.getOrder_people_num() + "");
        shopNameTv.setText(orderBean.getShop_name());

        // Both totals are reset first so that the loop below starts from zero.
        totalPrice = 0;
        totalDuration = 0;
        List<ProjectBean> commodity_list = orderBean.getCommodity_list();
        for (int i = 0; i < commodity_list.size(); i++) {
            ProjectBean projectBean = commodity_list.get(i);

            // A 0.5dp divider is added before every row, including the first, so the list begins
            // with a line.
            View deviderLine = new View(this);
            deviderLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dipToPx(SubmitOrderActivity.this, 0.5f)));
            deviderLine.setBackgroundColor(getResources().getColor(R.color.devider_color));

            LayoutInflater inflater = LayoutInflater.from(this);
            View projectView = inflater.inflate(R.layout.order_project_item, null);

            TextView projectNameTv = (TextView) projectView.findViewById(R.id.tv_project_name);
            TextView priceTv = (TextView) projectView.findViewById(R.id.tv_price);
            TextView timeTv = (TextView) projectView.findViewById(R.id.tv_time);
            TextView projectNumTv = (TextView) projectView.findViewById(R.id.tv_number);
            ImageView projectImg = (ImageView) projectView.findViewById(R.id.img_project);

            projectNameTv.setText(projectBean.getCommodity_name());
            priceTv.setText(String.format("¥%.2f", projectBean.getCommodity_price()));
            timeTv.setText(projectBean.getCommodity_duration() + "分钟");
            // The displayed row number is one-based: the first project shows 1.
            projectNumTv.setText(i + 1 + "");

            // The struck-through original price appears only when it differs from the current
            // price. The floats are compared exactly, so any difference at all shows it.
            if (projectBean.getCommodity_price() != projectBean.getPrimary_price()) {
                TextView primaryPriceHintTv = (TextView) projectView.findViewById(R.id.tv_price_hint);
                TextView primaryPriceTv = (TextView) projectView.findViewById(R.id.tv_primary_price);
                primaryPriceHintTv.setVisibility(View.VISIBLE);
                primaryPriceTv.setVisibility(View.VISIBLE);
                primaryPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                primaryPriceTv.setText(String.format("¥%.2f", projectBean.getPrimary_price()));
            }
            ImageLoader.loadImage(this, projectBean.getCommodity_image(), projectImg, R.drawable.list_default_person);
            // Durations add up across projects and are not multiplied by the people count. The
            // resulting time range therefore covers one person's run through the projects.
            totalDuration += projectBean.getCommodity_duration();
            totalPrice += projectBean.getCommodity_price();
            projectsLayout.addView(deviderLine);
            projectsLayout.addView(projectView);
        }

        // Example: projects at 88 and 120 for 2 people give (88 + 120) × 2 = 416. payPrice starts
        // at that value until a coupon is applied.
        totalPrice = totalPrice * orderBean.getOrder_people_num();
        payPrice = totalPrice;
        String appointmentTime = formatAppointTime(orderBean.getAppointment_time(), totalDuration);
        dateTv.setText(appointmentTime);

        // Three label cases: arranged at the shop, every person has a technician, or some people
        // still need one. When fewer people than technicians are booked, no branch runs and the
        // label keeps its layout text.
        if (jumpToSelectTech) {
            techsTv.setText("到店安排");
        } else if (orderBean.getOrder_people_num() == orderBean.getTech_list().size()) {
            List<EngineerBean> tech_list = orderBean.getTech_list();
            StringBuilder builder = new StringBuilder();
            for (EngineerBean engineerBean : tech_list) {
                builder.append(engineerBean.getEngineer_no() + "号;");
            }
            techsTv.setText(builder.toString());
        } else if (orderBean.getOrder_people_num() > orderBean.getTech_list().size()) {
            List<EngineerBean> tech_list = orderBean.getTech_list();
            StringBuilder builder = new StringBuilder();
            for (EngineerBean engineerBean : tech_list) {
                builder.append(engineerBean.getEngineer_no() + "号;");
            }
            // Example: 3 people with technicians 5 and 8 shows "5号;8号; 还剩1位技师到店安排".
            techsTv.setText(builder.toString() + " 还剩"
                    + (orderBean.getOrder_people_num() - orderBean.getTech_list().size()) + "位技师到店安排");
        }
        // Both labels show the full price here; showCouponInfo overwrites them once the coupon
        // lists arrive.
        priceTotalTv.setText("¥" + formatMoney(totalPrice));
        needPayTv.setText("¥" + formatMoney(totalPrice));
    }

    /**
     * 格式化预约时间段显示
     *
     * @param dateString 预约时间
     * @param minute 服务耗时
     * @return 时间段字符串
     */
    private String formatAppointTime(String dateString, int minute) {
        // Parses the start with the same pattern used for output, adds the duration and formats
        // the end time. It then appends either the end clock time or the full end timestamp.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String resultDate = "";
        StringBuilder builder = new StringBuilder(dateString);
        try {
            Date date = format.parse(dateString);
            // The milliseconds are computed in int before being added to the long, which stays
            // exact for durations up to about 35,791 minutes.
            long time = date.getTime() + minute * 60 * 1000;
            resultDate = format.format(new Date(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String[] date1 = dateString.split(" ");
        String[] date2 = resultDate.split(" ");
        if (date1.length > 1 && date2.length > 1) {
            // Example: a 10:00 start with 90 minutes stays on the same day and gives start +
            // "—11:30". A 23:30 start with 60 minutes crosses midnight, so the day parts differ
            // and the result is start + "至\n" + the full end timestamp.
            if (!date1[0].equals(date2[0])) {
                builder.append("至\n" + resultDate);
            } else {
                builder.append("—" + date2[1]);
            }
        }
        return builder.toString();
    }

    /**
     * 符合条件的优惠券
     *
     * @param sourceList 可用券列表
     * @param totalPrice 总价
     * @return 约束后的优惠券列表
     */
    private List<UserValidCouponsBean> filterUsableCoupons(List<UserValidCouponsBean> sourceList, float totalPrice) {
        // Returns null, not an empty list, for a null or empty source. showUseCouponDialog handles
        // both null and empty.
        List<UserValidCouponsBean> list = null;
        if (sourceList != null && sourceList.size() > 0) {
            list = new ArrayList<>();
            for (UserValidCouponsBean validBean : sourceList) {
                // A reduction coupon needs the total to reach its minimum spend. With a minimum of
                // 300, a total of 416 keeps it and a total of 250 drops it.
                if (validBean.getCoupon_type() == CouponType.REDUCTION.getValue()) { // 满减券
                    if (totalPrice >= validBean.getLeast_consumption()) {
                        list.add(validBean);
                    }
                } else if ((validBean.getCoupon_type() == CouponType.REBATE.getValue()) // 打折券
                        || (validBean.getCoupon_type() == CouponType.CASH.getValue())) { // 现金券
                    list.add(validBean);
                }
            }
            // 优惠券排序
            Collections.sort(list);
        }
        return list;
    }

    /**
     * Applies the same per-type rule as filterUsableCoupons to a single coupon; loadUsableCoupons
     * uses it while receiving the list.
     */
    private boolean isCouponUsable(UserValidCouponsBean couponsBean, float totalPrice) {
        boolean isMatched = false;
        if (couponsBean.getCoupon_type() == CouponType.REDUCTION.getValue()) { // 满减券
            if (totalPrice >= couponsBean.getLeast_consumption()) {
                isMatched = true;
            }
        } else if ((couponsBean.getCoupon_type() == CouponType.REBATE.getValue()) // 打折券
                || (couponsBean.getCoupon_type() == CouponType.CASH.getValue())) { // 现金券
            isMatched = true;
        }
        return isMatched;
    }

    /**
     * 判断优惠券是否符合时间要求
     *
     * @param couponBean 优惠券实体
     */
    private boolean isCouponDateValid(SubmitOrderBean orderBean, UserValidCouponsBean couponBean) {
        // True only when the day part of the appointment time falls between the coupon's start and
        // end dates, inclusive on both ends.
        boolean result = false;
        String[] date = orderBean.getAppointment_time().split(" ");
        String startDate = couponBean.getValid_start_date();
        String endDate = couponBean.getValid_end_date();
        // An appointment string without a space has no separate day part, so the coupon is
        // rejected.
        if (date.length > 1) {
            // The comparison is lexicographic on strings, which orders days correctly only when
            // both sides use the same zero-padded year-month-day layout.
            if ((date[0].compareTo(startDate) >= 0) && (date[0].compareTo(endDate) <= 0)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 显示优惠券
     *
     * @param validBean 优惠券
     * @param couponId 优惠券ID
     */
    private void showCouponInfo(UserValidCouponsBean validBean, int couponId) {
        // Turns the coupon sentinel or the chosen coupon into the card display, the discount text
        // and payPrice. It writes all three price labels at the end.
        String derate = "";
        String pay = "";
        // Not chosen yet: both the "no coupon" text and the card are hidden, derate stays blank,
        // and the full price is payable.
        if (couponId == -2) { // 尚未选择优惠券
            noCouponTv.setVisibility(View.INVISIBLE);
            couponLayout.setVisibility(View.GONE);
            pay = "¥" + formatMoney(totalPrice);
            payPrice = totalPrice;
        } else if (couponId == -1) { // 无可用优惠券
            noCouponTv.setVisibility(View.VISIBLE);
            couponLayout.setVisibility(View.GONE);
            noCouponTv.setText("无可用优惠券");
            derate = "券抵减0元";
            pay = "¥" + formatMoney(totalPrice);
            payPrice = totalPrice;
        } else if (couponId == Integer.MIN_VALUE) { // 不使用优惠券
            noCouponTv.setVisibility(View.VISIBLE);
            couponLayout.setVisibility(View.GONE);
            noCouponTv.setText("不使用优惠券");
            derate = "券抵减0元";
            pay = "¥" + formatMoney(totalPrice);
            payPrice = totalPrice;
        } else if (couponId >= 0) { // 已选择使用优惠券
            // A non-negative id with no bean is displayed like choosing not to use a coupon, and
            // the full price is charged.
            if (validBean == null) {
                noCouponTv.setVisibility(View.VISIBLE);
                couponLayout.setVisibility(View.GONE);
                noCouponTv.setText("不使用优惠券");
                derate = "券抵减0元";
                pay = "¥" + formatMoney(totalPrice);
                payPrice = totalPrice;
            } else {
                noCouponTv.setVisibility(View.INVISIBLE);
                couponLayout.setVisibility(View.VISIBLE);

                // coupon_way 0 shows the issuing business name and 1 shows a fixed label. Any
                // other value leaves whatever text the view already had.
                if (validBean.getCoupon_way() == 0) {
                    businessNameTv.setText(validBean.getBusiness_name());
                } else if (validBean.getCoupon_way() == 1) {
                    businessNameTv.setText("摩力券");
                }

                if (validBean.getCoupon_type() == CouponType.REDUCTION.getValue()) {
                    // The int casts drop fractions in the label only, so a minimum of 299.5 shows
                    // as 299 while the payment math keeps the exact value.
                    couponValueTv.setText("满" + (int) validBean.getLeast_consumption() + "减"
                            + (int) validBean.getCoupon_money());
                    couponTypeTv.setText("满减券");
                    derate = "券抵减" + validBean.getCoupon_money() + "元";
                    // Example: a total of 416 with a 50 reduction pays "¥366.00". The derate text
                    // uses the raw float, which gives "券抵减50.0元".
                    pay = "¥" + formatMoney(totalPrice - validBean.getCoupon_money());
                    payPrice = totalPrice - validBean.getCoupon_money();
                } else if (validBean.getCoupon_type() == CouponType.REBATE.getValue()) {
                    couponValueTv.setText(validBean.getRebate() + "折");
                    couponTypeTv.setText("打折券");
                    // The rebate is in tenths. A rebate of 8.5 on 416 pays 416 × 8.5 × 0.1 =
                    // 353.60 and shows a discount of 62.40.
                    derate = "券抵减" + formatMoney(totalPrice - totalPrice * validBean.getRebate() * 0.1) + "元";
                    pay = "¥" + formatMoney(totalPrice * validBean.getRebate() * 0.1);
                    payPrice = totalPrice * validBean.getRebate() * 0.1f;
                } else if (validBean.getCoupon_type() == CouponType.CASH.getValue()) {
                    couponValueTv.setText((int) validBean.getCoupon_money() + "元");
                    couponTypeTv.setText("现金券");
                    // A cash coupon is capped at the total. With 500 on 416, payPrice becomes 0
                    // and the derate shows 416. An amount exactly equal to the total also takes
                    // the zero branch.
                    if (totalPrice > validBean.getCoupon_money()) {
                        derate = "券抵减" + validBean.getCoupon_money() + "元";
                        pay = "¥" + formatMoney(totalPrice - validBean.getCoupon_money());
                        payPrice = totalPrice - validBean.getCoupon_money();
                    } else {
                        derate = "券抵减" + totalPrice + "元";
                        pay = "¥" + formatMoney(0);
                        payPrice = 0;
                    }
                }
                validityDateTv.setText("有效期：" + validBean.getValid_start_date() + "至" + validBean.getValid_end_date());
                // The old drawable's callback is cleared before the new coupon image is loaded
                // into the same view.
                Drawable oldDrawable = couponBgImg.getDrawable();
                if (oldDrawable != null) {
                    oldDrawable.setCallback(null);
                }
                ImageLoader.loadImage(this, validBean.getImage_url(), couponBgImg, R.drawable.handnear_coupons_bg);
            }
        }

        // derate is written even when it is empty, so choosing nothing yet (-2) also clears any
        // earlier discount text.
        priceTotalTv.setText("¥" + formatMoney(totalPrice));
        derateTv.setText(derate);
        needPayTv.setText(pay);
    }

    /**
     * 格式化金额
     *
     * @param sourceDecimal 源金额
     * @return 格式化后金额的字符串
     */
    private String formatMoney(double sourceDecimal) {
        // Pads to two decimals with the format's default rounding: 5 becomes "5.00" and 3.456
        // becomes "3.46".
        DecimalFormat decimalFormat = new DecimalFormat("0.00"); // 构造方法的字符格式这里如果小数不足2位，会以0补足。
        return decimalFormat.format(sourceDecimal); // 格式化金额大小
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_receive_coupon) { // 领取优惠券
            LogUtil.logDebugTag(LOG_TAG, "--->onClick: 领取优惠券");
            showReceiveCouponDialog(storeCoupons);
        } else if (v.getId() == R.id.btn_submit) { // 提交订单
            submitOrder();
        } else if (v.getId() == R.id.layout_use_coupon) { // 使用优惠券
            // The filter runs again on every tap, against the current totalPrice and the current
            // usableCoupons, which may have grown through received coupons.
            List<UserValidCouponsBean> matchedCouponsList = filterUsableCoupons(usableCoupons, totalPrice);
            showUseCouponDialog(matchedCouponsList);
        } else if (v.getId() == R.id.tv_change_time) {// 更换服务时间
            showTimePicker();
        } else if (v.getId() == R.id.tv_alipay) { // 选择支付宝支付
            // The pay dialog is dismissed first. Then the method is recorded so that submitHandler
            // knows which payment to start once the order exists.
            payDialog.dismiss();
            paymentMethod = alipayMethod;
            submitOrderRequest(orderBean);
        } else if (v.getId() == R.id.tv_wx_pre_pay) { // 选择微信支付
            payDialog.dismiss();
            paymentMethod = wxPayMethod;
            // Installation is checked before submitting, so no order is created when the WeChat
            // client is missing.
            if ((paymentMethod == wxPayMethod) && !wxApi.isWXAppInstalled()) { // 微信支付方式，且未安装微信
                showNoWechatDialog();
            } else {
                submitOrderRequest(orderBean);
            }
        }
    }

    /**
     * 手机未安装微信的提示框
     */
    private void showNoWechatDialog() {
        // Tells the user that WeChat is not installed and suggests another payment method.
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("抱歉，您的手机端未安装微信，无法进行支付！建议您选择其他支付方式或者先安装微信后，再来进行支付。");
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        MessageDialog dialog = builder.create();
        // Touching outside does not close it; only the acknowledge button does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 弹出服务时间选择
     */
    private void showTimePicker() {
        // A new picker is created each time, and timeSelectListener receives the chosen time.
        timeDialog = new TimePickerDialog(this, timeSelectListener);
        timeDialog.show();
    }

    /**
     * Shown when the server reports locked technicians. techs is the comma-separated lock_techs
     * value from the response.
     */
    private void showTechConflictDialog(int ordersType, final String techs) {
        final CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(this);
        builder.setTitle(joinTechNos(techs) + "技师该时段已被预约，请更换服务时间段或到店安排技师。");
        // The option to have the shop arrange the technician is offered only when orders_type is
        // 1. Changing the time is always offered.
        if (ordersType == 1) {
            builder.setNegativeButton("到店安排技师", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                    // Drops the locked technicians from the order so that the shop arranges them;
                    // the user must submit again.
                    removeTechs(techs);
                }
            });
        }

        builder.setPositiveButton("更换服务时间", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                showTimePicker();
            }
        });
        CommonDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 格式化显示技师技师工号
     *
     * @param techs 技师工号
     * @return 格式化技师工号
     */
    private String joinTechNos(String techs) {
        // Turns a comma list into the display form: "3,7" becomes "3号、7号". The trailing separator
        // is cut at its last index.
        String result;
        String[] teches = techs.split(",");
        if (teches.length == 0) {
            result = "";
        } else {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < teches.length; i++) {
                builder.append(teches[i] + "号、");
            }
            int index = builder.toString().lastIndexOf("、");
            result = builder.toString().substring(0, index);
        }
        return result;
    }

    /**
     * 删除返回列表中的技师号
     *
     * @param techs 技师工号
     */
    private void removeTechs(String techs) {
        // Removes every technician whose number appears in techs, then rebuilds the technician
        // label.
        String[] teches = techs.split(",");
        if (teches.length != 0) {
            List<EngineerBean> techList = orderBean.getTech_list();
            for (int i = 0; i < teches.length; i++) {
                // The list is walked backwards so that remove(j) does not shift the items still to
                // be visited.
                for (int j = techList.size() - 1; j >= 0; j--) {
                    EngineerBean engineerBean = techList.get(j);
                    if (engineerBean.getEngineer_no().equals(teches[i])) {
                        techList.remove(j);
                    }
                }
            }
            // Example: 3 people with technicians 3, 5 and 7, where 5 is locked, leaves 3 and 7 and
            // shows "3号;7号; 还剩1位技师到店安排".
            if (techList.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (EngineerBean engineerBean : techList) {
                    builder.append(engineerBean.getEngineer_no() + "号;");
                }
                techsTv.setText(builder.toString() + " 还剩"
                        + (orderBean.getOrder_people_num() - orderBean.getTech_list().size()) + "位技师到店安排");
            } else {
                techsTv.setText("到店安排");
            }
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // Checks in order: network present, remark within 200 characters, appointment not in the
        // past. It then either submits directly or asks for a payment method first.
        if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
            ToastUtil.showMessageByKey(this, "TOAST_MSG_NO_NETWORK");
        } else {
            String remark = remarkEdit.getText().toString().trim();
            // This is the same 200-character limit shown by the counter in afterTextChanged,
            // measured on the trimmed text.
            if (remark.length() > 200) {
                ToastUtil.showMessageByKey(this, "TOAST_MSG_ORDER_REMARK_OUTOF_CHARACTER_LIMIT");
            } else {
                String currentTime = DateUtils.currentDateTime();
                // The current time and the appointment are compared as strings, so an appointment
                // that sorts before the current time counts as expired.
                if (currentTime.compareTo(orderBean.getAppointment_time()) > 0) {
                    showTimeExpiredDialog();
                } else if (payPrice == 0) {
                    submitOrderRequest(orderBean);
                } else {
                    showPayDialog();
                }
            }
        }
    }

    /**
     * Expired appointment: acknowledging the dialog opens the time picker immediately.
     */
    private void showTimeExpiredDialog() {
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(this);
        builder.setTitle("您预约的服务时间已失效，请重新选择服务时间！");
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                SubmitOrderActivity.this.showTimePicker();
            }
        });
        CommonDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 显示支付方式选择界面
     */
    public void showPayDialog() {
        // A bottom-sheet style dialog whose Alipay and WeChat buttons route back to this
        // activity's onClick; cancel only closes it.
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.select_pay_dialog, null);

        payDialog = new Dialog(this, R.style.ChangeAvatarDialogStyle);
        view.findViewById(R.id.tv_alipay).setOnClickListener(this);
        view.findViewById(R.id.tv_wx_pre_pay).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
        payDialog.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        Window window = payDialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The y offset is set to the full display height, and the width is set to match the parent
        // below.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        payDialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        payDialog.setCanceledOnTouchOutside(true);
        payDialog.show();
    }

    /**
     * 微信预支付请求
     */
    private void requestWxPrePay(final String orderno) {
        // Runs the prepay GET on the executor; wxPayHandler receives the response.
        TaskExecutor.executeHttp(new Runnable() {
            @Override
            public void run() {
                String url2 = "https://webapi.booking-service.example/user_app/v1_7/order/wx_pre_pay";
                HashMap<String, Object> pram = new HashMap<>();
                pram.put("order_no", orderno);
                pram.put("client_ip", NetworkUtil.getIpAddress());
                // The request code 1 set here is the msg.what value that WxPayHandler acts on.
                wxPayHandler.setRequestCode(1);
                HttpClientConnector.sendRequest(url2, pram, wxPayHandler, HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET,
                        HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
            }
        });
    }

    /**
     * 发起支付
     *
     * @param orderNo 订单号
     * @param paymentMethod 支付方式
     */
    private void startPay(String orderNo, int paymentMethod) {
        // Alipay first fetches a signed order through OrderManager and then continues in
        // AlipayOrderCallback. WeChat fetches prepay data instead.
        if (paymentMethod == alipayMethod) { // 支付宝支付
            OrderManager.getInstance().alipayPaySign(new AlipayOrderCallback(), submitHandler, orderNo);
        } else if (paymentMethod == wxPayMethod) { // 微信支付
            requestWxPrePay(orderNo);
        }
    }

    /**
     * Created on the main thread as a field, so it handles the submission result there and can
     * touch views directly.
     */
    private Handler submitHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every result, success or failure, hides the loading view that submitOrderRequest
            // showed.
            hideLoading();

            // what 4 carries the response string. Any other code gets the generic failure toast.
            if (msg.what == 4) {
                String result = (String) msg.obj;
                LogUtil.logDebugTag(LOG_TAG, "--->subitOrder result=" + result);
                try {
                    NetInfo info = JSON.parseObject(result, NetInfo.class);
                    if (info.getCode() == 0) {
                        JSONObject data = JSON.parseObject(info.getData());
                        String ordersNo = data.getString("orders_no");
                        // With nothing to pay, the success screen opens with the order number.
                        // Otherwise the number is saved in HandNearUserInfo before payment starts.
                        if (payPrice == 0) {
                            Intent intent = new Intent(SubmitOrderActivity.this, SubmitOrderSuccessActivity.class);
                            intent.putExtra("orders_no", ordersNo);
                            startActivity(intent);
                        } else {
                            HandNearUserInfo.getInstance(AppLoader.getInstance()).setOrderNo(ordersNo);
                            startPay(ordersNo, paymentMethod);
                        }
                    } else if (info.getCode() == 200) {
                        ToastUtil.showMessageByKey(SubmitOrderActivity.this, "TOAST_MSG_CHANGE_PHONE_TIME");
                    } else if (info.getCode() == 15020201) {
                        needRefresh = true;
                        ToastUtil.showMessageByKey(SubmitOrderActivity.this, "TOAST_MSG_SUBMIT_ORDER_FAIL_BY_TECH_UNSHELVE");
                    } else if (info.getCode() == 15020202) {
                        needRefresh = true;
                        ToastUtil.showMessageByKey(SubmitOrderActivity.this, "TOAST_MSG_SUBMIT_ORDER_FAIL_BY_PROJECT_UNSHELVE");
                    } else if (info.getCode() == 15020203) {
                        // The locked-technician case reads lock_techs from the data and passes it
                        // to the conflict dialog together with orders_type.
                        JSONObject data = JSON.parseObject(info.getData());
                        String lockTechs = data.getString("lock_techs");
                        needRefresh = true;
                        showTechConflictDialog(orderBean.getOrders_type(), lockTechs);
                    } else if (info.getCode() == 15020204) { // 优惠券已使用
                        needRefresh = true;
                        ToastUtil.showToast(SubmitOrderActivity.this, "优惠券已被使用");
                    } else {
                        ToastUtil.showMessageByKey(SubmitOrderActivity.this, "TOAST_MSG_SUBMIT_ORDER_FAIL");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showMessageByKey(SubmitOrderActivity.this, "TOAST_MSG_SUBMIT_ORDER_FAIL");
                } catch (Exception e) {
                    LogUtil.logDebugTag(LOG_TAG, "--->mSubmitHandler: exception=" + e.toString());
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showMessageByKey(SubmitOrderActivity.this, "TOAST_MSG_SUBMIT_ORDER_FAIL");
            }
        }
    };

    /**
     * Expects a HashMap holding netInfo and order_no. Success starts the Alipay payment with the
     * parsed sign data; any other code or exception shows a toast and jumps to the order list.
     */
    public class AlipayOrderCallback implements ResultCallback {
        @Override
        public void onResult(Object obj) {
            try {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> map = (HashMap<String, Object>) obj;
                NetInfo info = (NetInfo) map.get("netInfo");
                String order_no = (String) map.get("order_no");
                if (info.getCode() == 0) {
                    ZFBPayBean zfbPayBean = JSONObject.parseObject(info.getData(), ZFBPayBean.class);
                    ZFBPayUtils.pay(SubmitOrderActivity.this, new AlipayResultCallback(), zfbPayBean, order_no);
                } else {
                    ToastUtil.showToast(SubmitOrderActivity.this, "请求失败");
                    gotoOrderList();
                }
            } catch (Exception e) {
                ToastUtil.showToast(SubmitOrderActivity.this, "请求失败");
                gotoOrderList();
                LogUtil.logError(LOG_TAG, e);
            }
        }
    }

    /**
     * Every Alipay outcome opens WXPayEntryActivity marked as an Alipay result. Result codes 3 and
     * 1 also set the exception flag.
     */
    public class AlipayResultCallback implements ZFBPayUtils.PayRsult {
        @Override
        public void PayCallBack(int resultCode, String order_no) {
            Intent intent = new Intent(SubmitOrderActivity.this, WXPayEntryActivity.class);
            intent.putExtra("key_is_alipay_result", true);
            if ((resultCode == 3) || (resultCode == 1)) {
                intent.putExtra("key_is_alipay_exception", true);
            }
            startActivity(intent);
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing MainTabActivity and closes the activities above
     * it, including this one. The extras pick tab 3 and orders tab 1.
     */
    private void gotoOrderList() {
        Intent intent = new Intent(this, MainTabActivity.class);
        intent.putExtra(MainTabActivity.selectIndexKey, 3);
        intent.putExtra(MainTabActivity.ordersTabIndexKey, 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 手机端点击返回按钮，返回值刷新订单页
     *
     * @param v 点击控件
     */
    public void leftButtonClickAction(View v) {
        // Title bar back: the refresh flag is returned only when it was set, then the screen
        // finishes.
        if (needRefresh) {
            setResult(RESULT_OK, getIntent().putExtra("needRefreshDate", needRefresh));
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before super handles back, so the caller sees it when this activity
        // finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (needRefresh) {
                setResult(RESULT_OK, getIntent().putExtra("needRefreshDate", needRefresh));
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Transparent mode 2 and the title are set on every call, since the same view shows both the
     * initial loading and the submission progress.
     */
    private void showLoading(String message) {
        loadingView.setTransparentMode(2);
        loadingView.setTitle(message);
        loadingView.show();
    }

    private void hideLoading() {
        // Hides only when the view is showing, so repeated calls from both refresh paths and
        // submitHandler are harmless.
        if (loadingView.isShowing()) {
            loadingView.hide();
        }
    }

    /**
     * Lists the shop's claimable coupons. The adapter reports each claim to receiveCouponHandler,
     * which may add the coupon to usableCoupons.
     */
    private void showReceiveCouponDialog(List<StoreCouponsBean> couponsBean) {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showMessageByKey(AppLoader.getInstance(), "TOAST_MSG_NO_NETWORK");
        } else {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.receive_coupon_dialog, null);
            TextView promptTv = (TextView) view.findViewById(R.id.tv_prompt);
            Button closeBn = (Button) view.findViewById(R.id.btn_close);
            ListView couponLv = (ListView) view.findViewById(R.id.lv_coupon);

            promptTv.setText("领取优惠券（" + orderBean.getShop_name() + "）");
            promptTv.setTextColor(getResources().getColor(R.color.list_title_color));

            StoreCouponAdapter adapter = new StoreCouponAdapter(this, couponsBean, receiveCouponHandler);
            couponLv.setAdapter(adapter);

            final Dialog mDialog = new Dialog(this, R.style.Dialog);
            mDialog.addContentView(view,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(this, 383)));
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.show();

            closeBn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mDialog.dismiss();
                }
            });
        }
    }

    /**
     * 使用优惠券
     *
     * @param couponsBean 返回结果列表
     */
    private void showUseCouponDialog(List<UserValidCouponsBean> couponsBean) {
        // Needs a network connection and a non-empty filtered list. The adapter starts with the
        // current selectedCouponId highlighted.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showMessageByKey(AppLoader.getInstance(), "TOAST_MSG_NO_NETWORK");
        } else if (couponsBean == null || couponsBean.size() == 0) {
            ToastUtil.showMessageByKey(this, "TOAST_MSG_NO_VALID_COUPON");
        } else {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.use_coupon_dialog, null);
            TextView promptTv = (TextView) view.findViewById(R.id.tv_prompt);
            Button closeBn = (Button) view.findViewById(R.id.btn_close);
            ListView couponLv = (ListView) view.findViewById(R.id.lv_coupon);
            promptTv.setText("(注申请退款优惠券不返还)");
            promptTv.setTextColor(getResources().getColor(R.color.receive_coupon_color));
            final CouponListAdapter adapter = new CouponListAdapter(this, couponsBean);
            adapter.setSelectedId(selectedCouponId);
            couponLv.setAdapter(adapter);

            final Dialog mDialog = new Dialog(this, R.style.Dialog);
            mDialog.addContentView(view,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(this, 297)));
            mDialog.setCanceledOnTouchOutside(true);
            // Every way of closing applies the selection (the close button, an outside touch or
            // back), because showCouponInfo runs on dismiss.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    showCouponInfo(selectedCoupon, selectedCouponId);
                }
            });
            mDialog.show();

            couponLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // Taps only update the fields. The prices are recalculated when the dialog
                    // closes.
                    adapter.selectCoupon(position);
                    selectedCoupon = adapter.getSelectedCoupon();
                    selectedCouponId = adapter.getSelectedId();
                }
            });

            closeBn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mDialog.dismiss();
                }
            });
        }
    }

    /**
     * A successful claim converts the claimed shop coupon into a usable-coupon bean. It keeps the
     * coupon only if the appointment day is within its dates, then re-evaluates the selection.
     */
    private Handler receiveCouponHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4) {
                ToastUtil.showMessageByKey(SubmitOrderActivity.this, "TOAST_MSG_RECEIVE_COUPON_SUCCESS");
                StoreCouponsBean storeCouponsBean = (StoreCouponsBean) msg.obj;
                if (storeCouponsBean != null) {
                    UserValidCouponsBean validBean = new UserValidCouponsBean();
                    validBean.setCoupon_type(storeCouponsBean.getCoupon_type());
                    // Money, rebate and minimum spend arrive as strings on the shop bean and are
                    // parsed to floats here.
                    validBean.setCoupon_money(Float.parseFloat(storeCouponsBean.getCoupon_money()));
                    validBean.setRebate(Float.parseFloat(storeCouponsBean.getRebate()));
                    validBean.setBusiness_name(storeCouponsBean.getBusiness_name());
                    // The business id comes from the order's shop, since the claim dialog only
                    // lists that shop's coupons.
                    validBean.setBusiness_id(orderBean.getShop_id());
                    validBean.setCoupon_id(storeCouponsBean.getCoupon_id());
                    validBean.setLeast_consumption(Float.parseFloat(storeCouponsBean.getLeast_consumption()));
                    validBean.setValid_start_date(storeCouponsBean.getValid_start_date());
                    validBean.setValid_end_date(storeCouponsBean.getValid_end_date());
                    validBean.setImage_url(storeCouponsBean.getCoupon_img_url());
                    if (isCouponDateValid(orderBean, validBean)) {
                        usableCoupons.add(validBean);
                        List<UserValidCouponsBean> filterValidCoupons = filterUsableCoupons(usableCoupons, totalPrice);
                        // The filtered list cannot be null here, because usableCoupons has just
                        // received an element.
                        if (filterValidCoupons.size() == 0) { // 无可用优惠券
                            noCouponTv.setVisibility(View.VISIBLE);
                            noCouponTv.setText("无可用优惠券");
                            selectedCouponId = -1;
                            couponLayout.setVisibility(View.GONE);
                        } else if ((usableCoupons.size() == 1) && (filterUsableCoupons(usableCoupons, totalPrice).size() == 1)) {
                            selectedCouponId = validBean.getCoupon_id();
                            selectedCoupon = validBean;
                        }
                        showCouponInfo(selectedCoupon, selectedCouponId);
                    }
                }
            } else if (msg.what == 200) {
                // what 200 marks a failed claim, which only shows a toast.
                ToastUtil.showMessageByKey(SubmitOrderActivity.this, "TOAST_MSG_RECEIVE_COUPON_FAIL");
            }
        }
    };

    /**
     * 获取店铺优惠券列表
     *
     * @param user_id 用户ID
     * @param business_id 商家ID
     */
    public void loadCoupons(final int user_id, final int business_id) {
        // Runs on the executor thread: it fetches the shop's coupons for this user and copies each
        // entry into storeCoupons.
        TaskExecutor.executeHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    String userCouponUrl = "https://webapi.booking-service.example/app/V1_2/coupon/coupon_list";
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("business_id", business_id);
                    param.put("user_id", user_id);
                    String result = HttpClientConnector.request(userCouponUrl, param, false, false);
                    // The counter is incremented as soon as the response returns, before parsing,
                    // so a parse failure still counts toward the two completions.
                    finishedRequests++;
                    NetInfo netInfo = JSON.parseObject(result, NetInfo.class);
                    if (netInfo.getCode() == 0) {
                        // The data string is parsed with org.json and serialized again before
                        // fastjson maps it to StoreCouponsInfo.
                        JSONArray array = new JSONArray(netInfo.getData());
                        List<StoreCouponsInfo> infoList = JSON.parseArray(array.toString(), StoreCouponsInfo.class);
                        for (int i = 0; i < infoList.size(); i++) {
                            StoreCouponsBean bean = new StoreCouponsBean();
                            bean.setBusiness_name(infoList.get(i).getBusiness_name());
                            bean.setCoupon_id(infoList.get(i).getCoupon_id());
                            bean.setCoupon_img_url(infoList.get(i).getCoupon_img_url());
                            bean.setCoupon_money(infoList.get(i).getCoupon_money());
                            bean.setCoupon_type(infoList.get(i).getCoupon_type());
                            bean.setIs_receive(infoList.get(i).getIs_receive());
                            bean.setLeast_consumption(infoList.get(i).getLeast_consumption());
                            bean.setRebate(infoList.get(i).getRebate());
                            bean.setRemain_num(infoList.get(i).getRemain_num());
                            bean.setValid_end_date(infoList.get(i).getValid_end_date());
                            bean.setValid_start_date(infoList.get(i).getValid_start_date());
                            storeCoupons.add(bean);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.logError(LOG_TAG, e);
                } finally {
                    // Runs in finally, so the view refresh and the loading check happen even when
                    // parsing throws.
                    refreshReceiveCouponView();
                }
            }
        });
    }

    /**
     * On the UI thread: shows the claim icon and link only when there are shop coupons. It hides
     * loading once both loaders are done.
     */
    private void refreshReceiveCouponView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (storeCoupons != null && storeCoupons.size() > 0) { // 有优惠券可以领取
                            receiveCouponImg.setVisibility(View.VISIBLE);
                            receiveCouponTv.setVisibility(View.VISIBLE);
                        } else { // 没有优惠券可以领取
                            receiveCouponImg.setVisibility(View.INVISIBLE);
                            receiveCouponTv.setVisibility(View.INVISIBLE);
                        }

                        // Whichever loader finishes second scrolls to the top and removes the
                        // loading view.
                        if (finishedRequests >= 2) {
                            scrollView.smoothScrollTo(0, 0);
                            hideLoading();
                        }
                    }
                });
            }
        });

    }

    /**
     * 请求可用优惠券
     *
     * @param userId 用户ID
     * @param shopId 店铺ID
     */
    private void loadUsableCoupons(final int userId, final int shopId) {
        // Runs on the executor thread: it keeps only coupons valid on the appointment day that
        // also pass the spend rule against totalPrice.
        TaskExecutor.executeHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    String validCouponsUrl = "https://webapi.booking-service.example/user_app/v1_6/coupon/usable_coupon_list";
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("shop_id", shopId);
                    param.put("user_id", userId);
                    String result = HttpClientConnector.request(validCouponsUrl, param, false, false);
                    finishedRequests++;
                    LogUtil.logDebugTag(LOG_TAG, "--->requestUserValidateCouponList: result=" + result);
                    NetInfo netInfo = JSON.parseObject(result, NetInfo.class);
                    if (netInfo.getCode() == 0) {
                        JSONArray array = new JSONArray(netInfo.getData());
                        List<UserValidCouponsBean> tempList = JSON.parseArray(array.toString(),
                                UserValidCouponsBean.class);
                        if (tempList != null && tempList.size() > 0) {
                            for (UserValidCouponsBean userValidCouponsBean : tempList) {
                                // Both checks use orderBean and totalPrice, which onCreate
                                // prepared before this request started.
                                if (isCouponDateValid(orderBean, userValidCouponsBean)
                                        && isCouponUsable(userValidCouponsBean, totalPrice)) {
                                    usableCoupons.add(userValidCouponsBean);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.logError(LOG_TAG, e);
                } finally {
                    refreshUsableCouponView();
                }
            }
        });
    }

    /**
     * On the UI thread: it picks the initial coupon state from usableCoupons and applies it
     * through showCouponInfo.
     */
    private void refreshUsableCouponView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (usableCoupons != null && usableCoupons.size() > 0) {
                    // Even when coupons exist, an empty filtered list is shown as no usable
                    // coupon.
                    if (filterUsableCoupons(usableCoupons, totalPrice).size() == 0) {
                        noCouponTv.setVisibility(View.VISIBLE);
                        noCouponTv.setText("无可用优惠券");
                        selectedCouponId = -1;
                        couponLayout.setVisibility(View.GONE);
                    } else if ((usableCoupons.size() == 1) && filterUsableCoupons(usableCoupons, totalPrice).size() == 1) {
                        UserValidCouponsBean validBean = usableCoupons.get(0);
                        selectedCouponId = validBean.getCoupon_id();
                        selectedCoupon = validBean;
                    } else {
                        noCouponTv.setVisibility(View.VISIBLE);
                        couponLayout.setVisibility(View.GONE);
                        selectedCouponId = -2; // 尚未选择优惠券
                    }
                } else { // 无可用优惠券
                    noCouponTv.setVisibility(View.VISIBLE);
                    noCouponTv.setText("无可用优惠券");
                    selectedCouponId = -1;
                    showCouponInfo(selectedCoupon, selectedCouponId);
                    couponLayout.setVisibility(View.GONE);
                }
                // Applied for every branch. This sets payPrice and the labels before the user can
                // submit.
                showCouponInfo(selectedCoupon, selectedCouponId);
                if (finishedRequests >= 2) {
                    scrollView.smoothScrollTo(0, 0);
                    hideLoading();
                }
            }
        });
    }

    /**
     * Builds the order JSON from the bean, the remark and the coupon choice, and posts it. The
     * result arrives in submitHandler.
     */
    private void submitOrderRequest(SubmitOrderBean bean) {
        // Shows loading for the submission; submitHandler hides it whatever the outcome.
        showLoading("努力提交订单中...");
        String remark = remarkEdit.getText().toString().trim();
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", bean.getUser_id());
            params.put("contact_name", bean.getContact_name());
            params.put("contact_phone", bean.getContact_phone());
            params.put("shop_id", bean.getShop_id());
            params.put("shop_name", bean.getShop_name());
            params.put("shop_addr", bean.getShop_addr());
            params.put("order_people_num", bean.getOrder_people_num());
            params.put("orders_type", bean.getOrders_type());
            // Technicians are sent only when they were chosen, not when the shop arranges them.
            if (!jumpToSelectTech) {
                com.alibaba.fastjson.JSONArray tech_list = new com.alibaba.fastjson.JSONArray();
                for (EngineerBean engineerBean : bean.getTech_list()) {
                    JSONObject tech = new JSONObject();
                    tech.put("tech_id", engineerBean.getEngineer_id());
                    tech.put("tech_no", engineerBean.getEngineer_no());
                    tech_list.add(tech);
                }
                params.put("tech_list", tech_list);
            }
            com.alibaba.fastjson.JSONArray commodity_list = new com.alibaba.fastjson.JSONArray();
            for (ProjectBean projectBean : bean.getCommodity_list()) {
                JSONObject commodity = new JSONObject();
                commodity.put("commodity_id", projectBean.getCommodity_id());
                commodity.put("commodity_name", projectBean.getCommodity_name());
                commodity.put("commodity_duration", projectBean.getCommodity_duration());
                commodity.put("commodity_name", projectBean.getCommodity_name());
                commodity_list.add(commodity);
            }
            params.put("commodity_list", commodity_list);
            // Seconds are appended because the appointment time is held in minute precision.
            params.put("appointment_time", bean.getAppointment_time() + ":00");
            params.put("remark", remark);
            // Sends the chosen coupon's id and its coupon_way, or 0 as the coupon when none is
            // chosen.
            if (selectedCoupon != null) {
                params.put("used_coupon", selectedCoupon.getCoupon_id());
                params.put("used_coupon_type", selectedCoupon.getCoupon_way());
            } else {
                params.put("used_coupon", 0);
            }
            params.put("payment_method", 0);

            String url = "https://webapi.booking-service.example/user_app/v1_7/order/commit_orders";
            // Posts the JSON body; the helper delivers the response to submitHandler.
            HttpClientConnector.httpPosthasThread1(url, params.toJSONString(), this, submitHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void afterTextChanged(Editable edit) {
        // Counts trimmed characters, the same measure that submitOrder checks.
        String content = edit.toString().trim();
        promptTv.setText(content.length() + "/200");
        // The counter turns red above 200 as a warning; typing beyond the limit is still allowed.
        if (content.length() > 200) {
            promptTv.setTextColor(getResources().getColor(R.color.red));
        } else {
            promptTv.setTextColor(getResources().getColor(R.color.list_explain_color));
        }
    }

    /**
     * 服务时间选择结果监听
     */
    private TimePickerDialog.OnTimeSelectedListener timeSelectListener = new TimePickerDialog.OnTimeSelectedListener() {
        @Override
        public void onTimeSelected(String timeString, Date timeDate) {
            // Stores the new time on the order and redraws the range with the unchanged
            // totalDuration.
            orderBean.setAppointment_time(timeString);
            String appointmentTime = formatAppointTime(orderBean.getAppointment_time(), totalDuration);
            dateTv.setText(appointmentTime);
        }

        @Override
        public void onCancel() {
            // 不处理
        }
    };

    /**
     * Static with a WeakReference, so a pending prepay response does not hold the activity.
     */
    public static class WxPayHandler extends BaseHandler {
        private WeakReference<Activity> activityRef;

        public WxPayHandler(Activity act) {
            activityRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has already been collected, the message is ignored.
            if (activityRef.get() != null) {
                SubmitOrderActivity mact = (SubmitOrderActivity) activityRef.get();
                if (msg.what == 1) {
                    // msg.obj must be a NetInfo for request code 1; its data holds the prepay
                    // fields.
                    NetInfo subinfo = (NetInfo) msg.obj;
                    if (subinfo.getCode() == 0) {
                        try {
                            PreOrderInfo subinfo1 = JSON.parseObject(subinfo.getData(), PreOrderInfo.class);
                            // 微信支付，调起微信客户端支付
                            PayReq req = new PayReq();
                            // Each PayReq field is copied directly from the prepay response, and
                            // the timestamp is converted to a string.
                            req.appId = subinfo1.getAppid();
                            req.partnerId = subinfo1.getPartnerid();
                            req.prepayId = subinfo1.getPre_pay_id();
                            req.nonceStr = subinfo1.getNoncestr();
                            req.timeStamp = String.valueOf(subinfo1.getTimestamp());
                            req.packageValue = subinfo1.getExpand_package();
                            req.sign = subinfo1.getSign();
                            req.extData = "app data"; // optional
                            // Hands the request to the WeChat client through the wxApi created in
                            // onCreate.
                            mact.wxApi.sendReq(req);
                        } catch (Exception e) {
                            LogUtil.logError("SubmitOrderActivity", e);
                            ToastUtil.showToast(mact, "请求失败");
                            // A parse failure or a non-zero code shows a toast and sends the user
                            // to the order list, where the created order is still listed.
                            mact.gotoOrderList();
                        }
                    } else {
                        ToastUtil.showToast(mact, "请求失败");
                        mact.gotoOrderList();
                    }
                }
            }
        }
    }

}
