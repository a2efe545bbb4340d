/*
 * Shows the signed-in user's refund and after-sale requests as a paged pull-to-refresh list,
 * loaded from the after_sale_list endpoint 20 rows at a time. Two request paths share the same
 * query parameters but report to different handlers: loadList sends to FirstLoadHandler, which
 * replaces the list with page 1, and loadMore sends to LoadMoreHandler, which appends the next
 * page. Both handlers write into afterSaleList, the list the adapter was built on, then notify the
 * adapter. pageNum records the last page loaded. Tapping a row opens the refund or complaint
 * detail screen, and returning from it reloads page 1.
 */
package com.valdatro.handnear.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.AfterSaleAdapter;
import com.valdatro.handnear.bean.AfterSaleBean;
import com.valdatro.handnear.info.NetInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.utils.BaseHandler;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.widget.CustomLoadingView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RefundAndAfterSaleActivity extends BaseActivity implements View.OnClickListener {

    private final String bizTag = "AfterSale";
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private AfterSaleAdapter adapter;
    /**
     * The adapter was given this exact instance, so handlers change it in place with clear and
     * addAll and then notify the adapter; assigning a new list here would leave the adapter
     * showing stale rows.
     */
    private List<AfterSaleBean> afterSaleList = new ArrayList<AfterSaleBean>();
    
    private int userId;
    /**
     * Set to 1 before every first-page load and increased only by LoadMoreHandler, so a pull-up
     * always requests the page after the last one loaded.
     */
    private int pageNum;
    private int pageSize = 20;
    
    private RelativeLayout noNetworkLayout;
    private LinearLayout noContentLayout;
    private CustomLoadingView loadingView;
    /**
     * LoadMoreHandler treats any code other than 0 as a failure, so a NetInfo carrying this code
     * only ends the refresh animation.
     */
    private final int noNetworkCode = 0x00000100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_aftersale);
        // Read once here and sent as user_id with every page request.
        userId = HandNearUserInfo.getInstance(AppLoader.getAppContext()).getUserId();
        initViews();
        checkNetworkAndLoad();
    }


    private void initViews() {
        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText("退款/售后");
        ImageButton backBtn = (ImageButton) findViewById(R.id.btn_title_left);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        
        loadingView = (CustomLoadingView) findViewById(R.id.custom_loading_view);
        
        noNetworkLayout = (RelativeLayout) findViewById(R.id.rl_no_network);
        noNetworkLayout.setVisibility(View.GONE);
        noContentLayout = (LinearLayout) findViewById(R.id.no_content_layout);
        noContentLayout.setVisibility(View.GONE);
        TextView reloadTv = (TextView) findViewById(R.id.tv_reload);
        reloadTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        reloadTv.setOnClickListener(this);
        
        refreshListView = (PullToRefreshListView) findViewById(R.id.lv_contents);
        // BOTH enables pull-down and pull-up; onRefresh uses getCurrentMode to tell which gesture
        // fired it.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // -1 means there is no network connection
                if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
                    ToastUtil.showMessageByKey(RefundAndAfterSaleActivity.this, "TOAST_MSG_NO_NETWORK");
                    // No request is sent here, so the pull indicator would keep spinning; posting
                    // a failed NetInfo to loadMoreHandler reaches its failure branch, which calls
                    // onRefreshComplete.
                    NetInfo netInfo = new NetInfo();
                    netInfo.setCode(noNetworkCode);
                    Message msg = new Message();
                    msg.obj = netInfo;
                    loadMoreHandler.sendMessage(msg);
                    return;
                }
                if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    // A pull-down restarts at page 1 without the full-screen loading view, and
                    // FirstLoadHandler replaces the current rows.
                    pageNum = 1;
                    loadList(false, pageNum);
                } else if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // With pageNum at 1 this asks for page 2; pageNum becomes 2 only after that
                    // response arrives with code 0.
                    loadMore(pageNum + 1);
                }
            }
        });
        
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long location) {
                // Row positions run one ahead of list indices, so position 1 maps to afterSaleList
                // element 0.
                AfterSaleBean bean = afterSaleList.get(index - 1);
                // type_code 0 opens the refund detail with extra key "request_no", the key
                // RefundDetailActivity reads; 1 opens the complaint detail under "key_request_no".
                // Any other code does nothing.
                if (bean.getType_code() == 0) {
                    Intent intent = new Intent(RefundAndAfterSaleActivity.this, RefundDetailActivity.class);
                    intent.putExtra("request_no", bean.getRequest_no());
                    // onActivityResult reloads the list whatever request and result codes come
                    // back, so 100 is never checked.
                    startActivityForResult(intent, 100);
                } else if (bean.getType_code() == 1) {
                    Intent intent = new Intent(RefundAndAfterSaleActivity.this, ComplaintDetailActivity.class);
                    intent.putExtra("key_request_no", bean.getRequest_no());
                    startActivityForResult(intent, 100);
                }
                
            }
        });
        adapter = new AfterSaleAdapter(this, afterSaleList);
        listView.setAdapter(adapter);
    }
    
    
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_title_left) {
            finish();
        } else if (view.getId() == R.id.tv_reload) {
            // The show call is guarded so a tap while loading does not show the view a second
            // time.
            if (!loadingView.isShowing()) {
                loadingView.show();
            }
            if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
                // Offline, the spinner shows for 500 ms and then hides, and the no-network layout
                // stays up.
                loadingView.hideDelayed(500);
            } else {
                pageNum = 1;
                loadList(true, pageNum);
            }
        }
    }
    
    private void checkNetworkAndLoad() {
        // Offline at start, only the no-network layout is shown and no request is made; the reload
        // link retries.
        if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
            noNetworkLayout.setVisibility(View.VISIBLE);
        } else {
            pageNum = 1;
            loadList(true, pageNum);
        }
    }


    /**
     * isFirstLoading only decides whether the full-screen loading view appears. Both callers send
     * the result to firstLoadHandler, so the response always replaces the list.
     */
    private void loadList(boolean isFirstLoading, int pageIndex) {
        if (isFirstLoading) {
            if (!loadingView.isShowing()) {
                loadingView.show();
            }
        }
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("user_id", userId);
        param.put("page_num", pageIndex);
        param.put("page_size", pageSize);
        // For example, user 42 on the first page sends user_id=42, page_num=1, page_size=20 as a
        // GET.
        HttpClientConnector.sendRequest("http://webapi.shop.example/user_app/v1_7/order/after_sale_list", param,
                firstLoadHandler, HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET,
                HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
    }
    
    
    /**
     * Field initializers run when the activity is constructed, before onCreate, so this handler
     * exists before any request is sent.
     */
    private Handler firstLoadHandler = new FirstLoadHandler(this);
    private static class FirstLoadHandler extends BaseHandler {
        /**
         * Held weakly so a finished activity can still be collected while a request is pending;
         * the reply is then ignored.
         */
        WeakReference<RefundAndAfterSaleActivity> activityRef;
        
        public FirstLoadHandler(RefundAndAfterSaleActivity act) {
            activityRef = new WeakReference<RefundAndAfterSaleActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            RefundAndAfterSaleActivity act = activityRef.get();
            if (act != null) {
                // The loading view and no-network layout are hidden on every outcome, success or
                // failure.
                if (act.loadingView.isShowing()) {
                    act.loadingView.hide();
                }
                act.noNetworkLayout.setVisibility(View.GONE);
                NetInfo netInfo = (NetInfo) msg.obj;
                if (netInfo.getCode() == 0) {
                    // Code 0 means success; the payload is a JSON object whose "result_list" field
                    // holds the rows as an array.
                    JSONObject jsonObject = JSON.parseObject(netInfo.getData());
                    List<AfterSaleBean> afterSaleList = JSONArray.parseArray(
                            jsonObject.getString("result_list"), AfterSaleBean.class);
                   
                    // When the page comes back empty, the empty-state layout is shown and any rows
                    // already in the list are left as they are.
                    if (afterSaleList == null || afterSaleList.size() == 0) {
                        act.noContentLayout.setVisibility(View.VISIBLE);
                    } else {
                        act.noContentLayout.setVisibility(View.GONE);
                        act.afterSaleList.clear();
                        act.afterSaleList.addAll(afterSaleList);
                        act.adapter.notifyDataSetChanged();
                    }
                    
                    act.refreshListView.onRefreshComplete();
                    
                } else {
                    // A nonzero code ends the pull animation and shows the empty-state layout.
                    act.refreshListView.onRefreshComplete();
                    act.noContentLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    /**
     * Builds the same query as loadList but reports to loadMoreHandler, so rows are appended and
     * no loading view is shown.
     */
    private void loadMore(int pageIndex) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("user_id", userId);
        param.put("page_num", pageIndex);
        param.put("page_size", pageSize);
        HttpClientConnector.sendRequest("http://webapi.shop.example/user_app/v1_7/order/after_sale_list", param,
                loadMoreHandler, HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET,
                HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
    }
    
    
    private Handler loadMoreHandler = new LoadMoreHandler(this);
    /**
     * Unlike FirstLoadHandler, this handler never changes the loading, no-network or empty-state
     * views; it only appends rows and ends the pull animation.
     */
    private static class LoadMoreHandler extends BaseHandler {
        WeakReference<RefundAndAfterSaleActivity> activityRef;
        
        public LoadMoreHandler(RefundAndAfterSaleActivity act) {
            activityRef = new WeakReference<RefundAndAfterSaleActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            RefundAndAfterSaleActivity act = activityRef.get();
            if (act != null) {
                NetInfo netInfo = (NetInfo) msg.obj;
                if (netInfo.getCode() == 0) {
                    JSONObject jsonObject = JSON.parseObject(netInfo.getData());
                    List<AfterSaleBean> afterSaleList = JSONArray.parseArray(
                            jsonObject.getString("result_list"), AfterSaleBean.class);
                    if (afterSaleList == null || afterSaleList.size() == 0) {
                        act.refreshListView.onRefreshComplete();
                    } else {
                        act.afterSaleList.addAll(afterSaleList);
                        act.adapter.notifyDataSetChanged();
                        act.refreshListView.onRefreshComplete();
                    }
                    
                    // Advances after any code-0 response, whether or not rows came back.
                    act.pageNum++;
                } else {
                    act.refreshListView.onRefreshComplete();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        pageNum = 1;
        loadList(false, pageNum);
    }
    
}
