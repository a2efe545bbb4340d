/*
 * Shows recommended technicians for the shop, category and product given in the launching intent,
 * in a list that loads further pages as the user pulls its footer. The first load and the reload
 * link go through loadTechs, whose reply RefreshTechHandler uses to replace the engineers list.
 * Footer pulls go through loadTechPage, whose reply AppendTechHandler appends. Both handlers
 * change engineers, which the adapter holds, and then notify the adapter. pageIndex is advanced
 * before each next-page request and stepped back when the reply reports failure.
 */
package com.valdatro.handnear.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.EngineerAdapter;
import com.valdatro.handnear.bean.EngineerBean;
import com.valdatro.handnear.info.NetInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.utils.BaseHandler;
import com.valdatro.handnear.utils.DisplayUtils;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.widget.CustomLoadingView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendTechActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private CustomLoadingView loadingView;
    private RelativeLayout noNetworkLayout;
    private EngineerAdapter adapter;
    private int userId;
    private int shopId;
    private int sortId;
    private int commodityId;
    private int pageIndex;
    /**
     * The same list object EngineerAdapter was built with; the handlers only clear it and add to
     * it, then call notifyDataSetChanged.
     */
    private List<EngineerBean> engineers = new ArrayList<EngineerBean>();
    /**
     * Fixed values sent with every request: gender 2 and 20 items per page.
     */
    private int gender = 2;
    private int pageSize = 20;
    private Handler firstPageHandler = new RefreshTechHandler(this);
    private Handler nextPageHandler = new AppendTechHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reommend_tech);

        userId = HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId();
        // The launching intent must carry extras, or getExtras() returns null and this throws; a
        // missing shop_id becomes -1, and missing sort and commodity ids become 0.
        shopId = getIntent().getExtras().getInt("shop_id", -1);
        sortId = getIntent().getExtras().getInt("sort_id", 0);
        commodityId = getIntent().getExtras().getInt("commodity_id", 0);
        initViews();

        // Without a network at start nothing is requested, and pageIndex keeps its default 0 until
        // a reload.
        if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
            if (loadingView.isShowing()) {
                loadingView.hide();
            }
            showNoNetwork();
        } else {
            pageIndex = 1;
            loadTechs(true, pageIndex);
        }
    }

    private void initViews() {
        ImageButton mBackBtn = (ImageButton) findViewById(R.id.btn_title_left);
        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(this);

        TextView mTitleTv = (TextView) findViewById(R.id.tv_title);
        mTitleTv.setText("推荐技师");

        loadingView = (CustomLoadingView) findViewById(R.id.custom_loading_view);
        noNetworkLayout = (RelativeLayout) findViewById(R.id.rl_no_network);
        noNetworkLayout.setVisibility(View.GONE);
        TextView reloadTv = (TextView) findViewById(R.id.tv_reload);
        reloadTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        reloadTv.setOnClickListener(this);

        refreshListView = (PullToRefreshListView) findViewById(R.id.lv_techs);
        listView = refreshListView.getRefreshableView();

        int width = DisplayUtils.getScreenWidth(this);
        int height = DisplayUtils.getScreenHeight(this);
        // The empty view is sized to the full screen width and to the screen height less 49 dp.
        height -= DisplayUtils.dipToPx(this, 49);
        View emptyView = LayoutInflater.from(this).inflate(
                R.layout.common_no_content_layout, null);
        emptyView.setLayoutParams(new AbsListView.LayoutParams(width, height));
        listView.setEmptyView(emptyView);

        adapter = new EngineerAdapter(this, engineers);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Only footer pulls are enabled, so onRefresh only runs for next-page requests;
        // RefreshTechHandler restores this mode after each successful first load.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
                    ToastUtil.showMessageByKey(RecommendTechActivity.this, "TOAST_MSG_NO_NETWORK");
                    NetInfo netInfo = new NetInfo();
                    netInfo.setCode(1);
                    Message msg = new Message();
                    msg.obj = netInfo;
                    // A fake failure (code 1) is posted so AppendTechHandler stops the footer
                    // spinner through its failure branch, which takes back this increment.
                    pageIndex++;
                    nextPageHandler.sendMessage(msg);
                    return;
                }

                if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) { // 分页查询
                    // The counter is forced to at least 1 before the increment, so the first
                    // footer pull always asks for page 2 or later. A failed page is rolled back
                    // by AppendTechHandler, so that page number is asked for again next time.
                    if (pageIndex < 1) {
                        pageIndex = 1;
                    }
                    pageIndex++;

                    loadTechPage(pageIndex);
                }
            }
        });
    }

    /**
     * 显示无网络界面
     */
    private void showNoNetwork() {
        // Hides the list and shows the no-network layout; the reload link in onClick reverses
        // this.
        refreshListView.setVisibility(View.GONE);
        refreshListView.setVisibility(View.GONE);

        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_title_left) {
            finish();
        } else if (viewId == R.id.tv_reload) {
            // The spinner is shown before the network check, so a tap always shows it at least
            // briefly.
            if (!loadingView.isShowing()) {
                loadingView.show();
            }

            int state = NetworkUtil.getNetworkState();
            if (state == NetworkUtil.NETTYPE_NONE) {
                // Still offline: the spinner goes away after 500 ms and the no-network layout
                // stays.
                loadingView.hideDelayed(500L);
            } else {
                // Online: page 1 is reloaded through loadTechs, and the list is shown again in
                // place of the no-network layout.
                pageIndex = 1;
                loadTechs(true, pageIndex);

                refreshListView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                noNetworkLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is taken as one ahead of the index into engineers, so position 1 opens
        // engineers[0].
        EngineerBean engineerBean = engineers.get(position - 1);
        Intent intent = new Intent(this, EngineerHomeDetailActivity.class);
        intent.putExtra("tech_id", engineerBean.getEngineer_id());
        intent.putExtra("engineer_name", engineerBean.getEngineer_name());
        startActivity(intent);
    }

    /**
     * 加载推荐技师列表
     *
     * @param isFirstLoading <code>true</code>：第1次加载
     *                       <code>false</code>：分页加载
     * @param pageIndex      分页参数
     */
    private void loadTechs(boolean isFirstLoading, int pageIndex) {
        // The spinner is shown only for a first load; the reply always goes to firstPageHandler,
        // which replaces the whole list, whatever isFirstLoading says.
        if (isFirstLoading && !loadingView.isShowing()) {
            loadingView.show();
        }

        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("business_id", shopId); // 商铺Id
        param.put("user_id", userId); // 用户Id
        param.put("sort_id", sortId); // 技师分类ID
        param.put("commodity_id", commodityId); // 产品ID
        param.put("gender", gender); // 性别
        param.put("page_num", pageIndex);
        param.put("page_size", pageSize);

        HttpClientConnector.sendRequest(
                "http://webapi.example/user_app/v1_6/shop/tech_list",                  // 获取商家技师列表
                param,
                firstPageHandler,
                HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET,
                HttpClientConnector.EXTEND_METHOD.METHOD_1,
                null);
    }

    /**
     * Runs the same query as loadTechs without the spinner; the reply goes to nextPageHandler,
     * which appends it.
     */
    private void loadTechPage(int pageIndex) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("business_id", shopId); // 商铺Id
        param.put("user_id", userId); // 用户Id
        param.put("sort_id", sortId); // 技师分类ID
        param.put("commodity_id", commodityId); // 产品ID
        param.put("gender", gender); // 性别
        param.put("page_num", pageIndex);
        param.put("page_size", pageSize);

        HttpClientConnector.sendRequest(
                "http://webapi.example/user_app/v1_6/shop/tech_list",                  // 获取商家技师列表
                param,
                nextPageHandler,
                HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET,
                HttpClientConnector.EXTEND_METHOD.METHOD_1,
                null);
    }

    /**
     * Handles a next-page reply: a code of 0 appends the parsed result_list, any other code steps
     * pageIndex back, and every reply ends the footer refresh. Replies that arrive after the
     * activity is collected are ignored.
     */
    private static class AppendTechHandler extends BaseHandler {

        WeakReference<RecommendTechActivity> activityRef;

        public AppendTechHandler(RecommendTechActivity activity) {
            activityRef = new WeakReference<RecommendTechActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RecommendTechActivity activity = activityRef.get();
            if (activity != null) {
                // msg.obj must be a NetInfo; the offline branch in onRefresh builds one so that it
                // takes the same path.
                NetInfo netInfo = (NetInfo) msg.obj;
                if (netInfo.getCode() == 0) { // 请求成功
                    JSONObject jsonObject = JSON.parseObject(netInfo.getData());
                    String result = jsonObject.getString("result_list");
                    // parseArray returns null when result_list is missing, and that is treated
                    // as an empty page.
                    List<EngineerBean> engineerList = JSONArray.parseArray(result, EngineerBean.class);

                    // 处理返回数据
                    if (engineerList == null || engineerList.size() == 0) { // 无数据
                        // An empty page ends the refresh.
                        activity.refreshListView.onRefreshComplete();
                    } else {
                        // Only a non-empty page is appended; an empty one leaves pageIndex
                        // advanced, so the next pull asks for the page after it.
                        activity.engineers.addAll(engineerList);
                        activity.adapter.notifyDataSetChanged();

                        activity.refreshListView.onRefreshComplete();
                    }
                } else { // 请求失败
                    // Example: with pageIndex at 1, a pull sends page 2, the reply fails, and
                    // pageIndex returns to 1.
                    activity.pageIndex--;
                    activity.refreshListView.onRefreshComplete();
                }
            }
        }
    }

    /**
     * Handles the page-1 reply: it hides the spinner, replaces the whole engineers list on success
     * and sets the pull mode by the outcome. pageIndex is not touched here; callers of loadTechs
     * set it to 1 first.
     */
    private static class RefreshTechHandler extends BaseHandler {

        WeakReference<RecommendTechActivity> activityRef;

        public RefreshTechHandler(RecommendTechActivity activity) {
            activityRef = new WeakReference<RecommendTechActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RecommendTechActivity activity = activityRef.get();
            if (activity != null) {
                if (activity.loadingView.isShowing()) {
                    activity.loadingView.hide();
                }

                NetInfo netInfo = (NetInfo) msg.obj;
                if (netInfo.getCode() == 0) { // 请求成功
                    String data = netInfo.getData();
                    JSONObject jsonObject = JSON.parseObject(data);
                    String result = jsonObject.getString("result_list");
                    List<EngineerBean> engineerList = JSONArray.parseArray(result, EngineerBean.class);

                    // Clearing before adding makes a reload replace earlier pages; a missing
                    // result_list leaves the list empty, so the list's empty view shows.
                    activity.engineers.clear();
                    if (engineerList != null) {
                        activity.engineers.addAll(engineerList);
                    }
                    activity.adapter.notifyDataSetChanged();

                    activity.noNetworkLayout.setVisibility(View.GONE);
                    // Hides the no-network layout and turns footer paging back on in case an
                    // earlier failed load disabled it.
                    activity.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                } else { // 请求失败
                    // On a failed first load, paging is switched off until a later successful
                    // reload turns it back on.
                    activity.refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        }
    }
}
