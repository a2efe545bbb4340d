/*
 * Shows a pull-to-refresh list of technicians for the city passed in the arguments. Above the list
 * sits a header with a pager of new technicians, three per page, and a three-column filter bar for
 * area, project and sort order. Every request goes through HttpClientConnector with the single
 * TechListHandler, and handleMessage switches on codes 18, 35, 52, 69 and 86 to parse each reply.
 * Both lists are first filled from caches and then refreshed from the network. Filter choices,
 * pageNum and the saved scroll position are fields shared by requestTechs, the handler and the
 * scroll listener.
 */
package com.valdatro.handnear.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.activities.CitySelectActivity;
import com.valdatro.handnear.activities.EngineerHomeDetailActivity;
import com.valdatro.handnear.activities.MainTabActivity;
import com.valdatro.handnear.activities.SearchResultActivity;
import com.valdatro.handnear.bean.ZoneFilterBean;
import com.valdatro.handnear.cache.NewTechsListCacheDataStore;
import com.valdatro.handnear.callback.CompletionCallback;
import com.valdatro.handnear.callback.PositionConsumer;
import com.valdatro.handnear.constants.ShowFlag;
import com.valdatro.handnear.info.NetInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.utils.BaseHandler;
import com.valdatro.handnear.utils.CityCacheStroe;
import com.valdatro.handnear.utils.CityInfo;
import com.valdatro.handnear.utils.DisplayUtils;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.TechListInfo;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.utils.UserBehavorStore;
import com.valdatro.handnear.widget.CustomLoadingView;
import com.valdatro.handnear.widget.PopSelectionView;
import com.valdatro.handnear.widget.RadioTitleBarStateLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Fragment whose whole view is topBar, built once and returned again on later onCreateView calls
 * so list contents and scroll state survive view recreation; onComplete, from CompletionCallback,
 * closes the filter popup.
 */
public class TechListFragment2 extends Fragment implements CompletionCallback {

    /**
     * Bundle keys written by newInstance and read back in onCreate; both sides must use these same
     * constants or the arguments come back as defaults.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3ForFrom = "param3";
    private static final String ARG_PARAM4ForSortType = "param4";
    private static final String ARG_PARAM_industry_index = "industry_index";

    private CityInfo locationInfo;
    private String extraParam;
    /**
     * Sent as page_size with every list request. pageNum counts pages from 1: codes 35, 69 and 86
     * reset it to 1, code 52 increments it before sending, and the handler decrements it again
     * when that next page is empty or fails.
     */
    private final int pageSize = 20;
    private int pageNum = 1;
    private final int startPage = 0;
    /**
     * Read from the arguments, defaulting to 0, and forwarded only to the search screen as
     * indust_pre; list requests do not send it.
     */
    private int sortType = 0;


    private OnFragmentInteractionListener interactionListener;
    private TechListFragment2.TechListAdapter adapter;

    private ListView listView;
    private PullToRefreshListView refreshListView;

    private LinearLayout footerLayout;
    private View noContentView;

    private View reloadTechsView;

    /**
     * The one handler for every network reply and for delayed UI posts; it holds the fragment only
     * through a WeakReference, so pending requests do not keep a destroyed fragment in memory.
     */
    private TechListHandler messageHandler = new TechListHandler(this);

    private PopSelectionView popView;

    private LinearLayout headView;

    private ViewPager newTechsPager;

    /**
     * Page views of the new-technician pager, each inflated from custom_new_techs_view with up to
     * three cards; showNewTechs clears and rebuilds it and then hands it to a fresh
     * TechPagerAdapter.
     */
    private ArrayList<View> pageViews = new ArrayList<>();

    /**
     * Starts with an empty page list so getCount() is 0 until new technicians load; the handler
     * uses that count to choose between the no-network state and the content state when a list
     * request fails.
     */
    private TechPagerAdapter pagerAdapter = new TechPagerAdapter(null);

    private RelativeLayout leftArrow;

    private RelativeLayout rightArrow;

    private RelativeLayout noContentLayout;

    private Button reloadButton;

    /**
     * Height of the list header, measured once in initHeaderView; restoreScrollPosition uses it to
     * scroll the header almost fully out of view.
     */
    private int headerHeight;

    /**
     * Adapter over the main technician rows. After every data change it also resizes the footer
     * filler and picks the empty or reload footer view from the item count, so it reads fragment
     * fields such as footerLayout, refreshListView and attached.
     */
    class TechListAdapter extends BaseAdapter {

        /**
         * Backing list; setTechs and addTechs change it in place rather than replacing the
         * reference, so the adapter already attached to the ListView sees every change.
         */
        private ArrayList<TechListInfo> techs;
        private Activity activity;

        /**
         * Chooses which footer view appears when the list is empty: true shows the no-content
         * view, false the reload view. The handler sets it back to true at the start of every
         * reply.
         */
        private boolean showNoContent = true;

        public Object getItem(int position) {
            return getTech(position);
        }

        /**
         * A null list becomes a new empty one, so getCount and getView never meet null. A non-null
         * list is kept as given, not copied.
         */
        public TechListAdapter(ArrayList<TechListInfo> list, Activity ctx) {
            if (list == null) {
                list = new ArrayList<TechListInfo>();
            }
            this.techs = list;
            this.activity = ctx;
        }

        public void setShowNoContent(boolean isShowNocontent) {
            this.showNoContent = isShowNocontent;
        }

        /**
         * With true, exactly one of the two footer views is shown, chosen by showNoContent, and
         * the other is hidden; with false both are hidden. The null checks let this run even
         * before initEmptyFooter has found the views.
         */
        private void updateEmptyViews(boolean visibilty) {
            if (visibilty) {
                if (showNoContent) {
                    if (noContentView != null) {
                        noContentView.setVisibility(View.VISIBLE);
                    }
                    if (reloadTechsView != null) {
                        reloadTechsView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (noContentView != null) {
                        noContentView.setVisibility(View.INVISIBLE);
                    }
                    if (reloadTechsView != null) {
                        reloadTechsView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (noContentView != null) {
                    noContentView.setVisibility(View.INVISIBLE);
                }
                if (reloadTechsView != null) {
                    reloadTechsView.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            try {
                if (attached) {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!attached) {
                                return;
                            }
                            updatePopHeight(R.dimen.title_bar_height,
                                    R.dimen.listview_item_height_enginners, getCount());
                        }
                    }, 300L);
                }
            } catch (Exception e) {
                //no-op
            }
        }

        /**
         * 根据列表项数量调整底部占位布局的高度
         */
        private void updatePopHeight(int demensTabsHeightDP, int demensItemHeightDP, int itemCount) {
            // The first resource is subtracted as the bottom tab height and the second gives one
            // row's height. Example: screen 1920 px, title 150 px, row 200 px, tab 100 px and 3
            // rows give 1920 - 150 - 150 - 600 - 100 = 920 px of footer. With 8 rows the result is
            // negative and the footer shrinks to 1 px.
            int screenHeightPX = DisplayUtils.getScreenHeight(getActivity());
            int titleHeightPX = getResources().getDimensionPixelSize(R.dimen.app_title_height);
            int itemHeightPX = getResources().getDimensionPixelSize(demensItemHeightDP);
            int bottomTabsHeightPX = getResources().getDimensionPixelSize(demensTabsHeightDP);
            int headerHeightPX = titleHeightPX;
            int totalItemsHeightPX = itemCount * itemHeightPX;

            // Space left below the rows; giving it to the footer keeps the list about one screen
            // tall even when it has only a few rows.
            int actuallHeightPX = screenHeightPX - headerHeightPX - titleHeightPX - totalItemsHeightPX - bottomTabsHeightPX;

            if (actuallHeightPX > 0) {
                AbsListView.LayoutParams paraLayout
                        = new AbsListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, actuallHeightPX);
                footerLayout.setLayoutParams(paraLayout);
                ListView listView = refreshListView.getRefreshableView();
                listView.invalidate();
                //没有剩余高度时，底布局最小化（1px）
            } else {
                AbsListView.LayoutParams paraLayout
                        = new AbsListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 1);
                footerLayout.setLayoutParams(paraLayout);
                ListView listView = refreshListView.getRefreshableView();
                listView.invalidate();
            }

