/*
 * Shows a search screen for either shops or technicians. The mode is picked once from the intent's
 * "resulttype" extra: 0 shows shops in a two-column grid and 1 shows technicians in a list. The
 * screen is first filled from cached lists, then from network results. Typing schedules a
 * SearchRunnable 500 ms later on a thread pool, and it sends a request only if its text is still
 * the latest query. Each request is a map of "type", "param" and "url" handed to a SearchTask
 * along with this activity. unwrap performs the HTTP call and packs a String[3] of type code, body
 * and kind, and wrap reads that array to replace, append or retry the shown rows.
 */
package com.valdatro.handnear.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.ShopListAdapter;
import com.valdatro.handnear.adapter.TechListAdapter;
import com.valdatro.handnear.bean.ZoneFilterBean;
import com.valdatro.handnear.cache.IndustryShopsListCacheDataStore;
import com.valdatro.handnear.cache.IndustryTechsListCacheDataStore;
import com.valdatro.handnear.callback.ObjectAdapter;
import com.valdatro.handnear.callback.PositionConsumer;
import com.valdatro.handnear.callback.Wrapper;
import com.valdatro.handnear.info.EngineerInfo;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.info.ShopSearchResult;
import com.valdatro.handnear.thirdpart.ptr.PullToRefreshGridViewWithHeadview;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.utils.CityCacheStroe;
import com.valdatro.handnear.utils.CityInfo;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpDataLoader;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.SearchTask;
import com.valdatro.handnear.utils.ShopListData;
import com.valdatro.handnear.utils.TechListInfo;
import com.valdatro.handnear.widget.CustomEdittext;
import com.valdatro.handnear.widget.CustomLoadingView;
import com.valdatro.handnear.widget.PopSelectionView;
import com.valdatro.handnear.widget.ShopGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Acts as the Wrapper for every SearchTask it starts. unwrap builds a String[3] from a request map
 * and wrap reads exactly that layout: index 0 is the type code, index 1 is the response body or
 * null, and index 2 is "0" for the shop endpoint or "1" for the technician endpoint. Filter picks
 * and the industry id fixed at creation decide which request variant and type code are sent.
 */
public class SearchResultActivity extends BaseActivity implements Wrapper {
    private ShopGridView shopGridView;
    private ListView techListView;
    private PullToRefreshGridViewWithHeadview shopPullGrid;
    private PullToRefreshListView techPullList;

    private CustomLoadingView loadingView;
    private PopSelectionView filterPopup;
    private TextView reloadText;

    private View noContentView;
    private RelativeLayout noNetworkLayout;
    private RelativeLayout headLayout;

    private ShopListAdapter shopAdapter;
    private TechListAdapter techAdapter;

    /**
     * Index into industryNames, taken from the "industry_index" extra. A value of -1, or anything
     * outside 0..2, leaves industryName null.
     */
    private int industryIndex;
    /**
     * Numeric form of industryIdText, parsed once in initViews. Later filter picks change
     * industryIdText but never this field. So 0 keeps choosing the plain first-page and refresh
     * requests, and any other value keeps choosing the industry search with its all-industries
     * retry.
     */
    private int industryId;
    private String industryName;
    /**
     * Set to true only 2000 ms after a type "8" result shows the header. The scroll and touch
     * listeners hide the header only while this is true, then clear it again.
     */
    private boolean headVisible;
    private boolean ready;

    private View backButton;
    private View cancelButton;
    private CustomEdittext searchInput;
    private View maskView;

    private String selectedArea;
    private String selectedSort;
    private String selectedGender;

    private TextView hintText;

    /**
     * Last non-empty text seen by the search listener. SearchRunnable compares its own text
     * against this when its delay ends, so only the newest typed text reaches the server.
     */
    private CharSequence latestQuery;

    /**
     * Location as strings from the CityInfo extra. A null value is sent as an empty string by
     * every request builder.
     */
    private String latitude;
    private String longitude;
    /**
     * The filter fields below hold the current request state shared by all request builders and by
     * the retry inside wrap. Null means the builder's default is used instead.
     */
    private String extraParam;
    private String city;
    private String keyword;
    private String industryIdText;
    private String orderType;
    /**
     * 0 for shop mode, 1 for technician mode. It picks the layout in onCreate and the branch in
     * every request builder and in initViews.
     */
    private int resultType;

    /**
     * Reset to 2 whenever a first-page request is built or a type "1" response arrives. It grows
     * by one for each type "2" response that carries rows.
     */
    private int pageNum;

    /**
     * Three fixed display names, indexed by industryIndex. The chosen name is quoted into the
     * header hint text.
     */
    private final String[] industryNames;

    /**
     * CityInfo unpacked from the intent bundle. It supplies city, latitude and longitude, and its
     * city is part of the cache key for the startup rows.
     */
    private CityInfo searchParams;

    /**
     * Type code "7" marks an industry-scoped search. When it comes back empty, wrap resends the
     * search with industry_id "0" under code "8" (typeSearchMore), and the code "8" rows are shown
     * together with the header hint.
     */
    private final String typeSearch = "7";
    private final String typeSearchMore = "8";

    /**
     * Pool of ten threads that runs the delayed SearchRunnables. It is shut down in onDestroy so
     * no queued search outlives the screen.
     */
    private ScheduledExecutorService scheduler;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity. It
     * is used only for the 2000 ms header delay.
     */
    private Handler handler;


    /**
     * Sets the defaults the request builders rely on: null filters and location, and pageNum at 2,
     * the same value a first-page load leaves.
     */
    public SearchResultActivity() {
        super();
        headVisible = false;
        industryNames = new String[]{"足疗按摩", "水疗桑拿", "中医理疗"};
        selectedArea = null;
        selectedSort = null;
        selectedGender = null;
        latitude = null;
        longitude = null;
        extraParam = null;
        city = null;
        keyword = null;
        industryIdText = null;
        orderType = null;
        resultType = 0;
        pageNum=2;
        scheduler = Executors.newScheduledThreadPool(10);
        handler = new Handler();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView because the two modes inflate different layouts. initViews
        // then looks up the ids it expects in whichever layout was chosen.
        resultType = getIntent().getIntExtra("resulttype", 0);
        if (resultType == 1) {
            setContentView(R.layout.activity_search_result);
        } else {
            setContentView(R.layout.activity_search_result2);
        }

        // Views and listeners must exist before any search can be scheduled, because the listeners
        // set up here are the only path that starts one.
        initViews();
        ready = true;
    }

