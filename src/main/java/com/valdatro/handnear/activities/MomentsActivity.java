/*
 * Shows one technician's feed of moments: a header with cover, avatar and nickname above a
 * pull-to-refresh list filled page by page from a blog list web request, with the cached feed
 * shown first and replaced when the network answers. Cover and list loads each run on a background
 * task and report back through their own Handler, with what 512 for success and 401 for failure,
 * and each success path hides the full-screen loading view only once both coverLoaded and
 * momentsLoaded are set. The bottom comment bar posts optimistically: the comment goes into the
 * comment cache in SENDING state and the moment's count rises before BlogCommentManager sends it,
 * with the outcome arriving on networkHandler. The same networkHandler also receives adapter
 * events for login, opening a moment's detail and comment success or failure. Leaving through
 * either back path returns resultCode, which becomes 100 after any successful replacing load.
 */
package com.valdatro.handnear.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.MomentsAdapter;
import com.valdatro.handnear.bean.CommentBean;
import com.valdatro.handnear.bean.CommentBeanPack;
import com.valdatro.handnear.bean.CoverBean;
import com.valdatro.handnear.bean.MomentBean;
import com.valdatro.handnear.blog.BlogCommentManager;
import com.valdatro.handnear.cache.CommentsCacheStroe;
import com.valdatro.handnear.cache.CoverCacheStroe;
import com.valdatro.handnear.cache.MomentsCacheStroe;
import com.valdatro.handnear.constants.CommentType;
import com.valdatro.handnear.constants.State;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.thirdpart.actionsheet.ActionSheet;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpDataLoader;
import com.valdatro.handnear.utils.IdGenerator;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.widget.CustomLoadingView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MomentsActivity extends BaseActivity2 implements ActionSheet.ActionSheetListener
{
	/**
	 * Returned to the caller on exit; stays -1 until networkHandler handles a successful replacing
	 * (isRefresh) load, then becomes 100.
	 */
	private int resultCode = -1;
	/**
	 * Request code for detail and login screens whose return triggers a page-1 reload in
	 * onActivityResult; login started from networkHandler case 2 uses 512 instead, so its return
	 * does not reload.
	 */
	public final int requestCode = 100;
	private ImageView coverImageView;//封面
	private TextView nickNameView;//技师昵称
	private ListView listView;
	private List<MomentBean> moments = new ArrayList<MomentBean>();//数据源
	private PullToRefreshListView refreshList;
	/**
	 * Last page loaded so far; a footer pull requests pageIndex + 1 and the counter moves only
	 * when that page arrives, while a header pull resets it to 1.
	 */
	private int pageIndex = 1;//当前页数
	private int pageSize = 20;//每一页显示的总是
	private final int defaultPageSize = 20;//默认的pagesize
	/**
	 * Read from the launching intent's extras, -1 when absent; it keys the moments and cover
	 * caches and every request.
	 */
	private int techId;//技师id
	private ImageButton backButton;
	private ImageView headImageView;//头像
	private TextView titleView;//标题
	private RelativeLayout commentBar;//底部评论输入
	/**
	 * Re-read from HandNearUserInfo before sending a comment and on every returned result, since
	 * the user may log in on another screen.
	 */
	private int userId;
	private String techName = "";//技师昵称
	/**
	 * Optional cover passed in by the caller; when present it fills the header directly and no
	 * cover request is made.
	 */
	private CoverBean cover;
	private CustomLoadingView loadingView;
	private MomentsAdapter adapter;
	//是否是刷新操作
	private boolean isRefresh = true;
	//是否正在拉动刷新
	private boolean pullingRefresh;
	//时间格式转化
	private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	///////////////////////////////////双击相关
	long firstClickTime;
	/**
	 * Times of the first and second ACTION_DOWN on the title; a pair less than 1000 ms apart
	 * counts as a double tap.
	 */
	long  secondClickTime;
	/**
	 * Counts title taps in the current pair; reset to 0 on the second tap whatever the gap.
	 */
	int clickCount;
	///////////////////////////////////双击相关end
	///////////////////////////////////Comment相关
	private EditText commentEdit;
	/**
	 * Enabled only while the comment box holds text, set in afterTextChanged; the click handler
	 * checks it again before sending.
	 */
	private TextView sendButton;
	//判断数据加载完毕
	private boolean coverLoaded;
	/**
	 * Set when a list load ends in success or failure; paired with coverLoaded so the loading view
	 * waits for both.
	 */
	private boolean momentsLoaded;
	/**
	 * Index into moments of the moment being commented on when send is pressed; also passed to
	 * adapter.isChecked to choose where the new comment is inserted.
	 */
	private int selectedPosition;//当前选中的是哪个条目
	/**
	 * Comment being replied to when commentMode is not 2; supplies the reply user and, for
	 * technician comment types, the id the reply is sent against.
	 */
	private CommentBean replyTarget;//回复目标项
	/**
	 * Read by the delete action sheet: its bean is the comment and its parent bean the moment
	 * whose count and cache are updated.
	 */
	private CommentBeanPack pendingComment;//待删除项
	/**
	 * 2 sends a plain comment on the moment; any other value sends a reply to replyTarget.
	 */
	private int commentMode;//评论位置
	/**
	 * Created in onCreate; records the browse and sends or deletes comments, reporting results to
	 * networkHandler.
	 */
	private BlogCommentManager commentRequester;
	/**
	 * Taken from the cover bean in coverHandler and passed to the detail screen as head_url.
	 */
	private String headUrl;//分享者的头像

	/**
	 * Requires extras on the intent, since getExtras() is dereferenced directly. The browse record
	 * is sent before the views exist; initViews then shows the cover and cached list and starts
	 * the first loads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moments);
		userId = HandNearUserInfo.getInstance(this).getUserId();
		techId = getIntent().getExtras().getInt("techId", -1);
		cover = (CoverBean) getIntent().getExtras().getSerializable("coverBean");
		if(cover != null)
		{
			techName = cover.getNick_name();
		}
		commentRequester = new BlogCommentManager(this);
		commentRequester.browseBlog(userId, techId);
		initViews();
	}

	/**
	 * Returns resultCode and finishes; for the hardware back key the comment caches were already
	 * reset in onKeyDown.
	 */
	@Override
	public void onBackPressed() {
		setResult(resultCode);
		super.finish();
	}

	///////////////////////////////////////////////////////////Activity基础函数end
	private void initViews()
	{
		// Wires every view and listener, then starts data loading at the end; the adapter and
		// listView must exist before the cover and moments steps, which post to handlers that use
		// them.
		loadingView=(CustomLoadingView)findViewById(R.id.loadingview);
		backButton = (ImageButton) findViewById(R.id.btn_title_left);//返回
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommentsCacheStroe.getInstance(AppLoader.getAppContext()).resetCacheOder(AppLoader.getAppContext());//退出发送队列栈中的评论
				CommentsCacheStroe.getInstance(AppLoader.getAppContext()).resetCache4State(AppLoader.getAppContext());//退出的时候同步一下SENDING
				setResult(resultCode);
				finish();
			}
		});
		backButton.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.tv_title);//标题
		// Provisional title; coverHandler overwrites it with the nickname once a cover arrives.
		if (cover != null)
			titleView.setText(techName + "的微说");
		else
			titleView.setText("微说");
		titleView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// Only ACTION_DOWN is counted. Example: downs at 0 ms and 800 ms scroll to the
					// top; downs at 0 ms and 1500 ms do nothing and reset, so the third tap starts
					// a new pair.
					clickCount++;
					/*
					 * 第一次点击的时候以当前时间启动系统计时器， 第二次点击的时候如果间隔小于1秒钟则确定双击事件，其他情况都置数字为初始状态
					 */
					if (clickCount == 1) {
						//获取第一次点击时间
						firstClickTime = System.currentTimeMillis();
					} else if (clickCount == 2) {
						//获取第二次点击时间
						secondClickTime = System.currentTimeMillis();
						if(secondClickTime - firstClickTime < 1000)
						{
							listView.setSelection(0);//双击滚动到最前
						}
						clickCount = 0;
						firstClickTime = 0;
						secondClickTime = 0;
					}
				}
				// Not consuming the event leaves the title's normal touch handling in place.
				return false;
			}
		});

		// Inflated without a parent and added to the list below, so it scrolls with the moments
		// and occupies the first row positions.
		View headView = LayoutInflater.from(this).inflate(R.layout.moments_header, null);
		headImageView = (ImageView) headView.findViewById(R.id.img_head_moments);//头像
		coverImageView = (ImageView) headView.findViewById(R.id.img_cover_moments_header);//封面
		nickNameView = (TextView) headView.findViewById(R.id.tv_head_nickname);//技师暱称
		commentBar =(RelativeLayout) findViewById(R.id.rl_sendlayout_comment);
		commentEdit=(EditText) findViewById(R.id.et_comment);
		sendButton = (TextView) findViewById(R.id.tv_sendcomment);
		// Starts disabled; the TextWatcher enables it once text is typed.
		sendButton.setEnabled(false);
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-out users are sent to login and nothing is sent; the typed text stays in
				// the box.
				if(!HandNearUserInfo.getInstance(MomentsActivity.this).isLogon())
				{
					startActivity(new Intent(MomentsActivity.this,LoginActivity.class));
				}else {
					userId=HandNearUserInfo.getInstance(AppLoader.getAppContext()).getUserId();
					if(sendButton.isEnabled())
					{
						//Step 1 隐藏输入框
						//Step 2 提交回复到服务器
						//Step 2.2 更新UI和缓存
						String commentContent=commentEdit.getText().toString();
						// Text is read before clearing; clearing fires afterTextChanged, which
						// disables sendButton again.
						commentEdit.setText("");
						toggleSoftKeyboard(false);
						commentBar.setVisibility(View.GONE);
						//Step 1 更新UI
						MomentBean momentBean=moments.get(selectedPosition);
						// Parsed from the moment's comment_list and written back below; the new
						// comment itself is stored in CommentsCacheStroe, not in this list.
						List comments= JSON.parseArray(momentBean.getComment_list(), CommentBean.class);//服务器上的评论列表
						
							// Built locally with comment_id -1, a fresh UUID local_id and SENDING
							// state; the -1 id is how the delete action sheet recognises an unsent
							// comment and removes it from the cache by local_id.
							CommentBean newCommentBean=new CommentBean();
							newCommentBean.setComment_content(commentContent);
							// Mode 2 is a plain user comment; otherwise a user reply carrying the
							// target's user id and name.
							if(commentMode==2)
							{
								newCommentBean.setComment_type(CommentType.COMMENT_UTEXT.getValue());
							}else {
								newCommentBean.setComment_type(CommentType.COMMENT_UREPLY.getValue());
								newCommentBean.setReply_user_id(replyTarget.getComment_user_id());
								newCommentBean.setReply_user_name(replyTarget.getComment_user_name());
							}
							// Stamped with the device's current local time in timeFormat's
							// pattern.
							String now=timeFormat.format(new Date());
							newCommentBean.setComment_time(now);
							newCommentBean.setBlog_id(momentBean.getBlog_id());
							newCommentBean.setComment_user_id(HandNearUserInfo.getInstance(MomentsActivity.this).getUserId());
							newCommentBean.setComment_user_name(HandNearUserInfo.getInstance(MomentsActivity.this).getNickName());
							newCommentBean.setComment_user_image(HandNearUserInfo.getInstance(MomentsActivity.this).getUserIcon());
							newCommentBean.setComment_id(-1);
							newCommentBean.setLocal_id(IdGenerator.generateUuid().toString());
							newCommentBean.setState(State.SENDING.getValue());
							newCommentBean.setIsshow(1);
							newCommentBean.setIsnew(1);

							// Cached comments for this blog; a null result starts a new list so
							// the new comment can still be cached.
							List<CommentBean> commentBeansBefore = CommentsCacheStroe.getInstance(AppLoader.getAppContext()).getCache(momentBean.getBlog_id());
							//显示在当前评论列表所有为显示评论的后面要剔除没有显示的评论
							int index = 0;
							// index counts cached comments with isshow 1, so the new comment lands
							// after all visible ones and before hidden ones, unless
							// adapter.isChecked for the selected row puts it at 0. Example:
							// [shown, shown, hidden] gives index 2.
							if(commentBeansBefore != null)
							{
								for (CommentBean bean:commentBeansBefore) {
									if(bean.getIsshow() == 1)
										index ++;
								}
							}
							else
							{
								commentBeansBefore = new ArrayList<CommentBean>();
							}

							/**
							 * 点赞了则将评论放在最前面
							 * 点赞了的当前条目位置
							 */
							if (adapter.isChecked(selectedPosition))
								commentBeansBefore.add(0,newCommentBean);
							else
							commentBeansBefore.add(index,newCommentBean);
							//更新缓存
							CommentsCacheStroe.getInstance(AppLoader.getAppContext()).cache(AppLoader.getAppContext(), momentBean.getBlog_id(), commentBeansBefore);
							momentBean.setComment_list(JSON.toJSONString(comments));
							// The count rises before the send succeeds; a failed send only
							// produces a toast in networkHandler case 200.
							momentBean.setComment_num(momentBean.getComment_num()+1);//更新服务器上一条评论UI
							// Pushes the updated list to the adapter so the new count is drawn.
							adapter.setMoments(moments);
							//Step 1.2 提交回复到服务器
							MomentsCacheStroe.getInstance(AppLoader.getAppContext()).cacheAt(AppLoader.getAppContext(), techId, momentBean, false);
						// Target id of the send: the blog id for a plain comment or a reply to a
						// user comment, but the target comment's id when replying to a technician
						// comment (TREPLY or TTEXT), which is also copied into the new bean's
						// comment_id.
						if(commentMode==2)
						{
							commentRequester.sendComment(userId, momentBean.getBlog_id(), newCommentBean, networkHandler);
						}else {
							if(replyTarget.getComment_type() == CommentType.COMMENT_TREPLY.getValue() ||
									replyTarget.getComment_type() == CommentType.COMMENT_TTEXT.getValue()){
								newCommentBean.setComment_id(replyTarget.getComment_id());
								commentRequester.sendComment(userId, replyTarget.getComment_id(), newCommentBean, networkHandler);
							}else {
								commentRequester.sendComment(userId, momentBean.getBlog_id(), newCommentBean, networkHandler);
							}
						}
					}
				}
			}
		});
		commentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text, including after the box is cleared on send, greys the button out and
				// disables it.
				if(s.length() > 0)
				{
					sendButton.setTextColor(Color.parseColor("#FFFFFF"));
					sendButton.setBackgroundResource(R.drawable.shop_receive);
					sendButton.setEnabled(true);
				}else {
					sendButton.setTextColor(Color.parseColor("#9A9A9A"));
					sendButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
					sendButton.setEnabled(false);
				}
			}
		});

		refreshList=(PullToRefreshListView) findViewById(R.id.lv_moments_list);
		// BOTH lets the header pull reload and the footer pull load the next page.
		refreshList.setMode(PullToRefreshBase.Mode.BOTH);
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Marks a user-driven load so loadMoments does not also show the full-screen
				// loading view; cleared when networkHandler gets 512 or 401.
				pullingRefresh=true;
			
				// A header pull reloads page 1. A footer pull asks for the page after pageIndex,
				// which advances only when that page arrives.
				if (refreshList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					isRefresh=true;
					pageIndex = 1;
					loadMoments(1, pageSize,true);
				}else {
					isRefresh=false;
					loadMoments(pageIndex + 1, pageSize,false);
				}
			}
		});
		listView = refreshList.getRefreshableView();

		adapter = new MomentsAdapter(this);
		// Adapter events (login needed, open detail, comment results) arrive on the same
		// networkHandler as list loads.
		adapter.setHandler(networkHandler);
		adapter.setTechName(techName);
		adapter.setTechId(techId);
		listView.addHeaderView(headView);
		listView.setAdapter(adapter);
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the list while the comment bar is open closes the bar and keyboard;
				// returning false still lets the list scroll and take clicks.
				if(commentBar.getVisibility() == View.VISIBLE)
				{
					toggleSoftKeyboard(false);
					commentEdit.clearFocus();
					commentBar.setVisibility(View.GONE);
				}
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Header rows report id -1 from the header-wrapping adapter and are skipped; other
				// rows use the id as an index into the adapter's moments.
				if (l >= 0) {
					MomentBean bean = adapter.getMoments().get((int) l);
					Intent detail = new Intent(MomentsActivity.this, MomentDetailActivity.class);
					detail.putExtra("blog_id", bean.getBlog_id());
					detail.putExtra("tech_id",techId);
					detail.putExtra("key_title", techName);
					detail.putExtra("head_url", headUrl);
					// Returns with requestCode, so onActivityResult reloads page 1.
					startActivityForResult(detail, requestCode);
				}
			}
		});

		// Cover source order: a passed-in cover is shown and not fetched; otherwise a cached cover
		// is shown at once and still refreshed from the network; with no cache the network is the
		// only source.
		if (cover == null) {
			CoverBean cacheCover = CoverCacheStroe.getInstance(AppLoader.getAppContext()).getCacheAt(techId);
			if (cacheCover == null) {
				loadCoverInfo();
			} else {
				// Posted rather than handled directly, so it runs after initViews returns; arg1
				// stays 0, so the cached cover is not written back.
				Message msg = new Message();
				msg.obj = cacheCover;
				msg.what = 512;
				coverHandler.sendMessage(msg);
				coverLoaded = true;
				loadCoverInfo();
			}
		} else {
			Message msg = new Message();
			msg.obj = cover;
			msg.what = 512;
			coverHandler.sendMessage(msg);
			coverLoaded = true;
		}
		// Cached moments are shown first, then page 1 is requested either way; isRefresh starts
		// true, so the response replaces the list.
		List<MomentBean> cacheMoments = MomentsCacheStroe.getInstance(AppLoader.getAppContext()).getCache(techId);
		if(cacheMoments != null)
		{
			moments = cacheMoments;
			adapter.setMoments(cacheMoments);
			loadMoments(pageIndex, pageSize, true);
		}else
		{
			loadMoments(pageIndex, pageSize, true);
		}
	}

	///////////////////////////////////////////////////////////逻辑处理
	/**
	 * 切换软键盘
	 * @param isShow
	 */
	private void toggleSoftKeyboard(boolean isShow){
		// Show focuses the box then toggles the input method; hide clears focus and hides using
		// the box's window token.
		InputMethodManager imm = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isShow){
			commentEdit.requestFocus();
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		else{
			commentEdit.clearFocus();
			imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Created on the UI thread, so messages posted from the background cover task are handled
	 * there. 512 carries a CoverBean, and arg1 1 marks a network result to be cached.
	 */
	private Handler coverHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 512:
					CoverBean bean=(CoverBean) msg.obj;
					// The bean gets the current techId before use and caching, since the parsed
					// response fills only background, nick_name and head_photo.
					bean.setTechnician_id(techId);
					headUrl=bean.getHead_photo();
					ImageLoader.loadImage(MomentsActivity.this, bean.getHead_photo(), headImageView, R.drawable.icon_product_adv_default);
					ImageLoader.loadImage(MomentsActivity.this, bean.getBackground(), coverImageView, R.drawable.test_1);
					nickNameView.setText(bean.getNick_name());
					titleView.setText(bean.getNick_name()+"的微说");
					MomentsActivity.this.techName=bean.getNick_name();
					// The adapter gets the new name and is redrawn so rows use it.
					adapter.setTechName(techName);
					adapter.notifyDataSetChanged();
					coverLoaded=true;
					// Hides the loading view only when the list has also finished.
					if(loadingView.isShowing()&&momentsLoaded)
					{
						loadingView.hide();
					}
					if (msg.arg1 == 1)
						CoverCacheStroe.getInstance(AppLoader.getAppContext()).cache(AppLoader.getAppContext(), techId, bean);
					break;

				// Failure still marks the cover as done so a finished list load can hide the
				// loading view; the header keeps its defaults.
				case 401:
					coverLoaded=true;
					if(loadingView.isShowing()&&momentsLoaded)
					{
						loadingView.hide();
					}
					LogUtil.logDebugTag("[error]","加载分享圈封面数据失败!");
					break;

				default:
					break;
			}
		};
	};


	/**
	 * 加载分享圈封面信息
	 */
	private void loadCoverInfo()
	{
		// Shows the loading view, then fetches on TaskExecutor's HTTP thread. Only code 0 with a
		// data object holding background, nick_name and head_photo posts 512; a null body,
		// unparseable envelope, other code or any exception, including a missing key from
		// getString, posts 401.
		if(!loadingView.isShowing())
		{
			loadingView.show();
		}
		TaskExecutor.executeHttp(new Runnable() {

			@Override
			public void run() {
				try {
					HashMap param = new HashMap();
					HashMap content = new HashMap();
					param.put("technician_id", techId);
					content.put("url", "http://webapi.app.example/common_app/v1_3/blog/blog_tech_info");
					content.put("param", param);
					LogUtil.logDebugTag("[MomentsActivity]","[请求参数:]"+content.toString());
					HttpDataLoader loader=new HttpDataLoader(coverHandler, MomentsActivity.this);
					String json=(String) loader.convert( content);
					if(json!=null)
					{
						NetInfo netInfo=JSON.parseObject(json, NetInfo.class);
						if(netInfo!=null)
						{
							if(netInfo.getCode()== 0)
							{
								JSONObject jb= new JSONObject(netInfo.getData());
								CoverBean bean=new CoverBean();
								bean.setBackground(jb.getString("background"));
								bean.setNick_name(jb.getString("nick_name"));
								bean.setHead_photo(jb.getString("head_photo"));
								Message msg=new Message();
								msg.obj=bean;
								msg.what=512;
								msg.arg1 = 1;//标记用来存入缓存
								coverHandler.sendMessage(msg);
							}else {
								coverHandler.sendEmptyMessage(401);
		
								LogUtil.logErrorTag("[error][MomentsActivity]","获取分享圈封面请求失败 ! resultCode:"+netInfo.getCode());
								
							}
						}else {
							coverHandler.sendEmptyMessage(401);
	
							LogUtil.logErrorTag("[error][MomentsActivity]","获取分享圈封面数据错误!");
						}
					
					}else {
						coverHandler.sendEmptyMessage(401);
	
						LogUtil.logErrorTag("[error][MomentsActivity]","获取分享圈封面数据请求错误 !请检查参数");
						
					}
				} catch (Exception e) {
					coverHandler.sendEmptyMessage(401);

					LogUtil.logErrorTag("[error][MomentsActivity]",e.toString());
				
				}
				
			}
		});
	}
	/**
	 * Handles list results (512 with a List of MomentBean, 401 on failure) and events from the
	 * adapter and BlogCommentManager: 2 login, 3 open detail, 4 success and 200 failure, where
	 * arg1 16 means delete and 18 means comment.
	 */
	private Handler networkHandler=new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 512:{
					pullingRefresh=false;
					// isRefresh is the field set before loadMoments is called, not that method's
					// isFirst argument.
					if(isRefresh)
					{
						resultCode = 100;
						// A fresh page 1 clears praise state, replaces moments and overwrites the
						// cached feed.
						adapter.resetChecked();//设置所有点赞状态为未点赞
						moments=(List<MomentBean>) msg.obj;
						adapter.setMoments(moments);
						refreshList.onRefreshComplete();
						MomentsCacheStroe.getInstance(AppLoader.getAppContext()).cache(AppLoader.getAppContext(), techId, moments);//缓存分享圈列表
					}else {
						List<MomentBean> temp= (List<MomentBean>) msg.obj;
						// Next-page append: pageIndex advances to the page just received. Example:
						// at 1, a footer pull asks for 2 and pageIndex becomes 2; the next pull
						// asks for 3. Items are added to the adapter's own list in place.
						pageIndex++;
						// An empty page means there is nothing further to load; either way the
						// refresh is completed.
						if(temp.size()==0)
						{
							refreshList.onRefreshComplete();
						}else {
							refreshList.onRefreshComplete();
						}
						for (MomentBean momentBean : temp) {
							adapter.getMoments().add(momentBean);
						}
						adapter.notifyDataSetChanged();
					}
					momentsLoaded=true;
					if(loadingView.isShowing()&&coverLoaded)
					{
						loadingView.hide();
					}
					break;
				}
				case 401:
					{
					// Failure ends the pull, marks the list as done, warns only when offline, and
					// hides the loading view without waiting for the cover.
					pullingRefresh=false;
					momentsLoaded=true;
					refreshList.onRefreshComplete();
					if(!NetworkUtil.isNetworkConnected())
					{
						ToastUtil.showToast(MomentsActivity.this,"当前网络不可用，请检查您的网络设置");
					}
					if(loadingView.isShowing())
					{
						loadingView.hide();
					}
				}
				break;

				case 2:
				{
					// Login started here uses request code 512, on which onActivityResult does not
					// reload.
					startActivityForResult(new Intent(MomentsActivity.this,LoginActivity.class),512);
				}
				break;
				case 3:
				{
					// Opening a detail needs a logged-in user; otherwise login is started with
					// requestCode, so returning reloads page 1.
					if (!HandNearUserInfo.getInstance(MomentsActivity.this).isLogon()) {
						startActivityForResult(new Intent(MomentsActivity.this,LoginActivity.class),requestCode);
					}
					else {
						MomentBean bean = (MomentBean) msg.obj;
						Intent detail = new Intent(MomentsActivity.this, MomentDetailActivity.class);
						detail.putExtra("blog_id", bean.getBlog_id());
						detail.putExtra("tech_id", techId);
						detail.putExtra("key_title", techName);
						detail.putExtra("head_url", headUrl);
						// arg1 1 asks the detail screen to switch to its bottom input bar.
						if (msg.arg1 == 1)
							detail.putExtra("inputflag", 1);//表示切换底部输入条
						startActivityForResult(detail, requestCode);
					}
				}
				break;
				case 4://操作成功的回调
				{

					// arg1 16 is a finished delete, 18 a finished comment; both redraw the list.
					if (msg.arg1 == 16)
					{
						adapter.notifyDataSetChanged();
						ToastUtil.showToast(MomentsActivity.this, "删除评论成功!");
						break;
					}
					else if (msg.arg1 == 18){
						ToastUtil.showToast(MomentsActivity.this, "评论成功!");
						adapter.notifyDataSetChanged();
					}
				}
				break;
				case 200://操作失败的回调
				{
					// Failures toast; a failed comment also redraws the list.
					if (msg.arg1 == 16)
					{
						ToastUtil.showToast(MomentsActivity.this, "删除评论失败!");
					}
					else if (msg.arg1 == 18)
					{
						ToastUtil.showToast(MomentsActivity.this, "评论失败!");
						adapter.notifyDataSetChanged();
					}
					break;
				}
				default:
					break;
			}
		};
	};
