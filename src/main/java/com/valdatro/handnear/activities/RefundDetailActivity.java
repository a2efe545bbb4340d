/*
 * Fetches one refund request by the number passed in the "request_no" extra and fills a detail
 * screen from it, letting the user cancel a request that is still pending. requestDetail and
 * requestCancel each run an HTTP call on TaskExecutor. Their callbacks reduce the reply to a
 * message code and post it to a handler that lives on the main thread, and DetailHandler updates
 * the views. A successful cancel sets cancelSucceeded and then loads the detail again, so the
 * screen redraws with the new status. Leaving the screen after a successful cancel sets a result
 * code for the caller.
 */
package com.valdatro.handnear.activities;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.RefundDetailBean;
import com.valdatro.handnear.callback.ResultCallback;
import com.valdatro.handnear.constants.ShowFlag;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.utils.DisplayUtils;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.widget.CustomLoadingView;
import com.valdatro.handnear.widget.MessageDialog;
import com.valdatro.handnear.widget.TitleBarStateLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class RefundDetailActivity extends BaseActivity {
    private TitleBarStateLayout stateLayout;
    private TextView stateText; // 退款状态
    private TextView moneyText; // 退款金额
    private TextView timeText; // 退款时间
    private TextView shopText;
    private TextView shopTimeText;
    private TextView shopNameText; // 店铺名称
    private TextView shopStateText;
    private TextView oneselfText;
    private TextView oneselfTimeText;
    private TextView startText;
    private TextView modeText;// 退款方式
    private TextView typeText;
    private TextView moneyDetailText;
    private TextView causeText;
    private TextView explainText;
    private TextView applyTimeText;
    private TextView numberText;
    private TextView statusText;
    private View topLine, midLine, bottomLine;
    private TextView cancelApplyText;
    private LinearLayout headLayout;
    private RelativeLayout headContainer;
    private RelativeLayout centerLayout;

    /**
     * Set only by DetailHandler when a detail arrives, and read by fillDetail; while it is null,
     * fillDetail changes nothing.
     */
    private RefundDetailBean refundDetail;

    /**
     * Replaced in initData by the intent extra, which is null if the caller did not supply it. It
     * is sent with both requests and shown as the refund number.
     */
    private String requestNo = "";
    /**
     * Written by the cancel callback and read by the back button and onBackPressed, which both
     * turn it into the result code for the caller.
     */
    private boolean cancelSucceeded = false;
    /**
     * The no-argument Handler constructor binds to the looper of the constructing thread, which is
     * the main thread for an activity, so messages posted from the HTTP callbacks touch the views
     * on the main thread.
     */
    private Handler handler = new DetailHandler(RefundDetailActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createContentView());
        bindViews();
        initData();
    }

    private View createContentView() {
        // The state layout switches between loading, content, no-network and no-content views; its
        // retry action loads the detail again.
        stateLayout = new TitleBarStateLayout(this, true) {
            
            @Override
            public View createContentView() {
                return View.inflate(RefundDetailActivity.this, R.layout.activity_refund_detail, null);
            }
            
            @Override
            protected View createLoadingView() {
                return new CustomLoadingView(RefundDetailActivity.this);
            }

            @Override
            public void onRetry() {
                requestDetail();
            }
        };
        stateLayout.setTitleBarText("退款详情");
        return stateLayout;
    }

    private void bindViews() {
        // Mirrors onBackPressed so the cancel result reaches the caller whichever way the user
        // leaves.
        stateLayout.getleftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 326 tells the caller that the refund request was cancelled
                if (cancelSucceeded) {
                    setResult(326);
                }
                finish();
            }
        });

        centerLayout = (RelativeLayout) findViewById(R.id.rl_center);
        stateText = (TextView) findViewById(R.id.tv_refund_state);
        moneyText = (TextView) findViewById(R.id.tv_refund_money);
        timeText = (TextView) findViewById(R.id.tv_refund_time);
        shopText = (TextView) findViewById(R.id.tv_shop);
        shopTimeText = (TextView) findViewById(R.id.tv_shop_time);
        shopNameText = (TextView) findViewById(R.id.tv_shop_name);
        shopStateText = (TextView) findViewById(R.id.tv_shop_state);
        headLayout = (LinearLayout) findViewById(R.id.ll_head);
        oneselfText = (TextView) findViewById(R.id.tv_oneself);
        oneselfTimeText = (TextView) findViewById(R.id.tv_oneself_time);
        startText = (TextView) findViewById(R.id.tv_start);
        modeText = (TextView) findViewById(R.id.tv_mode);
        typeText = (TextView) findViewById(R.id.tv_type);
        moneyDetailText = (TextView) findViewById(R.id.tv_money);
        causeText = (TextView) findViewById(R.id.tv_cause);
        explainText = (TextView) findViewById(R.id.tv_explain);
        applyTimeText = (TextView) findViewById(R.id.tv_apply_time);
        numberText = (TextView) findViewById(R.id.tv_number);
        statusText = (TextView) findViewById(R.id.tv_state);
        topLine = findViewById(R.id.line1);
        midLine = findViewById(R.id.line5);
        bottomLine = findViewById(R.id.line6);
        cancelApplyText = (TextView) findViewById(R.id.tv_cancel_apply);
        headContainer = (RelativeLayout) findViewById(R.id.rl_head);

    }

    @Override
    public void onBackPressed() {
        // setResult must come before super.onBackPressed, which finishes the activity and fixes
        // the result sent back.
        if (cancelSucceeded) {
            setResult(326);
        }
        super.onBackPressed();
    }

    private void fillDetail() {
        // Fields shared by every status are filled first. The branches below then differ by
        // refund_status, and any status other than 0, 1 or 2 keeps the layout's default
        // visibility.
        if (refundDetail != null) {
            oneselfTimeText.setText(refundDetail.getRequest_time());
            applyTimeText.setText("申请时间:  " + refundDetail.getRequest_time());
            modeText.setText("退款方式:  " + (refundDetail.getType_code() == 0 ? "申请整单退款" : "申请部分退款"));
            // The price string is parsed to a float, padded to width 5 with two decimals, then
            // trimmed: "3.5" becomes " 3.50", then "3.50".
            moneyDetailText.setText("退款金额: ￥"
                    + String.format("%5.2f", Float.parseFloat(refundDetail.getRefund_price())).trim());

            causeText.setText(refundDetail.getReason());
            explainText.setText(refundDetail.getRemark());
            numberText.setText("退款编号:  " + requestNo);
            // Status 0 hides the head block and shows the cancel link, the only state in which the
            // user can start a cancel.
            if (refundDetail.getRefund_status() == 0) {
                headLayout.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                topLine.setVisibility(View.VISIBLE);
                cancelApplyText.setVisibility(View.VISIBLE);
                cancelApplyText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showCancelDialog();
                    }
                });
            } else if (refundDetail.getRefund_status() == 2) {
                // Status 2 shows the head block as a single user entry: the money, time,
                // shop-state and bottom-line views are hidden, and the shop row is relabelled with
                // the user icon and the refund time.
                headLayout.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
                topLine.setVisibility(View.GONE);
                cancelApplyText.setVisibility(View.GONE);
                moneyText.setVisibility(View.GONE);
                timeText.setVisibility(View.GONE);
                shopStateText.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);
                Drawable drawable = getResources().getDrawable(R.drawable.refund_oneself);
                // setCompoundDrawables draws the drawable with its existing bounds, so they must
                // be set first or the icon would not appear.
                drawable.setBounds(1, 1, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                shopText.setCompoundDrawables(drawable, null, null, null);
                shopText.setText("用户");
                shopTimeText.setText(refundDetail.getRefund_time());
                shopNameText.setText("用户取消退款申请");
                // A 30 dp value converted to pixels, then offset in raw pixels: at a density where
                // 30 dp is 60 px, the padding is top 45, right 30, bottom 60.
                int padding = DisplayUtils.dipToPx(AppLoader.getAppContext(), 30);
                headContainer.setPadding(0, padding - 15, padding / 2, padding);
                // Centres the middle block horizontally, which suits this layout since the money
                // and time views are hidden.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                centerLayout.setLayoutParams(layoutParams);
                stateText.setText("退款状态:  退款关闭");
            } else if (refundDetail.getRefund_status() == 1) {
                // Status 1 keeps the money and time views and fills them with the refund time,
                // shop name and formatted amount.
                headLayout.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
                topLine.setVisibility(View.GONE);
                cancelApplyText.setVisibility(View.GONE);
                shopTimeText.setText(refundDetail.getRefund_time());
                timeText.setText("退款时间:  " + refundDetail.getRefund_time());
                shopNameText.setText("店铺名称:  " + refundDetail.getShop_name());
                moneyText.setText("退款金额:  ￥"
                        + String.format("%5.2f", Float.parseFloat(refundDetail.getRefund_price())).trim());
                stateText.setText("退款状态:  退款成功");
            }
        }
    }

    private void showCancelDialog() {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(RefundDetailActivity.this);
        builder.setMessage("您确定取消此订单的退款申请?");
        // The negative button carries the confirm label and starts the cancel; the positive button
        // only closes the dialog.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                // The network is checked before the overlay is shown, so being offline gives a
                // toast and never a spinner that no reply would stop.
                if (NetworkUtil.isNetworkConnected()) {
                    stateLayout.setTransparentMode(2);
                    stateLayout.setLoadingViewTitle("取消退款申请中...");
                    // The loading overlay stays up until DetailHandler handles the reply: a
                    // failure or a can't-cancel reply stops it, and success loads the detail
                    // again.
                    stateLayout.startLoading();
                    requestCancel();
                } else {
                    ToastUtil.showMessageById(AppLoader.getAppContext(), R.string.no_network_hint);
                }
            }

        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        });
        MessageDialog dialog = builder.create();
        // Touching outside does not close the dialog, so it ends only through one of its two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void initData() {
        requestNo = getIntent().getStringExtra("request_no");
        // Offline at start, the no-network state is shown and no request is made; the retry action
        // calls requestDetail later.
        if (NetworkUtil.isNetworkConnected()) {
            stateLayout.setState(ShowFlag.LOADING);
            requestDetail();
        } else {
            stateLayout.setState(ShowFlag.NO_NETWORK);
        }
    }

    private void requestDetail() {
        // Runs when the HTTP call completes. Success posts the parsed bean as message 0x000015; a
        // nonzero code or any exception while parsing posts 0x000016.
        final ResultCallback sp = new ResultCallback() {

            @Override
            public void onResult(Object obj) {
                try {
                    NetInfo info = (NetInfo) obj;
                    if (info.getCode() == 0) {
                        RefundDetailBean refundDetailBean = JSON.parseObject(info.getData(), RefundDetailBean.class);
                        Message.obtain(handler, 0x000015, refundDetailBean).sendToTarget();
                    } else {
                        Message.obtain(handler, 0x000016).sendToTarget();
                    }
                } catch (Exception e) {
                    LogUtil.logError("RefundDetailActivity", e);
                    Message.obtain(handler, 0x000016).sendToTarget();
                }
            }
        };
        // No handler is passed to sendRequest here, so the reply arrives only through the
        // callback.
        TaskExecutor.executeHttp(new Runnable() {

            @Override
            public void run() {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("request_no", requestNo);
                HttpClientConnector.sendRequest("http://webapi.shop.example/user_app/v1_7/order/refund_info", map, null,
                        HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET, HttpClientConnector.EXTEND_METHOD.METHOD_1,
                        sp);
            }
        });
    }

    /**
     * Each message code is produced by one of the two request callbacks: 0x000015 and 0x000016
     * come from requestDetail, 0x000017 to 0x000019 come from requestCancel.
     */
    private static class DetailHandler extends Handler {
        WeakReference<RefundDetailActivity> activityRef;

        public DetailHandler(RefundDetailActivity activity) {
            activityRef = new WeakReference<RefundDetailActivity>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null && activityRef.get() != null) {
                switch (msg.what) {
                case 0x000015:
                    // The bean is stored before fillDetail runs, because fillDetail reads the
                    // field rather than taking an argument.
                    activityRef.get().refundDetail = (RefundDetailBean) msg.obj;
                    activityRef.get().fillDetail();
                    activityRef.get().stateLayout.setState(ShowFlag.SHOW_CONTENT);
                    break;
                case 0x000016:
                    activityRef.get().stateLayout.setState(ShowFlag.NO_CONTENT);
                    break;
                case 0x000017:
                    // The cancel overlay is stopped before the failure toast so the user can try
                    // again.
                    activityRef.get().stateLayout.stopLoading();
                    ToastUtil.showToast(AppLoader.getAppContext(), "取消退款申请失败, 请稍后再试");
                    break;
                case 0x000018:
                    // After a successful cancel the detail is fetched again, and its 0x000015
                    // reply redraws the screen in the new status.
                    activityRef.get().requestDetail();
                    break;
                case 0x000019:
                    // Stops the cancel overlay, then explains that this request can no longer be
                    // cancelled.
                    activityRef.get().stateLayout.stopLoading();
                    activityRef.get().showCannotCancelDialog();
                    break;

                default:
                    break;
                }
            }
        }

    }

    private void showCannotCancelDialog() {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(RefundDetailActivity.this);
        builder.setMessage("抱歉,亲,您的退款申请正在处理中,\n无法在取消申请");
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        MessageDialog dialog = builder.create();
        dialog.show();
    }

    private void requestCancel() {
        // A code-0 reply sets cancelSucceeded before posting 0x000018, so the flag is already set
        // when the screen is redrawn.
        final ResultCallback sp = new ResultCallback() {

            @Override
            public void onResult(Object obj) {
                try {
                    NetInfo info = (NetInfo) obj;
                    if (info.getCode() == 0) {
                        cancelSucceeded = true;
                        Message.obtain(handler, 0x000018).sendToTarget();
                    } else if (info.getCode() == 17010802) {
                        Message.obtain(handler, 0x000019).sendToTarget();
                    } else {
                        Message.obtain(handler, 0x000017).sendToTarget();
                    }
                } catch (Exception e) {
                    LogUtil.logError("RefundDetailActivity", e);
                    Message.obtain(handler, 0x000017).sendToTarget();
                }
            }
        };
        TaskExecutor.executeHttp(new Runnable() {

            @Override
            public void run() {
                HashMap<String, Object> map = new HashMap<String, Object>();
                // The user id is read when the request runs; the detail request sends only
                // request_no.
                map.put("user_id", HandNearUserInfo.getInstance(AppLoader.getAppContext()).getUserId());
                map.put("request_no", requestNo);
                HttpClientConnector.sendRequest("http://webapi.shop.example/user_app/v1_7/order/cancel_refund", map, null,
                        HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_POST, HttpClientConnector.EXTEND_METHOD.METHOD_1,
                        sp);
            }
        });
    }
}
