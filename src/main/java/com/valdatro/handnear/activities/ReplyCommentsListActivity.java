/*
 * Shows the signed-in user's comment-reply messages. It loads them from the local
 * ReplyCommentCacheStrore first, then merges in a server fetch when a network is available.
 * loadComments fills the shared replyComments list that the adapter renders. The static
 * ReplyCommentHandler gets the result, prepends new items, rewrites the cache, clears the
 * new-reply flag and then calls syncReadState, whose reply comes back through the same handler
 * under another request code. Swipe-to-delete and the clear button both edit the list and save it
 * back to the cache, and hasLocalData gates every switch to the empty or no-network views.
 */
package com.valdatro.handnear.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.RemindedCommentsAdapter;
import com.valdatro.handnear.bean.ReplyCommentBean;
import com.valdatro.handnear.cache.ReplyCommentCacheStrore;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.info.NewMessageInfo;
import com.valdatro.handnear.info.arrayinfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.valdatro.handnear.thirdpart.ptr.SPTRListView;
import com.valdatro.handnear.utils.BaseHandler;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.widget.CommonDialog;
import com.valdatro.handnear.widget.CustomLoadingView;
import com.valdatro.handnear.widget.ItemContainer;
import com.valdatro.handnear.widget.OnItemsLoadedListener;
import com.valdatro.handnear.widget.SwipeListView;
import com.valdatro.handnear.widget.SwipeMenuItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评论回复列表
 */
public class ReplyCommentsListActivity extends BaseActivity implements View.OnClickListener, SwipeListView.OnMenuItemClickListener {
    private final String TAG = "ReplyCommentsListActivity";
    private SPTRListView refreshListView;
    private TextView noContentView;
    private TextView clearButton;
    private CustomLoadingView loadingView;
    private RelativeLayout noNetworkLayout;
    
