/*
 * Shows a shop's coupons as list rows and lets a logged-in user claim one. getCount reserves row 0
 * for a title row, or for a single "none" placeholder when the list is empty, so coupon rows map
 * to list index position - 1. Each coupon row is inflated fresh, filled from its
 * MyCouponsManagerBean, and given claim and share listeners. A claim records a user-behaviour
 * event, checks the network, then posts the request on a pool thread through receiveCoupon.
 * Results reach the UI thread through showToast, and a successful claim calls the owning
 * ShopDetailActivity's loadCoupons.
 */
package com.valdatro.handnear.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.activities.LoginActivity;
import com.valdatro.handnear.activities.ShopDetailActivity;
import com.valdatro.handnear.bean.MyCouponsManagerBean;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.utils.DateUtils;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.ImageLoaderUtils;
import com.valdatro.handnear.utils.LogUtils;
import com.valdatro.handnear.utils.NetworkUtils;
import com.valdatro.handnear.utils.NumberUtils;
import com.valdatro.handnear.utils.ThreadPoolUtils;
import com.valdatro.handnear.utils.ToastUtils;
import com.valdatro.handnear.utils.UserBehavorStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ShopCouponAdapter extends BaseAdapter {

    /**
     * The owning screen, used to start the login screen, show the share sheet, call loadCoupons
     * and run toasts on the UI thread.
     */
    ShopDetailActivity activity;
    List<MyCouponsManagerBean> coupons;

    public ShopCouponAdapter(List<MyCouponsManagerBean> data, ShopDetailActivity act) {
        activity = act;
        coupons = data;
    }

    /**
     * Replaces the list reference and asks the attached view to redraw; the adapter keeps no copy
     * of its own.
     */
    public void setCoupons(List<MyCouponsManagerBean> data) {
        coupons = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list gives one row for the placeholder. Otherwise there is one extra row for
        // the title at position 0; for example, 3 coupons give 4 rows.
        return coupons.size() == 0 ? 1 : coupons.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so every call inflates a new row, and each row gets its own
        // holder and listeners bound to its own bean.
        View view = null;
        // This check must agree with getCount: with an empty list, position 0 is the only row and
        // shows the placeholder prompt.
        if (coupons.size() == 0) {
            view = View.inflate(AppLoader.getAppContext(), R.layout.listview_empty_view, null);

            TextView tv_prompt = (TextView) view.findViewById(R.id.tv_prompt);
            tv_prompt.setText("暂无优惠券");
        } else {
            if (position == 0) {
                view = View.inflate(AppLoader.getAppContext(), R.layout.shop_coupon_item_title, null);
            } else {
                view = View.inflate(AppLoader.getAppContext(), R.layout.shop_coupon_item,null);
                ShopCouponViewHolder holder = new ShopCouponViewHolder(view);
                // The index is shifted by one because position 0 is the title row, so position 1
                // shows coupons.get(0).
                final MyCouponsManagerBean mcmBean = coupons.get(position - 1);

                // 0 means not yet claimed and shows white text on the claim background; any other
                // value shows the claimed label in grey.
                if (mcmBean.getHas_received() == 0) {
                    holder.receiveButton.setText("立即领取");
                    holder.receiveButton.setTextColor(0xffffffff);
                    holder.receiveButton.setBackgroundResource(R.drawable.shop_receive);
                } else {
                    holder.receiveButton.setText("已领取");
                    holder.receiveButton.setTextColor(Color.parseColor("#888888"));
                    holder.receiveButton.setBackgroundResource(R.drawable.shop_onreceive);
                }

                // 截掉日期的时间
                String validStartDate = DateUtils.format(DateUtils.format(mcmBean.getValid_start_date(), "yyyy-MM-dd"),
                        "yyyy.MM.dd");
                String validEndDate = DateUtils.format(DateUtils.format(mcmBean.getValid_end_date(), "yyyy-MM-dd"),
                        "yyyy.MM.dd");
                String validityDate = "有效期:" + validStartDate + "-" + validEndDate;
                holder.effectiveTime.setText(validityDate);

                // Remaining is total minus claimed. For example, total 10 and claimed 3 give
                // "剩余7张,已领3张".
                String s = "剩余" + (mcmBean.getTotle_count() - mcmBean.getGet_count())
                        + "张,已领"+ mcmBean.getGet_count() + "张";
                SpannableString ss = new SpannableString(s);
                // Colours the remaining count, which starts at index 2 after the two-character
                // prefix and runs for as many characters as the number has. In the example that is
                // index 2 to 3, covering the "7".
                ss.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#37bfc8")), 2,
                        String.valueOf(mcmBean.getTotle_count()
                                - mcmBean.getGet_count()).length() + 2,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // Colours the claimed count, from just after "已领" to before the final "张". In the
                // example indexOf gives 5, so the span runs from 7 to 8 and covers the "3".
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#37bfc8")), s.indexOf("已领") + 2,
                        s.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                holder.receiveCount.setText(ss);
                String coupon_content = "";
                // Types 0, 1 and 2 each build a label; any other type leaves it empty, so both the
                // name and content views show nothing.
                int couponsType = mcmBean.getCoupon_type();
                if (couponsType == 0) { // 满减
                    coupon_content = "满" + NumberUtils.formatAmount(mcmBean.getLeast_consumption()) + "减"
                            + NumberUtils.formatAmount(mcmBean.getCoupon_money()) + " 消费券";
                } else if (couponsType == 1) { // 打折
                    coupon_content = mcmBean.getRebate() + " 折扣券";
                } else if (couponsType == 2) { // 现金
                    coupon_content = NumberUtils.formatAmount(mcmBean.getCoupon_money()) + "元 现金券";
                }
                holder.receiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A coupon already marked as claimed ignores the click. The flag is only
                        // read from the bean here, and receiveCoupon does not set it either.
                        if (mcmBean.getHas_received() == 1) {
                            return;
                        }
                        int couponsId = mcmBean.getCoupon_id();
                        // A user who is not logged in is sent to LoginActivity instead of
                        // claiming.
                        if (HandNearUserInfo.getInstance(AppLoader.getAppContext()).isLogon()) {
                            // 用户行为记录： 单个店铺的优惠券领取
                            try {
                                // The behaviour record is best effort: any exception is logged and
                                // the claim still goes ahead.
                                UserBehavorStore
                                        .getInstance(AppLoader.getAppContext())
                                        .addDateList(
                                                18,
                                                AppLoader.getSessionId(),
                                                HandNearUserInfo.getInstance(AppLoader.getAppContext())
                                                        .getUserId(), -1);
                                UserBehavorStore.getInstance(AppLoader.getAppContext()).updateBehavorData(
                                        AppLoader.getAppContext(), 18, -1, AppLoader.getSessionId(),
                                        HandNearUserInfo.getInstance(AppLoader.getAppContext()).getUserId());
                            } catch (Exception e) {
                                LogUtils.logError("[error]", "单个店铺单张优惠券领取数用户行为记录发生异常!" + e);
                            }
                            // A network type of -1 is taken as no connection, so only a toast is
                            // shown and no request is sent.
                            if(NetworkUtils.getNetworkType() == -1){
                                ToastUtils.show(AppLoader.getAppContext(), "当前网络不可用，请检查网络设置");
                            } else {
                                receiveCoupon(couponsId, position - 1);
                            }
                        } else {
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                        }
                    }
                });
                holder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showShareSheet(mcmBean);
                    }
                });

                // The same text fills both the content view and the name view.
                holder.couponContent.setText(coupon_content);
                holder.couponName.setText(coupon_content);
                ImageLoaderUtils.displayImage(AppLoader.getAppContext(), mcmBean.getImage_url(), holder.couponPicture,
                        R.drawable.handnear_coupons_bg);
                holder.shopName.setText(mcmBean.getBusiness_name());
            }
        }
        return view;
    }

    /**
     * Runs the claim request off the UI thread, so every visible effect inside goes through
     * showToast. The request body carries the coupon id, the current user id and the local time in
     * "yyyy-MM-dd HH:mm:ss" form.
     */
    public void receiveCoupon(final int couponsId, final int position) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject others = new JSONObject();
                    others.put("coupon_id", couponsId);
                    others.put("user_id", HandNearUserInfo.getInstance(AppLoader.getAppContext()).getUserId());
                    others.put("receive_time",
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    String result = HttpClientConnector.post("http://api.coupons.example/app/V1/coupon/receive_coupon",
                            others.toString());

                    // A null reply does nothing at all: no toast and no reload.
                    if (result != null) {
                        NetInfo info = JSON.parseObject(result, NetInfo.class);
                        // Code 0 is success and triggers loadCoupons on the activity. 46001 and
                        // 46004 each get their own message, and any other code is silent.
                        if (info.getCode() == 0) {
                            showToast("领取成功");
                            activity.loadCoupons(1, 0);
                        }else if(info.getCode() == 46001){
                            showToast("您已领取过此优惠券");
                        }else if(info.getCode() == 46004){
                            showToast("优惠券已领完");
                        }
                    }
                } catch (Exception e) {
                    // Any failure here, including an error building or parsing the JSON, is logged
                    // and shows the generic failure toast.
                    LogUtils.logException("TAG", e);
                    showToast("领取失败");
                }
            }
        });
    }

    /**
     * Can be called from any thread, since the toast is posted to the activity's UI thread. Empty
     * or null text is dropped.
     */
    private void showToast(final String text) {
        if(!TextUtils.isEmpty(text)){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(AppLoader.getAppContext(), text);
                }
            });
        }
    }

    /**
     * Row widget references, looked up once from the freshly inflated coupon row.
     */
    public class ShopCouponViewHolder {
        public final ImageView couponPicture;
        public final TextView shopName;
        public final TextView couponName;
        public final TextView effectiveTime;
        public final TextView shareButton;
        public final TextView receiveButton;
        public final TextView receiveCount;
        public final TextView applyCondition;
        public final TextView couponContent;

        public ShopCouponViewHolder(View view) {
            couponPicture = (ImageView) view.findViewById(R.id.iv_coupon_picture);
            shopName = (TextView) view.findViewById(R.id.tv_shop_neme);
            couponName = (TextView) view.findViewById(R.id.tv_coupon_neme);
            effectiveTime = (TextView) view.findViewById(R.id.tv_effective_time);
            shareButton = (TextView) view.findViewById(R.id.tv_share);
            receiveButton = (TextView) view.findViewById(R.id.tv_receive);
            receiveCount = (TextView) view.findViewById(R.id.tv_receive_count);
            applyCondition = (TextView) view.findViewById(R.id.tv_apply_condition);
            couponContent = (TextView) view.findViewById(R.id.tv_coupon_content);
        }
    }

}
