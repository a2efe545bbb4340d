/*
 * Screen that lists the user's system messages. The list is merged from the local cache and from a
 * server fetch. loadMessages shows cached entries at once and, when a network is available, starts
 * a request. SystemMessageHandler handles the reply: it puts new messages ahead of the cached
 * ones, writes the merged list back to the cache, clears the new-system-message flag and then
 * reports every cached message id as read. The hasCache flag stops the empty and no-network
 * placeholders from replacing a list that already has cached content.
 */
package com.valdatro.handnear.activities;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.SystemMessageAdapter;
import com.valdatro.handnear.bean.SystemMessageBean;
import com.valdatro.handnear.cache.SystemMessageCacheStroe;
import com.valdatro.handnear.info.MessageInfo;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.info.NewMessageInfo;
import com.valdatro.handnear.info.arrayinfo;
import com.valdatro.handnear.utils.BaseHandler;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.widget.CommonDialog;
import com.valdatro.handnear.widget.CustomLoadingView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemMessagesActivity extends BaseActivity implements View.OnClickListener {
	private final String tag = "SystemMessagesActivity";
	private ListView listView;
	private TextView emptyView;
	/**
	 * Shared with the adapter by reference: changes to this list followed by notifyDataSetChanged
	 * refresh the ListView.
	 */
	private List<SystemMessageBean> messageList = new ArrayList<SystemMessageBean>();
	private SystemMessageAdapter adapter;
	private TextView clearButton;
	/**
	 * Read once in onCreate; it keys every cache read and write and is sent with both requests.
	 */
	private int userId;
	private CustomLoadingView loadingView;
	/**
	 * Becomes true once any cached messages were shown; both placeholder methods then do nothing,
	 * so cached content stays visible even if the fetch fails.
	 */
	private boolean hasCache = false;
	/**
	 * Static handler subclass holding the activity weakly; replies that arrive after the activity
	 * is gone are dropped.
	 */
	private SystemMessageHandler handler = new SystemMessageHandler(this);
	private RelativeLayout noNetworkLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_messages);
		// Must run before loadMessages, which reads the cache for this id.
		userId = HandNearUserInfo.getInstance(this).getUserId();
		initViews();
		loadMessages();
	}

	private void initViews() {
		ImageButton backButton = (ImageButton) findViewById(R.id.btn_title_left);
		backButton.setVisibility(View.VISIBLE);
		clearButton = (TextView) findViewById(R.id.tv_title_right);
		clearButton.setText("清空");
		TextView titleTv = (TextView) findViewById(R.id.tv_title);
		titleTv.setText("系统消息");
		loadingView = (CustomLoadingView) findViewById(R.id.loadingview);
		emptyView = (TextView) findViewById(R.id.tv_no_content);
		emptyView.setVisibility(View.GONE);
		noNetworkLayout = (RelativeLayout) findViewById(R.id.rl_no_network);
		noNetworkLayout.setVisibility(View.GONE);
		TextView reloadTv = (TextView) findViewById(R.id.tv_reload);
		reloadTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);   //下划线
		reloadTv.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.lv_message);
		adapter = new SystemMessageAdapter(this, messageList);
		listView.setAdapter(adapter);
	}

	public void leftButtonClickAction(View v) {
		this.finish();
	}

	/**
	 * Presumably wired from the layout's title bar; it only opens the confirmation dialog, and the
	 * dialog does the clearing.
	 */
	public void rightTextViewClickAction(View v) {
		showClearDialog();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_reload:
			if(!loadingView.isShowing()){
				loadingView.show();
			}
			// With no network the spinner is shown and then hidden after 500 ms, without a
			// request.
			if(NetworkUtil.getNetworkState()==NetworkUtil.NETTYPE_NONE){
				loadingView.hideDelayed(500L);
			}else{
				loadMessages();
			}
			break;
		}
	}

	private void showClearDialog() {
		final CommonDialog.CommonDialogBuilder builder = new  CommonDialog.CommonDialogBuilder(this);
		builder.setTitle("您确定要清空消息列表吗?");
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							android.content.DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							android.content.DialogInterface arg0, int arg1) {
						
						arg0.dismiss();
						// Only the stored cache for this user is cleared; the screen is then
						// switched to the empty view by hand, without going through
						// showEmptyState.
						SystemMessageCacheStroe.getInstance(AppLoader.getInstance()).clearCache(
								AppLoader.getInstance(), userId);
						emptyView.setVisibility(View.VISIBLE);
						clearButton.setVisibility(View.INVISIBLE);
						listView.setVisibility(View.INVISIBLE);
					}
				});
		builder.create().show();
	}

	/**
	 * Toggles between the list and the empty view. It does nothing once hasCache is true, so a
	 * failed or empty fetch never hides cached messages.
	 */
	private void showEmptyState(boolean isEmpty) {
		if(!hasCache){
			if (isEmpty) {
				clearButton.setVisibility(View.INVISIBLE);
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				noNetworkLayout.setVisibility(View.GONE);
			} else {
				clearButton.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Same guard as showEmptyState; showing the list here also hides the no-network layout.
	 */
	private void showNoNetworkState(boolean noNetwork) {
		if(!hasCache){
			if (noNetwork) {
				clearButton.setVisibility(View.INVISIBLE);
				listView.setVisibility(View.GONE);
				noNetworkLayout.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				noNetworkLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs from onCreate and from the reload link. Cached messages are appended to messageList, so
	 * each call with a non-empty cache adds the cached entries again.
	 */
	private void loadMessages() {
		// 先尝试获取本地消息缓存数据
		List<SystemMessageBean> systemMsgCache = SystemMessageCacheStroe
				.getInstance(AppLoader.getInstance()).getCache(userId);
		if (systemMsgCache != null && systemMsgCache.size() > 0) {
			messageList.addAll(systemMsgCache);
			adapter.notifyDataSetChanged();
			clearButton.setVisibility(View.VISIBLE);
			hasCache = true;
		}
		// With no network and no cache the empty view is shown; with a cache, the cached list
		// simply stays.
		if (NetworkUtil.isNetworkAvailable()) {
			if(!loadingView.isShowing()){
				loadingView.show();
			}
			requestMessageList();
		} else {
			if(!hasCache){
				showEmptyState(true);
			}
		}
	}

	// 获取消息列表
	private void requestMessageList() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("user_id", userId);
		param.put("message_type", 0);
		// Request code 1 routes this reply to the what == 1 branch in
		// SystemMessageHandler.handleMessage.
		handler.setRequestCode(1);
		HttpClientConnector
				.sendRequest("http://webapi.app.example/user_app/v1_6/user/message_list",
						param,
						handler,
						HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET,
						HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
	}

	// 上报消息已读状态
	private void reportMessagesRead() {
		String url = "http://webapi.app.example/user_app/v1_6/user/message_list_callback";
		HashMap<String, Object> param = new HashMap<String, Object>();
		// The ids come from the cache, not from the reply. handleMessageList has just written the
		// merged list back, so both older and new messages are reported; nothing is sent if the
		// cache is empty.
		List<SystemMessageBean> tmplist = SystemMessageCacheStroe
				.getInstance(AppLoader.getInstance()).getCache(userId);
		if (null != tmplist && tmplist.size() > 0) {
			// Example: cached ids 7, 9 and 12 give contentl {7, 9, 12}, serialized as JSON through
			// arrayinfo.
			int[] contentl = new int[tmplist.size()];
			arrayinfo content = new arrayinfo();
			for (int i = 0; i < tmplist.size(); i++) {
				contentl[i] = tmplist.get(i).getMsg_id();
			}
			content.setMessage_list(contentl);
			param.put("1111", ((JSONObject) JSON.toJSON(content))
					.toString());
			handler.setRequestCode(2);
			HttpClientConnector.sendRequest(url, param, handler,
							HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_POST,
							HttpClientConnector.EXTEND_METHOD.METHOD_1,
							null);
		}
	}

	private static class SystemMessageHandler extends BaseHandler{
		WeakReference<SystemMessagesActivity> activityRef;

		public SystemMessageHandler(SystemMessagesActivity act) {
			super();
			this.activityRef = new WeakReference<SystemMessagesActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			SystemMessagesActivity act = activityRef.get();
			if(act!=null){
				// The spinner is hidden before the branch, so it goes away on every reply, success
				// or failure.
				if(act.loadingView.isShowing()){
					act.loadingView.hide();
				}
				if (msg.what == 1) {
					NetInfo net = (NetInfo) msg.obj;
					// Only code 0 counts as success. The read report is sent after
					// handleMessageList, so that it sees the updated cache.
					if (net.getCode() == 0) {
						handleMessageList(act,net);
						act.reportMessagesRead();
					} else {
						showEmptyOrNetworkState(act);
					}
				} else if(msg.what == 2){
				}
			}
		}
		
		/**
		 * Turns the reply data into SystemMessageBeans. Unparsable JSON gives an empty list
		 * instead of an exception. Example: 2 new messages with 3 cached give a list of 5, with
		 * the new ones first.
		 */
		private static void handleMessageList(SystemMessagesActivity act,NetInfo net){
			List<MessageInfo> tempList;
			try {
				tempList = JSON.parseArray(net.getData(),
						MessageInfo.class);
			} catch (JSONException e) {
				tempList = new ArrayList<MessageInfo>();
			}
			List<SystemMessageBean> msgList = new ArrayList<SystemMessageBean>();
			for (int i = 0; i < tempList.size(); i++) {
				MessageInfo msgInfo = tempList.get(i);
				SystemMessageBean messageBean = new SystemMessageBean();
				messageBean.setTitle(msgInfo.getMessage_title());
				messageBean.setContent(msgInfo.getMessage_content());
				messageBean.setTime(msgInfo.getMessage_time());
				messageBean.setMsg_id(msgInfo.getMessage_id());
				msgList.add(messageBean);
			}
			// Index 0 puts the fetched messages ahead of the cached ones already in the list.
			act.messageList.addAll(0,msgList);
			// The cache is rewritten only when the server returned something, so an empty reply
			// leaves the stored list untouched.
			if(tempList.size()>0){
				SystemMessageCacheStroe.getInstance(
						AppLoader.getInstance()).cache(AppLoader.getInstance(),
						act.userId, act.messageList);
			}
			NewMessageInfo newMessageInfo = HandNearUserInfo.getInstance(AppLoader.getInstance()).getNewMessageInfo();
			// The new-system-message indicator is cleared on every successful fetch, even one that
			// returned no messages.
			newMessageInfo.setHas_system_message(0);
			HandNearUserInfo.getInstance(AppLoader.getInstance()).setNewMessageInfo(newMessageInfo);
			if (act.messageList.size() > 0) {
				act.showEmptyState(false);
				act.showNoNetworkState(false);
				act.adapter.notifyDataSetChanged();
			} else {
				act.showEmptyState(true);
			}
		}
		
		/**
		 * On a failed reply, a live network means the empty view and no network means the reload
		 * layout. Both do nothing when cached content is shown.
		 */
		private static void showEmptyOrNetworkState(SystemMessagesActivity act){
			if(NetworkUtil.isNetworkAvailable()){
				act.showEmptyState(true);
			}else{
				act.showNoNetworkState(true);
			}
		}

	}
}