/*
 * 返回评论后的回调
 * @param requestCode 
 * @param resultCode 
 * @param data
 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// userId is re-read first since the returning screen may have logged a user in. Only
		// results for requestCode reload page 1, with pullingRefresh set so no full-screen loading
		// view appears; cached moments, if any, are shown meanwhile.
		userId = HandNearUserInfo.getInstance(MomentsActivity.this).getUserId();
		LogUtil.logDebugTag("[debug]", "user id 已更新:" + userId);
		if (requestCode == this.requestCode) {
			pullingRefresh = true;
			List<MomentBean> cacheMoments = MomentsCacheStroe.getInstance(AppLoader.getAppContext()).getCache(techId);
			if(cacheMoments != null)
			{
				moments = cacheMoments;
				adapter.setMoments(cacheMoments);
				isRefresh = true;
				pageIndex = 1;
				loadMoments(pageIndex, pageSize, isRefresh);
			}else
			{
				isRefresh = true;
				pageIndex = 1;
				loadMoments(pageIndex, pageSize, isRefresh);
			}
		}
	}

	/**
	 * Shows the loading view unless one is already up or a pull is in progress, then requests the
	 * page on TaskExecutor's HTTP thread. Success posts the parsed result_list as 512; the local
	 * list shadows the field, which only networkHandler replaces on the UI thread. Every failure
	 * path posts 401.
	 */
	private void loadMoments(final int pageindex, final int pagesize, final boolean isFirst)
	{
		if(!loadingView.isShowing()&&!pullingRefresh)
		{
			loadingView.show();
		}
		TaskExecutor.executeHttp(new Runnable() {

			@Override
			public void run() {
				try {
					HashMap param=new HashMap();
					HashMap content=new HashMap();
					param.put("user_id", userId);
					param.put("technician_id", techId);
					param.put("praise_num", 10);
					param.put("comment_num", 20);
					param.put("page_num", pageindex);
					param.put("page_size", pagesize);
					content.put("url", "http://webapi.app.example/user_app/v1_5_1/blog/blog_list");
					content.put("param", param);
					LogUtil.logDebugTag("[debug]","获取分享圈列表请求参数:"+ content.toString());
					HttpDataLoader loader=new HttpDataLoader(networkHandler, MomentsActivity.this);
					String json=(String) loader.convert( content);
					if(json!=null)
					{
						NetInfo netInfo=JSON.parseObject(json, NetInfo.class);
						if(netInfo!=null)
						{
							if(netInfo.getCode()== 0)
							{
								// data is itself a JSON string; its result_list array is
								// re-serialized for fastjson to map into MomentBean.
								JSONObject jb= new JSONObject(netInfo.getData());
								String arrayString=jb.getJSONArray("result_list").toString();
								LogUtil.logDebugTag("[MomentsActivity]","分享圈列表Json数据:"+arrayString);
								List<MomentBean> moments=JSON.parseArray(arrayString, MomentBean.class);
								Message msg=new Message();
								msg.obj=moments;
								msg.what=512;
								networkHandler.sendMessage(msg);
							}else {
								networkHandler.sendEmptyMessage(401);

								LogUtil.logErrorTag("[error][MomentsActivity]","获取分享圈列表数据请求失败 ! resultCode:"+netInfo.getCode());
							}
						}else {
							networkHandler.sendEmptyMessage(401);

							LogUtil.logErrorTag("[error][MomentsActivity]","获取分享圈列表数据错误!");
						}
					
					}else {
						networkHandler.sendEmptyMessage(401);
						LogUtil.logErrorTag("[error][MomentsActivity]","获取分享圈列表数据请求错误 !请检查参数");
						
						
					}
				} catch (Exception e) {
					networkHandler.sendEmptyMessage(401);

					LogUtil.logErrorTag("[error][MomentsActivity]",e.getMessage());
				}
			}
		});
	}

	@Override
	public void onActionSheetDismissed(ActionSheet actionSheet, boolean isCancel) {

	}

	/**
	 * Only index 0 on the sheet tagged deletecomment acts. An unsent comment (id -1) is removed
	 * from the cache by local_id and the moment's count is lowered locally; a sent one is deleted
	 * on the server with operation 16, answered on networkHandler.
	 */
	@Override
	public void onActionSheetItemClick(ActionSheet actionSheet, int index)
	{
		LogUtil.logDebugTag("[debug]","actionSheet"+actionSheet+",index:"+index);
		switch(index)
		{
		case 0:
			{
				if(actionSheet.getTag().equals("deletecomment"))
				{
					CommentBean commentBean = pendingComment.getBean();
					int momentId = pendingComment.getParentBean().getBlog_id();
					if(commentBean.getComment_id() == -1)
					{
						CommentsCacheStroe.getInstance(AppLoader.getAppContext()).removeCacheAt(AppLoader.getAppContext(), momentId,commentBean.getLocal_id());
						pendingComment.getParentBean().setComment_num(pendingComment.getParentBean().getComment_num()-1);//评论数量减一
						MomentsCacheStroe.getInstance(AppLoader.getAppContext()).cacheAt(AppLoader.getAppContext(), techId, pendingComment.getParentBean(), false);
						adapter.notifyDataSetChanged();
					}
					else {
						commentRequester.deleteComment(16, userId, techId, pendingComment.getParentBean(), pendingComment.getBean(), networkHandler);
					}
				}
				break;
			}
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs before super, which calls onBackPressed for the back key; the comment caches are
		// reset here and the result is set there.
		if(keyCode == event.KEYCODE_BACK)
		{
			CommentsCacheStroe.getInstance(AppLoader.getAppContext()).resetCacheOder(AppLoader.getAppContext());//退出发送队列栈中的评论
			CommentsCacheStroe.getInstance(AppLoader.getAppContext()).resetCache4State(AppLoader.getAppContext());//退出的时候同步一下SENDING
		}
		return super.onKeyDown(keyCode, event);
	}
}
