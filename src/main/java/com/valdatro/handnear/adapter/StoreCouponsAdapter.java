/*
 * Binds a list of StoreCouponsBean to coupon rows and lets a logged-in user claim a coupon.
 * getView formats the value text by coupon type, starts loading the background image and sets the
 * receive button from the remaining count and claim status. A click either starts LoginActivity
 * for a result or calls ReceiveCoupons, which posts the claim on a worker through TaskExecutor.
 * The outcome reaches the owner only through the Handler it supplied, as message codes 4 and 200.
 * After a claim the adapter changes no data itself; the owner must update the row from those
 * messages.
 */
package com.valdatro.handnear.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.activities.LoginActivity;
import com.valdatro.handnear.bean.StoreCouponsBean;
import com.valdatro.handnear.utils.BitmapUtil;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.utils.TaskExecutor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 优惠券/卡适配器
 *
 */
public class StoreCouponsAdapter extends BaseAdapter{
	private List<StoreCouponsBean> mList = new ArrayList<StoreCouponsBean>();
	private LayoutInflater mInflater;
	private Context mContext;
	private Handler handler;
	/**
	 * The owner's Handler must switch on these same values: 4 carries the claimed bean, and 200
	 * carries a NetInfo or nothing.
	 */
	private static final int MSG_RECEIVE_COUPONS_SUCCESS = 4;
	private static final int MSG_RECEIVE_COUPONS_FAIL = 200;
	public StoreCouponsAdapter(Context ctx, List<StoreCouponsBean> list, Handler handler) {
		mContext = ctx;
		// Keeps the caller's list rather than a copy, so the initial ArrayList is discarded and
		// addItem writes into the caller's list.
		mList = list;
		mInflater = LayoutInflater.from(ctx);
		this.handler = handler;
	}
	
	public List<StoreCouponsBean> getmList() {
		return mList;
	}

