/*
 * Shows a two-column grid of nearby shops for the city in a CityInfo argument and reloads it as
 * the user filters by area or industry, pulls to refresh, pages further or types a keyword. Every
 * request builds the same parameter map (location, city, area, industry, page) and hands it to
 * SearchTask tagged with a type code: "1" for reload or refresh, "2" for the next page, "3" for
 * the first page, "4" for a keyword search. unwrap performs the HTTP call and pairs the code with
 * the response body, and wrap parses that body and replaces or appends the adapter's shops
 * according to the code. The mutable fields area, selectedIndustryId, keyword and pageNum carry
 * filter and paging state between these calls, and first-page results are cached per city so the
 * grid can start from the cache.
 */
package com.valdatro.handnear.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.ShopListAdapter;
import com.valdatro.handnear.activities.CitySelectActivity;
import com.valdatro.handnear.activities.MainTabActivity;
import com.valdatro.handnear.activities.SearchResultActivity;
import com.valdatro.handnear.activities.SeekServiceByTypeActivity;
import com.valdatro.handnear.bean.ZoneFilterBean;
import com.valdatro.handnear.cache.IndustryShopsListCacheDataStore;
import com.valdatro.handnear.callback.CompletionCallback;
import com.valdatro.handnear.callback.IndexListener;
import com.valdatro.handnear.callback.ObjectAdapter;
import com.valdatro.handnear.callback.PositionConsumer;
import com.valdatro.handnear.callback.Wrapper;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.info.ShopSearchResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.valdatro.handnear.utils.CityCacheStroe;
import com.valdatro.handnear.utils.CityInfo;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpDataLoader;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.ShopListData;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the Wrapper and CompletionCallback that SearchTask is constructed with; fromType 1 shows
 * one industry (sortType) with a single filter column, and any other value shows the home list
 * with area and category filters.
 */
