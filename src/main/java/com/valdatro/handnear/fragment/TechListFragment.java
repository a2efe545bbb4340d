/*
 * Shows a pull-to-refresh list of technicians for the user's city, with area, project and ordering
 * filters, a debounced keyword search and paging. When sourceType is 0 it also shows a pager of
 * new technicians above the list. Each list request is a param map tagged with a type string ("1"
 * refresh or filter search, "2" next page, "3" initial load, "4" keyword search) and is handed to
 * SearchTask together with this fragment. unwrap sends the map's param to the search endpoint and
 * returns the type with the raw body, and wrap parses that pair and replaces, appends or caches
 * rows according to the type. The new-technicians header is loaded separately, and NetHandler
 * handles it under request code 291. Filter choices, keyword and pageIndex are shared fields that
 * every request builder reads.
 */
package com.valdatro.handnear.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.activities.CitySelectActivity;
import com.valdatro.handnear.activities.EngineerHomeDetailActivity;
import com.valdatro.handnear.activities.MainTabActivity;
import com.valdatro.handnear.activities.SearchResultActivity;
import com.valdatro.handnear.activities.SeekServiceByTypeActivity;
import com.valdatro.handnear.bean.ZoneFilterBean;
import com.valdatro.handnear.cache.IndustryTechsListCacheDataStore;
import com.valdatro.handnear.cache.NewTechsListCacheDataStore;
import com.valdatro.handnear.callback.CompletionCallback;
import com.valdatro.handnear.callback.IndexListener;
import com.valdatro.handnear.callback.ObjectAdapter;
import com.valdatro.handnear.callback.PositionConsumer;
import com.valdatro.handnear.callback.Wrapper;
import com.valdatro.handnear.info.NetInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.utils.BaseHandler;
import com.valdatro.handnear.utils.CityInfo;
import com.valdatro.handnear.utils.DisplayUtils;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.HttpDataLoader;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.SearchTask;
import com.valdatro.handnear.utils.TechListInfo;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.utils.UserBehavorStore;
import com.valdatro.handnear.widget.CustomEdittext;
import com.valdatro.handnear.widget.CustomLoadingView;
import com.valdatro.handnear.widget.PopSelectionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Implements Wrapper and CompletionCallback so that it can be passed to SearchTask, which receives
 * this fragment, and the request's reply is routed back through wrap. The view tree is built once
 * and kept in rootView across onCreateView calls.
 */
public class TechListFragment extends Fragment implements Wrapper, CompletionCallback {
	/**
	 * Inflated only once. Later onCreateView calls detach it from its old parent and return it
	 * again, so every view field below stays bound to the same tree.
	 */
	private View rootView;
	private PullToRefreshListView pullRefreshList;
	private ListView listView;
	private TechListAdapter adapter;

	/**
	 * topFilter is the sticky filter bar laid over the list, and listFilter is the copy inside the
	 * list's filter header. Both share selectListener, and a choice updates both titles.
	 */
	private PopSelectionView topFilter;
	private PopSelectionView listFilter;
	private TextView cityText;
	private View searchBox;
	private CustomEdittext searchEdit;
	private TextView searchButton;
	private TextView cancelButton;
	private View titleText;
	private View maskView;
	private View headView;
	private RadioGroup downBar;
	private LinearLayout filterHeadView;
	private RadioButton engineerRadio,shopRadio;
	private ImageButton backButton;
	
	private RelativeLayout newTechsHead;
	private Button reloadNewTechButton;
	private RelativeLayout newTechsNoContent;
	private ViewPager newTechsPager;
	private NewTechsPagerAdapter newTechsAdapter;
	private ArrayList<View> newTechViews = new ArrayList<View>();
	private RelativeLayout leftArrow, rightArrow;

	/**
	 * Top of the ll_action view within the list, refreshed on each scroll. At or below 0 the
	 * sticky filter is shown.
	 */
	private int listTop;
	CustomLoadingView loadingView;

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private static final String ARG_PARAM3 = "param3";
	private static final String ARG_PARAM4 = "param4";
	private static final String ARG_PARAM5 = "industry_index";
	private ArrayList<ZoneFilterBean> sortData;
	private String areaName;
	private PositionConsumer selectListener;
	private String paramText;
	/**
	 * Decides how the screen is built. With 0 the host is cast to MainTabActivity and the fragment
	 * adds the new-tech header, the in-list filter and footer resizing. With 1 the host is cast to
	 * SeekServiceByTypeActivity, only the sticky filter is shown, cached rows appear at once and
	 * requests filter by industry.
	 */
	private int sourceType;
	private TechFilterMarker fragmentListener;
	/**
	 * Sent as industry_id only when sourceType is 1. It is also appended to the city name to form
	 * the list cache key.
	 */
	private int sortType = 0;
	private int industryIndex;
	private View noContentLayout;

	private RelativeLayout noNetworkLayout;
	private TextView reloadText;
	/**
	 * Handles request code 291 replies in NetHandler and also runs the delayed onRefreshComplete
	 * calls.
	 */
	private NetHandler handler = new NetHandler();
	private LinearLayout footerLayout;

	/**
	 * True between onAttach and onDetach. The adapter's delayed footer resize checks it both
	 * before and after its 300 ms delay.
	 */
	private boolean attached = false;
	private CityInfo locationInfo;
	private ArrayList<ZoneFilterBean> zoneData;
	private ArrayList<ZoneFilterBean> generData;
	private LinearLayout listViewsLayout;
	/**
	 * Latest non-empty text from the search box. SearchRunnable reads it on a scheduler thread to
	 * drop searches that are already stale.
	 */
	private CharSequence searchText;

	/**
	 * Used only by scheduleDelayed, so debounced searches start on this pool's threads rather than
	 * the main thread.
	 */
	private ScheduledExecutorService scheduler = Executors
			.newScheduledThreadPool(10);
	private String cityCode = null; // 城市编码
	private String lat = null; // 维度
	private String lng = null; // 经度
	private String districtName = null; // 区域
	private String city;
	private String area;
	/**
	 * Filter state that every request builder reads. A null sortId or orderType is sent as "0",
	 * and a null keyword as an empty string.
	 */
	private String sortId = null;
	private String orderType = null;
	private String sortLabel = null;
	private String keyword = null;
	/**
	 * Page number that the next PULL_FROM_END request asks for. Page 1 comes from the first load,
	 * so it starts at 2. wrap resets it to 2 on each type "1" reply and increments it after each
	 * non-empty type "2" reply.
	 */
	private int pageIndex = 2;