    /**
     * Runs the command once after the delay on the pool. The returned future would allow
     * cancelling it, but scheduleSearch does not keep it.
     */
    public ScheduledFuture<?> scheduleTask(Runnable command, long delayTimeMills) {
        return scheduler.schedule(command, delayTimeMills, TimeUnit.MILLISECONDS);
    }

    /**
     * Debounce step. Every call queues a SearchRunnable 500 ms ahead, and none is ever cancelled;
     * instead each one checks at run time whether its text still equals latestQuery. Example:
     * typing "a" and then "ab" within 500 ms queues two runnables, and only the "ab" one sends a
     * request.
     */
    public void scheduleSearch(String newText) {
        scheduleTask(new SearchRunnable(newText), 500);
    }

    /**
     * Sends the industry-scoped search with type code "7". SearchRunnable uses it when industryId
     * is not 0, and wrap retries across all industries if it comes back empty. The technician
     * branch asks for up to 1000 rows in one page; the shop branch asks for 20.
     */
    private void requestSearchData() {
        if (resultType == 1) {//按技师搜索
            HashMap<String, Object> param = new HashMap<String, Object>();
            // Null filters fall back to fixed defaults: gender "2", sort_id "0", industry_id "0"
            // and order_type "0", with empty strings for location, keyword and city.
            param.put("gender", selectedGender == null ? "2" : selectedGender);
            // The user id is sent as "-1" when nobody is logged in, otherwise as the stored user
            // id converted to a string.
            int user_id = -1;
            if (HandNearUserInfo.getInstance(AppLoader.getInstance()).isLogon())
                user_id = HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId();
            param.put("user_id", String.valueOf(user_id));
            param.put("sort_id", selectedSort == null ? "0" : selectedSort);
            param.put("lat", latitude == null ? "" : latitude);
            param.put("lng", longitude == null ? "" : longitude);
            param.put("keyword", keyword == null ? "" : keyword);
            param.put("city", city == null ? "" : city);
            param.put("industry_id", industryIdText == null ? "0" : industryIdText);
            param.put("order_type", orderType == null ? "0" : orderType);
            // Both the "全部" entry of the area column and a null area are sent as an empty area, so
            // either means no area filter.
            if (selectedArea != null && !selectedArea.equals("全部"))
                param.put("area", selectedArea == null ? "" : selectedArea);
            else
                param.put("area", "");
            param.put("page_num", 1);
            param.put("page_size", 1000);
            HashMap<String, Object> request = new HashMap<>();
            request.put("type", typeSearch);
            request.put("param", param);
            request.put("url", "http://webapi.service.example/user_app/v1_6/user/search_tech");
            new SearchTask(this, request).execute();
        } else if (resultType == 0) {//按门店搜索
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("industry_id", industryIdText == null ? "0" : industryIdText);
            param.put("lat", latitude == null ? "" : latitude);
            param.put("lng", longitude == null ? "" : longitude);
            param.put("keyword", keyword == null ? "" : keyword);
            param.put("city", city == null ? "" : city);
            if (selectedArea != null && !selectedArea.equals("全部"))
                param.put("area", selectedArea == null ? "" : selectedArea);
            else
                param.put("area", "");
            param.put("page_num", 1);
            param.put("page_size", 20);
            HashMap<String, Object> request = new HashMap<>();
            request.put("type", typeSearch);
            request.put("param", param);

            request.put("url", "http://webapi.service.example/app/V1_2/user/business_search");

            new SearchTask(this, request).execute();
        }

    }

    /**
     * Builds the same parameters as requestSearchData but with type code "4". wrap treats that
     * code as a plain replace that shows the no-content view when the list is empty.
     * SearchRunnable uses it when industryId is 0, so no all-industries retry follows.
     */
    private void requestRefreshData() {
        if (resultType == 1) {//按技师搜索
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("gender", selectedGender == null ? "2" : selectedGender);
            int user_id = -1;
            if (HandNearUserInfo.getInstance(AppLoader.getInstance()).isLogon())
                user_id = HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId();
            param.put("user_id", String.valueOf(user_id));
            param.put("sort_id", selectedSort == null ? "0" : selectedSort);
            param.put("lat", latitude == null ? "" : latitude);
            param.put("lng", longitude == null ? "" : longitude);
            param.put("keyword", keyword == null ? "" : keyword);
            param.put("city", city == null ? "" : city);
            param.put("industry_id", industryIdText == null ? "0" : industryIdText);
            param.put("order_type", orderType == null ? "0" : orderType);
            if (selectedArea != null && !selectedArea.equals("全部"))
                param.put("area", selectedArea == null ? "" : selectedArea);
            else
                param.put("area", "");
            param.put("page_num", 1);
            param.put("page_size", 1000);
            HashMap<String, Object> request = new HashMap<>();
            request.put("type", "4");
            request.put("param", param);
            request.put("url", "http://webapi.service.example/user_app/v1_6/user/search_tech");
            new SearchTask(this, request).execute();
        } else if (resultType == 0) {//按门店搜索
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("industry_id", industryIdText == null ? "0" : industryIdText);
            param.put("lat", latitude == null ? "" : latitude);
            param.put("lng", longitude == null ? "" : longitude);
            param.put("keyword", keyword == null ? "" : keyword);
            param.put("city", city == null ? "" : city);
            if (selectedArea != null && !selectedArea.equals("全部"))
                param.put("area", selectedArea == null ? "" : selectedArea);
            else
                param.put("area", "");
            param.put("page_num", 1);
            param.put("page_size", 20);
            HashMap<String, Object> request = new HashMap<>();
            request.put("type", "4");
            request.put("param", param);

            request.put("url", "http://webapi.service.example/app/V1_2/user/business_search");

            new SearchTask(this, request).execute();
        }
    }

