/*
 * Feeds moment posts into a list: setMoments copies the beans into its own list, and the
 * overridden notifyDataSetChanged fills each bean's shown year and relative date before every
 * redraw. getView binds a recycled row, decodes the praise and image JSON strings, and hides year
 * and date headings that match the row above. Listeners are attached once per inflated row and
 * read the position or a PraisePack from view tags, so they act on the row's current bean. Comment
 * and more clicks go as messages to the Handler from setHandler; a praise click updates the bean
 * in place, posts it and caches it.
 */
package com.valdatro.handnear.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.activities.LoginActivity;
import com.valdatro.handnear.activities.SharePagerActivity;
import com.valdatro.handnear.bean.CommentBean;
import com.valdatro.handnear.bean.ImageBean;
import com.valdatro.handnear.bean.MomentBean;
import com.valdatro.handnear.bean.PraiseBean;
import com.valdatro.handnear.blog.BlogCommentManager;
import com.valdatro.handnear.cache.CommentsCacheStroe;
import com.valdatro.handnear.cache.MomentsCacheStroe;
import com.valdatro.handnear.constants.CommentType;
import com.valdatro.handnear.utils.DateUtils;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("NewApi")
public class MomentsAdapter extends BaseAdapter {

	private List<MomentBean> moments; // 美丽圈数据

	private BlogCommentManager blogSender; // 美丽圈数据发射器

	private String techName; // 技师名称

	private int techId; // 技师Id

	/**
	 * Not used as a preview size: getView uses previewCount + 3, six, as the praise count above
	 * which the more button branch is taken.
	 */
	private final int previewCount = 3; // 点赞列表预览个数

	private Context context; // 上下文

	private final String yearSuffix = "年"; // 年

	private Calendar calendar = Calendar.getInstance(); // 日历

	/**
	 * Set by the instance initializer below, which Java runs before the constructor body, as the
	 * year number plus the same suffix character the shown year uses, so getView can compare the
	 * two with equals.
	 */
	private String currentYear; // 当前年

	/**
	 * Width of the praise name view, read once from the first row bound with names and then shared
	 * by all rows; it stays 0 while that view has not been laid out.
	 */
	private float praiseListWidth = 0f; // 点赞容器长度

	private Handler handler; // 消息管理器

	private Animation praiseAnim; // 点赞动画

	/**
	 * Per-position flags read by isChecked and cleared by resetChecked; getView never touches
	 * them.
	 */
	private android.support.v4.util.ArrayMap<Integer, Boolean> checkedStates = new android.support.v4.util.ArrayMap<Integer, Boolean>();

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 时间格式化

	/** 添加展示日期和时间 */
	private List<MomentBean> fillShownDates(List<MomentBean> datas) {
		// Writes display fields into each bean in place and returns the same list. The year is the
		// first four characters of create_date plus the suffix, so the date must start with a
		// four-digit year and be at least four characters long; the day comes from
		// DateUtils.formatRelativeDay. Beans with an empty create_date keep whatever shown values
		// they had. The elapsed milliseconds are logged.
		long t0 = System.currentTimeMillis();
		for (MomentBean bean : datas) {
			String wholeTime = bean.getCreate_date(); // 全部时间
			if (!TextUtils.isEmpty(wholeTime)) {
				bean.setmShownCreatedYear(wholeTime.substring(0, 4) + yearSuffix); // 获取年
				bean.setmShownCreatedDate(DateUtils.formatRelativeDay(wholeTime)); // 获取时间
			}
		}
		long t1 = System.currentTimeMillis();
		Log.i("耗时", "" + (t1 - t0));
		return datas;
	}

	/** 设置技师名字 */
	public void setTechName(String techName) {
		this.techName = techName;
	}

	/** 设置技师Id */
	public void setTechId(int techId) {
		this.techId = techId;
	}

	/** 设置显示数据 */
	public void setMoments(List<MomentBean> datas) {
		// A null argument clears the list; the adapter keeps its own list instance and copies the
		// references in, so later changes to the caller's list do not show up.
		if (datas == null) {
			datas = new ArrayList<MomentBean>();
		}
		if (moments == null) {
			moments = new ArrayList<MomentBean>();
		}
		moments.clear();
		moments.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// Every notify, including the one made after a praise click, reruns fillShownDates over
		// all beans before the list redraws.
		if (moments != null)
			moments = fillShownDates(moments);
		super.notifyDataSetChanged();
	}

	/** 获取显示数据 */
	public List<MomentBean> getMoments() {
		// Returns the live internal list, not a copy.
		return moments;
	}