public class ShopListFragment extends Fragment implements Wrapper,
		CompletionCallback {
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private static final String ARG_PARAM3 = "param3";
	private static final String ARG_PARAM4 = "param4";
	private static final String ARG_PARAM5 = "industry_index";

	private CityInfo locationInfo;
	private String action;
	private int fromType = 0;
	private int sortType = 0;
	private ListCallback listener;
	private View rootView;
	private PullToRefreshGridView refreshGrid;
	private ShopListAdapter adapter;
	private ImageButton titleLeftButton;
	private GridView gridView;
	private RadioButton engineerRadio;
	private RadioButton shopRadio;
	/**
	 * Declared only so Runnables can be posted to the thread that created the fragment; it
	 * processes no messages of its own.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};

	/**
	 * Runs the debounced keyword searches, so KeywordSearchRunnable.run executes on one of these
	 * pool threads and not on the UI thread.
	 */
	private ScheduledExecutorService scheduler = Executors
			.newScheduledThreadPool(10);

	/**
	 * Page number the next load-more request asks for; page 1 comes from the other request types,
	 * so it starts at 2 and is set back to 2 by reloadShops and by any type "1" result.
	 */
	private int pageNum = 2;
	/**
	 * Industry chosen in the category column as a string id; null is sent as "0", the same id as
	 * the leading 全部 entry.
	 */
	private String selectedIndustryId = null;
	private String latitude = null;
	private String longitude = null;
	private String keyword = null;
	private String city = null;
	private String area = null;

	private RadioGroup bottomBar;
	private PopSelectionView popSelection;

	private RelativeLayout noNetworkLayout;

	private TextView reloadText;

	private View noContentLayout;

	private View titleText;

	private View searchBox;

	private CustomEdittext searchEdit;

	private TextView cancelButton;

	private TextView searchButton;

	private TextView leftTitleText;
	CustomLoadingView loadingView;

	private int industryIndex = 0;
	private View maskView;

	/**
	 * Latest non-empty text from the search box, which KeywordSearchRunnable compares against to
	 * drop stale searches.
	 */
	private CharSequence currentSearchText;

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 *
	 * @param locationInfo
	 *            Location of the user.
	 * @param action
	 *            How the fragment was entered.
	 * @return A new instance of fragment ShopListFragment.
	 */
	public static ShopListFragment newInstance(CityInfo locationInfo,
			String action, int fromType, int sortType, int industryIndex) {
		// Packs every parameter into the arguments Bundle so the values can be read again in
		// onCreate; locationInfo must not be null, since onCreate and onCreateView dereference it.
		ShopListFragment fragment = new ShopListFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_PARAM1, locationInfo);
		args.putString(ARG_PARAM2, action);
		args.putInt(ARG_PARAM3, fromType);
		args.putInt(ARG_PARAM4, sortType);
		args.putInt(ARG_PARAM5, industryIndex);
		fragment.setArguments(args);
		return fragment;
	}

	public ShopListFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records a user-behaviour event first; any exception from it is logged and swallowed so
		// the list still loads.
		try {
			UserBehavorStore.getInstance(AppLoader.getAppContext()).addDateList(
					38,
					-1,
					HandNearUserInfo.getInstance(AppLoader.getAppContext())
							.getUserId(), -1);
			UserBehavorStore.getInstance(AppLoader.getAppContext())
					.updateBehavorData(
							AppLoader.getAppContext(),
							38,
							-1,
							-1,
							HandNearUserInfo.getInstance(AppLoader.getAppContext())
									.getUserId());
		} catch (Exception e1) {
			LogUtil.logErrorTag("[error]", "首页店铺列表展示用户行为记录发生异常!" + e1);
		}
		if (getArguments() != null) {
			locationInfo = getArguments().getParcelable(ARG_PARAM1);
			action = getArguments().getString(ARG_PARAM2);
			fromType = getArguments().getInt(ARG_PARAM3, 0);
			sortType = getArguments().getInt(ARG_PARAM4, 0);
			industryIndex = getArguments().getInt(ARG_PARAM5, 0);
			// City, latitude and longitude are copied once here and feed every request's lat, lng
			// and city parameters.
			city = locationInfo.getCity();
			latitude = locationInfo.getLat();
			longitude = locationInfo.getIng();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation, so setup runs only on the first call;
		// later calls reuse rootView together with its listeners and adapter.
		if (rootView == null) {
			area = locationInfo.getArea();
			rootView = inflater.inflate(R.layout.fragment_shop_list, container,
					false);
			noNetworkLayout = (RelativeLayout) rootView
					.findViewById(R.id.rl_no_network);
			reloadText = (TextView) rootView.findViewById(R.id.tv_reload);
			// Retry on the no-network layout runs only if checkNetwork reports a connection, then
			// shows the loader and asks again for the first page.
			reloadText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetworkUtil.checkNetwork()) {
						loadingView.show();
						requestFirstPage();
					}
				}
			});
			bottomBar = (RadioGroup) rootView.findViewById(R.id.downbar);
			maskView = rootView.findViewById(R.id.mask_iid);
			// Tapping the mask closes search mode: the title, search button and city text return,
			// while the search box, cancel button and mask are hidden.
			maskView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ShopListFragment.this.searchBox.setVisibility(View.GONE);
					ShopListFragment.this.titleText.setVisibility(View.VISIBLE);
					ShopListFragment.this.searchButton.setVisibility(View.VISIBLE);
					ShopListFragment.this.leftTitleText.setVisibility(View.VISIBLE);
					ShopListFragment.this.cancelButton.setVisibility(View.GONE);
					ShopListFragment.this.maskView.setVisibility(View.GONE);
					// getCurrentFocus may return null when no view has focus; that
					// NullPointerException is caught so the UI reset above still holds.
					try {
						//强制隐藏键盘
					    if (searchEdit != null) {
					    	InputMethodManager imm = (InputMethodManager) searchEdit.getContext()
					                .getSystemService(Context.INPUT_METHOD_SERVICE);
					        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					    }
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				
				}
			});
			noContentLayout = rootView.findViewById(R.id.no_content_layout);
			titleText = rootView.findViewById(R.id.title_text);
			searchBox = rootView.findViewById(R.id.search_box);
			searchEdit = (CustomEdittext) rootView
					.findViewById(R.id.editText_search);
			searchEdit.setSearchTextListener(new CustomEdittext.SearchTextListener() {

				@Override
				public void onSearchTextChanged(CharSequence text) {
					// Empty text is ignored, so clearing the box neither updates currentSearchText
					// nor schedules a search.
					if (text != null && text.length() > 0) {
						ShopListFragment.this.currentSearchText = text;
						scheduleSearch(text.toString());
					}
				}
			});
			cancelButton = (TextView) rootView.findViewById(R.id.but_cancel);
			cancelButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					cancelButton.setVisibility(View.GONE);
					searchBox.setVisibility(View.GONE);
					titleText.setVisibility(View.VISIBLE);
					searchButton.setVisibility(View.VISIBLE);
					maskView.setVisibility(View.GONE);
					searchEdit.clearFocus();
					leftTitleText.setVisibility(View.VISIBLE);
					try {
						//强制隐藏键盘
					    if (searchEdit != null) {
					    	InputMethodManager imm = (InputMethodManager) searchEdit.getContext()
					                .getSystemService(Context.INPUT_METHOD_SERVICE);
					        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					    }
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
			});
			searchButton = (TextView) rootView.findViewById(R.id.but_search);
			// Opens the separate search screen and passes the industry (sortType), industry index
			// and the location Bundle, so that screen searches under the same context.
			searchButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchResultActivity.class);
				intent.putExtra("resulttype", 0);
				intent.putExtra("indust_pre", sortType);
				intent.putExtra("industry_index", industryIndex);
				Bundle locationDataBundle = new Bundle();
				locationDataBundle.putParcelable("infostrc", locationInfo);
				intent.putExtra("infostrcx", locationDataBundle);
				getActivity().startActivity(intent);

				}
			});
			leftTitleText = (TextView) rootView.findViewById(R.id.tech_upbar_id)
					.findViewById(R.id.btn_title_left);
			// The left title shows the current city; tapping it opens the city picker with request
			// code 120.
			leftTitleText.setText(city);
			leftTitleText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							CitySelectActivity.class);
					startActivityForResult(intent, 120);
				}
			});
			loadingView = (CustomLoadingView) rootView
					.findViewById(R.id.loading_tip);
			loadingView.show();
			popSelection = (PopSelectionView) rootView
					.findViewById(R.id.pop_id1);
			// The area column label falls back to 区域 when no specific area is set, whether area is
			// null, empty or the 全部 entry.
			String tmparea = area;
			if (tmparea == null || tmparea.equals("全部") || tmparea.equals("")) {
				tmparea = "区域";
			}
			// fromType 1 already has a fixed industry (sortType), so only the area column is
			// shown; otherwise an area column and a category column appear.
			if (fromType == 1) {
				popSelection.setColumns(
						1, tmparea,
						"", "");
			} else {
				popSelection.setColumns(
						2, tmparea,
						"分类", "");
			}
			popSelection
					.setOnPopSelectItemListener(new PositionConsumer() {

						@Override
						public void accept(Object item, int selecionType) {
							ZoneFilterBean obj = (ZoneFilterBean) item;
							switch (selecionType) {
							case 0:
								area = obj.getName();
								break;
							case 1:
								selectedIndustryId = String.valueOf(obj
										.getId());
								break;
							}
							reloadShops();
						}
					});
			ArrayList<ZoneFilterBean> zoneData = new ArrayList<ZoneFilterBean>();
			String[] arrayarea = HandNearUserInfo.getInstance(AppLoader.getAppContext())
					.getArea();
			// Both filter lists start with a 全部 entry of id 0; choosing it sends an empty area or
			// industry id "0", which is what the requests send when nothing is chosen.
			ZoneFilterBean item3 = new ZoneFilterBean();
			item3.setId(0);
			item3.setName("全部");
			zoneData.add(item3);
			for (int i = 0; arrayarea != null && i < arrayarea.length; i++) {
				ZoneFilterBean item = new ZoneFilterBean();
				item.setName(arrayarea[i]);
				zoneData.add(item);
			}
			popSelection.setLeftDatas(zoneData);
			ArrayList<ZoneFilterBean> industryData = new ArrayList<ZoneFilterBean>();
			String[] arrayindustry = HandNearUserInfo
					.getInstance(AppLoader.getAppContext()).getIndustryName();
			int[] industryIds = HandNearUserInfo
					.getInstance(AppLoader.getAppContext()).getIndustryId();
			ZoneFilterBean item2 = new ZoneFilterBean();
			item2.setId(0);
			item2.setName("全部");
			industryData.add(item2);
			// Industry names and ids are read as parallel arrays, so getIndustryId must hold at
			// least as many entries as getIndustryName or indexing throws.
			for (int i = 0; arrayindustry != null && i < arrayindustry.length; i++) {
				ZoneFilterBean item = new ZoneFilterBean();
				item.setId(industryIds[i]);
				item.setName(arrayindustry[i]);
				industryData.add(item);
			}
			popSelection.setMiddDatas(industryData);
			refreshGrid = (PullToRefreshGridView) rootView
					.findViewById(R.id.shoplist);
			// 设置拉动监听器
			refreshGrid
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

						@Override
						public void onRefresh(
								PullToRefreshBase<GridView> refreshView) {

							// 判断是否到顶
							if (refreshGrid.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
								if (!NetworkUtil.isNetworkConnected()) {
									ToastUtil.showMessageByKey(getActivity(),
											"TOAST_MSG_NO_NETWORK");
									handler.postDelayed(new Runnable() {
										public void run() {
											refreshGrid.onRefreshComplete();
										}
									}, 100);
								} else {
									refreshShops();
								}
							} else if (refreshGrid.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
								if (!NetworkUtil.isNetworkConnected()) {
									ToastUtil.showMessageByKey(getActivity(),
											"TOAST_MSG_NO_NETWORK");
									handler.postDelayed(new Runnable() {
										public void run() {
											refreshGrid.onRefreshComplete();
										}
									}, 100);
								} else {
									loadMoreShops();
								}
							}
						}
					});
			findTabViews(rootView);
			bindTabListeners(rootView);
			// fromType 0 is the home list with the city text and the shop tab checked; otherwise
			// the back button replaces the city text.
			if (fromType == 0) {
				showSearchTitle();
				selectShopTab();
			} else {
				titleLeftButton.setVisibility(View.VISIBLE);
				leftTitleText.setVisibility(View.GONE);
			}
			// gridView must be set before initShopList, which attaches the adapter to it.
			gridView = refreshGrid.getRefreshableView();
			gridView.setNumColumns(2);// 列的数目
			initShopList();
		} else {
			// A reused view may still be attached to its previous container, and Android throws if
			// a view that already has a parent is added again, so it is detached here first.
			ViewParent parent = rootView.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) parent;
				vg.removeView(rootView);
			}
		}
		// Runs on both paths, so every onCreateView call shows the bottom bar, not only the first.
		bottomBar.setVisibility(View.VISIBLE);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void showSearchTitle() {
		titleLeftButton.setVisibility(View.GONE);
		leftTitleText.setVisibility(View.VISIBLE);
	}

	/**
	 * Both listeners cast the host activity to an IndexListener implementation chosen by fromType:
	 * SeekServiceByTypeActivity for 1, MainTabActivity otherwise; any other host fails the cast
	 * when clicked.
	 */
	private void bindTabListeners(View view) {
		if (engineerRadio != null) {
			engineerRadio.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (fromType == 1) {
						// Index 0 is passed to the host when the engineer tab is tapped.
						IndexListener onSeasonSelectedListener = (SeekServiceByTypeActivity) getActivity();
						onSeasonSelectedListener.onIndexChanged(0);
					} else {
						IndexListener onSeasonSelectedListener = (MainTabActivity) getActivity();
						onSeasonSelectedListener.onIndexChanged(0);
					}
				}
			});
		}
	
		 if (titleLeftButton != null) {
			 titleLeftButton.setOnClickListener(new OnClickListener() {
			
			 @Override
			 public void onClick(View v) {
				 // The back button only responds for fromType 1, sending index -1 to the host.
				 if (fromType == 1) {
					 IndexListener onSeasonSelectedListener =
							 (SeekServiceByTypeActivity) getActivity();
					 onSeasonSelectedListener.onIndexChanged(-1);
				 }
			 }
			 });
		 }
	}

	private void findTabViews(View view) {
		engineerRadio = (RadioButton) view
				.findViewById(R.id.rb_serch_engineer);
		shopRadio = (RadioButton) view.findViewById(R.id.rb_serch_shop);

		titleLeftButton = (ImageButton) view
				.findViewById(R.id.image_btn_title_left);
	}

	private void selectShopTab() {
		engineerRadio.setChecked(false);
		shopRadio.setChecked(true);
	}

	/**
	 * Debounces typing: each change waits 500 ms. Typing "ca" then "cat" within 500 ms queues two
	 * runnables; the first finds "cat" in currentSearchText, does not match "ca", and skips, so
	 * only "cat" is searched.
	 */
	public void scheduleSearch(String newText) {
		scheduleTask(new KeywordSearchRunnable(newText), 500);
	}
	
	public ScheduledFuture<?> scheduleTask(Runnable command, long delayTimeMills) {
		
		return scheduler.schedule(command, delayTimeMills, TimeUnit.MILLISECONDS);
	}
	
	// Runs the search only if the text has not changed since it was scheduled
	class KeywordSearchRunnable implements Runnable {

		String keyword;
		public KeywordSearchRunnable(String newText) {
			this.keyword = newText;
		}

		@Override
		public void run() {
			// currentSearchText is non-null by now, since a runnable is only scheduled after that
			// field was set.
			if (keyword != null && keyword.equals(currentSearchText.toString())) {
				ShopListFragment.this.keyword = keyword.toString();
				searchByKeyword();
			}
		}

	}
	
	/**
	 * Sends type "4" for page 1 of the current keyword under the current area and industry
	 * filters; its result replaces the grid without touching pageNum.
	 */
	private void searchByKeyword() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("lat", latitude == null ? "" : latitude);
		param.put("lng", longitude == null ? "" : longitude);
		param.put("keyword", keyword == null ? "" : keyword);
		param.put("city", city == null ? "" : city);
		// The area 全部 and a null area both become "", so the server gets no area filter.
		if(area == null||area.equals("全部"))
			param.put("area",""); 
		else
		param.put("area", area == null ? "" : area);
		param.put("page_num", 1);
		param.put("page_size", 20);

		// For fromType 1 the industry is always sortType, e.g. sortType 5 sends "5", and
		// selectedIndustryId is ignored.
		if (fromType == 1) {
			param.put("industry_id", "" + sortType);
		} else {
			param.put("industry_id", selectedIndustryId == null ? "0"
					: selectedIndustryId);
		}
		HashMap<String, Object> transp = new HashMap<String, Object>();
		transp.put("type", "4");
		transp.put("param", param);
		new com.valdatro.handnear.utils.SearchTask(this, transp).execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onComplete() {
		// Closes the filter popup; any exception while closing is printed and ignored.
		try {
			popSelection.closePopup();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface ListCallback {

	}
	@Override
	public void onResume() {
		super.onResume();
		// The host must be MainTabActivity when fromType is 0; on KitKat and later this sets its
		// status bar color and shows the bar.
		if (getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && fromType == 0) {
			MainTabActivity activity = (MainTabActivity)getActivity();
			activity.setStatusBarColor(Color.parseColor("#FFD5D5D5"));
			activity.setStatusBarVisibility(View.VISIBLE);
		}
		try {
			// Re-checks the shop tab and ends any pull indicator left running; failures, such as
			// views not yet created, are printed and ignored.
			selectShopTab();
			refreshGrid.onRefreshComplete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initShopList() {
		ArrayList<ShopListData> list = new ArrayList<ShopListData>();
		ArrayList<ShopListData> tmplist = null;
		// The cache key matches what wrap stores after a type "3" result: for fromType 1 it is the
		// city joined with sortType, e.g. city "X" and sortType 3 give "X3"; the home list is
		// keyed by city alone.
		if (fromType == 1) {
			// 获取分类已经缓存的商户列表
			IndustryShopsListCacheDataStore instance = IndustryShopsListCacheDataStore.getInstance(getActivity());
			if (instance != null) {
				 tmplist = (ArrayList<ShopListData>) instance.getCache(
						locationInfo.getCity() + sortType);
			}
		} else {
			// 获取首页已经缓存的商户列表
			tmplist = CityCacheStroe.getInstance(
					AppLoader.getAppContext()).GetShopCache(
					locationInfo.getCity());
		}
		if (tmplist != null) {
			noContentLayout.setVisibility(View.GONE);
			// The industry list gets a copy of the cached entries, while the home list hands the
			// cached list instance itself to the adapter.
			if (fromType == 1) {
				loadingView.hide();
				NetworkUtil.checkNetwork();
				list.addAll(tmplist);
			} else {
				list = tmplist;
			}
			// action must be non-null here; "start" switches the loader to transparent mode 2, and
			// "click" hides it except for fromType 1, which hid it above.
			if (action.equals("start")) {
				loadingView.setTransparentMode(2);
			} else if (action.equals("click")
					&& fromType != 1) {
				loadingView.hide();
			}
		} else {
			// No cached list: the loader stays visible, and with a connection it switches to
			// transparent mode 1 while the first page loads.
			loadingView.setVisibility(View.VISIBLE);
			if (!NetworkUtil.isNetworkConnected()) {
				loadingView.show();
			} else {
				loadingView.show();
				loadingView.setTransparentMode(1);
				noContentLayout.setVisibility(View.GONE);
			}
		}

		adapter = new ShopListAdapter(list, getActivity());
		gridView.setAdapter(adapter);
		// The first page is always requested, even when a cached list is already shown, so the
		// cache is replaced by fresh data.
		requestFirstPage();
	}

	private void requestFirstPage() {
		// Clears the keyword so a following load-more does not page a previous search.
		keyword = "";
		HashMap<String, Object> param = new HashMap<String, Object>();
		// This placeholder is overwritten by the industry_id branch below.
		param.put("industry_id", "0");
		param.put("lat", latitude == null ? "" : latitude);
		param.put("lng", longitude == null ? "" : longitude);
		param.put("keyword", "");
		param.put("city", city == null ? "" : city);
		if(area == null||area.equals("全部"))
			param.put("area",""); 
		else
		param.put("area", area == null ? "" : area);
		param.put("page_num", 1);
		param.put("page_size", 20);
		if (fromType == 1) {
			param.put("industry_id", "" + sortType);
		} else {
			param.put("industry_id", selectedIndustryId == null ? "0"
					: selectedIndustryId);
		}
		HashMap<String, Object> transp = new HashMap<String, Object>();
		// Type "3" is the only result that hides the loader, toggles the no-network layout and
		// writes the cache.
		transp.put("type", "3");
		transp.put("param", param);
		new com.valdatro.handnear.utils.SearchTask(this, transp)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Resets pageNum to 2 before sending, so the next load-more asks for page 2 of the new filter
	 * result.
	 */
	private void reloadShops() {
		if (!NetworkUtil.isNetworkConnected()) {
			ToastUtil.showMessageByKey(getActivity(), "TOAST_MSG_NO_NETWORK");
		} else {
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("lat", latitude == null ? "" : latitude);
			param.put("lng", longitude == null ? "" : longitude);
			param.put("keyword", keyword == null ? "" : keyword);
			param.put("city", city == null ? "" : city);
			if (fromType == 1) {
				param.put("industry_id", "" + sortType);
			} else {
				param.put("industry_id", selectedIndustryId == null ? "0"
						: selectedIndustryId);
			}
			if (area == null || area.equals("全部"))
				param.put("area", "");
			else
				param.put("area", area == null ? "" : area);
			param.put("page_num", 1);
			param.put("page_size", 20);
			HashMap<String, Object> transp = new HashMap<String, Object>();
			pageNum = 2;
			transp.put("type", "1");
			transp.put("param", param);

			new com.valdatro.handnear.utils.SearchTask(this, transp)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Clears the keyword and fetches page 1 as type "1"; pageNum is set back to 2 when the result
	 * arrives in wrap.
	 */
	private void refreshShops() {
		keyword = "";
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("lat", latitude == null ? "" : latitude);
		param.put("lng", longitude == null ? "" : longitude);
		param.put("keyword", "");
		param.put("city", city == null ? "" : city);
		if(area == null||area.equals("全部"))
			param.put("area",""); 
		else
		param.put("area", area == null ? "" : area);
		param.put("page_num", 1);
		param.put("page_size", 20);
		if (fromType == 1) {
			param.put("industry_id", "" + sortType);
		} else {
			param.put("industry_id", selectedIndustryId == null ? "0"
					: selectedIndustryId);
		}
		HashMap<String, Object> transp = new HashMap<String, Object>();
		transp.put("type", "1");
		transp.put("param", param);
		new com.valdatro.handnear.utils.SearchTask(this, transp)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Asks for page pageNum; after a full first page, pulling up sends page_num 2, and a non-empty
	 * reply raises pageNum to 3.
	 */
	private void loadMoreShops() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("lat", latitude == null ? "" : latitude);
		param.put("lng", longitude == null ? "" : longitude);
		param.put("keyword", keyword == null ? "" : keyword);
		param.put("city", city == null ? "" : city);
		if(area == null||area.equals("全部"))
			param.put("area",""); 
		else
		param.put("area", area == null ? "" : area);
		param.put("page_num", pageNum);
		param.put("page_size", 20);
		if (fromType == 1) {
			param.put("industry_id", "" + sortType);
		} else {
			param.put("industry_id", selectedIndustryId == null ? "0"
					: selectedIndustryId);
		}
		HashMap<String, Object> transp = new HashMap<String, Object>();
		transp.put("type", "2");
		transp.put("param", param);
		new com.valdatro.handnear.utils.SearchTask(this, transp)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the callback reference once the fragment leaves its activity.
		listener = null;
	}

	@Override
	public Object unwrap(Object content) {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> newContent = (HashMap<String, Object>) content;
		ObjectAdapter loadingData = new HttpDataLoader(null, null);
		String param1 = "http://webapi.shopsearch.example/app/V1_2/user/business_search";
		String[] result = new String[2];
		String[] cont12 = new String[1];
		// Any failure while loading is printed and leaves cont12[0] null, so wrap receives a null
		// body and takes its failure branch.
		try {
			HashMap<String, Object> param = new HashMap<String, Object>();
			HashMap<String, Object> obj = new HashMap<String, Object>();
			obj.put("url", param1);
			obj.put("param", newContent.get("param"));
			cont12[0] = (String) loadingData.convert(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		result[0] = (String) newContent.get("type");
		result[1] = cont12[0];
		return result;
	}

	private void replaceShops(ArrayList<ShopListData> list) {
		this.adapter.replaceShops(list);
		refreshGrid.onRefreshComplete();
	}

	private void appendShops(ArrayList<ShopListData> obj) {
		this.adapter.addShops(obj);
		refreshGrid.onRefreshComplete();
	}

	@Override
	public Object wrap(Object content) {
		// Expects the String[] of type code and body that unwrap returns, and always returns null.
		String[] resultString = (String[]) content;
		try {
			refreshGrid.onRefreshComplete();
			if (resultString[1] != null) {
				NetInfo info = JSON.parseObject(resultString[1], NetInfo.class);
				// Only code 0 is handled: the data field is parsed as a JSON object whose
				// result_list array is mapped into ShopListData rows; any other code only ends the
				// pull indicator above.
				if (info.getCode() == 0) {
					JSONArray arryObj = new JSONObject(info.getData())
							.getJSONArray("result_list");
					String arrayString = arryObj.toString();
					ArrayList<ShopSearchResult> subinfo = (ArrayList<ShopSearchResult>) JSON
							.parseArray(arrayString, ShopSearchResult.class);
					ArrayList<ShopListData> newinfo = new ArrayList<ShopListData>();
					for (ShopSearchResult item : subinfo) {
						ShopListData ss = new ShopListData();
						ss.setBusiness_address(item.getBusiness_address());
						ss.setBusiness_face_image(item
								.getBusiness_face_image());
						ss.setBusiness_id(item.getBusiness_id());
						ss.setBusiness_name(item.getBusiness_name());
						ss.setDistance(item.getDistance());
						ss.setPraise_num(item.getPraise_num());
						newinfo.add(ss);

					}
					// A refresh or reload replaces the grid, resets paging and shows the empty
					// layout when the server returned no rows.
					if (resultString[0].equals("1")) {
						pageNum = 2;
						replaceShops(newinfo);
					
						if(subinfo.size() == 0)
							noContentLayout.setVisibility(View.VISIBLE);
						else {
							noContentLayout.setVisibility(View.GONE);
						}
					} else if (resultString[0].equals("2")) {
						// A non-empty next page is appended and pageNum moves on; an empty one
						// leaves pageNum unchanged so the same page is asked for next time.
						if (subinfo.size() > 0) {
							pageNum++;
							appendShops(newinfo);
						} else {
							handler.postDelayed(new Runnable() {
								public void run() {
									refreshGrid.onRefreshComplete();
								}
							}, 100);
						}
					} else if (resultString[0].equals("3")) {
						// First page: clears the error layouts and hides the loader before
						// replacing the rows, then shows the empty layout only if the adapter ends
						// up with no rows.
						noContentLayout.setVisibility(View.GONE);
						noNetworkLayout.setVisibility(View.GONE);
						loadingView.hide();
						replaceShops(newinfo);
						if (adapter.getCount() == 0) {
							noContentLayout.setVisibility(View.VISIBLE);
						}
						// Stores the rows under the same keys that initShopList reads, so the next
						// launch starts from this page.
						if (fromType == 1) {
							// 添加到商户列表缓存
							IndustryShopsListCacheDataStore instance = IndustryShopsListCacheDataStore
									.getInstance(getActivity());
							if (instance != null) {
								instance.cache(getActivity(), locationInfo.getCity() + sortType,
										newinfo);
							}
						} else {
							// 缓存首页商户列表到本地
							CityCacheStroe.getInstance(
								AppLoader.getAppContext()).addCityList(
								AppLoader.getAppContext(), locationInfo.getCity(),
								newinfo, null);
						}
					}
					if (resultString[0].equals("4")) {
						replaceShops(newinfo);
						if(subinfo.size() == 0)
							noContentLayout.setVisibility(View.VISIBLE);
						else {
							noContentLayout.setVisibility(View.GONE);
						}
					}
				}
			} else {
				// A null body means the request failed; for the first-page request the no-network
				// layout appears only when the adapter has no rows, e.g. a cached list already
				// shown keeps both layouts hidden.
				try {
					loadingView.hide();
					refreshGrid.onRefreshComplete();
					if (resultString[0].equals("3")) {
						noContentLayout.setVisibility(View.GONE);
						noNetworkLayout.setVisibility(View.VISIBLE);
						if (adapter != null && adapter.getCount() > 0) {
							noContentLayout.setVisibility(View.GONE);
							noNetworkLayout.setVisibility(View.GONE);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Any exception while parsing or applying the result gets the same handling as a
			// failed request: hide the loader, end the pull indicator and, for type "3", decide
			// between the no-network layout and the rows already shown.
			try {
				loadingView.hide();
				refreshGrid.onRefreshComplete();
				if (resultString[0].equals("3")) {
					noContentLayout.setVisibility(View.GONE);
					noNetworkLayout.setVisibility(View.VISIBLE);
					if (adapter != null && adapter.getCount() > 0) {
						noContentLayout.setVisibility(View.GONE);
						noNetworkLayout.setVisibility(View.GONE);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}
}
