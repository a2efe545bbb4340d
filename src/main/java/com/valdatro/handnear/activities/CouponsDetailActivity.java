/*
 * Shows one coupon's details, fetched from a web API. onCreate builds the state layout, looks up
 * the views, then reads the coupon id and type from the launching Intent and, if a network is
 * available, runs a request on a background executor. The reply is parsed and passed to the main
 * thread as message 23 (with the bean) or 24 (failure). The handler stores the bean, calls
 * fillDetail and switches the state layout between content and no-content; the layout's retry
 * reruns the same fetch.
 */
package com.valdatro.handnear.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.CouponsDetailBean;
import com.valdatro.handnear.constants.ShowFlag;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.utils.DateUtils;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.widget.CustomLoadingView;
import com.valdatro.handnear.widget.SupportConsumeShop;
import com.valdatro.handnear.widget.TitleBarStateLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class CouponsDetailActivity extends BaseActivity
{
    ImageView shopPicture;
    TextView shopName;
    SupportConsumeShop shopSupportList;
    TextView couponNumText;
    TextView shopAddrText;
    TextView shopPhoneText;
    TextView introText;
    TextView shopInfoText;

    private TitleBarStateLayout stateView;
    /**
     * Created when the field is initialised, on the thread constructing the activity, so its
     * messages are handled on that thread's looper and fillDetail touches views only there.
     */
    private Handler handler = new CouponsDetailHandler(this);
    /**
     * Both values come from the Intent and default to 0; the request sends them, and a type of 1
     * selects the multi-shop layout in fillDetail.
     */
    private int couponId;
    private int couponType;
    /**
     * Null until message 23 arrives; fillDetail reads it, so it must be assigned before that call.
     */
    private CouponsDetailBean couponDetail;

    /**
     * Static and holding only a weak reference, so a pending reply does not keep a closed activity
     * alive; messages arriving after it is collected are dropped.
     */
    private static class CouponsDetailHandler extends Handler
    {
        WeakReference<CouponsDetailActivity> activityRef;

        public CouponsDetailHandler(CouponsDetailActivity activity)
        {
            activityRef = new WeakReference<CouponsDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            if (activityRef == null || activityRef.get() == null)
            {
                return;
            }
            switch (msg.what)
            {
                case 23:
                    // The field is set first because fillDetail reads couponDetail rather than
                    // taking the bean as an argument.
                    activityRef.get().couponDetail = (CouponsDetailBean) msg.obj;
                    activityRef.get().fillDetail();
                    activityRef.get().stateView.setState(ShowFlag.SHOW_CONTENT);
                    break;
                // Sent both when the server returns a non-zero code and when the request or
                // parsing throws.
                case 24:
                    activityRef.get().stateView.setState(ShowFlag.NO_CONTENT);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // createStateView must run before initData, which calls stateView.setState.
        setContentView(createStateView());
        initViews();
        initData();
    }

    private void initData()
    {
        // With no extras both ids stay 0 and are still sent to the server.
        couponId = getIntent().getIntExtra("coupon_id", 0);
        couponType = getIntent().getIntExtra("coupon_type", 0);
        // Offline, no request is made and the layout shows its no-network state; a later retry
        // goes through onRetry.
        if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE)
        {
            stateView.setState(ShowFlag.NO_NETWORK);
        }
        else
        {
            stateView.setState(ShowFlag.LOADING);
            fetchCouponDetail();
        }
    }

    private void initViews()
    {
        shopPicture = (ImageView) findViewById(R.id.iv_shop_picture);
        shopName = (TextView) findViewById(R.id.tv_shop_name);
        shopSupportList = (SupportConsumeShop) findViewById(R.id.support_shop_list);
        couponNumText = (TextView) findViewById(R.id.tv_coupons_num);
        shopAddrText = (TextView) findViewById(R.id.tv_shop_addr);
        shopPhoneText = (TextView) findViewById(R.id.tv_shop_num);
        introText = (TextView) findViewById(R.id.tv_notice_content);
        shopInfoText = (TextView) findViewById(R.id.tv_shop_info);
    }

    private void fillDetail()
    {
        // Type 1 is shown as one coupon usable at several shops: fixed title and logo, the shop
        // list with click handlers, and address, phone and info hidden.
        if (couponType == 1)
        {
            shopSupportList.setShops(couponDetail.getShop_list(), new SupportConsumeShop.ShopClickListener()
            {
                @Override
                public void onShopClick(int shop_id)
                {
                    // Each shop row opens that shop's detail page by the id the widget passes
                    // back.
                    Intent intent = new Intent(CouponsDetailActivity.this, ShopDetailActivity.class);
                    intent.putExtra("shop_id", shop_id);
                    startActivity(intent);
                }
            });
            shopSupportList.setMoreListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // "More" opens the full list of shops for this coupon, keyed by couponId, not
                    // by a shop.
                    Intent intent = new Intent(CouponsDetailActivity.this, PreferentialSupportShopListActivity.class);
                    intent.putExtra("coupon_id", couponId);
                    startActivity(intent);
                }
            });
            shopName.setText("摩力券");
            shopPicture.setImageResource(R.drawable.coupons_logo);
            shopAddrText.setVisibility(View.GONE);
            shopPhoneText.setVisibility(View.GONE);
            shopInfoText.setVisibility(View.GONE);
        }
        else
        {
            // Other types take name, address, phone and image from the first shop only; a null or
            // empty list leaves these views as the layout defines them.
            if (couponDetail.getShop_list() != null && couponDetail.getShop_list().size() > 0)
            {
                shopName.setText(couponDetail.getShop_list().get(0).getBusiness_name());
                shopAddrText.setText("地址: " + couponDetail.getShop_list().get(0).getBusiness_addr());
                shopPhoneText.setText("电话: " + couponDetail.getShop_list().get(0).getBusiness_phone());
                ImageLoader.loadImage(this, couponDetail.getShop_list().get(0).getBusiness_image(), shopPicture,
                                      R.drawable.default_shop);
            }
        }

        //设置密码，4位一隔开
        String consumerCode = couponDetail.getCoupon_no();
        // Only codes longer than 4 characters are split; null, empty or short codes are set as
        // they are.
        if (!TextUtils.isEmpty(consumerCode) && consumerCode.length() > 4)
        {
            char[] codeArray = consumerCode.toCharArray();
            StringBuffer codeBuffer = new StringBuffer();
            for (int i = 0; i < codeArray.length; i++)
            {
                // A space goes before every character whose index is a non-zero multiple of 4, so
                // "123456789" becomes "1234 5678 9" with no leading or trailing space.
                codeBuffer.append((i != 0 && (i % 4 == 0)) ? " " + codeArray[i] : codeArray[i]);
            }
            couponNumText.setText(codeBuffer.toString());
        }
        else
        {
            couponNumText.setText(consumerCode);
        }
        // read with the server's date-time pattern, shown as yyyy.MM.dd
        String validStart = DateUtils.formatTime(DateUtils.parseTimeMillis(couponDetail.getValid_start_date(), "yyyy-MM-dd HH:mm:ss"), "yyyy.MM.dd");
        String validEnd = DateUtils.formatTime(DateUtils.parseTimeMillis(couponDetail.getValid_end_date(), "yyyy-MM-dd HH:mm:ss"), "yyyy.MM.dd");
        // The validity line ends with a newline so the coupon introduction starts on its own line.
        String start_end = "有效期: " + validStart + " 至 " + validEnd + "\n";
        introText.setText(start_end + couponDetail.getCoupon_intro());
    }

    private void fetchCouponDetail()
    {
        TaskExecutor.executeHttp(new Runnable()
        {
            @Override
            public void run()
            {
                // Every failure, including a null or malformed reply, lands in the catch and sends
                // 24, so the screen never stays on loading.
                try
                {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("coupon_id", couponId);
                    params.put("coupon_type", couponType);
                    // The stored user coordinates go with the request as strings.
                    String lng = HandNearUserInfo.getInstance(AppLoader.getInstance()).getLng();
                    String lat = HandNearUserInfo.getInstance(AppLoader.getInstance()).getLat();
                    params.put("lng", lng);
                    params.put("lat", lat);
                    String result = HttpClientConnector.request("https://webapi.shop-guide.example/user_app/v1_6/coupon/user_coupon_info",
                                                                params, false, false);
                    // The reply is an envelope whose code 0 means success; its data field is
                    // itself parsed a second time into the coupon bean.
                    NetInfo netInfo = JSON.parseObject(result, NetInfo.class);
                    if (netInfo.getCode() == 0)
                    {
                        CouponsDetailBean detailBean = JSON.parseObject(netInfo.getData(), CouponsDetailBean.class);
                        // sendToTarget queues the bean to the handler, moving the result from the
                        // executor thread to the UI thread.
                        Message.obtain(handler, 23, detailBean).sendToTarget();
                    }
                    else
                    {
                        Message.obtain(handler, 24).sendToTarget();
                    }
                }
                catch (Exception e)
                {
                    Message.obtain(handler, 24).sendToTarget();
                    LogUtil.logError("CouponsDetailActivity", e);
                }

            }
        });
    }

    private View createStateView()
    {
        // Builds the layout that swaps between the inflated detail content, a no-content view and
        // a loading spinner, and stores it in stateView for setState calls.
        stateView = new TitleBarStateLayout(this, true)
        {
            @Override
            public View createContentView()
            {
                return View.inflate(CouponsDetailActivity.this, R.layout.activity_coupons_detail, null);
            }

            @Override
            protected View createNoContentView()
            {
                return View.inflate(CouponsDetailActivity.this, R.layout.common_no_content_layout, null);
            }

            @Override
            protected View createLoadingView()
            {
                return new CustomLoadingView(getContext());
            }

            @Override
            public void onRetry()
            {
                // Retry reuses the id and type already read by initData and skips the network
                // check made there.
                fetchCouponDetail();
            }
        };
        stateView.setTitleBarText("优惠券详情");
        return stateView;
    }
}