            // The empty-view choice is made after the resize, from the same item count, so the
            // footer and its visible view always change together.
            if (getCount() == 0) {
                updateEmptyViews(true);
            } else {
                updateEmptyViews(false);
            }
        }

        public int getCount() {
            return techs.size();
        }

        public TechListInfo getTech(int i) {
            return techs.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        /**
         * Recycled rows reuse the holder stored in the view tag, so findViewById runs only when a
         * row is first inflated. The click listener is set again on every bind so it captures the
         * current bean and position.
         */
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final TechListInfo bean = techs.get(i);
            TechItemViewHolder holder;
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.activity_engineer_item_v1_6_0, null);
                holder = new TechItemViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (TechItemViewHolder) view.getTag();
            }
            //设置新界面的界面内容
            if (bean != null && holder != null) {
                //工程师头像
                ImageLoader.loadImage(AppLoader.getInstance(),
                        bean.getEngineer_icon_url(),
                        holder.avatarView,
                        R.drawable.default_person);
                //工程师真实姓名
                holder.nameView.setText(bean.getEngineer_name());
                //工号
                holder.workNoView.setText("(工号" + bean.getEngineer_no() + ")");
                // 技能
                holder.typeView.setText(bean.getSort_name());
                //接单数
                holder.completedCountView.setText(bean.getOrders_num() + "");
                //门店信息
                holder.shopView.setText(bean.getShop_name());
                //距离
                holder.distanceV16View.setText(getString(R.string.distances)+bean.getDistance());
                //图标，性别图标
                if (bean.getGender() == 0) {
                    // Gender 0 shows the male icon; 1 and every other value show the female icon.
                    holder.sexView.setImageResource(R.drawable.sex_man_icon);
                } else if (bean.getGender() == 1) {
                    holder.sexView.setImageResource(R.drawable.sex_woman_icon);
                } else {
                    holder.sexView.setImageResource(R.drawable.sex_woman_icon);

                }
                //星级，0:非星级、1:星级
                int isStar = bean.getIs_star();
                if (isStar == 0) {
                    holder.starView.setVisibility(View.GONE);
                } else {
                    holder.starView.setVisibility(View.VISIBLE);
                }
                //繁忙状态，0 显示空闲，其他显示忙碌
                int isBusy = bean.getIs_busy();
                if (isBusy == 0) {
                    holder.notBusyView.setVisibility(View.VISIBLE);
                    holder.busyView.setVisibility(View.INVISIBLE);
                } else {
                    holder.notBusyView.setVisibility(View.INVISIBLE);
                    holder.busyView.setVisibility(View.VISIBLE);

                }
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), EngineerHomeDetailActivity.class);
                    // list_index is the adapter position i, which does not count the list's header
                    // views; onActivityResult passes it straight to getTech.
                    intent.putExtra("tech_id", bean.getEngineer_id());
                    intent.putExtra("engineer_name", bean.getEngineer_name());
                    intent.putExtra("list_index", i);
                    intent.putExtra("collect_num", bean.getFavorite_num());
                    intent.putExtra("is_favorite", bean.getIs_favorite());
                    // Request code 200 is the one onActivityResult handles to update this row's
                    // favourite count when the detail screen returns.
                    startActivityForResult(intent, 200);


                }
            });

            return view;
        }


        /**
         * Appends in the given order and notifies once. A null argument counts as empty, so the
         * notification and footer resize still run.
         */
        public void addTechs(ArrayList<TechListInfo> obj) {
            if (obj == null) {
                obj = new ArrayList<TechListInfo>();
            }
            for (int i = 0; i < obj.size(); i++) {
                techs.add(obj.get(i));
            }
            notifyDataSetChanged();
        }

        /**
         * Clears and refills the same backing list, then notifies, so the list keeps its adapter
         * and only the rows change; null clears the list.
         */
        public void setTechs(ArrayList<TechListInfo> list) {
            if (list == null) {
                list = new ArrayList<TechListInfo>();
            }
            techs.clear();
            techs.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Child views of one technician row, looked up once in the constructor so getView can bind
         * a recycled row without searching its view tree again.
         */
        public class TechItemViewHolder {
            public final View rootView;
            //工程师头像
            public final ImageView avatarView;
            public final FrameLayout avatarLayout;
            //工程师姓名
            public final TextView nameView;
            //性别图标
            public final ImageView sexView;
            //星级
            public final ImageView starView;
            //编号
            public final TextView workNoView;
            //是否忙碌 状态
            public final TextView notBusyView;
            public final TextView busyView;
            //技能
            public final TextView typeView;
            //接单数字
            public final TextView completedLabel;
            public final TextView completedCountView;
            public final TextView completedHintView;
            //收藏数
            public final TextView favouriteCountView;
            //门店
            public final TextView shopView;
            //距离
            public final TextView distanceV16View;
            //距离
            public final TextView distanceView;
            public final LinearLayout detailsLayout;


            public TechItemViewHolder(View root) {
                //头像
                avatarView = (ImageView) root.findViewById(R.id.engineer_icon);
                avatarLayout = (FrameLayout) root.findViewById(R.id.engineer_icon_layout);
                //name 真实姓名
                nameView = (TextView) root.findViewById(R.id.engineer_name);
                //性别图标
                sexView = (ImageView) root.findViewById(R.id.engineer_sex_icon);
                //编号
                workNoView = (TextView) root.findViewById(R.id.tv_engineer_no);
                //星级
                starView = (ImageView) root.findViewById(R.id.engineer_is_star);
                //繁忙状态 非繁忙状态
                notBusyView = (TextView) root.findViewById(R.id.engineer_time_status_not_busy);
                busyView = (TextView) root.findViewById(R.id.engineer_time_status_busy);
                //技能
                typeView = (TextView) root.findViewById(R.id.engineer_type);
                //接单数
                completedLabel = (TextView) root.findViewById(R.id.tv_completed_orders);
                completedCountView = (TextView) root.findViewById(R.id.tv_completed_orders_count);
                completedHintView = (TextView) root.findViewById(R.id.tv_completed_orders_hint);
                //收藏数
                favouriteCountView = (TextView) root.findViewById(R.id.engineer_favourate_count);
                shopView = (TextView) root.findViewById(R.id.engineer_shop);
                //距离
                distanceV16View = (TextView) root.findViewById(R.id.engineer_distance_v1_6);
                //距离
                distanceView = (TextView) root.findViewById(R.id.engineer_distance);
                //整个框体
                detailsLayout = (LinearLayout) root.findViewById(R.id.ll_click_to_show_details);
                rootView = root;
            }
        }
    }

    private TechListStateView topBar;
    private TitleBarClickListener clickListener;
    private PositionConsumer filterListener;
    private ArrayList<ZoneFilterBean> areaItems;
    private ArrayList<ZoneFilterBean> projectItems;
    private ArrayList<ZoneFilterBean> sortItems;
    private String areaLabel;
    private LinearLayout popContainer;
    private LinearLayout headContainer;
    private int headerOffset;
    private int popItemHeight;
    private boolean popAtTop = true;
    private RelativeLayout headLayout;
    private int scrollPosition = 0;
    private int scrollTop = 0;

    /**
     * Called from the refresh listener when there is no network, so the pull indicator is
     * dismissed even though no request was sent.
     */
    public void finishRefreshing(final int type) {
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Every type ends with onRefreshComplete(). The 200ms delay lets the
                // pull gesture settle first.
                if (type == 2)
                    refreshListView.onRefreshComplete();
                else
                    refreshListView.onRefreshComplete();
            }
        }, 200L);
    }


    /**
     * topBar must already exist, since every view is looked up inside it. The footer and header
     * are added here, before loadCachedTechs sets the adapter, and popItemHeight is set before the
     * layout callback in bindListeners reads it.
     */
    private void initListView() {
        headContainer = (LinearLayout) topBar.findViewById(R.id.ll_head_container);
        refreshListView = (PullToRefreshListView) topBar.findViewById(R.id.listview);
        listView = refreshListView.getRefreshableView();
        listView.setDividerHeight(1);
        initEmptyFooter();
        initHeaderView();
        popItemHeight = getResources().getDimensionPixelSize(R.dimen.pop_top_item_height);
        bindListeners();
    }

    /**
     * A pull from the top reloads page 1 with code 35 and also requests new technicians; a pull
     * from the bottom asks for the next page with code 52. With no network a toast shows and the
     * pull is ended without a request.
     */
    private void bindListeners() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastUtil.showMessageById(AppLoader.getInstance(), R.string.no_network_hint);
                    finishRefreshing(1);
                } else if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    requestTechs(35);
                    requestNewTechs();
                } else if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    requestTechs(52);
                }
            }
        });

        listView.setOnScrollListener(new ListScrollListener());

        // One-shot layout callback that stores headerOffset: the top of the window's visible frame
        // plus one filter item height. The scroll listener compares the filter bar's screen y
        // against it to decide when to pin the bar. Example: frame top 60 px and popItemHeight 120
        // px give 180 px.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself at once means later layouts never recompute headerOffset.
                listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Rect outRect = new Rect();
                getActivity().getWindow()
                        .getDecorView().getWindowVisibleDisplayFrame(outRect);
                headerOffset = outRect.top + popItemHeight;
            }
        });
    }

    /**
     * Builds the list header: the filter bar container, the new-technician pager and its empty
     * view. Cached new technicians fill the pager before any request. setupPopView reads the
     * filter lists and filterListener made in onCreateView, so initFilterData and
     * initFilterListener must run before this method.
     */
    private void initHeaderView() {
        headView = (LinearLayout) View.inflate(getActivity(), R.layout.custom_tech_list_with_new_techs_headview, null);
        popContainer = (LinearLayout) headView.findViewById(R.id.ll_head);
        noContentLayout = (RelativeLayout) headView.findViewById(R.id.rl_new_techs_no_content);
        // Hidden at start; it appears only when the cache, a reply or showNewTechs reports no new
        // technicians.
        noContentLayout.setVisibility(View.INVISIBLE);
        reloadButton = (Button) headView.findViewById(R.id.btn_reload_newTech);
        headLayout = (RelativeLayout) headView
                .findViewById(R.id.rl_head);
        newTechsPager = (ViewPager) headView.findViewById(R.id.vp_new_techs);
        pageViews = new ArrayList<>();

        ArrayList<TechListInfo> newTechs = null;
        try {
            // Cached new technicians are shown at once when present. An empty or missing cache
            // leaves the pager untouched, while an exception shows the empty view through
            // showNewTechs(null).
            newTechs = (ArrayList<TechListInfo>) NewTechsListCacheDataStore.getInstance(getActivity()).getCache(-1);
            if (newTechs != null && newTechs.size() > 0) {
                showNewTechs(newTechs);
            }
        } catch (Exception e) {
            showNewTechs((ArrayList<TechListInfo>) null);
        }
        leftArrow = (RelativeLayout) headView.findViewById(R.id.rl_left_arrow);
        rightArrow = (RelativeLayout) headView
                .findViewById(R.id.rl_right_arrow);

        newTechsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setupPopView(areaLabel, filterListener, areaItems, projectItems, sortItems);
        bindArrowListeners();
        listView.addHeaderView(headView);
        headerHeight = measureView(headView);
    }

    /**
     * Measures the view at its current measured width, exactly, with up to 3000 px of height, and
     * returns the resulting height.
     */
    private int measureView(View p) {
        int expandSpec = View.MeasureSpec.makeMeasureSpec(p.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
        int downSpec = View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST);
        p.measure(expandSpec, downSpec);
        return p.getMeasuredHeight();
    }

    /**
     * Called after a filter reply swaps the adapter. While the filter bar sits in the header, the
     * list returns to the position the scroll listener last saved. When pinned and past position
     * 2, it returns to the given position. Otherwise position 1 is placed headerHeight less 40 dp
     * above the top; e.g. a 600 px header and 40 dp = 120 px give -480.
     */
    private void restoreScrollPosition(int scrollPos, int scrollTop) {
        if (popAtTop) {
            listView.setSelectionFromTop(scrollPosition, this.scrollTop);
        } else if (scrollPos > 2) {
            listView.setSelectionFromTop(scrollPos, scrollTop);
        } else {
            listView.setSelectionFromTop(1, -headerHeight
                    + DisplayUtils.dipToPx(getActivity(), 40));
        }
    }

    /**
     * 处理 收藏按钮同步更新
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 200) {
            try {

                int collectnum = data.getIntExtra("collect_num", 0);
                int index = data.getIntExtra("list_index", -1);
                if (index != -1) {

                    adapter.getTech(index).setFavorite_num(collectnum + 1);
                    adapter.getTech(index).setIs_favorite(1);
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * Fragments need a public no-argument constructor because the framework recreates them by
     * reflection; arguments go through newInstance and the Bundle instead.
     */
    public TechListFragment2() {
    }


    /**
     * Query state read by requestTechs: coordinates and city come from the arguments, area,
     * project and sort from the filter listener. A null value means unset and is sent as an empty
     * string or "0".
     */
    private String selectedCity = null;
    private String selectedLat = null;
    private String selectedLng = null;
    private String selectedDistrict = null;
    private String cityName = null;
    private String selectedArea = null;
    private String selectedSortId = null;
    private String selectedOrderType = null;
    private String extraFilterOne = null;
    private String extraFilterTwo = null;
    /**
     * Read from the arguments and passed on only to the search screen.
     */
    private int industryIndex;
    private int initialTab = 2;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TechListFragment2.
     */
    public static TechListFragment2 newInstance(CityInfo param1, String param2, int param3, int param4, int param5) {
        TechListFragment2 fragment = new TechListFragment2();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putInt(ARG_PARAM3ForFrom, param3);
        args.putInt(ARG_PARAM4ForSortType, param4);
        args.putInt(ARG_PARAM_industry_index, param5);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            locationInfo = getArguments().getParcelable(ARG_PARAM1);

            extraParam = getArguments().getString(ARG_PARAM2);
            sortType = getArguments().getInt(ARG_PARAM4ForSortType, 0);
            industryIndex = getArguments().getInt(ARG_PARAM_industry_index, 0);
            cityName = locationInfo.getCity();
            selectedLat = locationInfo.getLat();
            selectedLng = locationInfo.getIng();
            if (topBar != null) topBar.checkEngineerTab();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Any failure in the behaviour log is caught and ignored, so the screen is still
            // built.
            UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(37, -1, HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId(), -1);
            UserBehavorStore.getInstance(AppLoader.getInstance()).updateBehavorData(AppLoader.getInstance(), 37, -1, -1, HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
        } catch (Exception e) {

        }
        if (topBar == null) {
            initAreaName();
            initFilterData();
            initFilterListener();
            topBar = new TechListStateView(getActivity(), true);
            topBar.setmOnClickListener(clickListener);
            initListView();
            if (cityName != null) {
                topBar.setCityName(cityName);
                // Overrides the area from initAreaName with 全部, which requestTechs sends as an
                // empty area, while the filter bar title keeps areaLabel.
                selectedArea = "全部";
            }
            if (topBar != null) {
                topBar.checkEngineerTab();
            }
            loadCachedTechs();
        } else {
            // A view can have only one parent, so the reused topBar must leave its old container
            // before the framework attaches it again.
            ViewParent parent = topBar.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(topBar);
            }
        }
        return topBar;
    }

    /**
     * With a cached list for the city, its rows are shown at once and page 1 is still requested
     * with code 69. With no cache, the loading state and the same request are used when online,
     * otherwise the no-network state. The adapter is created even if the cache access throws, so
     * adapter is set once this method returns.
     */
    private void loadCachedTechs() {
        ArrayList<TechListInfo> list = new ArrayList<>();
        try {
            CityCacheStroe instance = CityCacheStroe.getInstance(AppLoader.getInstance());
            ArrayList<TechListInfo> tmplist = instance.GetTechCache(locationInfo.getCity());
            if (tmplist != null) {
                list = tmplist;
                topBar.setState(ShowFlag.SHOW_CONTENT);
                NetworkUtil.checkNetwork();
                requestTechs(69);
            } else {
                if (NetworkUtil.isNetworkConnected()) {
                    topBar.setState(ShowFlag.LOADING);
                    requestTechs(69);
                } else {
                    topBar.setState(ShowFlag.NO_NETWORK);
                }
            }
            adapter = new TechListAdapter(list, getActivity());
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            if (NetworkUtil.isNetworkConnected()) {
            }
            adapter = new TechListAdapter(list, getActivity());
            listView.setAdapter(adapter);
        }
    }

    /**
     * areaLabel is the area column's title: the preset area, or 区域 when the preset is null, empty
     * or 全部.
     */
    private void initAreaName() {
        selectedArea = locationInfo.getArea();
        areaLabel = selectedArea;
        if (areaLabel == null || areaLabel.equals("") || areaLabel.equals("全部")) {
            areaLabel = "区域";
        }
    }

    /**
     * clickListener is made here because onCreateView passes it to topBar right after. The filter
     * callback stores the chosen value for its column, requests page 1 with code 86 and sets that
     * column's title. Area keeps the item's name; project and sort keep its id as a string.
     * Example: picking the sort item with id 2 sets selectedOrderType to "2", sent as order_type.
     */
    private void initFilterListener() {
        clickListener = new TitleBarClickListener();
        filterListener = new PositionConsumer() {

            @Override
            public void accept(Object item, int selecionType) {
                ZoneFilterBean obj = (ZoneFilterBean) item;
                // 0: 区域, 1: 项目, 2: 排序方式
                switch (selecionType) {
                    case 0:
                        selectedArea = obj.getName();
                        break;
                    case 1:
                        selectedSortId = String.valueOf(obj.getId());
                        break;
                    case 2:
                        selectedOrderType = String.valueOf(obj.getId());
                        break;
                    default:
                        break;
                }
                // Every selection, even of the value already chosen, sends a new request and later
                // replaces the adapter.
                requestTechs(86);

                if (popView != null) {
                    popView.updateTitle(selecionType, obj.getName());
                }
            }

        };
    }

    /**
     * Builds the three column lists, each led by a default item with id 0. Area items after it
     * carry only names, since requestTechs sends the area by name. Project names and ids come from
     * two arrays in the user info paired by index, so the id array must be at least as long as the
     * name array. Sort items get ids 1 to 4, sent as order_type.
     */
    private void initFilterData() {
        areaItems = new ArrayList<>();
        ZoneFilterBean item = new ZoneFilterBean();
        item.setId(0);
        item.setName("全部");
        areaItems.add(item);

        String[] arrayarea = HandNearUserInfo.getInstance(AppLoader
                .getInstance()).getArea();

        for (int i = 0; arrayarea != null && i < arrayarea.length; i++) {
            ZoneFilterBean tmpitem = new ZoneFilterBean();
            tmpitem.setName(arrayarea[i]);

            areaItems.add(tmpitem);

        }

        projectItems = new ArrayList<>();

        String[] arraysort = HandNearUserInfo.getInstance(AppLoader
                .getInstance()).getProjectSortName();
        int[] asortid = HandNearUserInfo.getInstance(AppLoader.getInstance())
                .getProjectSortId();
        item = new ZoneFilterBean();
        item.setId(0);
        item.setName("全部");
        projectItems.add(item);
        for (int i = 0; arraysort != null && i < arraysort.length; i++) {
            ZoneFilterBean tmpitem = new ZoneFilterBean();
            tmpitem.setName(arraysort[i]);
            tmpitem.setId(asortid[i]);
            projectItems.add(tmpitem);
        }

        sortItems = new ArrayList<>();
        String[] arraygener = {"接单数(从高到低)", "人气数(从高到低)", "空闲技师", "忙碌中技师"};
        int[] generid = {1, 2, 3, 4};

        item = new ZoneFilterBean();
        item.setId(0);
        item.setName("默认(距离)");
        sortItems.add(item);

        for (int i = 0; i < arraygener.length && arraygener != null; i++) {
            ZoneFilterBean tmpitem = new ZoneFilterBean();
            tmpitem.setName(arraygener[i]);
            tmpitem.setId(generid[i]);
            sortItems.add(tmpitem);

        }
    }

    /**
     * Builds the footer whose height updatePopHeight adjusts; it starts at 1 dp. It holds the
     * no-content view and the reload view, found here for updateEmptyViews. Its reload button
     * shows the loading state and requests page 1 with code 35 only when checkNetwork reports a
     * connection.
     */
    private void initEmptyFooter() {
        footerLayout = new LinearLayout(getActivity());
        int y = DisplayUtils.dipToPx(getActivity(), 1.0F);
        AbsListView.LayoutParams p = new AbsListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, y);
        footerLayout.setLayoutParams(p);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View emptyView = inflater.inflate(R.layout.techs_no_contents, null);
        View buttonView = emptyView
                .findViewById(R.id.btn_reload_techs);

        AbsListView.LayoutParams layout = new AbsListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(layout);
        emptyView.findViewById(R.id.btn_reload_techs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (NetworkUtil.checkNetwork()) {
                    topBar.setState(ShowFlag.LOADING);
                    requestTechs(35);
                }
            }
        });
        footerLayout.addView(emptyView);
        noContentView = footerLayout.findViewById(R.id.no_content_layout);

        reloadTechsView = footerLayout.findViewById(R.id.rl_reload_techs);

        listView.addFooterView(footerLayout);
    }


    /**
     * The reload button asks for new technicians again. The arrows move the pager one page and
     * stop at the ends; e.g. with 3 pages and page index 2 showing, the right arrow does nothing
     * because 3 is not below getCount().
     */
    private void bindArrowListeners() {
        if (reloadButton != null) {
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtil.checkNetwork()) {
                        requestNewTechs();
                    }
                }
            });
        }
        leftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int current = newTechsPager.getCurrentItem();
                if (current > 0) {
                    newTechsPager.setCurrentItem(current - 1);
                }
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int current = newTechsPager.getCurrentItem();
                if ((current + 1) < pagerAdapter.getCount()) {
                    newTechsPager.setCurrentItem(current + 1);
                }
            }
        });
    }

    /**
     * Sends a GET with no parameters under code 18; handleMessage fills the pager from the reply
     * and caches it.
     */
    private void requestNewTechs() {
        HashMap<String, Object> content = new HashMap<String, Object>();
        messageHandler.setRequestCode(18);

        HttpClientConnector
                .sendRequest(
                        "http://webapi.techlist.example/user_app/v1_6/user/new_technician_list",
                        content,
                        messageHandler,
                        HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET,
                        HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
    }

    /**
     * Builds the search query from the current filter fields and sends it under actionType, which
     * handleMessage switches on. Codes 35, 69 and 86 reset pageNum to 1; 52 increments it before
     * sending. Any other code sends no page fields. Example: after two loads of more rows pageNum
     * is 3, and a pull from the top sends page_num 1 again.
     */
    private void requestTechs(int actionType) {
        HashMap<String, Object> content = new HashMap<String, Object>();
        int user_id = -1;

        // A signed-out user is sent as user_id -1.
        if (HandNearUserInfo.getInstance(AppLoader.getInstance()).isLogon()) {
            user_id = HandNearUserInfo.getInstance(AppLoader.getInstance())
                    .getUserId();
        }
        content.put("user_id", String.valueOf(user_id));
        content.put("lat", selectedLat == null ? "" : selectedLat);
        content.put("lng", selectedLng == null ? "" : selectedLng);
        content.put("gender", 2);
        content.put("city", cityName == null ? "" : cityName);
        content.put("sort_id", selectedSortId == null ? "0" : selectedSortId);
        content.put("industry_id", 0);
        content.put("order_type", selectedOrderType == null ? "0" : selectedOrderType);
        content.put("keyword", "");
        // An unset area or 全部 is sent as an empty area value.
        if (selectedArea == null || selectedArea.equals("全部")) {
            content.put("area", "");
        } else content.put("area", selectedArea == null ? "" : selectedArea);
        switch (actionType) {
            case 35:
                pageNum = 1;
                content.put("page_num", pageNum);
                content.put("page_size", pageSize);
                break;
            case 52:
                content.put("page_num", ++pageNum);
                content.put("page_size", pageSize);
                break;
            case 69:
                pageNum = 1;
                content.put("page_num", pageNum);
                content.put("page_size", pageSize);
                break;
            case 86:
                pageNum = 1;
                content.put("page_num", pageNum);
                content.put("page_size", pageSize);
                break;
            default:
                break;
        }

        messageHandler.setRequestCode(actionType);

        HttpClientConnector
                .sendRequest(
                        "http://webapi.techlist.example/user_app/v1_6/user/search_tech",
                        content,
                        messageHandler,
                        HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET,
                        HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
    }

    /**
     * 重置状态栏
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MainTabActivity tabActivity = (MainTabActivity) getActivity();
                tabActivity.setStatusBarColor(Color.parseColor("#FFD5D5D5"));
                tabActivity.setStatusBarVisibility(View.VISIBLE);
            }
        }
        try {
            topBar.checkEngineerTab();
            if (adapter != null) {
                if (adapter.getCount() > 0) {
                    if (topBar != null) {
                        topBar.setState(ShowFlag.SHOW_CONTENT);
                    }
                } else {
                    requestTechs(69);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles title bar buttons by id. The city picker is started from the activity with code 110,
     * so its result goes to the activity's onActivityResult, not this fragment's. Search opens
     * with the location in a bundle plus sortType and industryIndex. The shop button switches
     * MainTabActivity to tab 1.
     */
    private class TitleBarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_title_left:// 城市选择
                    Intent intent1 = new Intent(getActivity(), CitySelectActivity.class);
                    getActivity().startActivityForResult(intent1, 110);
                    break;
                case R.id.but_search://搜索
                    Intent recSearch = new Intent(getActivity(), SearchResultActivity.class);
                    recSearch.putExtra("resulttype", 1);
                    recSearch.putExtra("indust_pre", sortType);

                    recSearch.putExtra("industry_index", industryIndex);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("infostrc", locationInfo);
                    recSearch.putExtra("infostrcx", bundle);

                    getActivity().startActivity(recSearch);

                    break;
                case R.id.rb_serch_shop:
                    MainTabActivity act = (MainTabActivity) getActivity();
                    act.onIndexChanged(1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 初始化分类选择 PopView
     */
    private void setupPopView(String tmparea, PositionConsumer popSelectionListener,
                              ArrayList<ZoneFilterBean> holdData, ArrayList<ZoneFilterBean> projectData,
                              ArrayList<ZoneFilterBean> generData) {

        popView = (PopSelectionView) popContainer.findViewById(R.id.pop_id);
        popView.setColumns(3, tmparea, "项目", "默认(距离)");
        popView.setOnPopSelectItemListener(popSelectionListener);
        popView.setLeftDatas(holdData);
        popView.setMiddDatas(projectData);
        popView.setRightDatas(generData);


    }


    public interface OnFragmentInteractionListener {
    }

    /**
     * Receives every network reply on behalf of the fragment. Replies are dropped when the
     * fragment has been collected, has no activity, or its activity is finishing, so late replies
     * never touch dead views.
     */
    public static class TechListHandler extends BaseHandler {
        WeakReference<TechListFragment2> fragmentRef;

        public TechListHandler(TechListFragment2 fragment) {
            fragmentRef = new WeakReference<TechListFragment2>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            TechListFragment2 fragment = fragmentRef.get();

            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            if (fragment.getActivity().isFinishing())
                return;

            // Each reply starts from the no-content empty view; failure paths that still have
            // pager pages switch to the reload view instead.
            fragment.adapter.setShowNoContent(true);
            switch (msg.what) {
                // New-technician reply, whose data is a bare JSON array. A non-empty array
                // replaces the pager pages and is cached for the next start. An empty array, a
                // failed reply or an exception shows the pager's empty view only when no pages
                // exist yet, so earlier cards stay on screen.
                case 18:
                    Log.i("数据返回", "新晋技师数据返回");
                    Log.i("AndroidRuntime", "新晋技师数据返回");
                    try {
                        // Ends a pull from the top only when the list already has rows.
                        if (fragment.adapter != null) {
                            if (fragment.adapter.getCount() > 0) {
                                fragment.refreshListView.onRefreshComplete();
                            }
                        }
                        NetInfo info = (NetInfo) msg.obj;

                        if (info != null && info.getCode() == 0) {

                            String data = info.getData();

                            if (!TextUtils.isEmpty(data)) {
                                // fastjson parses the array straight into TechListInfo beans;
                                // malformed data throws and lands in the catch below.
                                ArrayList<TechListInfo> engineerBeans = (ArrayList<TechListInfo>) JSON.parseArray(data, TechListInfo.class);
                                if (engineerBeans != null && engineerBeans.size() > 0) {

                                    fragment.topBar.setState(ShowFlag.SHOW_CONTENT);
                                    fragment.noContentLayout.setVisibility(View.INVISIBLE);
                                    fragment.headLayout.setVisibility(View.VISIBLE);
                                    fragment.showNewTechs(engineerBeans);

                                    NewTechsListCacheDataStore.getInstance(fragment.getActivity()).cache(fragment.getActivity(), -1, engineerBeans);
                                    Log.i("AndroidRuntime", "新晋技师数据返回ok");
                                } else {
                                    Log.i("AndroidRuntime", "新晋技师数据返回error");
                                    if (fragment.pagerAdapter != null) {
                                        if (fragment.pagerAdapter.getCount() == 0) {
                                            fragment.noContentLayout.setVisibility(View.VISIBLE);
                                            fragment.headLayout.setVisibility(View.INVISIBLE);

                                        }
                                    }
                                }
                            }
                        } else {
                            //接口请求未成功
                            Log.e("AndroidRuntime", "新晋技师接口不通");
                            if (fragment.pagerAdapter != null) {
                                if (fragment.pagerAdapter.getCount() == 0) {
                                    fragment.noContentLayout.setVisibility(View.VISIBLE);
                                    fragment.headLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        }

                    } catch (Exception e) {
                        Log.e("AndroidRuntime", "hander捕获的新晋技师接口抛异常:e" + e.getMessage());
                        e.printStackTrace();
                        if (fragment.pagerAdapter != null) {
                            if (fragment.pagerAdapter != null) {
                                if (fragment.pagerAdapter.getCount() == 0) {
                                    fragment.noContentLayout.setVisibility(View.VISIBLE);
                                    fragment.headLayout.setVisibility(View.INVISIBLE);
                                }
                            } else {

                                fragment.noContentLayout.setVisibility(View.VISIBLE);
                                fragment.headLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    break;
                // Pull-from-top reply. Its data is an object whose result_list array replaces the
                // list, even when empty. A failed reply, or a parse error such as a missing
                // result_list, shows the no-network state.
                case 35:
                    try {
                        fragment.refreshListView.onRefreshComplete();

                        NetInfo info = (NetInfo) msg.obj;
                        if (info != null && info.getCode() == 0) {
                            String data = info.getData();
                            if (!TextUtils.isEmpty(data)) {
                                // getJSONArray throws when result_list is missing, which the catch
                                // treats as a failure.
                                JSONObject json = new JSONObject(data);
                                String newinfo = json.getJSONArray("result_list").toString();

                                ArrayList<TechListInfo> list = (ArrayList<TechListInfo>) JSON.parseArray(newinfo, TechListInfo.class);

                                if (list != null && list.size() > 0) {
                                    fragment.topBar.setState(ShowFlag.SHOW_CONTENT);
                                    fragment.replaceTechs(list);

                                } else {
                                    fragment.topBar.setState(ShowFlag.SHOW_CONTENT);
                                    fragment.replaceTechs(list);
                                }
                            }
                        } else {
                            fragment.topBar.setState(ShowFlag.NO_NETWORK);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        fragment.topBar.setState(ShowFlag.NO_NETWORK);

                        fragment.refreshListView.onRefreshComplete();
                    }

                    return;
                // Next-page reply: a non-empty result_list is appended to the rows. Example of the
                // rollback: page 3 is sent with pageNum at 3, the reply is empty, pageNum drops to
                // 2, and the next pull sends 3 again.
                case 52:
                    try {
                        NetInfo info = (NetInfo) msg.obj;
                        if (info != null && info.getCode() == 0) {
                            String data = info.getData();
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject json = new JSONObject(data);
                                String newinfo = json.getJSONArray("result_list").toString();
                                ArrayList<TechListInfo> list = (ArrayList<TechListInfo>) JSON.parseArray(newinfo, TechListInfo.class);
                                if (list != null && list.size() > 0) {

                                    fragment.topBar.setState(ShowFlag.SHOW_CONTENT);
                                    fragment.appendTechs(list);
                                } else {
                                    fragment.refreshListView.onRefreshComplete();
                                    // An empty next page rolls back the increment from
                                    // requestTechs and ends the refresh.
                                    fragment.pageNum--;
                                }
                            }
                        } else {
                            fragment.pageNum--;
                            fragment.refreshListView.onRefreshComplete();
                        }

                    } catch (Exception e) {
                        fragment.pageNum--;
                        e.printStackTrace();
                        fragment.refreshListView.onRefreshComplete();
                    }
                    fragment.refreshListView.onRefreshComplete();
                    break;
                // First load or retry reply. A non-empty list replaces the rows and is stored in
                // the city cache that loadCachedTechs reads on the next start; an empty list is
                // shown but not cached. On failure, no pager pages means the no-network state;
                // otherwise content stays and the empty list offers the reload view.
                case 69://首次获取技师集合数据返回
                    Log.i("数据返回", "首次获取技师集合数据返回");
                    try {
                        fragment.refreshListView.onRefreshComplete();

                        NetInfo info = (NetInfo) msg.obj;
                        if (info != null && info.getCode() == 0) {
                            String data = info.getData();
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject json = new JSONObject(data);
                                String newinfo = json.getJSONArray("result_list").toString();

                                ArrayList<TechListInfo> list = (ArrayList<TechListInfo>) JSON.parseArray(newinfo, TechListInfo.class);

                                if (list != null && list.size() > 0) {

                                    fragment.topBar.setState(ShowFlag.SHOW_CONTENT);

                                    fragment.replaceTechs(list);

                                    CityCacheStroe instance = CityCacheStroe.getInstance(fragment.getActivity());

                                    instance.addCityList(AppLoader.getInstance(),
                                            fragment.locationInfo.getCity(), null,
                                            list);

                                } else {
                                    fragment.topBar.setState(ShowFlag.SHOW_CONTENT);
                                    fragment.replaceTechs(list);
                                }
                            }
                            // The new-technician request is sent only after a successful reply to
                            // this list request.
                            fragment.requestNewTechs();
                        } else {
                            if (fragment.pagerAdapter != null) {
                                if (fragment.pagerAdapter.getCount() == 0) {
                                    fragment.topBar.setState(ShowFlag.NO_NETWORK);
                                } else {
                                    fragment.topBar.setState(ShowFlag.SHOW_CONTENT);
                                    // With new-technician pages present the screen keeps its
                                    // content, and an empty list shows the reload view instead of
                                    // the no-content text.
                                    fragment.adapter.setShowNoContent(false);
                                    fragment.adapter.notifyDataSetChanged();
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (fragment.pagerAdapter != null) {
                            if (fragment.pagerAdapter.getCount() == 0) {
                                fragment.topBar.setState(ShowFlag.NO_NETWORK);
                            } else {
                                fragment.topBar.setState(ShowFlag.SHOW_CONTENT);
                                fragment.adapter.setShowNoContent(false);
                                fragment.adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    fragment.refreshListView.onRefreshComplete();

                    return;

                // Filter-change reply. The footer is first set to 2000 px so the list stays tall
                // while the adapter is swapped; the new adapter's notifyDataSetChanged later sets
                // the footer back to its computed height. A new TechListAdapter over the result
                // replaces the old one, even when the result is empty.
                case 86:
                    AbsListView.LayoutParams p = new AbsListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 2000);
                    fragment.footerLayout.setLayoutParams(p);
                    try {

                        NetInfo info = (NetInfo) msg.obj;
                        if (info != null && info.getCode() == 0) {
                            String data = info.getData();
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject json = new JSONObject(data);
                                String newinfo = json.getJSONArray("result_list").toString();
                                ArrayList<TechListInfo> list = (ArrayList<TechListInfo>) JSON.parseArray(newinfo, TechListInfo.class);
                                if (list != null && list.size() > 0) {
                                    fragment.refreshListView.onRefreshComplete();
                                    fragment.topBar.setState(ShowFlag.SHOW_CONTENT);

                                    // Setting a new adapter sends the ListView back to its first
                                    // position, so the scroll position is restored after the
                                    // switch.
                                    fragment.adapter = fragment.new TechListAdapter(list, fragment.getActivity());
                                    fragment.listView.setAdapter(fragment.adapter);
                                    fragment.adapter.notifyDataSetChanged();
                                } else {
                                    fragment.adapter = fragment.new TechListAdapter(list, fragment.getActivity());
                                    fragment.listView.setAdapter(fragment.adapter);
                                    fragment.adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            fragment.refreshListView.onRefreshComplete();
                            if (fragment.pagerAdapter != null) {
                                if (fragment.pagerAdapter.getCount() == 0) {
                                    fragment.topBar.setState(ShowFlag.NO_NETWORK);
                                    fragment.refreshListView.onRefreshComplete();
                                } else {
                                    fragment.topBar.setState(ShowFlag.SHOW_CONTENT);
                                    fragment.adapter.setShowNoContent(false);
                                    fragment.adapter.notifyDataSetChanged();
                                    fragment.refreshListView.onRefreshComplete();
                                }
                            }
                        }

                    } catch (Exception e) {
                        fragment.refreshListView.onRefreshComplete();
                        e.printStackTrace();
                        if (fragment.pagerAdapter != null) {
                            if (fragment.pagerAdapter.getCount() == 0) {
                                fragment.topBar.setState(ShowFlag.NO_NETWORK);
                            } else {
                                fragment.topBar.setState(ShowFlag.SHOW_CONTENT);
                                fragment.adapter.setShowNoContent(false);
                                fragment.adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // Runs after every outcome of a filter reply, success or failure.
                    fragment.restoreScrollPosition(fragment.scrollPosition, fragment.scrollTop);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            attached = true;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * True between onAttach and onDetach; guards work that runs after a delay.
     */
    private boolean attached = false;

    @Override
    public void onDestroy() {
        try {
            Log.i("tag", "onDestroy执行");

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        try {
            attached = false;
        } catch (Exception e) {

        }
        super.onDetach();
        interactionListener = null;
    }

    /**
     * Replaces every row; null is treated as empty, so the list clears. Also ends any pull in
     * progress.
     */
    private void replaceTechs(ArrayList<TechListInfo> list) {
        if (list == null) {
            list = new ArrayList<TechListInfo>();
        }
        adapter.setTechs(list);
        refreshListView.onRefreshComplete();

    }

    /**
     * Appends the rows; null counts as empty, so nothing is added but the pull still ends.
     */
    private void appendTechs(ArrayList<TechListInfo> obj) {
        if (obj == null) {
            obj = new ArrayList<TechListInfo>();
        }

        adapter.addTechs(obj);

        refreshListView.onRefreshComplete();
    }

    /**
     * Pager adapter over prebuilt page views: a page is added to the pager when instantiated,
     * removed when destroyed, and matched to its object by identity. getItemPosition keeps the
     * default, which reports existing pages as unchanged, so showNewTechs installs a fresh adapter
     * to show new pages.
     */
    class TechPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public TechPagerAdapter(ArrayList<View> list) {
            if (list == null) {
                list = new ArrayList<View>();
            }
            this.views = list;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * State layout that switches the screen among content, loading and no-network views through
     * setState. Its content view holds the list layout that initListView searches, and retry
     * requests page 1 with code 69.
     */
    private class TechListStateView extends RadioTitleBarStateLayout {

        public TechListStateView(Activity context, boolean isTopBar) {
            super(context, isTopBar);
        }

        @Override
        public View createContentView() {
            return View.inflate(TechListFragment2.this.getActivity(), R.layout.fragment_tech_list_with_new_techs, null);
        }

        @Override
        protected View createLoadingView() {
            return new CustomLoadingView(TechListFragment2.this.getActivity());
        }

        @Override
        public void onRetry() {
            TechListFragment2.this.requestTechs(69);
        }

        @Override
        protected View createNoNetworkView() {
            return super.createNoNetworkView();
        }
    }

    /**
     * Rebuilds pageViews from the list, three technicians per page, then installs a fresh
     * TechPagerAdapter over it. A null or empty list shows the empty view and keeps the old pages.
     * Example: 7 technicians give 3 pages, with items 0 to 2 on page 0, items 3 to 5 on page 1,
     * and item 6 alone on page 2. Any exception is logged and the old adapter stays.
     */
    private void showNewTechs(ArrayList<TechListInfo> techListInfos) {

        try {
            if (techListInfos == null || techListInfos.size() == 0) {
                noContentLayout.setVisibility(View.VISIBLE);
                headLayout.setVisibility(View.INVISIBLE);
            } else {
                noContentLayout.setVisibility(View.INVISIBLE);
                headLayout.setVisibility(View.VISIBLE);
                if (pageViews == null) {
                    pageViews = new ArrayList<>();
                }
                pageViews.clear();

                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
                int size = techListInfos.size();
                // Three or fewer technicians share a single page, whose card is bound with the
                // whole list.
                if (size <= 3) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_new_techs_view, null);
                    bindTechCard(view, techListInfos);
                    pageViews.add(view);
                    if (pagerAdapter != null) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                } else {
                    HashMap<Integer, ArrayList<TechListInfo>> map = new HashMap<>();
                    int count = techListInfos.size() / 3;
                    //不能整除时，余下的技师另占一页
                    int remainder = techListInfos.size() % 3;
                    if (remainder != 0) count++;
                    for (int i = 0; i < count; ++i) {
                        map.put(i, new ArrayList<TechListInfo>());
                    }
                    ArrayList<TechListInfo> subTechs;
                    View view;
                    int index = 0;
                    // A page is closed when i reaches a third item (i % 3 == 2) or the last item;
                    // index moves to the next map entry only after a third item, so a short
                    // remainder fills its own page.
                    for (int i = 0; i < size; i++) {
                        if (i == techListInfos.size() - 1) {
                            subTechs = map.get(index);
                            if (subTechs != null) {
                                subTechs.add(techListInfos.get(i));
                            }
                            view = LayoutInflater.from(getActivity()).inflate(
                                    R.layout.custom_new_techs_view, null);
                            bindTechCard(view, subTechs);
                            pageViews.add(view);
                            if (pagerAdapter != null) {
                                pagerAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (i % 3 == 0) {
                                subTechs = map.get(index);
                                if (subTechs != null) {
                                    subTechs.add(techListInfos.get(i));
                                }
                            } else if (i % 3 == 1) {
                                subTechs = map.get(index);
                                if (subTechs != null) {
                                    subTechs.add(techListInfos.get(i));
                                }
                            } else if (i % 3 == 2) {
                                subTechs = map.get(index);
                                if (subTechs != null) {
                                    subTechs.add(techListInfos.get(i));
                                }
                                view = LayoutInflater.from(getActivity()).inflate(
                                        R.layout.custom_new_techs_view, null);
                                bindTechCard(view, subTechs);
                                pageViews.add(view);
                                if (pagerAdapter != null) {
                                    pagerAdapter.notifyDataSetChanged();
                                }
                                index++;
                            }
                        }

                    }
                }
            }
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
            // The new adapter makes the pager drop its old pages and instantiate the rebuilt ones
            // from position 0.
            pagerAdapter = new TechPagerAdapter(pageViews);
            newTechsPager.setAdapter(pagerAdapter);
        } catch (Exception e) {
            Log.e("AndroidRuntime", "adapter重置抛异常:" + e.getMessage());
            e.printStackTrace();

        }
    }

    /**
     * 填充一页新晋技师卡片（最多三位技师）
     *
     * @param view
     * @param techListInfos
     */
    private void bindTechCard(View view, ArrayList<TechListInfo> techListInfos) {

        if (techListInfos == null || techListInfos.size() == 0) return;
        final RelativeLayout mRlTech1 = (RelativeLayout) view
                .findViewById(R.id.rl_tech1);
        final RelativeLayout mRlTech2 = (RelativeLayout) view
                .findViewById(R.id.rl_tech2);
        final RelativeLayout mRlTech3 = (RelativeLayout) view
                .findViewById(R.id.rl_tech3);
        final ImageView mIvTech1 = (ImageView) view
                .findViewById(R.id.tech_1);
        final ImageView mIvTech2 = (ImageView) view
                .findViewById(R.id.tech_2);
        final ImageView mIvTech3 = (ImageView) view
                .findViewById(R.id.tech_3);
        final TextView mTvTech1 = (TextView) view
                .findViewById(R.id.tv_tech_name_1);
        final TextView mTvTech2 = (TextView) view
                .findViewById(R.id.tv_tech_name_2);
        final TextView mTvTech3 = (TextView) view
                .findViewById(R.id.tv_tech_name_3);
        if (techListInfos != null) {
            if (techListInfos.size() == 1) {
                final TechListInfo bean = techListInfos.get(0);
                if (bean != null) {
                    ImageLoader.loadImage(getActivity(),
                            bean.getEngineer_icon_url(), mIvTech1,
                            R.drawable.default_person);
                    mTvTech1.setText(bean.getEngineer_name());
                    mRlTech1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),
                                    EngineerHomeDetailActivity.class);
                            intent.putExtra("tech_id", bean.getEngineer_id());
                            intent.putExtra("engineer_name", bean.getEngineer_name());
                            intent.putExtra("list_index", 0);
                            intent.putExtra("collect_num", bean.getFavorite_num());
                            intent.putExtra("is_favorite", bean.getIs_favorite());
                            getActivity().startActivity(intent);
                        }
                    });
                }
            } else if (techListInfos.size() == 2) {
                final TechListInfo bean1 = techListInfos.get(0);
                if (bean1 != null) {
                    ImageLoader.loadImage(getActivity(),
                            bean1.getEngineer_icon_url(), mIvTech1,
                            R.drawable.default_person);
                    mTvTech1.setText(bean1.getEngineer_name());
                    mRlTech1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),
                                    EngineerHomeDetailActivity.class);
                            intent.putExtra("tech_id",
                                    bean1.getEngineer_id());
                            intent.putExtra("engineer_name",
                                    bean1.getEngineer_name());
                            intent.putExtra("list_index", 0);
                            intent.putExtra("collect_num", bean1.getFavorite_num());
                            intent.putExtra("is_favorite", bean1.getIs_favorite());
                            getActivity().startActivity(intent);
                        }
                    });
                }
                final TechListInfo bean2 = techListInfos.get(1);
                if (bean2 != null) {
                    ImageLoader.loadImage(getActivity(),
                            bean2.getEngineer_icon_url(), mIvTech2,
                            R.drawable.default_person);
                    mTvTech2.setText(bean2.getEngineer_name());
                    mRlTech2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),
                                    EngineerHomeDetailActivity.class);
                            intent.putExtra("tech_id",
                                    bean2.getEngineer_id());
                            intent.putExtra("engineer_name",
                                    bean2.getEngineer_name());
                            intent.putExtra("list_index", 0);
                            intent.putExtra("collect_num", bean2.getFavorite_num());
                            intent.putExtra("is_favorite", bean2.getIs_favorite());
                            getActivity().startActivity(intent);
                        }
                    });
                }
            } else if (techListInfos.size() >= 3) {
                final TechListInfo bean1 = techListInfos.get(0);
                if (bean1 != null) {
                    ImageLoader.loadImage(getActivity(),
                            bean1.getEngineer_icon_url(), mIvTech1,
                            R.drawable.default_person);
                    mTvTech1.setText(bean1.getEngineer_name());
                    mRlTech1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),
                                    EngineerHomeDetailActivity.class);
                            intent.putExtra("tech_id",
                                    bean1.getEngineer_id());
                            intent.putExtra("engineer_name",
                                    bean1.getEngineer_name());
                            intent.putExtra("list_index", 0);
                            intent.putExtra("collect_num", bean1.getFavorite_num());
                            intent.putExtra("is_favorite", bean1.getIs_favorite());
                            getActivity().startActivity(intent);
                        }
                    });
                }
                final TechListInfo bean2 = techListInfos.get(1);
                if (bean2 != null) {
                    ImageLoader.loadImage(getActivity(),
                            bean2.getEngineer_icon_url(), mIvTech2,
                            R.drawable.default_person);
                    mTvTech2.setText(bean2.getEngineer_name());
                    mRlTech2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),
                                    EngineerHomeDetailActivity.class);
                            intent.putExtra("tech_id",
                                    bean2.getEngineer_id());
                            intent.putExtra("engineer_name",
                                    bean2.getEngineer_name());
                            intent.putExtra("list_index", 0);
                            intent.putExtra("collect_num", bean2.getFavorite_num());
                            intent.putExtra("is_favorite", bean2.getIs_favorite());
                            getActivity().startActivity(intent);
                        }
                    });
                }
                final TechListInfo bean3 = techListInfos.get(2);
                if (bean3 != null) {
                    ImageLoader.loadImage(getActivity(),
                            bean3.getEngineer_icon_url(), mIvTech3,
                            R.drawable.default_person);
                    mTvTech3.setText(bean3.getEngineer_name());
                    mRlTech3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),
                                    EngineerHomeDetailActivity.class);
                            intent.putExtra("tech_id",
                                    bean3.getEngineer_id());
                            intent.putExtra("engineer_name",
                                    bean3.getEngineer_name());
                            intent.putExtra("list_index", 0);
                            intent.putExtra("collect_num", bean3.getFavorite_num());
                            intent.putExtra("is_favorite", bean3.getIs_favorite());
                            getActivity().startActivity(intent);
                        }
                    });
                }
            }
        } else {
            mRlTech1.setVisibility(View.INVISIBLE);
            mRlTech2.setVisibility(View.INVISIBLE);
            mRlTech3.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Moves the filter bar between the list header (popContainer) and the fixed container above
     * the list (headContainer) as the list scrolls. It also saves the first visible position and
     * its top for restoreScrollPosition. Nothing is saved or moved while the bar's screen y is
     * negative.
     */
    public class ListScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            if (totalItemCount != 0 &&
                    listView != null &&
                    popView != null) {
                //筛选栏已移出屏幕上方时不处理
                int[] location = new int[2];
                int y;
                popView.getLocationOnScreen(location);
                y = location[1];
                if (y < 0) {
                    return;
                }
                if (listView.getChildAt(0) != null) {
                    int scrollPos = listView.getFirstVisiblePosition();
                    View v = listView.getChildAt(0);
                    int i1 = (v == null) ? 0 : v.getTop();
                    scrollPosition = scrollPos;
                    scrollTop = i1;
                }
                // The bar is pinned once its screen y rises above headerOffset or the list is past
                // position 1. Example: with headerOffset 180 px, a bar at y 170 moves to
                // headContainer.
                if (popAtTop) {
                    final int headerOffsetY = headerOffset;
                    y = location[1];
                    if (y < headerOffsetY || firstVisibleItem >= 2) {
                        popContainer.removeView(popView);
                        headContainer.addView(popView);
                        popAtTop = false;
                    }
                } else {
                    // The bar is unpinned only when position 1 is the first visible item and the
                    // second child starts below headerOffset plus one more item height. Example:
                    // headerOffset 180 px and popItemHeight 120 px require that child to be below
                    // 300 px, a higher threshold than the one for pinning.
                    final int headerOffsetY = headerOffset + popItemHeight;
                    if (listView.getChildAt(1) != null) {
                        final View childAt = listView.getChildAt(1);
                        childAt.getLocationOnScreen(location);
                        y = location[1];
                        if (y > headerOffsetY && firstVisibleItem == 1) {
                            headContainer.removeView(popView);
                            popContainer.addView(popView);
                            popAtTop = true;
                        }
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    }

    @Override
    public void onComplete() {
        try {
            popView.closePopup();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