	public void setmList(List<StoreCouponsBean> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the bean; use getmList() to reach the data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final StoreCouponsBean bean = mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_store_coupons_item,
					null);
			/*优惠券背景*/
			holder.businessName = (TextView)convertView.findViewById(R.id.business_name);
			holder.couponsBackground = (ImageView)convertView.findViewById(R.id.coupons_bg);
			holder.couponsValue = (TextView)convertView.findViewById(R.id.conpons_value);
			holder.couponsType = (TextView)convertView.findViewById(R.id.conpons_type);
			holder.couponsValidityDate = (TextView)convertView.findViewById(R.id.validity_date);
			holder.couponsReceive = (Button)convertView.findViewById(R.id.receive);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//店铺名称
		holder.businessName.setText(mList.get(position).getBusiness_name());
		//优惠券类型 0：消费券，1：折扣券，2：金额券
		int couponsType = mList.get(position).getCoupon_type();
		// Example: least_consumption "100" and coupon_money "20" give "满100减20", with only the 满
		// and 减 characters set to 20dp (the true flag) and the light colour. A type other than 0,
		// 1 or 2 sets neither text, so a reused row keeps its earlier value and type.
		if(couponsType == 0){//消费券(满减券)
			String leastConsumption = bean.getLeast_consumption();
			String couponsMoney = bean.getCoupon_money();
			String temp1 = "满";
			String temp2 = "减";
			SpannableString sbs1 = new SpannableString(temp1 + leastConsumption);
			sbs1.setSpan(new AbsoluteSizeSpan(20, true),0, temp1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//20pix
			sbs1.setSpan(new ForegroundColorSpan(Color.parseColor("#fdfffd")), 0, temp1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			
			SpannableString sbs2 = new SpannableString(temp2 + couponsMoney);
			sbs2.setSpan(new AbsoluteSizeSpan(20, true), 0, temp2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			sbs2.setSpan(new ForegroundColorSpan(Color.parseColor("#fdfffd")), 0, temp2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.couponsValue.setText(sbs1);
			holder.couponsValue.append(sbs2);
			holder.couponsType.setText("消费券");
		}else if(couponsType == 1){//折扣券
			String rebate = bean.getRebate();
			String temp = "折";
			SpannableString sbs = new SpannableString(temp);
			sbs.setSpan(new AbsoluteSizeSpan(20, true),0,temp.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			sbs.setSpan(new ForegroundColorSpan(Color.parseColor("#fdfffd")), 0, temp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			// The tab separates the number from the unit span; for example, rebate "8.5" shows as
			// 8.5, a tab, then 折.
			holder.couponsValue.setText(rebate+"\t");
			holder.couponsValue.append(sbs);
			holder.couponsType.setText("折扣券");
		}else if(couponsType == 2){//金额券
			String cash = bean.getCoupon_money();
			String temp = "元";
			SpannableString sbs = new SpannableString(temp);
			sbs.setSpan(new AbsoluteSizeSpan(20, true),0,temp.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			sbs.setSpan(new ForegroundColorSpan(Color.parseColor("#fdfffd")), 0, temp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.couponsValue.setText(cash+"\t");
			holder.couponsValue.append(sbs);
			holder.couponsType.setText("现金券");
		}
		// Start and end dates are shown exactly as the bean holds them, joined by 至.
		String ValidityDate = mList.get(position).getValid_start_date() + "至" + mList.get(position).getValid_end_date(); 
		holder.couponsValidityDate.setText("有效期:"+ValidityDate);
		String url = bean.getCoupon_img_url();
		
		/*复用的ImageView先解除旧Drawable的回调，避免BitmapDrawable持有引用造成内存泄漏*/
		
		Drawable oldDrawable = holder.couponsBackground.getDrawable();
		if (oldDrawable != null) {
		oldDrawable.setCallback(null);
		}
		
		BitmapUtil.loadImageBitmap(mContext,url,holder.couponsBackground,R.drawable.my_coupons_temp_backgound);
		String isReceive = bean.getIs_receive();
		//是否已领取(领取完，显示灰色)
		if(bean.getRemain_num() == 0){
			holder.couponsReceive.setEnabled(false);
			holder.couponsReceive.setBackgroundResource(R.drawable.already_receive_finish);
			holder.couponsBackground.setImageResource(R.drawable.already_receive_finish_bg);
		}else{
			if(isReceive.equals("true")){//已领取过了
				holder.couponsReceive.setEnabled(false);
				holder.couponsReceive.setBackgroundResource(R.drawable.already_receive_pressed);
				holder.couponsBackground.setImageResource(R.drawable.already_receive_finish_bg);
			}else if(isReceive.equals("false")){//还没有领取
				holder.couponsReceive.setEnabled(true);
				holder.couponsReceive.setBackgroundResource(R.drawable.coupons_now_receive_selector);
			}
		}
		
		// A new listener is set on every bind, so the captured bean and position always match the
		// row now shown.
		holder.couponsReceive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int couponsId = bean.getCoupon_id();
				//当前是否已经登录
				if(HandNearUserInfo.getInstance(mContext).isLogon()){
					ReceiveCoupons(couponsId,mList.get(position),position);
				}else{
					// When not logged in, this opens login with request code 0, which the hosting
					// activity handles in onActivityResult; the context must be an Activity or the
					// cast throws.
					Intent intent = new Intent(mContext,LoginActivity.class);
					((Activity) mContext).startActivityForResult(intent, 0);
				}
			}
		});
		return convertView;
	}

	public void ReceiveCoupons(final int couponsId,final StoreCouponsBean data,final int position) {
		// Runs the request off the calling thread; results reach the UI only through the handler's
		// looper.
		TaskExecutor.executeHttp(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject others = new JSONObject();
					others.put("coupon_id",couponsId);
				others.put("user_id",HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");	
					// Receive time comes from the device clock in the default time zone, formatted
					// as year-month-day hours:minutes:seconds.
					String dates = format.format(new Date());
					others.put("receive_time", dates);
					String url = "http://webapi.app.example/app/V1/coupon/receive_coupon";
					String result = HttpClientConnector.post(url,
							others.toString());
					
					// A null response sends no message at all, so the owner gets neither success
					// nor failure.
					if (result != null) {
						NetInfo info = JSON.parseObject(
								result, NetInfo.class);
			
						// Code 0 is the only success; arg1 carries the row position so the owner
						// can update that row.
						if(info.getCode()==0){
							//领取优惠卷成功
							Message msg = new Message();
							msg.what = MSG_RECEIVE_COUPONS_SUCCESS;
							msg.arg1 = position;
							msg.obj = data;
							handler.sendMessage(msg);
						}else{
							Message msg = new Message();
							msg.what = MSG_RECEIVE_COUPONS_FAIL;
							msg.arg1 = position;
							msg.obj = info;
							handler.sendMessage(msg);
						}
					}
				}catch (Exception e) {
					LogUtil.logError("TAG", e);
					// Any exception, including a failed JSON parse, sends a failure with arg1 0
					// and no obj, so the handler must not assume a NetInfo is attached.
					handler.sendEmptyMessage(MSG_RECEIVE_COUPONS_FAIL);
				}
				
			}
		});
	}
	
	private class ViewHolder{
		TextView businessName;
		TextView couponsType;
		ImageView couponsBackground;
		TextView couponsValue;
		TextView couponsValidityDate;
		Button couponsReceive; 
	}

	public void addItem(StoreCouponsBean bean){
		// Does not call notifyDataSetChanged, so the caller must do so after adding. Because the
		// list is the one passed in, this also changes the caller's list.
		mList.add(bean);
	}
}
