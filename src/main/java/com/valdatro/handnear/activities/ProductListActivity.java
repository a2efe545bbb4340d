/*
 * Shows one shop's products in a pull-to-refresh list that loads page by page from a web API, and
 * opens a detail or filter screen from it. Requests run on TaskExecutor threads and report back
 * through two Handlers: mainHandler replaces the whole list after first loads, pulls from the top
 * and filter changes, while loadMoreHandler appends the next page. productList and currentPage are
 * the state these paths share, and they are read or changed only on the main thread by the
 * handlers and listeners. onCreate must call initViews before any request, since every handler and
 * network check touches the views it binds.
 */
package com.valdatro.handnear.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.ProductListAdapter;
import com.valdatro.handnear.bean.ProductBean;
import com.valdatro.handnear.callback.ObjectAdapter;
import com.valdatro.handnear.info.NetInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.utils.Constants;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpDataLoader;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.utils.UserBehavorStore;
import com.valdatro.handnear.widget.CustomLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 店铺项目列表Activity
 */
public class ProductListActivity extends BaseActivity {


    /**
     * Pull-to-refresh wrapper. Its mode when a refresh starts decides whether the whole list is
     * reloaded or the next page is appended.
     */
    private PullToRefreshListView refreshListView;

    /**
     * Inner ListView taken from refreshListView. Click positions from it are one higher than
     * productList indexes, which is why onItemClick subtracts one.
     */
    private ListView listView;

    /**
     * Created with no products in initViews; the handlers give it productList after each load.
     */
    private ProductListAdapter adapter;

    /**
     * Shown by the first load and by the reload link, and hidden by either mainHandler case.
     */
    private CustomLoadingView loadingView;

    /**
     * Shown by showNoNetwork, which also hides both list views; the reload link reverses this.
     */
    private RelativeLayout noNetworkLayout;

    // 无内容提示布局
    private View emptyView;
    /**
     * Rows on screen. A first-page result replaces this reference, a load-more result is appended
     * to it, and item clicks index into it, so it must stay in step with what the adapter shows.
     */
    private List<ProductBean> productList = new ArrayList<>();
    // 每页的数量
    private int pageSize = 20;
    // 分页处理当前的页码
    private int currentPage;

    // 店铺ID
    private int shopId;

    // 用户ID
    private int userId;

    // 排序类型
    private int sortType;

    // 价格排序
    private int sortPrice;

    // 店铺名称
    private String shopName;


    /**
     * A Handler built without a Looper binds to the thread that creates the activity, so both
     * cases run on the main thread and may touch views. Code 200 carries a parsed page 1 from
     * requestProductData; code 401 is sent on any failure of either request method except a
     * load-more exception.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    // A null payload skips the list update but still hides the loader below.
                    if (msg.obj != null) {
                        List<ProductBean> _datas = (List<ProductBean>) msg.obj;
                        // Every bean gets the shop name from the launching intent, since all rows
                        // belong to this one shop.
                        for(ProductBean bean:_datas){
                            bean.setShop_name(shopName);
                        }
                        productList = _datas;
                        // An empty first page shows the empty view and clears the adapter's rows.
                        if (productList.size() == 0) {
                            refreshListView.onRefreshComplete();
                            adapter.setProducts(productList);
                            adapter.notifyDataSetChanged();
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            refreshListView.onRefreshComplete();
                            emptyView.setVisibility(View.GONE);
                            listView.setAdapter(adapter);
                            adapter.setProducts(productList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // The loader is hidden whether or not a payload arrived.
                    if (loadingView.isShowing()) {
                        loadingView.hide();
                    }
                    break;
                case 401:
                    if (loadingView.isShowing()) {
                        loadingView.hide();
                    }
                    // Any failure switches to the no-network layout and shows a toast, including a
                    // server error code or a parse exception while the network is up.
                    showNoNetwork();
                    ToastUtil.showMessageByKey(ProductListActivity.this, "TOAST_MSG_GET_DATA_FAIL");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Receives load-more results. Code 4 carries the next page from loadMoreProductData, while
     * that method's server errors go to mainHandler as 401 instead.
     */
    private Handler loadMoreHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Code 3 ends the refresh and shows the empty view, reattaching the adapter only
                // when productList already has rows.
                case 3:
                    if (productList.size() > 0) {
                        listView.setAdapter(adapter);
                    }
                    emptyView.setVisibility(View.VISIBLE);
                    refreshListView.onRefreshComplete();

