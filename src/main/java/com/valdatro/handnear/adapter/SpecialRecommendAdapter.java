/*
 * Binds article summaries to list rows and handles two row actions. A praise tap sends the article
 * id to the praise endpoint on a TaskExecutor thread, and when the reply's code is 0 it raises the
 * shown count by one on the UI thread. A share tap builds the article page URL and hands it, with
 * the title, image and intro, to the hosting activity's setShareInfo. Listeners are attached once
 * per inflated view and read their data from view tags that every bind refreshes, so recycled rows
 * act on the bean now shown. The context must be a SpecialRecommendationActivity.
 */
package com.valdatro.handnear.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.R;
import com.valdatro.handnear.activities.SpecialRecommendationActivity;
import com.valdatro.handnear.bean.SpecialRecommendBean;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.utils.BitmapUtil;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.TaskExecutor;

import java.util.List;

import org.json.JSONObject;

public class SpecialRecommendAdapter extends BaseAdapter {

	private List<SpecialRecommendBean> dataList;
	private Context context;
	private Handler handler;
	
	/**
	 * Pairs the bean with its count view so the background praise result can update both the model
	 * and the visible number.
	 */
	private class ItemPraiseTag{
		private SpecialRecommendBean bean;
		private TextView praiseView;
		public SpecialRecommendBean getBean() {
			return bean;
		}

		public void setBean(SpecialRecommendBean bean) {
			this.bean = bean;
		}

		public TextView getPraiseView() {

			return praiseView;
		}

		public void setPraiseView(TextView praiseTv) {

			this.praiseView = praiseTv;
		}
		
		
	}

	public void setHandler(Handler handler){
		this.handler = handler;
	}
	public SpecialRecommendAdapter(Context context) {
		this.context = context;
	}

	/**
	 * A null list is allowed: getCount then returns 0, so getView is never asked for a row.
	 */
	public void setDataList(List<SpecialRecommendBean> datas) {
		dataList = datas;
		notifyDataSetChanged();
	}
	public List<SpecialRecommendBean> getDataList(){
		return dataList;
	}
	
	@Override
	public int getCount() {
		return (dataList != null) ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (dataList != null) ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Built once per inflated row and kept in the row's tag, so a recycled row skips the view
	 * lookups.
	 */
	private class ItemViewHolder {
		private TextView contentView;
		private ImageView summaryImage;
		private RelativeLayout praiseLayout;
		private TextView praiseCountView;
		private TextView readNumView;
		private TextView infoView;
		private RelativeLayout shareLayout;
		private TextView titleView;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SpecialRecommendBean bean = dataList.get(position);
		ItemViewHolder holder ;
		if (null == convertView) {
			holder = new ItemViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.spec_recommend_item, null);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_summary_content);
			holder.summaryImage = (ImageView) convertView.findViewById(R.id.img_summary);
			holder.praiseLayout = (RelativeLayout) convertView.findViewById(R.id.rl_praise);
			holder.praiseCountView = (TextView) convertView.findViewById(R.id.tv_praise);
			holder.readNumView = (TextView) convertView.findViewById(R.id.tv_readnum);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_summary_title);
			holder.infoView = (TextView) convertView.findViewById(R.id.tv_info);
			holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.rl_share);
			// Set only when the view is created; the data comes from the tag placed at the end of
			// each bind.
			holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final ItemPraiseTag _pack =(ItemPraiseTag) v.getTag();
					final SpecialRecommendBean _bean = _pack.getBean();
					try{
						final JSONObject params = new JSONObject();
						params.put("article_id", _bean.getArticle_id());
						TaskExecutor.executeHttp(new Runnable() {
							@Override
							public void run() {
								try {
									// Runs off the UI thread. Any network, parse or number-format
									// failure is caught and logged, and the count stays unchanged.
									String mResult = HttpClientConnector.post(
											"http://webapi.example/app/v1_4/welcome/article_praise",
											params.toString());
									NetInfo _info = JSON.parseObject(mResult, NetInfo.class);	
									if (0==_info.getCode()) {
										// The new count comes from the displayed text plus one,
										// not from the server; the bean keeps it, so rebinding
										// the row shows it too.
										final int _num = Integer.valueOf(_pack.getPraiseView().getText().toString());
										// post moves the update onto the UI thread, which owns the
										// view.
										_pack.getPraiseView().post(new Runnable() {
											@Override
											public void run() {
												_bean.setPraise_num(_num+1);
												_pack.getPraiseView().setText(String.valueOf(_num+1));
											}});
									}
									LogUtil.logDebugTag("[debug]", mResult);
								}catch (Exception e) {
									LogUtil.logError("[error]", e);
								}
							}
						});
					}catch (Exception e) {
						LogUtil.logError("[error]", e);
					}
				}
			});
			holder.shareLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SpecialRecommendBean _bean =(SpecialRecommendBean) v.getTag();
		    		// The page URL is built from the article id of the bean in this row's tag.
		    		String sharedUrl ="http://app.example/rec/article/"+_bean.getArticle_id()+".html";
		    		((SpecialRecommendationActivity)context).setShareInfo(sharedUrl, _bean.getTitle(), _bean.getLead_url(),_bean.getShare_icon(),_bean.getLead_intro());
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		holder.contentView.setText(bean.getLead_intro());
		BitmapUtil.loadBitmap((SpecialRecommendationActivity) context, bean.getShare_icon(),null);
		ImageLoader.loadImage(context, bean.getLead_url(), holder.summaryImage,R.drawable.icon_moment_default_picture);
		// This text is what the praise handler later parses, so it must stay a plain integer.
		holder.praiseCountView.setText(""+bean.getPraise_num());
		// A new tag on each bind ties the reused praise view to this row's current bean.
		ItemPraiseTag _pack = new ItemPraiseTag();
		_pack.setBean(bean);
		_pack.setPraiseView(holder.praiseCountView);
		holder.readNumView.setText(""+bean.getRead_num());
		holder.titleView.setText(bean.getTitle());
		holder.shareLayout.setTag(bean);
		holder.infoView.setTag(bean);
		holder.praiseLayout.setTag(_pack);
		return convertView;
	}

}