	public MomentsAdapter(Context context) {
		super();
		this.context = context;
		praiseAnim = AnimationUtils.loadAnimation(context, R.anim.praise_anim);
		blogSender = new BlogCommentManager(context);
	}

	/** 设置数据管理Handler */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	{
		currentYear = calendar.get(Calendar.YEAR) + "年";
	}

	@Override
	public int getCount() {
		// Count is 0 until setMoments has been called.
		return moments == null ? 0 : moments.size();
	}

	@Override
	public Object getItem(int position) {
		return moments == null ? null : moments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		MomentViewHolder holder = null;

		final MomentBean bean = moments.get(position);

		// Listeners are created only here, for a freshly inflated row; for recycled rows the tags
		// set near the end of getView tell them which item they now belong to.
		if (convertView == null) {
			holder = new MomentViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.moments_item, null);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_date_moments_item);// 时间
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time_moments_item);// 时分
			holder.contentText = (TextView) convertView.findViewById(R.id.tv_content_moments_item);// 内容
			holder.imgCountText = (TextView) convertView.findViewById(R.id.tv_imgcount_moments_item);// 图片
			holder.commentsText = (TextView) convertView.findViewById(R.id.tv_comments_moments_item);// 评论数
			holder.praiseCountText = (TextView) convertView.findViewById(R.id.tv_praires_moments_item); // 点赞数
			holder.firstImage = (ImageView) convertView.findViewById(R.id.img_first_moments_item);
			holder.secondImage = (ImageView) convertView.findViewById(R.id.img_second_moments_item);
			holder.thirdImage = (ImageView) convertView.findViewById(R.id.img_third_moments_item);
			holder.praiseLayout = (RelativeLayout) convertView.findViewById(R.id.rl_praiselsit); // 点赞容器
			holder.praiseAnimText = (TextView) convertView.findViewById(R.id.tv_praise_anim); // 点赞动画
			holder.praiseListText = (TextView) convertView.findViewById(R.id.tv_praises); // 点赞列表
			holder.praiseMoreText = (TextView) convertView.findViewById(R.id.tv_praises_more); // 更多
			holder.dividerView = convertView.findViewById(R.id.view_top_devider); // 分割线
			holder.yearText = (TextView) convertView.findViewById(R.id.tv_year_moments_item); // 年
			holder.shareIcon = (ImageView) convertView.findViewById(R.id.iv_share_icon); // 分享链接图标
			holder.shareLayout = convertView.findViewById(R.id.rl_share); // 分享链接
			holder.shareText = (TextView) convertView.findViewById(R.id.tv_share_text); // 分享链接文字
			holder.moreText = (TextView) convertView.findViewById(R.id.tv_is_more); // 是否有更多点赞
			holder.praiseMoreText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag is the position stored during binding; what 3 without arg1 comes
					// from the more button, while the comment click below sends the same what with
					// arg1 set to 1.
					int _posotion = (Integer) v.getTag();
					MomentBean momentBean = moments.get(_posotion);
					Message msg = new Message();
					msg.what = 3;
					msg.obj = momentBean;
					handler.sendMessage(msg);
				}
			});
			holder.commentsText.setOnClickListener(new OnClickListener() { // 显示更多评论

						@Override
						public void onClick(View v) {
							int _posotion = (Integer) v.getTag();
							MomentBean momentBean = moments.get(_posotion);
							Message msg = new Message();
							msg.what = 3;
							msg.arg1 = 1; // 第二版评论页面
							msg.obj = momentBean;
							handler.sendMessage(msg);
						}
					});
			holder.praiseCountText.setOnClickListener(new OnClickListener() { // 赞

						@Override
						public void onClick(View v) {
							// Does nothing without a network; without a login it opens
							// LoginActivity for result with request code 100, casting context to
							// Activity, so this path needs the adapter built with an Activity
							// context.
							if (NetworkUtil.checkNetwork()) { // 判断网络是否可用
								if (!HandNearUserInfo.getInstance(context).isLogon()) {
									((Activity) context).startActivityForResult(new Intent(context, LoginActivity.class),
											100);
								} else {
									final TextView _pv = (TextView) v;
									final PraisePack _beanPack = (PraisePack) v.getTag(); // 获取绑定的信息
									final MomentBean _bean = _beanPack.getBean(); // 点赞实体对象
									final int userId = HandNearUserInfo.getInstance(context).getUserId();
									final String nickname = HandNearUserInfo.getInstance(context).getNickName(); // 用户名称
									final String userImg = HandNearUserInfo.getInstance(context).getUserIcon(); // 用户图像
									// A bean already praised only gets a toast, so a second tap
									// adds nothing.
									if (!_bean.isHas_praised()) { // 判断是否被赞过
										_beanPack.getPraiseAnim().setVisibility(View.VISIBLE); // 点赞动画显示
										_beanPack.getPraiseAnim().startAnimation(praiseAnim); // 开始动画
										_beanPack.getPraiseAnim().postDelayed(new Runnable() {

											@Override
											public void run() {
												_beanPack.getPraiseAnim().setVisibility(View.GONE); // 点赞动画隐藏
											}
										}, 1000);
										_bean.setHas_praised(true); // 设置已经赞过
										// The count is read back from the displayed text, which
										// getView sets from praise_num, so it must stay a plain
										// number; for example 4 becomes 5 on screen and in the
										// bean.
										int pcount = Integer.valueOf(_pv.getText().toString()); // 点赞数
										_pv.setText(String.valueOf(pcount + 1)); // 点赞数
										_bean.setPraise_num(pcount + 1); // 点赞数
										_pv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_praise_moments_item_on, 0, 0, 0); // 设置点赞图标
										PraiseBean pbean = new PraiseBean();
										pbean.setUser_id(userId);
										pbean.setUser_image(userImg);
										pbean.setSelf(true);
										pbean.setNick_name(nickname);
										// The current user goes to the front of the parsed list,
										// which is written back as JSON to praise_list, so the
										// redraw below reparses it with this name first.
										_beanPack.getPraiseBeans().add(0, pbean);
										_bean.setPraise_list(JSON.toJSONString(_beanPack.getPraiseBeans()));
										notifyDataSetChanged();
										// The server request is made after the local update, so
										// the row already shows the praise; the updated bean is
										// then cached under techId.
										blogSender.postComment(19, userId, _bean.getBlog_id(), CommentType.COMMENT_UPRAISE, handler);
										MomentsCacheStroe.getInstance(AppLoader.getInstance()).cacheAt(AppLoader.getInstance(), techId, _bean, true); // 缓存贴子
									} else {
										Toast.makeText(context, "你已经点过一次赞了!", Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
					});
			convertView.setTag(holder);
		} else {
			holder = (MomentViewHolder) convertView.getTag();
		}

		//以下是分享链接
		if (bean.getBlog_type() == 0) {
			holder.shareLayout.setVisibility(View.GONE);
		} else {
			holder.shareLayout.setVisibility(View.VISIBLE);
			holder.shareLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SharePagerActivity.class);
					intent.putExtra("ShareUrl", bean.getLink_addr());
					context.startActivity(intent);
				}
			});
			ImageLoader.loadImage(context, bean.getLink_image(), holder.shareIcon, R.drawable.ic_launcher);
			holder.shareText.setText(bean.getLink_title());
		}

		// All three thumbnails and the image count are hidden first, so a recycled row shows none
		// of its old images until the loop below turns the needed ones on.
		holder.thirdImage.setVisibility(View.GONE);
		holder.secondImage.setVisibility(View.GONE);
		holder.firstImage.setVisibility(View.GONE);
		holder.imgCountText.setVisibility(View.GONE);
		if (bean.isHas_praised()) { // 设置点赞对应的图标
			holder.praiseCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_praise_moments_item_on, 0, 0, 0); // 设置点赞图标
		} else {
			holder.praiseCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_praise_moments_item_off, 0, 0, 0); // 设置点赞关闭图标
		}
		// 以下根据json解析点赞列表
		List<PraiseBean> pBeans = JSON.parseArray(bean.getPraise_list(), PraiseBean.class);
		// A null parse result is replaced by an empty list, which hides the praise block.
		if (pBeans == null) {
			pBeans = new ArrayList<PraiseBean>();
		}
		StringBuffer prasieListStr = new StringBuffer(""); // 初始化
		if (pBeans != null && pBeans.size() == 0) {
			holder.praiseLayout.setVisibility(View.GONE); // 点赞容器
			holder.moreText.setVisibility(View.INVISIBLE); // 是否有更多点赞用户列表
		} else {
			// Names are joined with commas and no trailing separator; for example A, B, C give
			// A,B,C.
			for (int i = 0; i < pBeans.size(); i++) {
				prasieListStr.append(pBeans.get(i).getNick_name()); // 追加用户名称
				if (i != pBeans.size() - 1) {
					prasieListStr.append(","); // 分隔符
				}
			}
			// 设置点赞列表
			holder.praiseListText.setText(prasieListStr);
			holder.praiseLayout.setVisibility(View.VISIBLE); // 点赞容器
			holder.moreText.setVisibility(View.VISIBLE); // 是否有更多点赞用户列表
			// 以下获取总长度和点赞列表占用长度设置不同的显示状态
			TextPaint textPaint = holder.praiseListText.getPaint();
			// The more marker is shown, then hidden when the measured text is narrower than the
			// view, for example 250 px of names in a 300 px view. If the width is still 0 because
			// the view was not laid out, it is shown only for more than four names.
			float textPaintWidth = textPaint.measureText(prasieListStr.toString()); // 获取文字的测量长度
			if (praiseListWidth == 0f) {
				praiseListWidth = holder.praiseListText.getWidth(); // 获取控件宽度
			}
			if (praiseListWidth > textPaintWidth) { // 如果显示的用户名称小于控件宽度
				holder.moreText.setVisibility(View.INVISIBLE);
			}
			if (praiseListWidth == 0f) { // 如果初始化的时候
				if (pBeans.size() > 4) {
					holder.moreText.setVisibility(View.VISIBLE);
				} else {
					holder.moreText.setVisibility(View.INVISIBLE);
				}
			}
		}
		if (pBeans.size() > previewCount + 3) { // 如果个数大于6时设置更多按钮， 否则不显示更多
			// 显示更多
			holder.praiseMoreText.setVisibility(View.VISIBLE);
			holder.praiseMoreText.setText("更多");
			holder.praiseMoreText.setVisibility(View.GONE); // 隐藏该按钮
		} else {
			holder.praiseMoreText.setVisibility(View.GONE);
		}
		// A fresh pack per bind carries the bean, its parsed praise list and the animation view to
		// the praise click through the tag, so the click edits the same list this bind displayed.
		PraisePack beanPack = new PraisePack(); // 点赞信息
		beanPack.setBean(bean); // 点赞实体对象
		beanPack.setPraiseBeans(pBeans); // 点赞列表
		beanPack.setPraiseAnim(holder.praiseAnimText);

		// Tags are reset on every bind; the listeners created at inflation read them to find the
		// current item.
		holder.commentsText.setTag(position); // 评论发射轨道
		holder.praiseMoreText.setTag(position); // 更多轨道
		holder.praiseCountText.setTag(beanPack); // 点赞轨道标识
		// 以下设置图片列表
		List<ImageBean> imgBeans = JSON.parseArray(bean.getImage_list(), ImageBean.class); // 获取图片列表
		if (imgBeans == null) {
			imgBeans = new ArrayList<ImageBean>();
		}
		ImageView imageView = null;
		// Only the first three images get a view: index 0 to 2 map to first, second and third, and
		// the loop stops at index 3.
		for (int index = 0; index < imgBeans.size(); index++) {
			if (index > 2) { // 大于三，不处理。
				break;
			}
			switch (index) {
			case 0:
				imageView = holder.firstImage;
				break;
			case 1:
				imageView = holder.secondImage;
				break;
			case 2:
				imageView = holder.thirdImage;
				break;
			default:
				break;
			}
			imageView.setVisibility(View.VISIBLE); // 其他图片显示出来
			ImageLoader.loadImage(context, imgBeans.get(index).getMin_image_url(), imageView, R.drawable.bg_moment_pic_default);
		}

		String currentShownYear = bean.getmShownCreatedYear(); // 获取当前年
		String currentShownDate = bean.getmShownCreatedDate(); // 当前时间
		// The top row shows its year only when it differs from the current year, and always shows
		// its date.
		if (position == 0) {
			if (currentYear.equals(currentShownYear)) { // 显示年
				holder.yearText.setText(currentShownYear);
				holder.yearText.setVisibility(View.GONE);
			} else {
				holder.yearText.setText(currentShownYear);
				holder.yearText.setVisibility(View.VISIBLE);
			}

			holder.dateText.setText(currentShownDate);// 时间
			holder.dateText.setVisibility(View.VISIBLE);
			holder.dividerView.setVisibility(View.VISIBLE);

		} else {
			// Other rows compare with the row above: a heading that matches it is hidden, and a
			// new year or day is shown. For example, two posts of the same day leave the second
			// date INVISIBLE so its space is kept. An empty shown value above counts as a change.
			String preYear = ""; // 上一条的年
			String preDate = ""; // 上一条的日期
			if (position > 0) {
				preYear = moments.get(position - 1).getmShownCreatedYear();
				preDate = moments.get(position - 1).getmShownCreatedDate();
			}
			if (!TextUtils.isEmpty(preYear)) { // 下面的Year和上面的
				if (preYear.equals(currentShownYear)) {
					holder.yearText.setText(currentShownYear);
					holder.yearText.setVisibility(View.GONE);
				} else {
					holder.yearText.setText(currentShownYear);
					holder.yearText.setVisibility(View.VISIBLE);
				}
			} else {
				holder.yearText.setText(currentShownYear);
				holder.yearText.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(preDate)) { // 下面的Date和上面的
				if (preDate.equals(currentShownDate)) {
					holder.dateText.setText(currentShownDate);
					holder.dateText.setVisibility(View.INVISIBLE);
					holder.dividerView.setVisibility(View.VISIBLE);
				} else {
					holder.dateText.setText(currentShownDate);// 时间
					holder.dateText.setVisibility(View.VISIBLE);
					holder.dividerView.setVisibility(View.VISIBLE);
				}
			} else {
				holder.dateText.setText(currentShownDate);// 时间
				holder.dateText.setVisibility(View.VISIBLE);
				holder.dividerView.setVisibility(View.VISIBLE);
			}
		}
		holder.timeText.setText(DateUtils.formatTimeOfDay(bean.getCreate_date()));// 时分
		holder.contentText.setText(bean.getContent());// 内容

		// Comments held as invalid in the local cache for this blog are added to the server count;
		// for example 5 plus 2 cached shows 7.
		int errorComentsCount = 0; // 错误评论数量
		List<CommentBean> tmpComments = CommentsCacheStroe.getInstance(AppLoader.getInstance()).getInvalidComments(bean.getBlog_id());
		if (tmpComments != null) {
			errorComentsCount = tmpComments.size();
		}
		// 评论数
		int count = bean.getComment_num() + errorComentsCount;
		holder.commentsText.setText(String.valueOf(count));// 评论数
		holder.praiseCountText.setText("" + bean.getPraise_num());// 点赞数
		// The total is shown only when there are more images than the three thumbnails.
		if (imgBeans.size() > 3) {
			holder.imgCountText.setText("共" + imgBeans.size() + "张");
			holder.imgCountText.setVisibility(View.VISIBLE);
		}
		// The top row never shows the divider, overriding the VISIBLE set in the heading code
		// above.
		if (position == 0) {
			holder.dividerView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public boolean isChecked(int index) {
		// A position never stored reads as false.
		if (checkedStates.containsKey(index)) {
			return checkedStates.get(index);
		}
		return false;
	}

	public void resetChecked() {
		// Marks positions 0 to size minus 1 false; if moments is null the exception is caught and
		// nothing changes.
		try {
			for (int i = 0; i < moments.size(); i++) {
				checkedStates.put(i, false);
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Caches a row's child views and is stored as the row's tag, so a recycled row needs no
	 * lookups.
	 */
	private class MomentViewHolder {

		private TextView dateText;

		private TextView timeText;

		private TextView contentText;

		private TextView imgCountText;

		private TextView commentsText;

		private TextView praiseCountText;

		private ImageView firstImage;

		private ImageView secondImage;

		private ImageView thirdImage;

		private RelativeLayout praiseLayout; // 点赞容器

		private TextView praiseAnimText; // 点赞动画

		private TextView praiseListText; // 点赞列表

		private TextView praiseMoreText; // 点赞更多

		private View shareLayout; // 分享布局

		private ImageView shareIcon; // 分享图标

		private TextView shareText; // 分享文字

		private View dividerView;

		private TextView yearText; // 年

		private TextView moreText; // 是否有更多点赞列表内容

	}

	/** 点赞动画包 */
	private class PraisePack {

		private MomentBean bean;

		private TextView praiseAnim;

		private List<PraiseBean> praiseBeans;

		public TextView getPraiseAnim() {
			return praiseAnim;
		}

		public void setPraiseAnim(TextView praiseAnim) {
			this.praiseAnim = praiseAnim;
		}

		public MomentBean getBean() {
			return bean;
		}

		public void setBean(MomentBean momentBean) {
			this.bean = momentBean;
		}

		public List<PraiseBean> getPraiseBeans() {
			return praiseBeans;
		}

		public void setPraiseBeans(List<PraiseBean> praiseBeans) {
			this.praiseBeans = praiseBeans;
		}

	}
}