                    break;
                case 4:
                    List<ProductBean> pros = (List<ProductBean>) message.obj;
                    // currentPage advances even for an empty page. Example: after the first load
                    // currentPage is 0, a pull from the end requests page 2, and this line makes
                    // it 2, so the next pull asks for page 3.
                    currentPage++;
                    // An empty page only stops the indicator; the existing rows stay.
                    if (pros.size() == 0) {
                        refreshListView.onRefreshComplete();
                    } else {

                        // Appends to the same list that item clicks index, so the positions of
                        // earlier rows stay valid.
                        productList.addAll(pros);
                        adapter.setProducts(productList);
                        adapter.notifyDataSetChanged();
                        refreshListView.onRefreshComplete();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Any RESULT_OK resets currentPage to 1, including one from the detail screen, which is
     * started with request code 1. Only request code 0 from the filter screen, with data, stores
     * the new sort values and reloads page 1 without the full-screen loader.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);


        switch(resultCode){
            case RESULT_OK:
                currentPage = 1;
                if(requestCode == 0 && data != null) {
                    // Missing keys fall back to 0, the same defaults onCreate uses.
                    sortPrice = data.getExtras().getInt("sort_price", 0);
                    sortType = data.getExtras().getInt("sort_type", 0);
                    LogUtil.logDebugTag("[debug][ProductListActivity]", "[onActivityResult] 筛选 -- sortPrice:" + sortPrice + ",sortType:" + sortType);
                    // When offline, the list is hidden behind the no-network layout and a toast is
                    // shown.
                    if (NetworkUtil.isNetworkConnected()) {
                        requestProductData(false, 1);
                    }else {
                        showNoNetwork();
                        ToastUtil.showMessageById(AppLoader.getInstance(), R.string.no_network_hint);
                    }
                }
                break;
        }



    }







    /**
     * Reads the shop and the initial sort from the launching intent, records a visit to the goods
     * list, and binds the views. It then either loads page 1 with the loader shown or shows the
     * no-network layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        //获取用户id
        userId = HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId();
        // shop_id falls back to -1. It is also stored on AppLoader, and the behaviour calls below
        // read it back from there.
        shopId = getIntent().getExtras().getInt("shop_id", -1);
        AppLoader.setShopId(shopId);
        shopName = getIntent().getExtras().getString("title");
        sortPrice = getIntent().getExtras().getInt("sort_price",0);
        sortType = getIntent().getExtras().getInt("sort_type",0);

        // Behaviour tracking is wrapped so that any exception is only logged and does not stop the
        // screen from opening.
        try {
            UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(Constants.USER_BEHAVIOR_MODULE_GOODS_LIST_ID,
                    AppLoader.getShopId(), HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId(), -1);
            UserBehavorStore.getInstance(AppLoader.getInstance()).updateBehavorData(AppLoader.getInstance(),Constants.USER_BEHAVIOR_MODULE_GOODS_LIST_ID, -1,
                    AppLoader.getShopId(),
                    HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
        }catch (Exception e){
            LogUtil.logErrorTag("[debug][ProductListActivity]","店铺项目列表用户行为记录发生异常!"+e);
        }

        // Must run before the network check, which uses loadingView and the views that
        // showNoNetwork changes.
        initViews();

        // 请求数据
        if(NetworkUtil.getNetworkState()==NetworkUtil.NETTYPE_NONE){
            if (loadingView.isShowing()) {
                loadingView.hide();
            }
            showNoNetwork();
        }else{
            requestProductData(true, 1);
        }
    }


    /**
     * Hides the list and shows the retry layout. Only the reload link makes the list visible
     * again.
     */
    private void showNoNetwork() {
        listView.setVisibility(View.GONE);
        refreshListView.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Binds the title bar, the filter button, the loading, empty and no-network views, and the
     * list with its click and refresh listeners.
     */
    private void initViews() {
        findViewById(R.id.ib_order_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_order_title)).setText("本店项目");

        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("筛选");
        Drawable drawable = getResources().getDrawable(R.drawable.blue_fiter_icon);
        // setCompoundDrawables uses the drawable's own bounds, so they are set here from its
        // minimum size.
        drawable.setBounds(1,1,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        tv_right.setCompoundDrawables(drawable,null,null,null);
        tv_right.setCompoundDrawablePadding(6);
        tv_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the current sort so the filter screen can start from it; request code 0
                // is what onActivityResult checks before reloading.
                Intent _intent = new Intent();
                _intent.setClass(ProductListActivity.this,ProductFilterActivity.class);
                _intent.putExtra("sort_type",sortType);
                _intent.putExtra("sort_price",sortPrice);
                startActivityForResult(_intent, 0);
            }
        });


        loadingView = (CustomLoadingView) findViewById(R.id.custom_loading_view);
        noNetworkLayout = (RelativeLayout) findViewById(R.id.rl_no_network);
        emptyView = findViewById(R.id.no_content_layout);
        emptyView.setVisibility(View.GONE);

        TextView reloadTv = (TextView) findViewById(R.id.tv_reload);
        reloadTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        reloadTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The loader shown here is hidden by mainHandler when the request ends, or after
                // 500 ms when there is still no network.
                if (!loadingView.isShowing()) {
                    loadingView.show();
                }

                if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {

                    // 网络不可用
                    loadingView.hideDelayed(500);
                } else {
                    // 加载数据
                    requestProductData(false, 1);
                    // The list is made visible again right away, before the result arrives; a
                    // failure hides it again through code 401.
                    refreshListView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    noNetworkLayout.setVisibility(View.GONE);
                }
            }
        });

        refreshListView = (PullToRefreshListView) findViewById(R.id.lv_product);
        listView = refreshListView.getRefreshableView();
        adapter = new ProductListAdapter(this, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Click positions start at 1 for the first product, so each lookup uses position -
                // 1. For example, position 3 reads productList.get(2), the third product.
                Intent _intent = new Intent();
                _intent.setClass(ProductListActivity.this, ProductionDetailActivity.class);
                _intent.putExtra("title", productList.get(position - 1).getGoods_name());
                _intent.putExtra("shop_id",shopId);
                _intent.putExtra("product_id",productList.get(position-1).getGoods_id());
                //传递收藏数量
                _intent.putExtra("favorite_num",productList.get(position-1).getFavorite_num());
                //传递是否已收藏
                _intent.putExtra("is_favorite",productList.get(position-1).getIs_favorite());
                // The index and list_type 2 go to the detail screen. It is started with request
                // code 1, and its RESULT_OK only resets currentPage.
                _intent.putExtra("position",(position-1));
                _intent.putExtra("list_type",2);
                startActivityForResult(_intent,1);
            }
        });
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

                // When offline, the indicator is closed after 200 ms through mainHandler so the
                // list does not stay in the refreshing state.
                if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {

                    // 网络不可用
                    ToastUtil.showMessageById(ProductListActivity.this, R.string.no_network_hint);
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.onRefreshComplete();
                        }
                    }, 200);
                } else {
                    // 刷新操作
                    if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                        // Pulling down reloads page 1 through mainHandler, which replaces
                        // productList.
                        requestProductData(false, 1);
                        currentPage = 1;
                    } else if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                        // 加载更多操作
                        if (currentPage < 1) {
                            currentPage = 1;
                        }
                        loadMoreProductData(currentPage + 1);
                    }
                }
            }
        });
    }

    /**
     * 说明 : 首次加载或刷新时请求数据
     */
    private void requestProductData(boolean isFirstLoading, final int pageIndex) {

        // Only a first load shows the loader; refreshes rely on the pull indicator, and both end
        // through mainHandler.
        if (isFirstLoading) {
            if (!loadingView.isShowing()) {
                loadingView.show();
            }
        }

        // Runs on a TaskExecutor thread. Results reach the main thread only through Handler
        // messages, so no view is touched here.
        TaskExecutor.executeHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.logDebugTag("[debug][ProductListActivity]", "requestProductDatas is executed !");
                    HashMap<String, Object> content = new HashMap<>();
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("business_id", shopId);
                    param.put("page_num", pageIndex);
                    param.put("page_size", pageSize);
                    param.put("user_id", userId);
                    param.put("sort_id",sortType);
                    param.put("order_type",sortPrice);
                    param.put("is_recommend", 0);
                    content.put("url", "http://webapi.shopapp.example/user_app/v1_5/shop/commodity_list");
                    content.put("param", param);
                    LogUtil.logDebugTag("[debug][ProductListActivity]", "[请求参数:]" + content.toString());
                    // The result of convert is cast to String and treated as a failure when null.
                    String result = (String) new HttpDataLoader(mainHandler,ProductListActivity.this).convert(content);
                    if (result != null) {
                        NetInfo netInfo = JSON.parseObject(result, NetInfo.class);
                        if (netInfo != null) {
                            // Code 0 marks success. data is then parsed as a JSON object whose
                            // result_list array becomes the ProductBean list; a missing
                            // result_list makes getJSONArray throw, which the catch turns into
                            // 401.
                            if (netInfo.getCode() == 0) {
                                String arrayString = new JSONObject(netInfo.getData()).getJSONArray("result_list").toString();
                                LogUtil.logDebugTag("[debug][ProductListActivity]", "获取项目列表数据:" + arrayString);
                                // This local list shadows the field, so the field is replaced only
                                // on the main thread by case 200.
                                List<ProductBean> productList = JSON.parseArray(
                                        arrayString, ProductBean.class);
                                Message msg = new Message();
                                msg.obj = productList;
                                msg.what = 200;
                                mainHandler.sendMessage(msg);
                            } else {
                                mainHandler.sendEmptyMessage(401);
                                LogUtil.logErrorTag("[error][ProductListActivity]", "获取项目列表数据请求失败 ! resultCode:" + netInfo.getCode());
                            }
                        }else {
                            mainHandler.sendEmptyMessage(401);
                            LogUtil.logErrorTag("[error][ProductListActivity]","获取项目列表数据错误!");
                        }
                    }else{
                        mainHandler.sendEmptyMessage(401);
                        LogUtil.logErrorTag("[error][ProductListActivity]","获取项目列表数据请求错误 !请检查参数");
                    }
                } catch (Exception e) {
                    // Every failure path, parse exceptions included, ends in 401 so the loader is
                    // hidden and the retry layout appears.
                    mainHandler.sendEmptyMessage(401);
                    LogUtil.logErrorTag("[error][ProductListActivity]", e.getMessage());
                }
            }
        });

    }

    /**
     * 说明 : 加载更多数据
     */
    private void loadMoreProductData(final int pageIndex) {
        // Created on the calling main thread and bound to loadMoreHandler, then used from the
        // worker thread.
        final ObjectAdapter productListOperation = new HttpDataLoader(loadMoreHandler,this);
        TaskExecutor.executeHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.logDebugTag("[debug][ProductListActivity]", "loadMoreProductDatas is executed !");
                    HashMap<String, Object> content = new HashMap<>();
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("business_id", shopId);
                    param.put("page_num", pageIndex);
                    param.put("page_size", pageSize);
                    param.put("user_id", userId);
                    param.put("sort_id",sortType);
                    param.put("order_type",sortPrice);
                    param.put("is_recommend", 0);
                    content.put("url", "http://webapi.shopapp.example/user_app/v1_5/shop/commodity_list");
                    content.put("param", param);
                    // Same request and parsing as requestProductData, but for the given page.
                    // Success goes to loadMoreHandler as code 4, while null or error responses go
                    // to mainHandler as 401.
                    String result = (String) productListOperation.convert(content);
                    if (result != null) {
                        NetInfo netInfo = JSON.parseObject(result, NetInfo.class);
                        if (netInfo != null) {
                            if (netInfo.getCode() == 0) {
                                String arrayString = new JSONObject(netInfo.getData()).getJSONArray("result_list").toString();
                                LogUtil.logDebugTag("[debug][ProductListActivity]", "上拉加载更多数据:" + arrayString);
                                List<ProductBean> productList = JSON.parseArray(
                                        arrayString, ProductBean.class);
                                Message msg = new Message();
                                msg.obj = productList;
                                msg.what = 4;
                                loadMoreHandler.sendMessage(msg);
                            } else {
                                mainHandler.sendEmptyMessage(401);
                                LogUtil.logErrorTag("[error][ProductListActivity]", "获取项目列表数据请求失败 ! resultCode:" + netInfo.getCode());
                            }
                        }else {
                            mainHandler.sendEmptyMessage(401);
                            LogUtil.logErrorTag("[error][ProductListActivity]","获取项目列表数据错误!");
                        }
                    }else{
                        mainHandler.sendEmptyMessage(401);
                        LogUtil.logErrorTag("[error][ProductListActivity]","获取项目列表数据请求错误 !请检查参数");
                    }
                } catch (Exception e) {
                    // An exception here is logged and the refresh indicator is completed.
                    LogUtil.logErrorTag("[error][ProductListActivity]", e.getMessage());
                    // onRefreshComplete touches views, so it is posted to loadMoreHandler to run
                    // on the main thread.
                    loadMoreHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.onRefreshComplete();
                        }
                    });
                }

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