    /**
     * Builds the screen in order: header controls and search box, then location and industry from
     * the intent, then the mode-specific list, filter columns and cached rows. Last, it swaps the
     * back button in and opens the soft keyboard. Views for the other mode stay null; for example,
     * techPullList is never looked up in shop mode.
     */
    private void initViews() {
        noNetworkLayout = (RelativeLayout) findViewById(R.id.rl_no_network);
        reloadText = (TextView) findViewById(R.id.tv_reload);
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only when the network check passes and the box holds text. The retry
                // goes through the same 500 ms debounce, so when it runs its text must still equal
                // latestQuery.
                if (NetworkUtil.checkNetwork() &&
                        searchInput != null && !TextUtils.isEmpty(searchInput.getText()))
                    scheduleSearch(searchInput.getText().toString());
            }
        });

        headLayout = (RelativeLayout) findViewById(R.id.rl_headview);
        hintText = (TextView) findViewById(R.id.tv_hint);
        backButton = findViewById(R.id.sr_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchResultActivity.this.finish();
            }
        });
        // The back button stays hidden while setting up; the end of initViews shows it and hides
        // cancel.
        backButton.setVisibility(View.GONE);

        cancelButton = findViewById(R.id.cancel_search);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchResultActivity.this.finish();
            }
        });
        cancelButton.setVisibility(View.VISIBLE);
        searchInput = (CustomEdittext) findViewById(R.id.searchcontent);
        searchInput.setSearchTextListener(new CustomEdittext.SearchTextListener() {
            @Override
            public void onSearchTextChanged(CharSequence text) {
                // Empty text, such as after clearing the box, starts no search. latestQuery is set
                // before scheduling, so the runnable queued by this very call matches it unless
                // newer text arrives first.
                if (null != text && text.length() > 0) {
                    latestQuery = text;
                    scheduleSearch(text.toString());
                }
            }
        });
        searchInput.setOnClearListener(new CustomEdittext.OnClearListener() {
            @Override
            public void onClear() {
                // Clearing only empties keyword; it starts no search. Later filter picks then send
                // an empty keyword.
                keyword = "";
            }
        });
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        maskView = findViewById(R.id.mask_iiid);

        // The empty click listener makes the mask swallow taps while it is visible. It is hidden
        // again at the end of initViews.
        maskView.setVisibility(View.VISIBLE);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        loadingView = (CustomLoadingView) findViewById(R.id.loading_tip);
        // The loading view shows until setShopResults or setTechResults receives a non-null list.
        loadingView.show();

        noContentView = findViewById(R.id.no_content_layout);
        // The caller must pass a Bundle under "infostrcx" holding a parcelable CityInfo under
        // "infostrc". Without either one, the following lines throw a NullPointerException.
        Bundle searchBundle = getIntent().getBundleExtra("infostrcx");

        searchParams = searchBundle.getParcelable("infostrc");//定位的信息


        city = searchParams.getCity();

        selectedArea = searchParams.getArea();
        // The area filter starts at "全部" whatever the CityInfo holds, so the first requests send
        // an empty area.
        selectedArea = "全部";
        latitude = searchParams.getLat();
        longitude = searchParams.getIng();
        // A missing "indust_pre" extra gives "0", the value that selects the non-industry request
        // variants everywhere.
        industryIdText = String.valueOf(getIntent().getIntExtra("indust_pre", 0));
        industryIndex = getIntent().getIntExtra("industry_index", -1);

        try {
            // Only indices 0 to 2 give a name. Any other index leaves it null, and the header hint
            // then uses its fixed fallback text instead of a quoted name.
            industryId = Integer.parseInt(industryIdText);
            if (industryIndex == -1)
                industryName = null;
            else if (industryIndex >= 0 && industryIndex < industryNames.length)
                industryName = industryNames[industryIndex];
            else
                industryName = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        filterPopup = (PopSelectionView) findViewById(R.id.pop_id1);
        if (resultType == 0) {//按门店搜索
            shopPullGrid = (PullToRefreshGridViewWithHeadview) findViewById(R.id.resultlist_grid);
            shopPullGrid.setVisibility(View.VISIBLE);
            shopGridView = shopPullGrid.getRefreshableView();
            // The header can only be shown in an industry search, so only then is a scroll
            // listener added to hide it.
            if (industryId != 0)
                shopGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (headVisible && headLayout != null) {
                            headLayout.setVisibility(View.GONE);
                            headVisible = false;
                        }
                    }
                });
            searchInput.setHint("请输入店铺名称搜索");

            // Shows two filter columns, area and category, when the id text ends in "0", and only
            // the area column otherwise. For example, "0" or "20" gets two columns and "3" gets
            // one.
            if (industryIdText.endsWith("0"))
                filterPopup.setColumns(2, "区域", "分类", "");
            else
                filterPopup.setColumns(1, "区域", "", "");

            // A pick in the left column (0) sets the area, and a pick in the middle column (1)
            // sets the industry id text. The first page is then fetched again, with type "1" when
            // industryId is 0 or the type "7" search with retry otherwise.
            filterPopup.setOnPopSelectItemListener(new PositionConsumer() {
                @Override
                public void accept(Object item, int selecionType) {//type=0左边。type=1，中间
                    ZoneFilterBean obj = (ZoneFilterBean) item;
                    switch (selecionType) {
                        case 0: {
                            selectedArea = obj.getName();
                            break;
                        }
                        case 1: {
                            industryIdText = String.valueOf(obj.getId());
                            break;
                        }
                        default:
                            break;
                    }

                    if (industryId == 0)
                        requestShopFirstPage();
                    else
                        requestShopWithTech();
                }
            });

            // The left column always starts with "全部" at id 0, followed by one entry per stored
            // area name. Area entries get no id set because only the name is sent.
            ArrayList<ZoneFilterBean> zoneData = new ArrayList<>();
            String[] arrayarea = HandNearUserInfo.getInstance(AppLoader.getInstance()).getArea();

            ZoneFilterBean item3 = new ZoneFilterBean();
            item3.setId(0);
            item3.setName("全部");
            zoneData.add(item3);
            for (int i = 0; arrayarea != null && i < arrayarea.length; i++) {
                ZoneFilterBean item = new ZoneFilterBean();
                item.setName(arrayarea[i]);
                zoneData.add(item);
            }
            filterPopup.setLeftDatas(zoneData);

            ArrayList<ZoneFilterBean> industryData = new ArrayList<>();
            String[] arrayindustry = HandNearUserInfo.getInstance(AppLoader.getInstance()).getIndustryName();
            // Names and ids are read as parallel arrays. The loop indexes industryIds by the name
            // index, so it needs at least as many ids as names.
            int[] industryIds = HandNearUserInfo.getInstance(AppLoader.getInstance()).getIndustryId();
            ZoneFilterBean item2 = new ZoneFilterBean();
            item2.setId(0);
            item2.setName("全部");
            industryData.add(item2);
            for (int i = 0; arrayindustry != null && i < arrayindustry.length; i++) {
                ZoneFilterBean item = new ZoneFilterBean();
                item.setId(industryIds[i]);
                item.setName(arrayindustry[i]);
                industryData.add(item);
            }
            filterPopup.setMiddDatas(industryData);

            ArrayList<ShopListData> tmplist = null;

            ArrayList<ShopListData> reallist = new ArrayList<>();
            // Cached rows come from the per-industry store, keyed by the city name followed by the
            // industry id (id 12 appends "12"), or from the city cache when no industry is set. A
            // missing store or cache entry leaves an empty list.
            if (industryId != 0) {
                IndustryShopsListCacheDataStore ist = IndustryShopsListCacheDataStore.getInstance(this);
                if (ist != null)
                    tmplist = (ArrayList<ShopListData>) ist.getCache(searchParams.getCity() + industryId);
            } else
                tmplist = CityCacheStroe.getInstance(AppLoader.getInstance()).GetShopCache(searchParams.getCity());
            // Each cached row is copied into a new ShopListData, and only these six fields carry
            // over. The adapter therefore holds fresh objects rather than the cache's own.
            for (int i = 0; tmplist != null && i < tmplist.size(); i++) {
                ShopListData item = new ShopListData();
                item.setBusiness_address(tmplist.get(i).getBusiness_address());
                item.setBusiness_face_image(tmplist.get(i).getBusiness_face_image());
                item.setBusiness_id(tmplist.get(i).getBusiness_id());
                item.setBusiness_name(tmplist.get(i).getBusiness_name());
                item.setDistance(tmplist.get(i).getDistance());
                item.setPraise_num(tmplist.get(i).getPraise_num());
                reallist.add(item);
            }
            // reallist is never null here, so setShopResults hides the loading view even when the
            // cache held nothing.
            setShopResults(reallist);
        } else if (resultType == 1) {//按技师搜索
            techPullList = (PullToRefreshListView) findViewById(R.id.resultlist);
            techPullList.setVisibility(View.VISIBLE);
            techListView = techPullList.getRefreshableView();

            // In the list it is a touch, not a scroll, that hides the header. Returning false
            // leaves the touch event to the list itself.
            if (industryId != 0)
                techListView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (headVisible && headLayout != null) {
                            headLayout.setVisibility(View.GONE);
                            headVisible = false;
                        }
                        return false;
                    }
                });


            searchInput.setHint("请输入技师昵称或店铺名称搜索");
            // Three columns: area, project sort and order type, in that order.
            filterPopup.setColumns(3, "区域", "项目", "默认(距离)");
            // A pick on the left sets the area, in the middle sets selectedSort (sent as sort_id),
            // and on the right sets orderType (sent as order_type). The first page is then fetched
            // again, with type "1" when industryId is 0 or the type "7" search otherwise.
            filterPopup.setOnPopSelectItemListener(new PositionConsumer() {
                @Override
                public void accept(Object item, int selecionType) {//type=0左边。type=1，中间  right=2
                    ZoneFilterBean obj = (ZoneFilterBean) item;
                    switch (selecionType) {
                        case 0: {
                            selectedArea = obj.getName();
                            break;
                        }
                        case 1: {
                            selectedSort = String.valueOf(obj.getId());
                            break;

                        }
                        case 2: {
                            orderType = String.valueOf(obj.getId());
                            break;

                        }
                        default:
                            break;
                    }

                    if (industryId == 0)
                        requestTechFirstPage();
                    else
                        requestTechWithShop();
                }
            });

            ArrayList<ZoneFilterBean> zoneData = new ArrayList<>();
            ZoneFilterBean item1 = new ZoneFilterBean();
            item1.setId(0);
            item1.setName("全部");
            zoneData.add(item1);
            String[] arrayarea = HandNearUserInfo.getInstance(AppLoader.getInstance()).getArea();
            for (int i = 0; arrayarea != null && i < arrayarea.length; i++) {
                ZoneFilterBean item = new ZoneFilterBean();
                item.setName(arrayarea[i]);
                zoneData.add(item);
            }

            ArrayList<ZoneFilterBean> sortData = new ArrayList<>();
            String[] arraysort = HandNearUserInfo.getInstance(AppLoader.getInstance()).getProjectSortName();
            // Sort names and ids are parallel arrays read by the same index, so the ids array must
            // be at least as long as the names array.
            int[] asortid = HandNearUserInfo.getInstance(AppLoader.getInstance()).getProjectSortId();
            ZoneFilterBean item2 = new ZoneFilterBean();
            item2.setId(0);
            item2.setName("全部");
            sortData.add(item2);
            for (int i = 0; arraysort != null && i < arraysort.length; i++) {
                ZoneFilterBean item = new ZoneFilterBean();
                item.setName(arraysort[i]);
                item.setId(asortid[i]);
                sortData.add(item);
            }

            ArrayList<ZoneFilterBean> generData = new ArrayList<>();
            // After a default entry with id 0, the four order choices carry ids 1 to 4. The picked
            // id is sent as order_type.
            String[] arraygener = {"接单数(从高到低)", "人气数(从高到低)", "空闲技师", "忙碌中技师"};
            int[] generid = {1, 2, 3, 4};
            ZoneFilterBean item3 = new ZoneFilterBean();
            item3.setId(0);
            item3.setName("默认(距离)");
            generData.add(item3);
            for (int i = 0; arraygener != null && i < arraygener.length; i++) {
                ZoneFilterBean item = new ZoneFilterBean();
                item.setName(arraygener[i]);
                item.setId(generid[i]);
                generData.add(item);
            }

            filterPopup.setLeftDatas(zoneData);
            filterPopup.setMiddDatas(sortData);
            filterPopup.setRightDatas(generData);

            ArrayList<TechListInfo> tmplist = null;
            ArrayList<TechListInfo> reallist = new ArrayList<>();
            // Same cache choice as in shop mode: the per-industry store keyed by the city followed
            // by the industry id, or the city's technician cache when no industry is set.
            if (industryId != 0) {
                IndustryTechsListCacheDataStore ist = IndustryTechsListCacheDataStore.getInstance(this);
                if (ist != null)
                    tmplist = (ArrayList<TechListInfo>) ist.getCache(searchParams.getCity() + industryId);
            } else
                tmplist = CityCacheStroe.getInstance(AppLoader.getInstance()).GetTechCache(searchParams.getCity());
            // Copies fourteen fields of each cached technician into a new TechListInfo before the
            // list goes to the adapter.
            for (int i = 0; tmplist != null && i < tmplist.size(); i++) {
                TechListInfo item = new TechListInfo();
                item.setDistance(tmplist.get(i).getDistance());
                item.setEngineer_icon_url(tmplist.get(i).getEngineer_icon_url());
                item.setEngineer_id(tmplist.get(i).getEngineer_id());
                item.setEngineer_name(tmplist.get(i).getEngineer_name());
                item.setEngineer_no(tmplist.get(i).getEngineer_no());
                item.setFavorite_num(tmplist.get(i).getFavorite_num());
                item.setGender(tmplist.get(i).getGender());
                item.setGreat_count(tmplist.get(i).getGreat_count());
                item.setIs_busy(tmplist.get(i).getIs_busy());
                item.setIs_favorite(tmplist.get(i).getIs_favorite());
                item.setIs_star(tmplist.get(i).getIs_star());
                item.setOrders_num(tmplist.get(i).getOrders_num());
                item.setShop_name(tmplist.get(i).getShop_name());
                item.setSort_name(tmplist.get(i).getSort_name());
                reallist.add(item);
            }
            // reallist is never null here, so the loading view is hidden even when no cached
            // technician was found.
            setTechResults(reallist);
        }
        // Setup is done: the mask is removed, the back button replaces cancel, and the search box
        // gets focus and the soft keyboard.
        maskView.setVisibility(View.GONE);
        searchInput.setCursorVisible(true);
        cancelButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        searchInput.requestFocus();

        InputMethodManager imm = (InputMethodManager) SearchResultActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchInput, 0);
    }

    /**
     * Requests the first page of shops with type code "1". wrap replaces the grid and shows the
     * no-content view if the list is empty. pageNum is reset to 2 as soon as the request is built,
     * before any response arrives.
     */
    private void requestShopFirstPage() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("industry_id", industryIdText == null ? "0" : industryIdText);
        param.put("lat", latitude == null ? "" : latitude);
        param.put("lng", longitude == null ? "" : longitude);
        param.put("keyword", keyword == null ? "" : keyword);
        param.put("city", city == null ? "" : city);
        if (selectedArea != null && !selectedArea.equals("全部"))
            param.put("area", selectedArea == null ? "" : selectedArea);
        else
            param.put("area", "");
        param.put("page_num", 1);
        param.put("page_size", 20);
        HashMap<String, Object> request = new HashMap<>();
        pageNum=2;
        request.put("type", "1");
        request.put("param", param);
        request.put("url", "http://webapi.service.example/app/V1_2/user/business_search");
        new SearchTask(this, request).execute();
    }

    /**
     * Shop search with type "7". It is the same as the first page except that an empty answer
     * makes wrap retry with industry_id "0".
     */
    private void requestShopWithTech() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("industry_id", industryIdText == null ? "0" : industryIdText);
        param.put("lat", latitude == null ? "" : latitude);
        param.put("lng", longitude == null ? "" : longitude);
        param.put("keyword", keyword == null ? "" : keyword);
        param.put("city", city == null ? "" : city);
        if (selectedArea != null && !selectedArea.equals("全部"))
            param.put("area", selectedArea == null ? "" : selectedArea);
        else
            param.put("area", "");
        param.put("page_num", 1);
        param.put("page_size", 20);
        HashMap<String, Object> request = new HashMap<>();
        pageNum=2;
        request.put("type", typeSearch);
        request.put("param", param);
        request.put("url", "http://webapi.service.example/app/V1_2/user/business_search");

        new SearchTask(this, request).execute();
    }

    /**
     * Requests the first page of technicians, 20 rows, with type code "1". wrap replaces the list
     * and toggles the no-content view.
     */
    private void requestTechFirstPage() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("gender", selectedGender == null ? "2" : selectedGender);
        int user_id = -1;
        if (HandNearUserInfo.getInstance(AppLoader.getInstance()).isLogon())
            user_id = HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId();
        param.put("user_id", String.valueOf(user_id));
        param.put("sort_id", selectedSort == null ? "0" : selectedSort);
        param.put("lat", latitude == null ? "" : latitude);
        param.put("lng", longitude == null ? "" : longitude);
        param.put("keyword", keyword == null ? "" : keyword);
        param.put("city", city == null ? "" : city);
        param.put("industry_id", industryIdText == null ? "0" : industryIdText);
        param.put("order_type", orderType == null ? "0" : orderType);
        if (selectedArea != null && !selectedArea.equals("全部"))
            param.put("area", selectedArea == null ? "" : selectedArea);
        else
            param.put("area", "");
        param.put("page_num", 1);
        pageNum=2;
        param.put("page_size", 20);
        HashMap<String, Object> request = new HashMap<>();
        request.put("type", "1");
        request.put("param", param);
        request.put("url", "http://webapi.service.example/user_app/v1_6/user/search_tech");
        new SearchTask(this, request).execute();
    }

    /**
     * Technician search with type "7" and 20 rows. If the answer is empty, the retry in wrap asks
     * all industries for up to 1000 rows under code "8".
     */
    private void requestTechWithShop() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("gender", selectedGender == null ? "2" : selectedGender);
        int user_id = -1;
        if (HandNearUserInfo.getInstance(AppLoader.getInstance()).isLogon())
            user_id = HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId();
        param.put("user_id", String.valueOf(user_id));
        param.put("sort_id", selectedSort == null ? "0" : selectedSort);
        param.put("lat", latitude == null ? "" : latitude);
        param.put("lng", longitude == null ? "" : longitude);
        param.put("keyword", keyword == null ? "" : keyword);
        param.put("city", city == null ? "" : city);
        param.put("industry_id", industryIdText == null ? "0" : industryIdText);
        param.put("order_type", orderType == null ? "0" : orderType);
        if (selectedArea != null && !selectedArea.equals("全部"))
            param.put("area", selectedArea == null ? "" : selectedArea);
        else
            param.put("area", "");
        param.put("page_num", 1);
        pageNum=2;
        param.put("page_size", 20);
        HashMap<String, Object> request = new HashMap<>();
        request.put("type", typeSearch);
        request.put("param", param);
        request.put("url", "http://webapi.service.example/user_app/v1_6/user/search_tech");

        new SearchTask(this, request).execute();
    }

    /**
     * Installs a new TechListAdapter over the given list. For a null list, it shows the loading
     * view in transparent mode over an empty list instead. Any exception raised while doing this
     * is swallowed.
     */
    private void setTechResults(ArrayList<TechListInfo> tmplist) {
        try {
            ArrayList<TechListInfo> list = new ArrayList<>();
            if (tmplist != null) {
                list = tmplist;
                loadingView.hide();
            } else {
                loadingView.show();
                loadingView.setTransparentMode(1);
            }
            techAdapter = new TechListAdapter(list, this);
            techListView.setAdapter(techAdapter);
            techListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // The row id l, not the position i, picks the technician from the adapter. The
                    // detail screen receives its id, name, list index, favorite count and favorite
                    // state, and is started for a result with request code 200.
                    if (techAdapter.getCount()>0)
                    {
                        Intent intent = new Intent(SearchResultActivity.this, EngineerHomeDetailActivity.class);
                        intent.putExtra("tech_id", techAdapter.getTech((int) l).getEngineer_id());
                        intent.putExtra("engineer_name", techAdapter.getTech((int) l).getEngineer_name());
                        intent.putExtra("list_index", (int)l);
                        intent.putExtra("collect_num", techAdapter.getTech((int)l).getFavorite_num());
                        intent.putExtra("is_favorite", techAdapter.getTech((int)l).getIs_favorite());
                       startActivityForResult(intent, 200);
                    }


                }
            });
        } catch (Exception e) {

        }
    }
    /**
     * Installs a new ShopListAdapter in a two-column grid. For a null list, it keeps the loading
     * view visible in transparent mode over an empty grid.
     */
    private void setShopResults(ArrayList<ShopListData> tmplist) {
        ArrayList<ShopListData> list = new ArrayList<>();
        if (tmplist != null) {
            list = tmplist;
            loadingView.hide();
        } else
        {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.show();
            loadingView.setTransparentMode(1);
        }
        shopAdapter = new ShopListAdapter(list, this);
        shopGridView.setAdapter(shopAdapter);
        shopGridView.setNumColumns(2);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search_result, menu);
        return true;
    }

    /**
     * The settings item is consumed without any action; every other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the grid rows and ends the pull-to-refresh animation. When mustshow is true, which
     * only type "8" results pass, an industry search shows the header. The "?" in the hint
     * resource is replaced by the quoted industry name, or by the fixed fallback when there is
     * none. headVisible is cleared first and only set 2000 ms later, so a scroll can't hide the
     * header at once.
     */
    private void applyShopResults(ArrayList<ShopListData> list, boolean mustshow) {
        headVisible = false;
        if (!mustshow) {
            if (industryId != 0)
                headLayout.setVisibility(View.GONE);
        } else if (industryId != 0) {
            headLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(industryName))
                hintText.setText((getString(R.string.search_result_hint)).replace("?", "此 "));
            else
                hintText.setText((getString(R.string.search_result_hint)).replace("?", "\"" + industryName + "\""));
            // Only after this delay do the scroll and touch listeners start hiding the header.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    headVisible = true;
                }
            }, 2000);
        }
        shopAdapter.replaceShops(list);
        shopPullGrid.onRefreshComplete();
    }

    /**
     * Adds the page to the existing shop rows instead of replacing them, then ends the pull
     * animation on the list view.
     */
    private void appendShopResults(ArrayList<ShopListData> obj) {
        shopAdapter.addShops(obj);

        techPullList.onRefreshComplete();
    }

    /**
     * Technician counterpart of applyShopResults. It replaces the list rows, ends the pull
     * animation and, for type "8" results in an industry search, shows the header with the same
     * hint text and the same 2000 ms delay.
     */
    private void applyTechResults(ArrayList<TechListInfo> list, boolean mustshow) {
        headVisible = false;
        if (!mustshow) {
            if (industryId != 0 && headLayout != null)
                headLayout.setVisibility(View.GONE);
        } else if (industryId != 0) {
            headLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(industryName))
                hintText.setText((getString(R.string.search_result_hint)).replace("?", "此 "));
            else
                hintText.setText((getString(R.string.search_result_hint)).replace("?", "\"" + industryName + "\""));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    headVisible = true;
                }
            }, 2000);
        }
        techAdapter.replaceTechs(list);
        techPullList.onRefreshComplete();
    }

    /**
     * Adds the page to the existing technician rows instead of replacing them.
     */
    private void appendTechResults(ArrayList<TechListInfo> obj) {
        techAdapter.addTechs(obj);

        techPullList.onRefreshComplete();
    }

    /**
     * Reads unwrap's String[3]. A null body means the request failed: loading stops, the pull
     * animation ends and the no-network layout shows. Otherwise the body is parsed as NetInfo, and
     * only code 0 is handled. Its data must be a JSON object with a "result_list" array, which is
     * mapped into rows for the kind in index 2, and index 0 then chooses the action. All
     * exceptions, including parse errors, are swallowed, and null is returned.
     */
    @Override
    public Object wrap(Object content) {
        String[] resultString = (String[]) content;
        try {
            if (resultString[1] != null) {
                // Any body hides the no-network layout, even one whose code is not 0 and so
                // changes nothing else.
                noNetworkLayout.setVisibility(View.GONE);
                if (resultString[2] != null && resultString[2].equals("0")) {
                    NetInfo info = JSON.parseObject(resultString[1], NetInfo.class);
                    if (info.getCode() == 0) {
                        String arrayString = new JSONObject(info.getData()).getJSONArray("result_list").toString();
                        ArrayList<ShopSearchResult> subinfo = (ArrayList<ShopSearchResult>) JSON.parseArray(arrayString, ShopSearchResult.class);
                        ArrayList<ShopListData> newinfo = new ArrayList<>();
                        for (ShopSearchResult item : subinfo) {
                            ShopListData ss = new ShopListData();
                            ss.setBusiness_address(item.getBusiness_address());
                            ss.setBusiness_face_image(item.getBusiness_face_image());
                            ss.setBusiness_id(item.getBusiness_id());
                            ss.setBusiness_name(item.getBusiness_name());
                            ss.setDistance(item.getDistance());
                            ss.setPraise_num(item.getPraise_num());
                            newinfo.add(ss);
                        }
                        // Type "1" resets pageNum, replaces the rows without the header, and shows
                        // the no-content view only when the list is empty.
                        if (resultString[0].equals("1")) {
                            pageNum=2;
                            applyShopResults(newinfo, false);
                            if (subinfo.size() == 0) {
                                noContentView.setVisibility(View.VISIBLE);
                            } else
                                noContentView.setVisibility(View.GONE);
                        } else if (resultString[0].equals("2")) {
                            // Type "2" appends the rows and advances pageNum only when rows came
                            // back, so an empty page leaves pageNum unchanged.
                            if (subinfo.size() > 0)
                                pageNum++;
                            appendShopResults(newinfo);
                        } else if (resultString[0].equals("3")) {
                            loadingView.hide();
                            applyShopResults(newinfo, false);
                        } else if (resultString[0].equals("4")) {//refresh
                            applyShopResults(newinfo, false);
                            if (subinfo.size() == 0) {
                                noContentView.setVisibility(View.VISIBLE);
                            } else
                                noContentView.setVisibility(View.GONE);
                        } else if (resultString[0].equals("7")) {
                            // nothing found in this industry: search again across all industries
                            if (subinfo.size() == 0) {
                                // The retry copies the current filters but forces industry_id "0"
                                // and type code "8". A second empty answer therefore shows the
                                // no-content view instead of retrying again.
                                HashMap<String, Object> param = new HashMap<String, Object>();
                                param.put("industry_id", "0");
                                param.put("lat", latitude == null ? "" : latitude);
                                param.put("lng", longitude == null ? "" : longitude);
                                param.put("keyword", keyword == null ? "" : keyword);
                                param.put("city", city == null ? "" : city);
                                if (selectedArea != null && !selectedArea.equals("全部"))
                                    param.put("area", selectedArea == null ? "" : selectedArea);
                                else
                                    param.put("area", "");
                                param.put("page_num", 1);
                                param.put("page_size", 20);
                                HashMap<String, Object> request = new HashMap<>();
                                request.put("type", typeSearchMore);
                                request.put("param", param);
                                request.put("url", "http://webapi.service.example/app/V1_2/user/business_search");
                                new SearchTask(this, request).execute();
                            } else {
                                // Rows found within the industry are shown without the header.
                                applyShopResults(newinfo, false);
                                noContentView.setVisibility(View.GONE);
                            }
                        } else if (resultString[0].equals("8")) {

                            // Type "8" is the all-industries answer. Rows are shown with the
                            // header hint naming the industry. When even this answer is empty,
                            // only the no-content view is shown and the previous rows stay.
                            if (subinfo.size() == 0) {
                                noContentView.setVisibility(View.VISIBLE);
                            } else {
                                applyShopResults(newinfo, true);

                                noContentView.setVisibility(View.GONE);
                            }

                        }
                    }
                } else if (resultString[2] != null && resultString[2].equals("1")) {
                    // The technician branch has the same shape as the shop branch: same type
                    // codes, with rows mapped from EngineerInfo into TechListInfo.
                    NetInfo info = JSON.parseObject(resultString[1], NetInfo.class);
                    if (info.getCode() == 0) {
                        String arrayString = new JSONObject(info.getData()).getJSONArray("result_list").toString();
                        ArrayList<EngineerInfo> subinfo = (ArrayList<EngineerInfo>) JSON.parseArray(arrayString, EngineerInfo.class);
                        ArrayList<TechListInfo> newinfo = new ArrayList<>();
                        for (EngineerInfo item : subinfo) {
                            TechListInfo ss = new TechListInfo();
                            ss.setDistance(item.getDistance());
                            ss.setEngineer_icon_url(item.getEngineer_icon_url());
                            ss.setEngineer_id(item.getEngineer_id());
                            ss.setEngineer_name(item.getEngineer_name());
                            ss.setEngineer_no(item.getEngineer_no());
                            ss.setFavorite_num(item.getFavorite_num());
                            ss.setGender(item.getGender());
                            ss.setIs_favorite(item.getIs_favorite());
                            ss.setSort_name(item.getSort_name());
                            ss.setShop_name(item.getShop_name());
                            ss.setGreat_count(item.getGreat_count());
                            ss.setOrders_num(item.getOrders_num());
                            ss.setIs_busy(item.getIs_busy());
                            ss.setIs_star(item.getIs_star());
                            ss.setDistance(item.getDistance());
                            newinfo.add(ss);
                        }
                        if (resultString[0].equals("1")) {
                            pageNum=2;
                            applyTechResults(newinfo, false);
                            if (subinfo.size() == 0) {
                                noContentView.setVisibility(View.VISIBLE);
                            } else
                                noContentView.setVisibility(View.GONE);
                        } else if (resultString[0].equals("2")) {
                            // The technician append also advances pageNum only for a non-empty
                            // page.
                            if (subinfo.size() > 0)
                                pageNum++;
                            appendTechResults(newinfo);
                        } else if (resultString[0].equals("3")) {
                            loadingView.hide();
                            applyTechResults(newinfo, false);
                        }
                        // This is a separate if rather than an else-if, but the type codes are
                        // distinct strings, so at most one action still runs per response.
                        if (resultString[0].equals("4")) {//refresh
                            applyTechResults(newinfo, false);
                            if (subinfo.size() == 0) {
                                noContentView.setVisibility(View.VISIBLE);
                            } else
                                noContentView.setVisibility(View.GONE);
                        } else if (resultString[0].equals("7")) {
                            // nothing found in this industry: search again across all industries
                            if (subinfo.size() == 0) {
                                // The technician retry keeps the gender, sort, order and area
                                // filters, forces industry_id "0", and asks for up to 1000 rows
                                // under type "8".
                                HashMap<String, Object> param = new HashMap<String, Object>();
                                param.put("gender", selectedGender == null ? "2" : selectedGender);
                                int user_id = -1;
                                if (HandNearUserInfo.getInstance(AppLoader.getInstance()).isLogon())
                                    user_id = HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId();
                                param.put("user_id", String.valueOf(user_id));
                                param.put("sort_id", selectedSort == null ? "0" : selectedSort);
                                param.put("lat", latitude == null ? "" : latitude);
                                param.put("lng", longitude == null ? "" : longitude);
                                param.put("keyword", keyword == null ? "" : keyword);
                                param.put("city", city == null ? "" : city);
                                param.put("industry_id", "0");
                                param.put("order_type", orderType == null ? "0" : orderType);
                                if (selectedArea != null && !selectedArea.equals("全部"))
                                    param.put("area", selectedArea == null ? "" : selectedArea);
                                else
                                    param.put("area", "");
                                param.put("page_num", 1);
                                param.put("page_size", 1000);
                                HashMap<String, Object> request = new HashMap<>();
                                request.put("type", typeSearchMore);
                                request.put("param", param);

                                request.put("url", "http://webapi.service.example/user_app/v1_6/user/search_tech");
                                new SearchTask(this, request).execute();
                            } else {
                                applyTechResults(newinfo, false);
                                noContentView.setVisibility(View.GONE);
                            }
                        } else if (resultString[0].equals("8")) {

                            if (subinfo.size() == 0) {
                                noContentView.setVisibility(View.VISIBLE);
                            } else {
                                applyTechResults(newinfo, true);

                                noContentView.setVisibility(View.GONE);
                            }

                        }
                    }
                }
            } else {
                //network not available
                try {
                    // A null body lands here. Loading stops and the pull animation of the current
                    // mode's view ends, so the user is not left with a spinner.
                    loadingView.hide();

                    if (resultType == 0)
                        shopPullGrid.onRefreshComplete();
                    else
                        techPullList.onRefreshComplete();
                    // Both outcomes show the same no-network layout. Its reload link re-runs the
                    // search for the current box text once the network check passes.
                    if (!NetworkUtil.isNetworkAvailable()) {
                        noNetworkLayout.setVisibility(View.VISIBLE);
                        loadingView.hide();
                    } else {
                        noNetworkLayout.setVisibility(View.VISIBLE);
                        loadingView.hide();
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The header is hidden whenever the activity comes back to the front, for example after
        // returning from a technician's detail screen.
        if (headLayout != null)
            headLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // shutdownNow drops queued debounced searches and interrupts running ones, so none fires
        // after the screen is gone.
        scheduler.shutdownNow();
        super.onDestroy();
    }

    /**
     * Performs the HTTP request for a request map by passing only url and param to
     * HttpDataLoader.convert, then returns the array wrap expects. If convert throws, the trace is
     * printed and the body slot stays null, which wrap treats as no network. The kind slot comes
     * from comparing the URL with the two endpoints. For any other URL it stays null, and wrap
     * then matches neither branch.
     */
    @Override
    public Object unwrap(Object content) {
        HashMap<String, Object> newContent = (HashMap<String, Object>) content;

        ObjectAdapter loadingData = new HttpDataLoader(null, null);

        final String[] resultHashMap = new String[3];
        final String[] responseHolder = new String[1];
        try {
            HashMap<String, Object> obj = new HashMap<>();
            obj.put("url", newContent.get("url"));
            obj.put("param", newContent.get("param"));
            responseHolder[0] = (String) loadingData.convert(obj);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The type code is passed through unchanged so wrap can tell first page, append, refresh,
        // search and retry apart.
        resultHashMap[0] = (String) newContent.get("type");
        resultHashMap[1] = responseHolder[0];
        if (newContent.get("url").equals("http://webapi.service.example/app/V1_2/user/business_search"))
            resultHashMap[2] = "0";
        else if (newContent.get("url").equals("http://webapi.service.example/user_app/v1_6/user/search_tech"))
            resultHashMap[2] = "1";

        return resultHashMap;

    }


    /**
     * Deferred search for one typed text. It runs on a pool thread and only acts if the text still
     * equals latestQuery. It then stores the text as keyword and sends requestRefreshData (type
     * "4") when industryId is 0, or requestSearchData (type "7") otherwise.
     */
    class SearchRunnable implements Runnable {
        String query;

        public SearchRunnable(String newText) {
            query = newText;
        }

        @Override
        public void run() {
            // Runnables whose text was overtaken by later typing end here without sending a
            // request.
            if (query != null && query.equals(latestQuery.toString())) {
                keyword = query.toString();

                if (industryId == 0)
                    requestRefreshData();
                else
                    requestSearchData();
            }
        }
    }

}