    /**
     * Backing list handed to RemindedCommentsAdapter; cached and fetched items are added here and
     * the adapter is notified afterwards.
     */
    private List<ReplyCommentBean> replyComments = new ArrayList<ReplyCommentBean>();
    private RemindedCommentsAdapter adapter;
    private int userId;
    /**
     * True once items are on screen; while true, setEmptyViewVisible and setNoNetworkVisible do
     * nothing, so the list stays visible even when a later request fails.
     */
    private boolean hasLocalData = false;
    /**
     * One handler serves both the reply-list and the read-state request; its request code is set
     * just before each send.
     */
    private ReplyCommentHandler replyHandler = new ReplyCommentHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        // userId must be read before loadComments, since both the cache lookup and the request key
        // on it.
        userId = HandNearUserInfo.getInstance(AppLoader.getAppContext()).getUserId();
        initViews();
        loadComments();
    }
    
    private void initViews() {
        ImageButton back = (ImageButton) findViewById(R.id.btn_title_left);
        back.setVisibility(View.VISIBLE);
        
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("评论回复列表");
        
        loadingView = (CustomLoadingView) findViewById(R.id.loadingview);
        
        noContentView = (TextView) findViewById(R.id.tv_no_content);
        noContentView.setVisibility(View.GONE);
        noNetworkLayout = (RelativeLayout) findViewById(R.id.rl_no_network);
        noNetworkLayout.setVisibility(View.GONE);
        TextView reloadTv = (TextView) findViewById(R.id.tv_reload);
        reloadTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        reloadTv.setOnClickListener(this);
        
        clearButton = (TextView) findViewById(R.id.tv_title_right1);
        clearButton.setText("清空");
        clearButton.setOnClickListener(this);
        
        refreshListView = (SPTRListView) findViewById(R.id.lv_comments);
        // Pull gestures are disabled, so the list is filled only through loadComments, not by
        // pulling.
        refreshListView.setMode(Mode.DISABLED);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<SwipeListView> refreshView) {
				if (refreshListView.getCurrentMode() == Mode.PULL_FROM_END) {
					
				}
			}
        });
        final SwipeListView mSwipeListView = refreshListView.getRefreshableView();
        mSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		  
		  @Override
		  public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
			  LogUtil.logDebugTag(TAG, "--->onItemClick:  index=" + index);
		      // The list reports positions one ahead of replyComments, so index 1 maps to the
		      // first bean.
		      ReplyCommentBean momentBean = replyComments.get(index -1);
		      Intent intent = new Intent(ReplyCommentsListActivity.this, MomentDetailActivity.class);
		      intent.putExtra("blog_id", momentBean.getBlog_id());
		      intent.putExtra("tech_id", momentBean.getTech_Id());
		      startActivity(intent);
		  }
		});
	        
        adapter = new RemindedCommentsAdapter(this, replyComments);
        mSwipeListView.setAdapter(adapter);

        // Each row gets one swipe action, a red delete button 90 dp wide; onMenuItemClick treats
        // menu index 0 as this delete.
        OnItemsLoadedListener creator = new OnItemsLoadedListener() {
			
			@Override
			public void onItemsLoaded(ItemContainer menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                deleteItem.setWidth(dpToPx(90));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addItem(deleteItem);
				
			}
		};
        mSwipeListView.setMenuCreator(creator);
        // set OnMenuItemClickListener
        mSwipeListView.setOnMenuItemClickListener(this);
    }

    public void leftButtonClickAction(View v) {
        finish();
    }
    
    @Override
	public void onClick(View view) {
		if (view.getId() == R.id.tv_title_right1) {
			showClearConfirmDialog();
		} else if (view.getId() == R.id.tv_reload) {
			if (!loadingView.isShowing()) {
				loadingView.show();
			}
			// With no network the spinner is shown and hidden after 500 ms without any request;
			// otherwise loadComments runs again.
			if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
                loadingView.hideDelayed(500);
            } else {
                //reload data
            	loadComments();
            }
		}
	}
    
    /**
     * Converts dp to pixels with the screen density, e.g. 90 dp at a density of 2.0 gives 180 px;
     * any fraction is dropped by the int cast.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    
    /**
     * Cached items are shown at once and a request follows only when a network is available. With
     * no network and an empty cache, the empty message is shown, not the no-network layout.
     */
    private void loadComments() {
        List<ReplyCommentBean> replyCommentCache = ReplyCommentCacheStrore.getInstance(AppLoader.getAppContext()).getReplyCommentListById(userId);
        if (replyCommentCache != null && replyCommentCache.size() > 0) {
			replyComments.addAll(replyCommentCache);
			adapter.notifyDataSetChanged();
			clearButton.setVisibility(View.VISIBLE);
			hasLocalData = true;
		}
        
        if (NetworkUtil.isNetworkAvailable()) {
            if (!loadingView.isShowing()) {
            	loadingView.show();
            }
          
            requestReplyList();
        } else if (!hasLocalData) {
        	setEmptyViewVisible(true);
        }
    }
    
    private void requestReplyList() {
    	// Posts user_id; the reply reaches replyHandler under request code 1, which handleMessage
    	// treats as the reply list.
    	String url = "http://api.server.example/user_app/v1_6/user/blog_reply_message_list";
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("user_id", userId);
		
  		// 新建任务. 
  		replyHandler.setRequestCode(1);
  		// 开始任务.
  		HttpClientConnector.sendRequest(url, param,
  				replyHandler,HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_POST,
  				HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
    }

    /** 同步阅读状态 */
    private void syncReadState() {
    	// Runs only after a successful reply-list response, so the cache already holds any newly
    	// fetched items. For a cache of three replies it builds an int array of three message ids,
    	// wraps it in arrayinfo and sends it as one JSON string; an empty cache sends nothing.
    	String url = "http://api.server.example/user_app/v1_6/user/message_list_callback";
    	HashMap<String, Object> param = new HashMap<String, Object>();
    	List<ReplyCommentBean> cachedList = ReplyCommentCacheStrore.getInstance(AppLoader.getAppContext())
    			.getReplyCommentListById(userId);
    	if (cachedList != null && cachedList.size() > 0) {
    		int[] messageIds = new int[cachedList.size()];
    		arrayinfo content = new arrayinfo();
    		for (int index = 0; index < cachedList.size(); index++) {
    			messageIds[index] = cachedList.get(index).getMessage_id();
    		}
    		content.setMessage_list(messageIds);
    		param.put("1111", ((JSONObject) JSON.toJSON(content)).toString());
    		// The response comes back under code 2, which handleMessage ignores apart from hiding
    		// the spinner.
    		replyHandler.setRequestCode(2);
    		HttpClientConnector.sendRequest(url, param,
    				replyHandler, HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_POST,
    				HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
    	}
    }

    /**
     * On confirm, the data list is emptied and the empty list is saved, so the cache is emptied
     * too; the list view is hidden through the empty view rather than refreshed.
     */
    private void showClearConfirmDialog() {
    	CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(this);
        builder.setTitle("您确定要清空消息列表吗?");
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface arg0, int arg1) {
    			arg0.dismiss();
    		}
    	});
    	builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface arg0, int arg1) {
    			arg0.dismiss();
    			adapter.getDatas().clear();
                ReplyCommentCacheStrore store = ReplyCommentCacheStrore.getInstance(AppLoader.getAppContext());
                store.saveReplyCommentList(AppLoader.getAppContext(), userId, adapter.getDatas());
                // hasLocalData must be cleared before setEmptyViewVisible, otherwise that call
                // would do nothing.
                hasLocalData = false;
                setEmptyViewVisible(true);
    		}
    	});
    	builder.create().show();
    }
    
    @Override
	public boolean onMenuItemClick(int position, ItemContainer menu, int index) {
		if (index == 0) {
			// Ignores a position at or past the end of the list, e.g. a stale position after the
			// list has shrunk.
			if (replyComments.size() > 0 && replyComments.size() > position) {
				adapter.getDatas().remove(position);
				ReplyCommentCacheStrore store = ReplyCommentCacheStrore.getInstance(AppLoader.getAppContext());
	            // Saving after each removal keeps the cache in step, so the deleted reply does not
	            // come back on the next load.
	            store.saveReplyCommentList(AppLoader.getAppContext(), userId, adapter.getDatas());
	            
	            adapter.notifyDataSetChanged();
	            // When the last row goes, hasLocalData is reset so the empty message can show.
	            if (replyComments.size() == 0) {
	            	hasLocalData = false;
	            	setEmptyViewVisible(true);
	            } else {
	            	noContentView.setVisibility(View.GONE);
	            }
			}
		}
	    return false;
	}
    
    /**
     * Does nothing while hasLocalData is true. true hides the list and the no-network layout and
     * shows the empty message; false shows the list and the clear button.
     */
    private void setEmptyViewVisible(boolean flag) {
    	if (!hasLocalData) {
    		if (flag) {
            	clearButton.setVisibility(View.INVISIBLE);
            	
            	refreshListView.setVisibility(View.GONE);
                noContentView.setVisibility(View.VISIBLE);
                noNetworkLayout.setVisibility(View.GONE);
            } else {
            	clearButton.setVisibility(View.VISIBLE);
            	
            	refreshListView.setVisibility(View.VISIBLE);
                noContentView.setVisibility(View.GONE);
            }
    	}
    }
    
    /**
     * Same gating as setEmptyViewVisible, but toggles the no-network layout instead of the empty
     * message.
     */
    private void setNoNetworkVisible(boolean flag) {
    	if (!hasLocalData) {
    		if (flag) {
            	clearButton.setVisibility(View.INVISIBLE);
            	
    			refreshListView.setVisibility(View.GONE);
    			noNetworkLayout.setVisibility(View.VISIBLE);
            } else {
            	clearButton.setVisibility(View.VISIBLE);
            	
            	refreshListView.setVisibility(View.VISIBLE);
                noNetworkLayout.setVisibility(View.GONE);
            }
    	}
    }
    
    /**
     * Holds the activity weakly, so a pending response does not keep a finished activity alive; a
     * response that arrives after it is gone is dropped.
     */
    private static class ReplyCommentHandler extends BaseHandler {
    	WeakReference<ReplyCommentsListActivity> activityRef;
        public ReplyCommentHandler(ReplyCommentsListActivity act) {
    		activityRef = new WeakReference<ReplyCommentsListActivity>(act);
    	}
        @Override
        public void handleMessage(Message msg) {
        	ReplyCommentsListActivity act = activityRef.get();
    		if (act != null) {
	            // The spinner is hidden on every response, including the read-state callback.
	            if (act.loadingView.isShowing()) {
	                act.loadingView.hide();
	            }
	            // msg.what is compared with the values passed to setRequestCode before each send.
	            if (msg.what == 1) {
	                NetInfo netInfo = (NetInfo) msg.obj;
	                if (netInfo.getCode() == 0) {
	                    handleReplyListResponse(act, netInfo);
	                    // Read state is synced only after a successful list response.
	                    act.syncReadState();/*同步阅读状态*/
	                } else {
	                	showFailureState(act);
	                }
	            } else if (msg.what == 2){
	            	/*同步阅读状态回调，不做任何处理.*/
	            }
    		}
        }
        
        /**
         * Chooses by current connectivity: with a network the failure shows as an empty list,
         * without one as the no-network layout; both do nothing while local data is shown.
         */
        private void showFailureState(ReplyCommentsListActivity act) {
        	if (NetworkUtil.isNetworkAvailable()) {
        		act.setEmptyViewVisible(true);
            } else {
            	act.setNoNetworkVisible(true);
            }
        }

        /**
         * A parse failure or null data is treated as an empty list, so the flag reset and view
         * updates below still run.
         */
        private void handleReplyListResponse(ReplyCommentsListActivity act, NetInfo netInfo) {
        	List<ReplyCommentBean> replyCommentList = null;
            try {
            	replyCommentList = JSON.parseArray(netInfo.getData(), ReplyCommentBean.class);
            } catch (JSONException e) {
            	replyCommentList = new ArrayList<ReplyCommentBean>();
            }
            
            if (replyCommentList == null) {
            	replyCommentList = new ArrayList<ReplyCommentBean>();
            }
            
            // Fetched replies go ahead of the cached ones, so with two cached and three fetched
            // the list reads the three new ones, then the two old ones.
            act.replyComments.addAll(0, replyCommentList);
            
            // The cache is rewritten only when something new arrived.
            if(replyCommentList.size() > 0){
            	ReplyCommentCacheStrore store = ReplyCommentCacheStrore.getInstance(AppLoader.getAppContext());
                store.saveReplyCommentList(AppLoader.getAppContext(), act.userId, act.replyComments);
            }
            
            NewMessageInfo newMessageInfo = HandNearUserInfo.getInstance(AppLoader.getAppContext()).getNewMessageInfo();
        	// Marks blog replies as seen in the stored new-message info on every successful
        	// response, even an empty one.
        	newMessageInfo.setHas_blog_reply(0);
        	HandNearUserInfo.getInstance(AppLoader.getAppContext()).setNewMessageInfo(newMessageInfo);
            // setEmptyViewVisible(false) and setNoNetworkVisible(false) run before hasLocalData
            // becomes true; in the other order they would do nothing and a list hidden earlier
            // would stay hidden.
            if (act.replyComments.size() > 0) {
            	act.setEmptyViewVisible(false);
            	act.setNoNetworkVisible(false);
            	act.adapter.notifyDataSetChanged();
            	act.hasLocalData = true;
            } else {
            	act.setEmptyViewVisible(true);
            }
         }
     }

}