	/**
	 * Code 200 comes from a list row click in getView. The returned list_index is an adapter
	 * position, so it maps straight to getTech. Example: the detail screen returns collect_num 4
	 * for row 2, so row 2's favorite_num becomes 5 and is_favorite becomes 1. A null data intent
	 * or a bad index throws, and the catch silently swallows it.
	 */
	@Override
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
	 * Packs the city info, a text argument, sourceType, sortType and an industry index into the
	 * arguments that onCreate reads back. param5 is stored under the key "industry_index".
	 */
	public static TechListFragment newInstance(CityInfo param1, String param2,
			int param3, int param4, int param5) {
		TechListFragment fragment = new TechListFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		args.putInt(ARG_PARAM3, param3);
		args.putInt(ARG_PARAM4, param4);
		args.putInt(ARG_PARAM5, param5);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// locationInfo must be non-null whenever arguments exist, because its getters are called
		// directly here. onCreateView and initList read it again later. city, lat and lng (from
		// getIng) seed every request.
		if (getArguments() != null) {
			locationInfo = (CityInfo) getArguments().getParcelable(ARG_PARAM1);
			paramText = getArguments().getString(ARG_PARAM2);
			sourceType = getArguments().getInt(ARG_PARAM3, 0);
			sortType = getArguments().getInt(ARG_PARAM4, 0);
			industryIndex = getArguments().getInt(ARG_PARAM5, 0);
			city = locationInfo.getCity();
			lat = locationInfo.getLat();
			lng = locationInfo.getIng();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Records behavior event 37 for the current user each time the view is requested,
		// including when the cached rootView is reused. Failures are ignored so that view creation
		// continues.
		try {
			UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(
					37, -1,
					HandNearUserInfo.getInstance(AppLoader.getInstance())
							.getUserId(), -1);
			UserBehavorStore
					.getInstance(AppLoader.getInstance())
					.updateBehavorData(
							AppLoader.getInstance(),
							37,
							-1,
							-1,
							HandNearUserInfo.getInstance(
									AppLoader.getInstance()).getUserId());
		} catch (Exception e) {
		}
		// All wiring below runs only the first time. The order matters: listView must exist before
		// addEmptyFooter adds its footer, and bindViews must run before setupHeaders or
		// showFilterPopup use the back button and list container. Headers and footer are added
		// before initList sets the adapter.
		if (rootView == null) {
			area = locationInfo.getArea();
			rootView = inflater.inflate(R.layout.fragment_tech_list, container,
					false);
			noNetworkLayout = (RelativeLayout) rootView
					.findViewById(R.id.rl_no_network);
			reloadText = (TextView) rootView.findViewById(R.id.tv_reload);
			reloadText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Retries the initial type "3" load only when checkNetwork reports a
					// connection. Otherwise the click does nothing here.
					if (NetworkUtil.checkNetwork()) {
						loadingView.show();
						loadTechs();
					}
				}
			});
			downBar = (RadioGroup) rootView.findViewById(R.id.downbar);
			maskView = rootView.findViewById(R.id.mask_iid);
			// Tapping the dim mask leaves search mode. The search box and cancel button hide, the
			// title, search button and city label return, and the soft keyboard is hidden. These
			// listeners refer to searchBox, titleText and searchEdit, which are assigned a few
			// lines later. That works because the listeners only run after onCreateView returns.
			// getCurrentFocus may be null, so the NullPointerException is caught.
			maskView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					searchBox.setVisibility(View.GONE);
					titleText.setVisibility(View.VISIBLE);
					searchButton.setVisibility(View.VISIBLE);
					cityText.setVisibility(View.VISIBLE);
					cancelButton.setVisibility(View.GONE);
					maskView.setVisibility(View.GONE);
					try{
				        //自动隐藏输入法
						if(searchEdit != null){
				        InputMethodManager m = (InputMethodManager) searchEdit.getContext()  
				        	    .getSystemService(Context.INPUT_METHOD_SERVICE);  
				        	m.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
			    	}catch(NullPointerException e){
			    		
			    	}
				}
			});
			noContentLayout = rootView
					.findViewById(R.id.no_content_layout);
			cancelButton = (TextView) rootView.findViewById(R.id.but_cancel);
			// Same as the mask tap, but it also clears focus from the search field before hiding
			// the keyboard.
			cancelButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					cancelButton.setVisibility(View.GONE);
					searchBox.setVisibility(View.GONE);
					titleText.setVisibility(View.VISIBLE);
					searchButton.setVisibility(View.VISIBLE);
					maskView.setVisibility(View.GONE);
					searchEdit.clearFocus();
					cityText.setVisibility(View.VISIBLE);
					try{//自动隐藏输入法
						if(searchEdit != null){
				        InputMethodManager m = (InputMethodManager) searchEdit.getContext()  
				        	    .getSystemService(Context.INPUT_METHOD_SERVICE);  
				        	m.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				    		
						}
			    	}catch(NullPointerException e){
			    		
			    	}
				}
			});
			searchBox = rootView.findViewById(R.id.search_box);
			titleText = rootView.findViewById(R.id.title_text);
			searchEdit = (CustomEdittext) rootView
					.findViewById(R.id.editText_search);
			// Empty text is ignored, so clearing the box leaves searchText unchanged. Each
			// non-empty change stores the text and schedules a debounced search.
			searchEdit.setSearchTextListener(new CustomEdittext.SearchTextListener() {

				@Override
				public void onSearchTextChanged(CharSequence text) {
					if (text != null && text.length() > 0) {
						searchText = text;
						TechListFragment.this.onSearchTextChanged(text.toString());
					}
				}
			});
			searchButton = (TextView) rootView.findViewById(R.id.but_search);
			// Opens SearchResultActivity instead of searching in place. It passes result type 1,
			// sortType, industryIndex, and the CityInfo wrapped in a bundle under "infostrcx".
			searchButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(),
							SearchResultActivity.class);
					intent.putExtra("resulttype", 1);
					intent.putExtra("indust_pre", sortType);
					intent.putExtra("industry_index", industryIndex);
					Bundle bundle = new Bundle();
					bundle.putParcelable("infostrc", locationInfo);
					intent.putExtra("infostrcx", bundle);
					getActivity().startActivity(intent);
				}
			});

			topFilter = (PopSelectionView) rootView.findViewById(R.id.pop_id);
			areaName = area;
			// A missing, empty or "全部" area shows the generic "区域" column title instead.
			if (areaName == null || areaName.equals("") || areaName.equals("全部")) {
				areaName = "区域";
			}
			topFilter.setColumns(3, areaName, "项目", "默认(距离)");
			// Column 0 stores the area name, column 1 stores the project id as sortId, and column
			// 2 stores the ordering id as orderType. A type "1" search then reruns with all
			// current filters. Example: choosing the ordering entry with id 2 sets orderType to
			// "2", and searchTechs resets pageIndex to 2.
			selectListener = new PositionConsumer() {

				@Override
				public void accept(Object item, int selecionType) {
					ZoneFilterBean obj = (ZoneFilterBean) item;
					switch (selecionType) {
					case 0:
						area = obj.getName();
						break;
					case 1:
						sortId = String.valueOf(obj.getId());
						break;
					case 2:
						orderType = String.valueOf(obj.getId());
						break;
					default:
						break;
					}
					searchTechs();
					if (topFilter != null) {
						// Both filter bars get the new title, so the sticky copy and the in-list
						// copy always read the same.
						topFilter.updateTitle(selecionType, obj.getName());
					}
					if (listFilter != null) {
						listFilter.updateTitle(selecionType, obj.getName());
					}
				}
			};
			topFilter.setOnPopSelectItemListener(selectListener);
			initFilterData();
			topFilter.setLeftDatas(zoneData);
			topFilter.setMiddDatas(sortData);
			topFilter.setRightDatas(generData);
			// Hidden at first. For sourceType 1, showFilterPopup makes it visible. Otherwise the
			// scroll listener shows it once the in-list filter reaches the top.
			topFilter.setVisibility(View.INVISIBLE);

			cityText = (TextView) rootView.findViewById(R.id.tech_upbar_id)
					.findViewById(R.id.btn_title_left);
			Log.v("TechListFragment",
					"city" + (city == null ? "" : city));
			// With a known city, area becomes "全部". Every request builder sends that value as an
			// empty area.
			if (city != null) {
				cityText.setText(city);
				area = "全部";
			}
			cityText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(),
							CitySelectActivity.class);
					// Started through the activity rather than the fragment, so the request code
					// 110 result goes to the host's onActivityResult and not to this fragment's.
					getActivity().startActivityForResult(intent, 110);
				}

			});
			loadingView = (CustomLoadingView) rootView
					.findViewById(R.id.loading_tip);
			// The loading view stays up until wrap or NetHandler hides it.
			loadingView.show();
			pullRefreshList = (PullToRefreshListView) rootView
					.findViewById(R.id.techlist);
			PullToRefreshBase.OnRefreshListener<ListView> selectedListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					if (pullRefreshList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
						if (!NetworkUtil.isNetworkConnected()) {
							ToastUtil.showMessageByKey(getActivity(),
									"TOAST_MSG_NO_NETWORK");
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									pullRefreshList.onRefreshComplete();
								}
							}, 100);
						} else {
							loadFirstPage();
							if (sourceType == 0 && NetworkUtil.checkNetwork()) {
								loadNewTechs();
							}
						}
					} else if (pullRefreshList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
						loadNextPage();
					}
				}
			};
			pullRefreshList.setOnRefreshListener(selectedListener);
			listView = pullRefreshList.getRefreshableView();
			listView.setFastScrollEnabled(false);

			// Header holding the new-technicians pager. It is added to the list only when
			// sourceType is 0.
			headView = LayoutInflater.from(getActivity()).inflate(
					R.layout.include_tech_listview_new_techs_headview, null);
			addEmptyFooter();
			bindViews(rootView);
			bindTabListeners(rootView);
			// sourceType 0 adds the pager header and the in-list filter header. Any other value
			// keeps only the sticky filter and shows the back button.
			if (sourceType == 0) {
				setupHeaders(rootView, areaName, selectListener, zoneData,
						sortData, generData);
			} else {
				showFilterPopup();
			}
			initList();
		} else {
			// Reuse path: rootView must be removed from its previous parent, because a view that
			// already has a parent cannot be added to the new container.
			ViewParent parent = rootView.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) parent;
				group.removeView(rootView);
			}
		}
		downBar.setVisibility(View.VISIBLE);
		return rootView;
	}

	/**
	 * Builds the three filter columns, each starting with an id-0 entry that means no filter. Area
	 * entries get no id and are matched by name when chosen. Project entries take their ids from
	 * the parallel id array, which must be at least as long as the name array. Ordering ids run
	 * from 1 to 4 in the order of the labels.
	 */
	private void initFilterData() {
		zoneData = new ArrayList<ZoneFilterBean>();
		ZoneFilterBean item = new ZoneFilterBean();
		item.setId(0);
		item.setName("全部");
		zoneData.add(item);
		String[] arrayarea = HandNearUserInfo.getInstance(
				AppLoader.getInstance()).getArea();
		int i;
		for (i = 0; arrayarea != null && i < arrayarea.length; i++) {
			item = new ZoneFilterBean();
			item.setName(arrayarea[i]);
			zoneData.add(item);
		}

		sortData = new ArrayList<ZoneFilterBean>();
		String[] arraysort = HandNearUserInfo.getInstance(
				AppLoader.getInstance()).getProjectSortName();
		int[] asortid = HandNearUserInfo.getInstance(AppLoader.getInstance())
				.getProjectSortId();
		item = new ZoneFilterBean();
		item.setId(0);
		item.setName("全部");
		sortData.add(item);
		for (i = 0; arraysort != null && i < arraysort.length; i++) {
			item = new ZoneFilterBean();
			item.setName(arraysort[i]);
			item.setId(asortid[i]);
			sortData.add(item);
		}

		generData = new ArrayList<ZoneFilterBean>();
		String[] arraygener = { "接单数(从高到低)", "人气数(从高到低)", "空闲技师", "忙碌中技师" };
		int[] generid = { 1, 2, 3, 4 };
		item = new ZoneFilterBean();
		item.setId(0);
		item.setName("默认(距离)");
		generData.add(item);
		for (i = 0; arraygener != null && i < arraygener.length; i++) {
			item = new ZoneFilterBean();
			item.setName(arraygener[i]);
			item.setId(generid[i]);
			generData.add(item);
		}
	}

	/**
	 * Adds a 1 dp footer that wraps the empty-list and reload layout, and adjustFooterHeight later
	 * stretches it. The reload button there reruns the first page only when checkNetwork reports a
	 * connection.
	 */
	private void addEmptyFooter() {
		footerLayout = new LinearLayout(getActivity());
		int footerHeight = DisplayUtils.dipToPx(getActivity(), 1.0F);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, footerHeight);
		footerLayout.setLayoutParams(layoutParams);
		View emptyView = LayoutInflater.from(getActivity()).inflate(
				R.layout.techs_no_contents, null);
		emptyView.findViewById(R.id.btn_reload_techs);
		AbsListView.LayoutParams childParams = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		emptyView.setLayoutParams(childParams);
		emptyView.findViewById(R.id.btn_reload_techs).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (NetworkUtil.checkNetwork()) {
							loadingView.show();
							loadFirstPage();
						}
					}
				});

		footerLayout.addView(emptyView);
		listView.addFooterView(footerLayout);
	}

	/**
	 * Used when sourceType is not 0. The sticky filter is always shown, and the list container is
	 * pushed down by pop_top_item_height so the filter does not cover it. The back button replaces
	 * the city label. listViewsLayout must carry FrameLayout params for the cast to succeed.
	 */
	private void showFilterPopup() {
		topFilter.setVisibility(View.VISIBLE);
		FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) listViewsLayout.getLayoutParams();
		layoutParam.setMargins(0, getResources().getDimensionPixelSize(R.dimen.pop_top_item_height), 0, 0);
		listViewsLayout.setLayoutParams(layoutParam);
		backButton.setVisibility(View.VISIBLE);
		cityText.setVisibility(View.GONE);
	}

	/**
	 * The pager header is added before the filter header, so the filter sits below it.
	 * initNewTechsHeader must run before setListeners, because it assigns the arrows and pager
	 * that the listeners use. The network reload of new technicians follows the cached display.
	 */
	private void setupHeaders(View view, String tmparea,
			PositionConsumer popSelectionListener,
			ArrayList<ZoneFilterBean> zoneData,
			ArrayList<ZoneFilterBean> sortData,
			ArrayList<ZoneFilterBean> generData) {
		hideBackButton();
		resetRadioButtons();
		initNewTechsHeader();
		listView.addHeaderView(headView);
		setupFilterHeader(tmparea, popSelectionListener, zoneData, sortData,
				generData);
		listView.addHeaderView(filterHeadView);
		setListeners();
		if(NetworkUtil.checkNetwork()){
			loadNewTechs();
		}
	}

	private void setListeners() {
		// Null-checked in case the header layout lacks this button. The arrows below are used
		// without a check.
		if (reloadNewTechButton != null) {
			reloadNewTechButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetworkUtil.checkNetwork()) {
						loadingView.show();
						loadNewTechs();
					}
				}
			});
		}
		// Each arrow moves one page and stops at either end. With 7 items, which make 3 pages, the
		// right arrow does nothing on page index 2.
		leftArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int currentItem = newTechsPager.getCurrentItem();
				if (currentItem > 0) {
					newTechsPager.setCurrentItem(--currentItem);
				}
			}
		});
		rightArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int currentItem = newTechsPager.getCurrentItem();
				if (currentItem + 1 < newTechsAdapter.getCount()) {
					newTechsPager.setCurrentItem(++currentItem);
				}
			}
		});
		// Toggles between the sticky filter and the in-list filter from the position of the
		// ll_action view on each scroll event. The state-change callback only logs.
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				Log.e("OnScrollListener", "onScrollStateChanged:scrollState:" + scrollState);
			}

			@Override
			public void onScroll(AbsListView listview,
					int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				Log.i("OnScrollListener", "onScroll:firstVisibleItem:" + firstVisibleItem);

				View c = listview.findViewById(R.id.ll_action); // 获取可见单元格
				// When that view is not among the rows currently laid out, the lookup returns null
				// and the current visibility is kept.
				if (c == null) {
					return;
				}
				listTop = c.getTop(); // 与其parentView的顶部的距离
				Log.i("top", "top:" + listTop);
				// Example: a top of -12 means the in-list filter has slid past the list's upper
				// edge, so the sticky copy is shown and the in-list one is hidden. A top of 40
				// restores the in-list copy.
				if (listTop <= 0) {
					topFilter.setVisibility(View.VISIBLE);
					listview.findViewById(R.id.ll_action).setVisibility(View.INVISIBLE);
					if (listTop < 0) {
					}
				} else if (listTop > 0) {
					topFilter.setVisibility(View.INVISIBLE);
					listview.findViewById(R.id.ll_action).setVisibility(View.VISIBLE);
				}
			}
		});

		// Measures vertical speed from the last ACTION_DOWN. Returning true consumes the move, so
		// the list's own touch handling does not scroll on it.
		listView.setOnTouchListener(new OnTouchListener() {
			// 纵向滑动速度过快时拦截触摸事件
			float downX;
			float downY;
			long downTime;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Log.e("速滑", "MotionEvent.ACTION_DOWN");
					downX = event.getX();
					downY = event.getY();
					downTime = System.currentTimeMillis();
					break;

				case MotionEvent.ACTION_MOVE:
					Log.i("速滑", "MotionEvent.ACTION_MOVE");
					float newX = event.getX();
					float newY = event.getY();
					long newActionTime = System.currentTimeMillis();
					float distance = Math.abs(downY-newY);
					long time = Math.abs(newActionTime-downTime);

					// distance is a float and time is a long, so this is float division giving
					// pixels per millisecond. A time of 0 gives Infinity, or NaN when distance is
					// also 0, and NaN fails the test below.
					float speed = distance/time;
					Log.i("速滑", "按下时时间:"+downTime+"移动时的时间:"+newActionTime+"..滑动距离:"+distance+",耗时:"+time+",速度:"+speed);

					// Example: 300 px in 400 ms gives 0.75, which is above 0.5, so the move is
					// consumed. 100 px in 400 ms gives 0.25 and passes through to the list.
					if(speed > 0.5){
						return true;
					}
					break;

				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Sets request code 291 on the shared handler before sending, so NetHandler takes the reply in
	 * its 291 case. The GET carries no parameters.
	 */
	private void loadNewTechs() {
		HashMap<String, Object> content = new HashMap<String, Object>();
		handler.setRequestCode(291);
		HttpClientConnector.sendRequest(
				"http://webapi.service-app.example/user_app/v1_6/user/new_technician_list", content, handler,
				HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET,
				HttpClientConnector.EXTEND_METHOD.METHOD_1, null
		);
	}

	private void hideBackButton() {
		backButton.setVisibility(View.GONE);
		cityText.setVisibility(View.VISIBLE);
	}

	/**
	 * The shop tab asks the host to switch to index 1, and the class it casts the host to depends
	 * on sourceType. The fragment must therefore sit in SeekServiceByTypeActivity when sourceType
	 * is 1 and in MainTabActivity otherwise, or the cast throws. The back button acts only for
	 * sourceType 1 and passes -1.
	 */
	private void bindTabListeners(View view) {
		if (shopRadio != null) {
			shopRadio.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sourceType == 1) {
						IndexListener indexListener = (SeekServiceByTypeActivity) getActivity();
						indexListener.onIndexChanged(1);
					} else {
						IndexListener indexListener = (MainTabActivity) getActivity();
						indexListener.onIndexChanged(1);
					}
				}
			});
		}
		if (backButton != null) {
			backButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sourceType == 1) {
						((SeekServiceByTypeActivity) getActivity())
								.onIndexChanged(-1);
					} 
				}
			});
		}
	}
	
	/**
	 * Checks the engineer tab again on each resume, so this tab shows as selected after returning
	 * from elsewhere. Failures, such as buttons not yet bound, are printed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try{
			resetRadioButtons();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void resetRadioButtons() {
		engineerRadio.setChecked(true);
		shopRadio.setChecked(false);
	}

	/**
	 * Binds the tab buttons, back button and list container that later setup steps use. It must
	 * run before resetRadioButtons and showFilterPopup.
	 */
	private void bindViews(View view) {
		engineerRadio = (RadioButton) view.findViewById(R.id.rb_serch_engineer);
		shopRadio = (RadioButton) view.findViewById(R.id.rb_serch_shop);
		backButton = (ImageButton) view.findViewById(R.id.image_btn_title_left);
		listViewsLayout = (LinearLayout) view
				.findViewById(R.id.ll_listviews);
	}

	/**
	 * Builds the in-list copy of the filter bar from the same data lists and listener as
	 * topFilter, so a choice in either copy updates both.
	 */
	private void setupFilterHeader(String tmparea,
			PositionConsumer popSelectionListener,
			ArrayList<ZoneFilterBean> zoneData,
			ArrayList<ZoneFilterBean> sortData,
			ArrayList<ZoneFilterBean> generData) {
		filterHeadView = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.include_tech_listview_filter_headview, null);
		listFilter = (PopSelectionView) filterHeadView
				.findViewById(R.id.pop_id);

		listFilter.setColumns(3, tmparea, "项目", "默认(距离)");
		listFilter.setOnPopSelectItemListener(popSelectionListener);
		listFilter.setLeftDatas(zoneData);
		listFilter.setMiddDatas(sortData);
		listFilter.setRightDatas(generData);
	}

	/**
	 * Shows cached new technicians (cache key -1) at once. Any failure reading or casting the
	 * cache falls back to the empty state. setNewTechs always installs an adapter, so
	 * newTechsAdapter is non-null afterwards, and NetHandler relies on that when it calls
	 * getCount.
	 */
	private void initNewTechsHeader() {
		newTechsNoContent = (RelativeLayout) headView
				.findViewById(R.id.rl_new_techs_no_content);
		newTechsNoContent.setVisibility(View.INVISIBLE);
		reloadNewTechButton = (Button) headView
				.findViewById(R.id.btn_reload_newTech);
		newTechsHead = (RelativeLayout) headView.findViewById(R.id.rl_head);
		newTechsPager = (ViewPager) headView.findViewById(R.id.vp_new_techs);
		newTechViews = new ArrayList<View>();
		try {
			ArrayList<TechListInfo> newTechs = (ArrayList<TechListInfo>) NewTechsListCacheDataStore
					.getInstance(getActivity()).getCache(-1);
			setNewTechs(newTechs);
		} catch (Exception e) {
			setNewTechs((ArrayList<TechListInfo>) null);
		}
		leftArrow = (RelativeLayout) headView.findViewById(R.id.rl_left_arrow);
		rightArrow = (RelativeLayout) headView
				.findViewById(R.id.rl_right_arrow);
		newTechsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int newPosition) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	/**
	 * Builds the "new technicians" pager with up to three technicians per page. For at most three
	 * items, a single page view receives the whole list, and bindTechCard fills at most three
	 * slots. Above three, items are grouped in threes, and the last item always closes a page. For
	 * example, 7 items gives count = 7/3 + 1 = 3 pages: [0,1,2], [3,4,5], [6]. An empty or null
	 * list only toggles the "no content" view, and the pager is then given an empty adapter.
	 */
	private void setNewTechs(ArrayList<TechListInfo> techListInfos) {
		if (techListInfos == null || techListInfos.size() == 0) {
			newTechsNoContent.setVisibility(View.VISIBLE);
			newTechsHead.setVisibility(View.INVISIBLE);
		} else {
			newTechsNoContent.setVisibility(View.INVISIBLE);
			newTechsHead.setVisibility(View.VISIBLE);

			newTechViews = new ArrayList<View>();
			int size = techListInfos.size();
			if (size <= 3) {
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.custom_new_techs_view, null);
				bindTechCard(view, techListInfos);
				newTechViews.add(view);
			} else {
				// Each page's slice is kept in the map under its page index, and a page view is
				// built as soon as its slice closes.
				HashMap<Integer, ArrayList<TechListInfo>> map = new HashMap<Integer, ArrayList<TechListInfo>>();
				int count = techListInfos.size() / 3;
				int remainder = techListInfos.size() % 3;
				if (remainder != 0) {
					count++;
				}
				int i = 0;
				for (i = 0; i < count; i++) {
					map.put(i, new ArrayList<TechListInfo>());
				}
				int index = 0;
				for (i = 0; i < size; i++) {
					// The last-item test comes before the i % 3 tests. Example with 6 items: i = 5
					// takes this branch instead of the i % 3 == 2 branch, still closing page 1,
					// and index is not advanced because the loop ends here.
					if (i == techListInfos.size() - 1) {
						ArrayList<TechListInfo> subTechs = map.get(index);
						if (subTechs != null) {
							subTechs.add(techListInfos.get(i));
						}
						View view = LayoutInflater.from(getActivity())
								.inflate(R.layout.custom_new_techs_view, null);
						bindTechCard(view, subTechs);
						newTechViews.add(view);
					} else if (i % 3 == 0) {
						ArrayList<TechListInfo> subTechs = map.get(index);
						if (subTechs != null) {
							subTechs.add(techListInfos.get(i));
						}
					} else if (i % 3 == 1) {
						ArrayList<TechListInfo> subTechs = map.get(index);
						if (subTechs != null) {
							subTechs.add(techListInfos.get(i));
						}
					} else if (i % 3 == 2) {
						ArrayList<TechListInfo> subTechs = map.get(index);
						if (subTechs != null) {
							subTechs.add(techListInfos.get(i));
						}
						View view = LayoutInflater.from(getActivity())
								.inflate(R.layout.custom_new_techs_view, null);
						bindTechCard(view, subTechs);
						newTechViews.add(view);
						index++;
					}
				}
			}
		}
		newTechsAdapter = new NewTechsPagerAdapter(newTechViews);
		newTechsPager.setAdapter(newTechsAdapter);
	}

	/**
	 * Fills one page's three slots from a slice of one to three items. Extra items are ignored,
	 * and unused slots keep the layout's defaults. Each card opens EngineerHomeDetailActivity with
	 * startActivity, so no result comes back, and list_index is always 0 for these cards.
	 */
	private void bindTechCard(View view,
			final ArrayList<TechListInfo> techListInfos) {
		if (techListInfos == null || techListInfos.size() == 0) {
			return;
		}
		RelativeLayout mRlTech1;
		RelativeLayout mRlTech2;
		RelativeLayout mRlTech3;
		ImageView mIvTech1;
		ImageView mIvTech2;
		ImageView mIvTech3;
		TextView mTvTech1;
		TextView mTvTech2;
		TextView mTvTech3;
		mRlTech1 = (RelativeLayout) view.findViewById(R.id.rl_tech1);
		mRlTech2 = (RelativeLayout) view.findViewById(R.id.rl_tech2);
		mRlTech3 = (RelativeLayout) view.findViewById(R.id.rl_tech3);
		mIvTech1 = (ImageView) view.findViewById(R.id.tech_1);
		mIvTech2 = (ImageView) view.findViewById(R.id.tech_2);
		mIvTech3 = (ImageView) view.findViewById(R.id.tech_3);
		mTvTech1 = (TextView) view.findViewById(R.id.tv_tech_name_1);
		mTvTech2 = (TextView) view.findViewById(R.id.tv_tech_name_2);
		mTvTech3 = (TextView) view.findViewById(R.id.tv_tech_name_3);
		if (techListInfos != null) {
			if (techListInfos.size() == 1) {
				final TechListInfo bean = techListInfos.get(0);
				if (bean != null) {
					ImageLoader.loadImage(getActivity(), bean.getEngineer_icon_url(),
							mIvTech1, R.drawable.default_person);
					mTvTech1.setText(bean.getEngineer_name());
					mRlTech1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									EngineerHomeDetailActivity.class);
							intent.putExtra("tech_id", bean.getEngineer_id());
							intent.putExtra("engineer_name",
									bean.getEngineer_name());
							intent.putExtra("list_index", 0);
							intent.putExtra("collect_num",
									bean.getFavorite_num());
							intent.putExtra("is_favorite",
									bean.getIs_favorite());
							getActivity().startActivity(intent);
						}
					});
				}
			} else if (techListInfos.size() == 2) {
				final TechListInfo bean1 = techListInfos.get(0);
				if (bean1 != null) {
					ImageLoader.loadImage(getActivity(), bean1.getEngineer_icon_url(),
							mIvTech1, R.drawable.default_person);
					mTvTech1.setText(bean1.getEngineer_name());
					mRlTech1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									EngineerHomeDetailActivity.class);
							intent.putExtra("tech_id", bean1.getEngineer_id());
							intent.putExtra("engineer_name",
									bean1.getEngineer_name());
							intent.putExtra("list_index", 0);
							intent.putExtra("collect_num",
									bean1.getFavorite_num());
							intent.putExtra("is_favorite",
									bean1.getIs_favorite());
							getActivity().startActivity(intent);
						}
					});
				}
				final TechListInfo bean2 = techListInfos.get(1);
				if (bean2 != null) {
					ImageLoader.loadImage(getActivity(), bean2.getEngineer_icon_url(),
							mIvTech2, R.drawable.default_person);
					mTvTech2.setText(bean2.getEngineer_name());
					mRlTech2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									EngineerHomeDetailActivity.class);
							intent.putExtra("tech_id", bean2.getEngineer_id());
							intent.putExtra("engineer_name",
									bean2.getEngineer_name());
							intent.putExtra("list_index", 0);
							intent.putExtra("collect_num",
									bean2.getFavorite_num());
							intent.putExtra("is_favorite",
									bean2.getIs_favorite());
							getActivity().startActivity(intent);
						}
					});
				}
			} else if (techListInfos.size() >= 3) {
				final TechListInfo bean1 = techListInfos.get(0);
				if (bean1 != null) {
					ImageLoader.loadImage(getActivity(), bean1.getEngineer_icon_url(),
							mIvTech1, R.drawable.default_person);
					mTvTech1.setText(bean1.getEngineer_name());
					mRlTech1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									EngineerHomeDetailActivity.class);
							intent.putExtra("tech_id", bean1.getEngineer_id());
							intent.putExtra("engineer_name",
									bean1.getEngineer_name());
							intent.putExtra("list_index", 0);
							intent.putExtra("collect_num",
									bean1.getFavorite_num());
							intent.putExtra("is_favorite",
									bean1.getIs_favorite());
							getActivity().startActivity(intent);
						}
					});
				}
				final TechListInfo bean2 = techListInfos.get(1);
				if (bean2 != null) {
					ImageLoader.loadImage(getActivity(), bean2.getEngineer_icon_url(),
							mIvTech2, R.drawable.default_person);
					mTvTech2.setText(bean2.getEngineer_name());
					mRlTech2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									EngineerHomeDetailActivity.class);
							intent.putExtra("tech_id", bean2.getEngineer_id());
							intent.putExtra("engineer_name",
									bean2.getEngineer_name());
							intent.putExtra("list_index", 0);
							intent.putExtra("collect_num",
									bean2.getFavorite_num());
							intent.putExtra("is_favorite",
									bean2.getIs_favorite());
							getActivity().startActivity(intent);
						}
					});
				}
				final TechListInfo bean3 = techListInfos.get(2);
				if (bean3 != null) {
					ImageLoader.loadImage(getActivity(), bean3.getEngineer_icon_url(),
							mIvTech3, R.drawable.default_person);
					mTvTech3.setText(bean3.getEngineer_name());
					mRlTech3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									EngineerHomeDetailActivity.class);
							intent.putExtra("tech_id", bean3.getEngineer_id());
							intent.putExtra("engineer_name",
									bean3.getEngineer_name());
							intent.putExtra("list_index", 0);
							intent.putExtra("collect_num",
									bean3.getFavorite_num());
							intent.putExtra("is_favorite",
									bean3.getIs_favorite());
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
	 * Debounces typing by 500 ms. SearchRunnable decides whether the delayed search still applies.
	 */
	public void onSearchTextChanged(String newText) {
		scheduleDelayed(new SearchRunnable(newText), 500);
	}

	/**
	 * Returns the ScheduledFuture, but the one caller here discards it. Scheduled searches are
	 * therefore never cancelled; SearchRunnable filters out the stale ones instead.
	 */
	public ScheduledFuture<?> scheduleDelayed(Runnable command,
			long delayTimeMills) {
		return scheduler.schedule(command, delayTimeMills,
				TimeUnit.MILLISECONDS);
	}

	/**
	 * Reads the list cache under the city plus sortType, so city "A" with sortType 5 gives key
	 * "A5". Cached rows are shown at once only when sourceType is 1; with sourceType 0 the adapter
	 * starts empty. Whether the cache hits, misses or throws, an adapter is set and loadTechs
	 * sends the type "3" request.
	 */
	private void initList() {
		ArrayList<TechListInfo> list = new ArrayList<TechListInfo>();
		try {
			ArrayList<TechListInfo> tmplist = null;
			IndustryTechsListCacheDataStore store = IndustryTechsListCacheDataStore
					.getInstance(AppLoader.getInstance());
			if (store != null) {
				tmplist = (ArrayList<TechListInfo>) store
						.getCache(locationInfo.getCity() + sortType);
			}

			// A cache hit hides the no-content view even for sourceType 0, where the rows
			// themselves wait for the network reply.
			if (tmplist != null) {
				noContentLayout.setVisibility(View.GONE);
				if (sourceType == 1) {
					loadingView.hide();
					list.addAll(tmplist);
				}
				NetworkUtil.checkNetwork();
			} else {
				// On a miss the loader stays up until the type "3" reply is handled in wrap.
				if (NetworkUtil.isNetworkConnected()) {
					loadingView.show();
					loadingView.setTransparentMode(2);
					noContentLayout.setVisibility(View.GONE);
				} else {
					loadingView.show();
				}
			}
			adapter = new TechListAdapter(list, getActivity());
			listView.setAdapter(adapter);
			loadTechs();
		} catch (Exception e) {
			e.printStackTrace();
			if (NetworkUtil.isNetworkConnected()) {
				loadingView.show();
				loadingView.setTransparentMode(2);
				noContentLayout.setVisibility(View.GONE);
			} else {
				loadingView.show();
				ToastUtil.showMessageByKey(getActivity(),
						"TOAST_MSG_NO_NETWORK");
				if (sourceType == 1) {
					noContentLayout.setVisibility(View.VISIBLE);
				}
			}
			adapter = new TechListAdapter(list, getActivity());
			listView.setAdapter(adapter);
			loadTechs();
		}
	}

	/**
	 * Builds the initial type "3" request for page 1 of 20 rows with an empty keyword. wrap caches
	 * a non-empty reply under the same key that initList reads. Later puts on the same key replace
	 * earlier ones, so industry_id ends up as sortType for sourceType 1 and "0" otherwise. An area
	 * that is null or "全部" is sent as empty.
	 */
	private void loadTechs() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("gender", 2);
		param.put("sort_id", "0");
		int user_id = -1;
		if (HandNearUserInfo.getInstance(AppLoader.getInstance()).isLogon()) {
			user_id = HandNearUserInfo.getInstance(AppLoader.getInstance())
					.getUserId();
		}
		param.put("user_id", String.valueOf(user_id));
		param.put("sort_id", sortId == null ? "0" : sortId);
		param.put("lat", lat == null ? "" : lat);
		param.put("lng", lng == null ? "" : lng);
		param.put("keyword", "");
		param.put("order_type", orderType == null ? "0" : orderType);
		param.put("industry_id", "0");
		param.put("city", city == null ? "" : city);
		param.put("industry_id", city == null ? "" : city);
		if (area != null&& !area.equals("全部")) {
			param.put("area", area == null ? "" : area);
		} else {
			param.put("area", "");
		}
		param.put("page_num", 1);
		param.put("page_size", 20);
		if (sourceType == 1) {
			param.put("industry_id", "" + sortType);
		} else {
			param.put("industry_id", "0");
		}
		HashMap<String, Object> transp = new HashMap<String, Object>();
		transp.put("type", "3");
		transp.put("param", param);
		new SearchTask(this, transp).execute();
	}

	/**
	 * Runs after a filter change. With no connection it only shows a toast and sends nothing.
	 * Otherwise it resets pageIndex to 2 and asks for page 1 as type "1", carrying the current
	 * keyword.
	 */
	private void searchTechs() {
		if (!NetworkUtil.isNetworkConnected()) {
			ToastUtil.showMessageByKey(getActivity(),
					"TOAST_MSG_NO_NETWORK");
			return;
		}
		HashMap<String, Object> param = new HashMap<String, Object>();
		int user_id = -1;
		if (HandNearUserInfo.getInstance(AppLoader.getInstance()).isLogon()) {
			user_id = HandNearUserInfo.getInstance(AppLoader.getInstance())
					.getUserId();
		}
		param.put("user_id", String.valueOf(user_id));
		param.put("sort_id", sortId == null ? "0" : sortId);
		param.put("lat", lat == null ? "" : lat);
		param.put("lng", lng == null ? "" : lng);
		param.put("keyword", keyword == null ? "" : keyword);
		param.put("city", city == null ? "" : city);
		if (area != null&& !area.equals("全部")) {
			param.put("area", area == null ? "" : area);
		} else {
			param.put("area", "");
		}
		param.put("page_num", 1);
		pageIndex = 2;
		param.put("page_size", 20);
		param.put("order_type", orderType == null ? "0" : orderType);
		if (sourceType == 1) {
			param.put("industry_id", "" + sortType);
		} else {
			param.put("industry_id", "0");
		}
		param.put("gender", "2");
		HashMap<String, Object> transp = new HashMap<String, Object>();
		transp.put("type", "1");
		transp.put("param", param);
		new SearchTask(this, transp).execute();
	}

	/**
	 * Sent by SearchRunnable as type "4". It asks for page 1 with a page size of 1000, so the
	 * whole match set for the keyword just stored comes back at once. It leaves pageIndex alone.
	 */
	private void loadSearchResults() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		int user_id = -1;
		if (HandNearUserInfo.getInstance(AppLoader.getInstance()).isLogon()) {
			user_id = HandNearUserInfo.getInstance(AppLoader.getInstance())
					.getUserId();
		}
		param.put("user_id", String.valueOf(user_id));
		param.put("sort_id", sortId == null ? "0" : sortId);
		param.put("lat", lat == null ? "" : lat);
		param.put("lng", lng == null ? "" : lng);
		param.put("keyword", keyword == null ? "" : keyword);
		param.put("city", city == null ? "" : city);
		if (area != null&&!area.equals("全部")) {
			param.put("area", area == null ? "" : area);
		} else {
			param.put("area", "");
		}
		param.put("page_num", 1);
		param.put("page_size", 1000);
		param.put("order_type", orderType == null ? "0" : orderType);
		if (sourceType == 1) {
			param.put("industry_id", "" + sortType);
		} else {
			param.put("industry_id", "0");
		}
		param.put("gender", "2");
		HashMap<String, Object> transp = new HashMap<String, Object>();
		transp.put("type", "4");
		transp.put("param", param);
		new SearchTask(this, transp).execute();
	}

	/**
	 * Pull-down refresh and the footer's reload button use this type "1" request. Unlike
	 * searchTechs, it neither checks the network nor resets pageIndex itself; wrap resets
	 * pageIndex when the reply arrives.
	 */
	private void loadFirstPage() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		int user_id = -1;
		if (HandNearUserInfo.getInstance(AppLoader.getInstance()).isLogon()) {
			user_id = HandNearUserInfo.getInstance(AppLoader.getInstance())
					.getUserId();
		}
		param.put("user_id", String.valueOf(user_id));
		param.put("sort_id", sortId == null ? "0" : sortId);
		param.put("lat", lat == null ? "" : lat);
		param.put("lng", lng == null ? "" : lng);
		param.put("keyword", keyword == null ? "" : keyword);
		param.put("city", city == null ? "" : city);
		if (area != null&& !area.equals("全部")) {
			param.put("area", area == null ? "" : area);
		} else {
			param.put("area", "");
		}
		param.put("page_num", 1);
		param.put("page_size", 20);
		param.put("order_type", orderType == null ? "0" : orderType);
		if (sourceType == 1) {
			param.put("industry_id", "" + sortType);
		} else {
			param.put("industry_id", "0");
		}
		param.put("gender", "2");
		HashMap<String, Object> transp = new HashMap<String, Object>();
		transp.put("type", "1");
		transp.put("param", param);
		new SearchTask(this, transp).execute();
	}

	/**
	 * Asks for page pageIndex, of size 20, as type "2". With no connection it shows a toast and
	 * ends the pull 100 ms later, so the refresh state does not stay open.
	 */
	private void loadNextPage() {
		if (!NetworkUtil.isNetworkConnected()) {
			ToastUtil.showMessageByKey(getActivity(),
					"TOAST_MSG_NO_NETWORK");
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					pullRefreshList.onRefreshComplete();
				}
			}, 100);
			return;
		}
		HashMap<String, Object> param = new HashMap<String, Object>();
		int user_id = -1;
		if (HandNearUserInfo.getInstance(AppLoader.getInstance()).isLogon()) {
			user_id = HandNearUserInfo.getInstance(AppLoader.getInstance())
					.getUserId();
		}
		param.put("user_id", String.valueOf(user_id));
		param.put("sort_id", sortId == null ? "0" : sortId);
		param.put("lat", lat == null ? "" : lat);
		param.put("lng", lng == null ? "" : lng);
		param.put("keyword", keyword == null ? "" : keyword);
		param.put("city", city == null ? "" : city);
		if (area != null&& !area.equals("全部")) {
			param.put("area", area == null ? "" : area);
		} else {
			param.put("area", "");
		}
		param.put("page_num", pageIndex);
		param.put("page_size", 20);
		param.put("order_type", orderType == null ? "0" : orderType);
		if (sourceType == 1) {
			param.put("industry_id", "" + sortType);
		} else {
			param.put("industry_id", "0");
		}
		param.put("gender", "2");
		HashMap<String, Object> transp = new HashMap<String, Object>();
		transp.put("type", "2");
		transp.put("param", param);
		new SearchTask(this, transp).execute();
	}

	/**
	 * Marks the fragment as attached for the adapter's delayed footer resize.
	 */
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

	@Override
	public void onDestroy() {
		try {
			Log.i("tag", "onDestroy执行");
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();

	}

	/**
	 * Clears attached so that a pending footer resize skips its work, and drops fragmentListener.
	 */
	@Override
	public void onDetach() {
		try {
			attached = false;
		} catch (Exception e) {
		}
		super.onDetach();
		fragmentListener = null;
	}

	/**
	 * Replaces every row and ends any pull in progress. list must be non-null, which wrap
	 * guarantees by substituting an empty list.
	 */
	private void showTechs(ArrayList<TechListInfo> list) {
		adapter.replaceItems(list);
		pullRefreshList.onRefreshComplete();
	}

	/**
	 * Adds the new page's rows after the existing ones and ends the pull-up.
	 */
	private void appendTechs(ArrayList<TechListInfo> obj) {
		adapter.appendItems(obj);
		pullRefreshList.onRefreshComplete();
	}

	/**
	 * Runs on a scheduler thread 500 ms after a text change. It searches only if its text still
	 * equals the latest searchText. Example: typing "ab" and then "abc" within 500 ms drops the
	 * "ab" run and searches once for "abc". The query is stored in keyword before
	 * loadSearchResults reads it.
	 */
	class SearchRunnable implements Runnable {
		String query;

		public SearchRunnable(String newText) {
			query = newText;
		}

		@Override
		public void run() {
			if (query != null && query.equals(searchText.toString())) {
				keyword = query.toString();
				loadSearchResults();
			}
		}
	}

	/**
	 * Backs the main list with the list it is given, not a copy; a null list becomes a new one.
	 * List positions passed here exclude the header views, which is why onActivityResult can use
	 * the returned list_index directly with getTech.
	 */
	public class TechListAdapter extends BaseAdapter {
		private ArrayList<TechListInfo> techs;
		private Activity context;
		/**
		 * When true and there are no rows, the footer shows the empty message; when false it shows
		 * the reload view instead. wrap sets it false after a failed request or a non-zero reply
		 * code.
		 */
		private boolean showNoContent = true;

		public TechListAdapter(ArrayList<TechListInfo> list, Activity ctx) {
			techs = list == null ? new ArrayList<TechListInfo>() : list;
			context = ctx;
		}

		public void setShowNoContent(boolean isShowNocontent) {
			this.showNoContent = isShowNocontent;
		}

		/**
		 * With true, one of the two footer children is shown according to showNoContent. With
		 * false, both are hidden. A missing view is skipped.
		 */
		private void toggleEmptyViews(boolean visibility) {
			if (visibility) {
				View emptyView = footerLayout
						.findViewById(R.id.no_content_layout);
				View errorView = footerLayout
						.findViewById(R.id.rl_reload_techs);
				if (showNoContent) {
					if (emptyView != null) {
						emptyView.setVisibility(View.VISIBLE);
					}
					if (errorView != null) {
						errorView.setVisibility(View.INVISIBLE);
					}
				} else {
					if (emptyView != null) {
						emptyView.setVisibility(View.INVISIBLE);
					}
					if (errorView != null) {
						errorView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				View emptyView = footerLayout
						.findViewById(R.id.no_content_layout);
				View errorView = footerLayout
						.findViewById(R.id.rl_reload_techs);
				if (emptyView != null) {
					emptyView.setVisibility(View.INVISIBLE);
				}
				if (errorView != null) {
					errorView.setVisibility(View.INVISIBLE);
				}
			}
		}

		/**
		 * Every data change, including replaceItems and appendItems, also schedules a footer
		 * resize 300 ms later for sourceType 0. attached is checked again after the delay because
		 * the fragment may detach in between, and getResources on a detached fragment throws.
		 */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			try {
				if (sourceType == 0 && attached) {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (attached) {
								adjustFooterHeight(R.dimen.title_bar_height,
										R.dimen.listview_item_height_enginners,
										getCount());
							}

						}
					}, 300);
				}
			} catch (Exception e) {

			}
		}

		/**
		 * The two title terms cancel out: minus minus title adds it, and tabsHeight subtracts the
		 * same value. That leaves footerHeight = screen − itemCount × itemHeight − bottom tabs.
		 * Example: a 1920 px screen, 240 px rows, 150 px tabs and 3 rows give 1920 − 720 − 150 =
		 * 1050 px. With 8 rows the result is negative and the footer falls back to 1 px. The
		 * empty-state views are then shown only when there are no rows.
		 */
		private void adjustFooterHeight(int tabsHeightDimen,
				int itemHeightDimen, int itemCount) {
			int screenHeightPX = DisplayUtils
					.getScreenHeight(getActivity());
			int titleHeightPX = getResources().getDimensionPixelSize(
					R.dimen.app_title_height);
			getResources().getDimensionPixelSize(
					R.dimen.tech_list_headview_hight);
			int itemHeightPx = getResources().getDimensionPixelSize(
					itemHeightDimen);
			int bottomTabsHeightPX = getResources().getDimensionPixelSize(
					tabsHeightDimen);

			int tabsHeight = 0 + titleHeightPX;
			int footerHeight = screenHeightPX - -titleHeightPX - tabsHeight
					- itemCount * itemHeightPx - bottomTabsHeightPX;
			if (footerHeight > 0) {
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, footerHeight);
				footerLayout.setLayoutParams(params);
				pullRefreshList.getRefreshableView().invalidate();
			} else {
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, 1);
				footerLayout.setLayoutParams(params);
				pullRefreshList.getRefreshableView().invalidate();
			}

			if (getCount() == 0) {
				toggleEmptyViews(true);
			} else {
				toggleEmptyViews(false);
			}

		}

		@Override
		public int getCount() {
			return techs.size();
		}

		@Override
		public Object getItem(int position) {
			return getTech(position);
		}

		public TechListInfo getTech(int position) {
			return techs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the row's ViewHolder from the tag when a view is recycled. Gender 0 shows the
		 * male icon and any other value the female icon. is_star 0 hides the star, and is_busy 0
		 * shows the free label instead of the busy one.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			final TechListInfo bean = techs.get(position);
			ViewHolder holder;
			if (view == null) {
				view = context.getLayoutInflater().inflate(
						R.layout.activity_engineer_item_v1_6_0, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			if(bean != null ){
				//设置技师头像
				ImageLoader.loadImage(context,
						bean.getEngineer_icon_url(),
						holder.engineerIcon, R.drawable.default_person);
				//设置技师姓名
				holder.engineerName.setText(bean.getEngineer_name());
				//设置技师工号
				holder.engineerNoText.setText("(工号"
						+ bean.getEngineer_no() + ")");
				//设置技师类型
				holder.typeText.setText(bean.getSort_name());
				//设置接单数
				holder.completedCountText.setText("" + bean.getOrders_num());
				//设置所属门店
				holder.shopText.setText(bean
						.getShop_name());
				//设置距离
				holder.distanceText.setText(getString(R.string.distances) + bean.getDistance());
				//设置性别
				if (bean.getGender() == 0) {
					holder.sexIcon
							.setImageResource(R.drawable.sex_man_icon);
				} else if (bean.getGender() == 1) {
					holder.sexIcon
							.setImageResource(R.drawable.sex_woman_icon);
				} else {
					holder.sexIcon
							.setImageResource(R.drawable.sex_woman_icon);
				}
				//设置是否明星技师
				int isStar = bean.getIs_star();
				if (isStar == 0) {
					holder.starIcon.setVisibility(View.GONE);
				} else {
					holder.starIcon.setVisibility(View.VISIBLE);
				}
				//设置忙碌状态
				int isBusy = bean.getIs_busy();
				if (isBusy == 0) {
					holder.notBusyText.setVisibility(View.VISIBLE);
					holder.busyText.setVisibility(View.INVISIBLE);
				} else {
					holder.notBusyText.setVisibility(View.INVISIBLE);
					holder.busyText.setVisibility(View.VISIBLE);
				}
			}
			// The listener is set again on every bind, so a recycled row opens the technician it
			// now shows. It uses the fragment's startActivityForResult with code 200, so the
			// result reaches onActivityResult with this row's position.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							EngineerHomeDetailActivity.class);
					intent.putExtra("tech_id", bean.getEngineer_id());
					intent.putExtra("engineer_name", bean.getEngineer_name());
					intent.putExtra("list_index", position);
					intent.putExtra("collect_num", bean.getFavorite_num());
					intent.putExtra("is_favorite", bean.getIs_favorite());
					startActivityForResult(intent, 200);
				}
			});
			return view;
		}

		/**
		 * obj must be non-null; wrap always passes a list.
		 */
		public void appendItems(ArrayList<TechListInfo> obj) {
			for (int i = 0; i < obj.size(); i++) {
				techs.add(obj.get(i));
			}
			notifyDataSetChanged();
		}

		public void replaceItems(ArrayList<TechListInfo> list) {
			techs.clear();
			techs.addAll(list);
			notifyDataSetChanged();
		}

		/**
		 * Finds each row view once per inflated row, so getView only sets values on recycled rows.
		 */
		public class ViewHolder {
			public final View itemRoot;
			public final FrameLayout iconLayout;
			public final LinearLayout detailsLayout;
			public final ImageView engineerIcon;
			public final ImageView sexIcon;
			public final TextView engineerName;
			public final TextView shopText;
			public final ImageView starIcon;
			public final TextView notBusyText;
			public final TextView busyText;
			public final TextView typeText;
			public final TextView completedCountText;
			public final TextView completedOrdersLabel;
			public final TextView completedHintText;
			public final TextView distanceText;
			public final TextView distanceAltText; 
			public final TextView favouriteCountText;
			public final TextView engineerNoText;

			public ViewHolder(View root) {
				engineerIcon = (ImageView) root
						.findViewById(R.id.engineer_icon);
				iconLayout = (FrameLayout) root
						.findViewById(R.id.engineer_icon_layout);
				engineerName = (TextView) root
						.findViewById(R.id.engineer_name);
				sexIcon = (ImageView) root.findViewById(R.id.engineer_sex_icon);
				engineerNoText = (TextView) root
						.findViewById(R.id.tv_engineer_no);
				starIcon = (ImageView) root
						.findViewById(R.id.engineer_is_star);
				notBusyText = (TextView) root
						.findViewById(R.id.engineer_time_status_not_busy);
				busyText = (TextView) root.findViewById(R.id.engineer_time_status_busy);
				typeText = (TextView) root.findViewById(R.id.engineer_type);
				completedOrdersLabel = (TextView) root
						.findViewById(R.id.tv_completed_orders);
				completedCountText = (TextView) root
						.findViewById(R.id.tv_completed_orders_count);
				completedHintText = (TextView) root
						.findViewById(R.id.tv_completed_orders_hint);
				favouriteCountText = (TextView) root
						.findViewById(R.id.engineer_favourate_count);
				shopText = (TextView) root.findViewById(R.id.engineer_shop);
				distanceText = (TextView) root
						.findViewById(R.id.engineer_distance_v1_6);
				
				distanceAltText =  (TextView) root.findViewById(R.id.engineer_distance);
				
				detailsLayout = (LinearLayout) root
						.findViewById(R.id.ll_click_to_show_details);
				itemRoot = root;
			}
		}
	}

	/**
	 * Pages are the prebuilt views from setNewTechs. Each view is its own key: instantiateItem
	 * adds it and returns it, isViewFromObject compares by identity, and destroyItem removes it so
	 * it can be added again when the pager returns to that page.
	 */
	class NewTechsPagerAdapter extends
			PagerAdapter {

		private ArrayList<View> pageViews;

		public NewTechsPagerAdapter(ArrayList<View> list) {
			pageViews = list == null ? new ArrayList<View>() : list;
		}

		@Override
		public int getCount() { // 返回对象的总数
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			return v == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(pageViews.get(position));// 添加视图
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));// 删除视图
		}
	}

	/**
	 * Declares no methods. It is only the type of fragmentListener, which onDetach clears.
	 */
	public interface TechFilterMarker {
	}

	/**
	 * Closes the sticky filter's popup. Any exception, such as one from an unset topFilter, is
	 * printed.
	 */
	@Override
	public void onComplete() {
		try{
			topFilter.closePopup();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Takes the pair from unwrap: [0] is the request type and [1] is the response body, or null
	 * when sending failed. It hides the loader and clears keyword first, so a keyword applies only
	 * to its own type "4" request and later pages go out without it.
	 */
	@Override
	public Object wrap(Object content) {
		loadingView.hide();
		keyword = "";
		String[] resultString = (String[]) content;
		listView.setVisibility(View.VISIBLE);
		try {
			if (resultString[1] != null) {
				NetInfo info = JSON.parseObject(resultString[1], NetInfo.class);
				// Code 0 means success, and the rows come from data.result_list. A non-zero code
				// ends the pull and switches the footer to the reload view.
				if (info.getCode() == 0) {
					if (adapter != null) {
						adapter.setShowNoContent(true);
					}
					String arrayString = new JSONObject(info.getData())
							.getJSONArray("result_list").toString();
					ArrayList<TechListInfo> newinfo = (ArrayList<TechListInfo>) JSON
							.parseArray(arrayString, TechListInfo.class);
					if (newinfo == null) {
						newinfo = new ArrayList<TechListInfo>();
					}
					// Type "1" replaces the rows and resets pageIndex. For sourceType 1, an empty
					// result shows the no-content layout, hides the list and keeps the sticky
					// filter visible.
					if (resultString[0].equals("1")) {
						pageIndex = 2;
						if (newinfo.size() == 0) {
							if (sourceType == 1) {
								noContentLayout.setVisibility(View.VISIBLE);
							}
							showTechs(newinfo);
						} else {
							if (sourceType == 1) {
								noContentLayout.setVisibility(View.GONE);
							}
							showTechs(newinfo);
						}
						if (newinfo != null && newinfo.size() == 0) {
							if (sourceType == 1) {
								listView.setVisibility(View.GONE);
								topFilter.setVisibility(View.VISIBLE);
							}
						}
					} else if (resultString[0].equals("2")) {
						// Type "2" appends rows and advances pageIndex only for a non-empty page.
						// Example: pageIndex 3 stays 3 after an empty page, and the pull ends
						// after 100 ms.
						if (newinfo.size() > 0) {
							pageIndex++;
							appendTechs(newinfo);
						} else {
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									pullRefreshList.onRefreshComplete();
								}
							}, 100);
						}
					} else if (resultString[0].equals("3")) {
						noNetworkLayout.setVisibility(View.GONE);
						loadingView.hide();
						showTechs(newinfo);
						if (newinfo == null || newinfo.size() == 0) {
							if (sourceType == 1) {
								noContentLayout.setVisibility(View.VISIBLE);
							} else {
								showTechs(newinfo);
							}
						}
						if (newinfo != null && newinfo.size() > 0) {
							IndustryTechsListCacheDataStore store = IndustryTechsListCacheDataStore
									.getInstance(AppLoader.getInstance());
							if (store != null) {
								store.cache(getActivity(),
										locationInfo.getCity() + sortType,
										newinfo);
							}
						}

					}
					// Type "4" shows the keyword results. An empty result shows the no-content
					// layout only for sourceType 1.
					if (resultString[0].equals("4")) {
						showTechs(newinfo);
						if (newinfo.size() == 0) {
							if (sourceType == 1) {
								noContentLayout.setVisibility(View.VISIBLE);
							}
						} else {
							noContentLayout.setVisibility(View.GONE);
						}
					}
				} else {
					pullRefreshList.onRefreshComplete();
					if (adapter != null) {
					adapter.setShowNoContent(false);
					adapter.notifyDataSetChanged();
				}
				}
			} else {
				// No body: the pull ends and the footer switches to the reload view. For the
				// initial load with sourceType 1, the no-network layout stays shown only when the
				// adapter has no rows, so cached rows remain usable.
				try {
					loadingView.hide();
					pullRefreshList.onRefreshComplete();
					if (adapter != null) {
					adapter.setShowNoContent(false);
					adapter.notifyDataSetChanged();
				}
					if (resultString[0].equals("3")) {
						if (sourceType == 1) {
							noContentLayout.setVisibility(View.GONE);
							noNetworkLayout.setVisibility(View.VISIBLE);
							if (adapter != null && adapter.getCount() > 0) {
								noContentLayout.setVisibility(View.GONE);
								noNetworkLayout.setVisibility(View.GONE);
							}
						}
					}

				} catch (Exception e2) {

				}
			}
		} catch (Exception e1) {
			// A parse failure or any other exception ends the pull, and the rows stay as they were
			// at that point.
			if (e1 != null) {
				e1.printStackTrace();
			}
			pullRefreshList.onRefreshComplete();
		}
		return null;
	}

	/**
	 * Sends the request's param map to the search endpoint through HttpDataLoader and returns
	 * {type, body}. A thrown error leaves the body null, and wrap treats that as a failed request.
	 * The type string passes through unchanged so that wrap can route the reply.
	 */
	@Override
	public Object unwrap(Object content) {
		HashMap<String, Object> newContent = (HashMap<String, Object>) content;
		ObjectAdapter loadingData = new HttpDataLoader(null, null);
		HashMap<String, Object> tmp;
		String[] resultHashMap = new String[2];
		String[] responseBox = new String[1];
		try {
			tmp = new HashMap<String, Object>();
			HashMap<String, Object> obj = new HashMap<String, Object>();
			obj.put("url", "http://webapi.service-app.example/user_app/v1_6/user/search_tech");
			obj.put("param", newContent.get("param"));
			responseBox[0] = (String) loadingData.convert(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		resultHashMap[0] = (String) newContent.get("type");
		resultHashMap[1] = responseBox[0];
		return resultHashMap;
	}

	/**
	 * Handles the new-technicians reply (code 291). It always hides the loader but reads the data
	 * only for sourceType 0. Here data is itself a JSON array, unlike the search replies, which
	 * nest rows in result_list. A non-empty list rebuilds the pager and is cached under key -1 for
	 * initNewTechsHeader. An empty list or a failed reply shows the empty state only when no
	 * cached pages are on screen, so earlier pages are kept. An empty data string changes nothing.
	 */
	class NetHandler extends BaseHandler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 291:
				try {
					loadingView.hide();
					if (sourceType == 0) {
						NetInfo info = (NetInfo) msg.obj;
						if (info != null && info.getCode() == 0) {
							String data = info.getData();
							if (!TextUtils.isEmpty(data)) {
								ArrayList<TechListInfo> engineerBeans = (ArrayList<TechListInfo>) JSON
										.parseArray(data, TechListInfo.class);
								if (engineerBeans != null
										&& engineerBeans.size() > 0) {
									newTechsNoContent
											.setVisibility(View.INVISIBLE);
									newTechsHead.setVisibility(View.VISIBLE);
									setNewTechs(engineerBeans);
									NewTechsListCacheDataStore.getInstance(
											getActivity()).cache(
											getActivity(), -1, engineerBeans);
								} else {
									if (newTechsAdapter.getCount() == 0) {
										newTechsNoContent
												.setVisibility(View.VISIBLE);
										newTechsHead
												.setVisibility(View.INVISIBLE);
									}
								}
							}
						} else {
							if (newTechsAdapter.getCount() == 0) {
								newTechsNoContent.setVisibility(View.VISIBLE);
								newTechsHead.setVisibility(View.INVISIBLE);
							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}
	
}
