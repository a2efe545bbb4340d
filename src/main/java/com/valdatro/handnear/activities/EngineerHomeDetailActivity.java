/*
 * Shows one engineer's profile, chosen by the tech_id extra, in a pull-to-refresh list. The list
 * header holds the profile and a two-tab bar that switches between the engineer's bookable items
 * and an intro text. Cached details and items are shown first. The details and the first item page
 * are then requested over HTTP, and their replies reach ResponseHandler, which rebinds the header,
 * swaps adapters, resizes a footer and writes the caches. Scrolling moves the tab bar between the
 * list header and a fixed container above the list, and each tab keeps its own scroll position.
 * Favourite toggling, login, the moments, reviews, shop and map screens, and order submission with
 * the chosen items all start from the header, the title bar or the next button.
 */
package com.valdatro.handnear.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.DescriptionAdapter;
import com.valdatro.handnear.adapter.ProjectChoseAdapter;
import com.valdatro.handnear.bean.EngineerBean;
import com.valdatro.handnear.bean.EngineerDetailsBean;
import com.valdatro.handnear.bean.ImageBean;
import com.valdatro.handnear.bean.ProductBean;
import com.valdatro.handnear.bean.ProjectBean;
import com.valdatro.handnear.bean.SubmitOrderBean;
import com.valdatro.handnear.cache.EngineerDetailsCacheStrore;
import com.valdatro.handnear.cache.EngineerProjectListCacheStrore;
import com.valdatro.handnear.callback.ToggleListener;
import com.valdatro.handnear.constants.ShowFlag;
import com.valdatro.handnear.info.NetInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.thirdpart.touchgallery.bean.DetailImageBean;
import com.valdatro.handnear.utils.BaseHandler;
import com.valdatro.handnear.utils.DisplayUtils;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.MyTechCollect;
import com.valdatro.handnear.utils.MyTechCollectManager;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.utils.UserBehavorStore;
import com.valdatro.handnear.widget.CustomLoadingView;
import com.valdatro.handnear.widget.HorizontalListView;
import com.valdatro.handnear.widget.LoadingPageEngineerDetails;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EngineerHomeDetailActivity extends BaseActivity2 implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, ToggleListener {
	/**
	 * Static, so the value computed in initData (twice the item_height dimension in pixels) is
	 * shared by every instance of this activity.
	 */
	private static int itemHeight = 124;
	private String engineerName;
	private HorizontalListView imageListView;
	private ArrayList<ProductBean> selectedProducts;
	/**
	 * Pixel height of headView as measured in initHeadView; restoreScroll uses it to scroll the
	 * header up so only 45 dp of it stays in view.
	 */
	private int headerHeight;

	private LoadingPage loadingPage;

	private LinearLayout headContainer;

	private PullToRefreshListView refreshListView;
	private ListView listView;

	private LinearLayout headView;
	private LinearLayout footerView;
	private RadioGroup tabGroup;

	private LinearLayout headLayout;
	private ImageView engineerIcon;
	private ImageView starIcon;
	private ImageView sexIcon;
	private TextView nameText;
	private TextView numberText;
	private TextView collectedCountText;
	private ImageView collectIcon;
	private RelativeLayout collectCountLayout;
	private TextView typeText;
	private String intro;
	private DescriptionAdapter introAdapter;
	private LinearLayout listsContainer;

	private TextView residenceText;

	private TextView ageText;
	private TextView completedOrdersText;
	private TextView distanceText;

	private RelativeLayout evaluateLayout;
	private TextView evaluateText;
	private TextView evaluateCountText;

	private RelativeLayout shopLayout;
	private ImageView shopImage;
	private ImageView shopArrow;
	private TextView shopNameText;
	private TextView shopEvaluateText;

	private RelativeLayout locationLayout;
	private TextView locationText;

	private EngineerHomeDetailActivity.ResponseHandler responseHandler;
	private Handler messageHandler;

	private LinearLayout noContentLayout;
	private RelativeLayout noNetworkLayout;

	private EngineerDetailsBean engineerDetails;
	private TextView reloadText;
	private ImageView locationArrow;

	private ProjectChoseAdapter projectAdapter;

	private int screenWidth;
	/**
	 * Screen y of the list's top edge: the visible frame's top plus the title bar height, set once
	 * after the first layout. ListScrollListener compares the tab bar's screen position against
	 * it.
	 */
	int listTopY;

	int titleBarHeight;

	private Button nextButton;

	/**
	 * Request codes set on responseHandler before each call and matched as msg.what in
	 * ResponseHandler.handleMessage; the two fail codes only lead to a toast there.
	 */
	private final int loadDetailCode = 291;
	private final int loadFailCode = 1110;
	private final int loadProjectFailCode = 1929;
	private final int projectListCode = 309;
	private final int moreProjectsCode = 1415;
	private final int pageSize = 20;
	/**
	 * True while tabGroup sits inside headLayout in the list header, false while it has been moved
	 * into headContainer above the list. Every move must flip this flag, because
	 * ListScrollListener and restoreScroll choose their branch by it.
	 */
	boolean isHeadAttached = true;

	private boolean fromBookProject = false;

	/**
	 * Set once the next button has pinned the tab bar and never cleared here, so that forced jump
	 * happens at most once per activity.
	 */
	private boolean headPinned = false;

	private int techId = -1;

	private int userId;

	/**
	 * 0 for the items tab, 1 for the intro tab. It chooses the adapter after a details reply, the
	 * per-row height in updateFooterHeight and which scroll pair is saved.
	 */
	private int currentTab = 0;

	/**
	 * First visible position and top offset of the items tab, saved on every scroll while that tab
	 * is shown; techScrollPos and techScrollTop do the same for the intro tab.
	 */
	private int projectScrollPos = 0;
	private int projectScrollTop = 0;

	/**
	 * Last requested page of the item list. requestProjects resets it to 1, requestMoreProjects
	 * increments it before sending, and the moreProjectsCode reply steps it back when the page
	 * comes back empty or unreadable.
	 */
	private int pageNum = 1;
	/**
	 * The same list instance is handed to projectAdapter in initData, so replies update it in
	 * place with clear and addAll rather than replacing it.
	 */
	private ArrayList<ProductBean> products = new ArrayList<ProductBean>();

	private int techScrollPos = 0;
	private int techScrollTop = 0;

	private int startPage = 1;

	/**
	 * Time of the last accepted click; onClick ignores clicks within 500 ms of it.
	 */
	private long lastClickTime = 0;

	/**
	 * Set when the details reply carries the removed code, so a later item-list reply shows the
	 * removed page instead of the items.
	 */
	private boolean engineerUnavailable = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// initViews looks up the list and button inside the page set as content here, so this
		// order matters. initLoad comes last because it creates responseHandler, which every
		// request and delayed update posts to.
		setContentView(createLoadingPage());
		initData();
		initViews();
		initLoad();
	}

	private void initData() {
		// Twice the item_height dimension in pixels; a 62 px dimension, for example, gives 124.
		itemHeight = getResources().getDimensionPixelSize(R.dimen.item_height) * 2;
		fromBookProject = getIntent().getBooleanExtra("is_from_book_project",
				false);
		// Defaults to 0 when the extra is missing, and that id is then used for the cache lookups
		// and every request.
		techId = getIntent().getIntExtra("tech_id", 0);
		engineerName = getIntent().getStringExtra("engineer_name");
		userId = HandNearUserInfo.getInstance(this).getUserId();
		// A user id of zero or below is stored as -1.
		if (userId <= 0) {
			userId = -1;
		}
		// Cached details and items let the page show content before, or without, a network reply;
		// initLoad decides what to show by whether engineerDetails was found.
		EngineerDetailsCacheStrore cacheStrore = EngineerDetailsCacheStrore
				.getInstance(EngineerHomeDetailActivity.this);
		if (cacheStrore != null) {
			engineerDetails = cacheStrore.getEngineerDetailsCacheById(techId);
		}
		EngineerProjectListCacheStrore strore = EngineerProjectListCacheStrore
				.getInstance(EngineerHomeDetailActivity.this);
		if (strore != null) {
			ArrayList<ProductBean> list = strore
					.getProjectListCacheById("" + techId);
			// An empty or missing cached list leaves products empty, so the adapter starts with no
			// rows.
			if (list != null && list.size() > 0) {
				products.clear();
				products.addAll(list);
			}
		}

		// The adapter shares products by reference; onClick and submitOrder later read the user's
		// choice through getChosenProducts.
		projectAdapter = new ProjectChoseAdapter(
				EngineerHomeDetailActivity.this, fromBookProject, products,
				Integer.MAX_VALUE, this);
		if (engineerDetails != null) {
			intro = engineerDetails.getIntro();
		}
		// intro may still be null here; a successful details reply later passes the real text
		// through setIntro.
		introAdapter = new DescriptionAdapter(this, intro);
	}

	private void initViews() {
		headContainer = (LinearLayout) findViewById(R.id.ll_head_container);
		refreshListView = (PullToRefreshListView) findViewById(R.id.order_listview);
		listView = refreshListView.getRefreshableView();
		nextButton = (Button) findViewById(R.id.button_next_step);

		// When opened from booking the next button is hidden, and bindDetails also disables it.
		if (fromBookProject) {
			nextButton.setVisibility(View.INVISIBLE);
		} else {
			nextButton.setVisibility(View.VISIBLE);
		}

		listsContainer = (LinearLayout) findViewById(R.id.ll_listviews);

		// A pull from the top reloads the details and the first item page; a pull from the bottom
		// fetches the next page. Without a network the spinner is closed through finishRefresh.
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!NetworkUtil.isNetworkConnected()) {
					ToastUtil.showMessageById(AppLoader.getInstance(),
							R.string.no_network_hint);
					finishRefresh(1);
				} else if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					requestDetails(false);
					requestProjects();
				} else if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					requestMoreProjects();
				}

			}
		});

		// Saves the per-tab scroll positions and moves the tab bar; see ListScrollListener.
		listView.setOnScrollListener(new ListScrollListener());

		listView.setDividerHeight(0);
		// An empty footer whose height updateFooterHeight sets to pad short content out to the
		// visible screen height.
		footerView = new LinearLayout(EngineerHomeDetailActivity.this);
		listView.addFooterView(footerView);

		// A placeholder header is added before setAdapter and removed afterwards. On older Android
		// versions ListView accepts addHeaderView only before setAdapter, and this makes it wrap
		// the adapter so headView can still be added later in initHeadView.
		View view = new View(EngineerHomeDetailActivity.this);
		listView.addHeaderView(view);
		listView.setAdapter(projectAdapter);
		listView.removeHeaderView(view);
		titleBarHeight = getResources().getDimensionPixelSize(
				R.dimen.title_bar_height);
		// Runs once after the first layout, when the window's visible frame is known, and then
		// unregisters itself.
		listView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						listView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						Rect outRect = new Rect();
						getWindow().getDecorView().getWindowVisibleDisplayFrame(
								outRect);
						listTopY = outRect.top + titleBarHeight;
					}
				});
	}

	/**
	 * Closes the pull-to-refresh spinner by posting to responseHandler 200 ms later instead of
	 * running inside the onRefresh callback.
	 */
	public void finishRefresh(final int type) {
		responseHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (type == 2) {
					refreshListView.onRefreshComplete();
				} else {
					refreshListView.onRefreshComplete();
				}
			}
		}, 200);

	}

	/**
	 * Sends tech_id, the stored location and the user id as a GET; the reply is handled in the
	 * loadDetailCode branch. showLoading is true only from onRetry with nothing cached, so cached
	 * content is never replaced by the spinner.
	 */
	private void requestDetails(boolean showLoading) {
		if (showLoading) {
			loadingPage.setShowFlag(ShowFlag.LOADING);
		}
		HashMap<String, Object> content = new HashMap<String, Object>();
		content.put("tech_id", techId);
		content.put("lng", HandNearUserInfo.getInstance(this).getLng());
		content.put("lat", HandNearUserInfo.getInstance(this).getLat());
		content.put("user_id", HandNearUserInfo.getInstance(this).getUserId());
		responseHandler.setRequestCode(loadDetailCode);
		HttpClientConnector
				.sendRequest("http://webapi.service.example/user_app/v1_6/technician/technician_info",
						content, responseHandler,
						HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET,
						HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
	}

	/**
	 * Always restarts at page 1; the reply replaces products as a whole in the projectListCode
	 * branch.
	 */
	private void requestProjects() {
		pageNum = 1;
		HashMap<String, Object> content = new HashMap<String, Object>();
		content.put("tech_id", techId);
		content.put("page_num", pageNum);
		content.put("page_size", pageSize);
		responseHandler.setRequestCode(projectListCode);
		HttpClientConnector
				.sendRequest("http://webapi.service.example/user_app/v1_6/technician/technician_commodity_list",
						content, responseHandler,
						HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET,
						HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
	}

	/**
	 * Increments pageNum before sending, so after the first page it asks for page 2 with page_size
	 * 20. The reply is appended in the moreProjectsCode branch, which undoes the increment when
	 * nothing usable comes back.
	 */
	private void requestMoreProjects() {
		pageNum++;
		HashMap<String, Object> content = new HashMap<String, Object>();
		content.put("tech_id", techId);
		content.put("page_num", pageNum);
		content.put("page_size", pageSize);
		responseHandler.setRequestCode(moreProjectsCode);
		HttpClientConnector
				.sendRequest("http://webapi.service.example/user_app/v1_6/technician/technician_commodity_list",
						content, responseHandler,
						HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET,
						HttpClientConnector.EXTEND_METHOD.METHOD_1, null);

	}

	/**
	 * Builds the page that becomes the whole content view, with a fixed title and the comments
	 * entry hidden until details arrive; this activity is passed as its title click callback.
	 */
	private View createLoadingPage() {
		loadingPage = new LoadingPage(EngineerHomeDetailActivity.this, true);
		loadingPage.setEngineerName("技师详情");
		loadingPage
				.setCommentsVisibility(LoadingPageEngineerDetails.ComentsVisiblityState.STATE_HIDE);
		loadingPage.setmTitleClickCallBack(this);
		return loadingPage;
	}

	private void initLoad() {
		// Both handlers are created before any request, because requests and the delayed runnables
		// post to responseHandler.
		responseHandler = new EngineerHomeDetailActivity.ResponseHandler();
		// Receives only the remove-favourite reply. On code 0 it clears is_favorite, lowers the
		// count without going below zero (0 stays 0), updates the header, removes the local
		// collect entry and re-saves the cache.
		messageHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 4:
					try {
						String result = (String) msg.obj;
						NetInfo info = JSON.parseObject(result, NetInfo.class);
						if (info != null && info.getCode() == 0) {
							engineerDetails.setIs_favorite(0);

							int count = engineerDetails.getFavorite_num();
							if (count >= 1) {
								engineerDetails.setFavorite_num(count - 1);
							}
							collectedCountText.setText(""
									+ engineerDetails.getFavorite_num());
							collectIcon
									.setImageResource(R.drawable.icon_uncollected_v_1_6_0);
							ToastUtil.showToast(EngineerHomeDetailActivity.this,"取消关注成功!");
							MyTechCollect tech = new MyTechCollect();
							tech.setEngineer_id(techId);
							MyTechCollectManager.getInstance().DeleteTechCollectItem(tech);

							EngineerDetailsCacheStrore strore = EngineerDetailsCacheStrore
									.getInstance(EngineerHomeDetailActivity.this);
							if (strore != null) {
								strore.saveEngineerDetails(
										EngineerHomeDetailActivity.this,
										techId, engineerDetails);
							}
						} else {
							ToastUtil.showToast(EngineerHomeDetailActivity.this,
									"取消关注失败,请稍后再试!");
						}
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}
					break;
				case 200:
					ToastUtil.showToast(EngineerHomeDetailActivity.this,"取消关注失败,请稍后再试!");
					break;

				}
			}

		};
		// Offline: with no cache the no-network page shows; with a cache, the cached header and
		// items are shown and no request is sent. Online: any cache is shown at once, and both
		// requests then refresh it.
		if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
			if (engineerDetails == null) {
				loadingPage.setShowFlag(ShowFlag.NO_NETWORK);
				loadingPage
						.setCommentsVisibility(LoadingPageEngineerDetails.ComentsVisiblityState.STATE_HIDE);
			} else {
				loadingPage.setShowFlag(ShowFlag.SHOW_CONTENT);
				initHeadView();
				// setAdapter is called again after initHeadView has added headView, so the list is
				// rebuilt with the new header.
				listView.setAdapter(projectAdapter);
				// The footer height is set after a 200 ms delay, once the header and rows have
				// been laid out.
				scheduleHeightUpdate(products.size());
				NetworkUtil.checkNetwork();
			}
		} else {
			if (engineerDetails == null) {
				loadingPage.setShowFlag(ShowFlag.LOADING);
			} else {
				loadingPage.setShowFlag(ShowFlag.SHOW_CONTENT);
				initHeadView();
				listView.setAdapter(projectAdapter);
				scheduleHeightUpdate(products.size());

			}
			requestDetails(false);
			requestProjects();
		}
	}

	/**
	 * Does nothing without details. The header is inflated and its views are looked up only on the
	 * first call; every call rebinds them from engineerDetails and re-measures the header.
	 */
	private void initHeadView() {
		if (engineerDetails != null) {
			if (headView == null) {
				headView = (LinearLayout) View.inflate(this,
						R.layout.engineer_detail_head_view, null);
				tabGroup = (RadioGroup) headView.findViewById(R.id.radio_Group);
				tabGroup.check(R.id.btn_project);
				tabGroup.setOnCheckedChangeListener(this);
				headLayout = (LinearLayout) headView.findViewById(R.id.ll_head);
				engineerIcon = (ImageView) headView
						.findViewById(R.id.engineer_icon);

				nameText = (TextView) headView
						.findViewById(R.id.engineer_name_1_7_1);
				numberText = (TextView) headView
						.findViewById(R.id.tv_engineer_no);
				starIcon = (ImageView) headView
						.findViewById(R.id.engineer_is_star);
				collectedCountText = (TextView) headView
						.findViewById(R.id.engineer_collected_count);
				collectIcon = (ImageView) headView
						.findViewById(R.id.iv_is_collected);
				collectCountLayout = (RelativeLayout) headView
						.findViewById(R.id.rl_collect_count);
				typeText = (TextView) headView
						.findViewById(R.id.engineer_type);
				sexIcon = (ImageView) headView
						.findViewById(R.id.engineer_sex_icon);
				residenceText = (TextView) headView
						.findViewById(R.id.tv_residence);
				ageText = (TextView) headView.findViewById(R.id.tv_age);
				completedOrdersText = (TextView) headView
						.findViewById(R.id.tv_completed_orders_count);
				distanceText = (TextView) headView
						.findViewById(R.id.engineer_distance_v1_6);

				evaluateLayout = (RelativeLayout) headView
						.findViewById(R.id.rl_evaluate);
				evaluateText = (TextView) headView.findViewById(R.id.tv_evaluate);
				evaluateCountText = (TextView) headView
						.findViewById(R.id.tv_evaluate_count);

				shopLayout = (RelativeLayout) headView
						.findViewById(R.id.rl_shop_infomation);
				shopImage = (ImageView) headView.findViewById(R.id.iv_shop_pic);
				shopNameText = (TextView) headView.findViewById(R.id.tv_shop_name);
				shopEvaluateText = (TextView) headView
						.findViewById(R.id.tv_shop_evaluate);

				locationLayout = (RelativeLayout) headView
						.findViewById(R.id.rl_location);
				locationText = (TextView) headView.findViewById(R.id.tv_location);
				locationArrow = (ImageView) headView.findViewById(R.id.iv_arrow_3);

				noContentLayout = (LinearLayout) headView
						.findViewById(R.id.no_content_layout);
				noNetworkLayout = (RelativeLayout) headView
						.findViewById(R.id.rl_no_network);
				reloadText = (TextView) headView.findViewById(R.id.tv_reload);

				imageListView = (HorizontalListView) headView
						.findViewById(R.id.horizon_listview);
				shopArrow = (ImageView) headView
						.findViewById(R.id.iv_arrow_go_to_shop_details);
				nextButton.setOnClickListener(this);
				evaluateLayout.setOnClickListener(this);
				// In booking mode the shop row gets no click listener, so it cannot open the shop
				// page.
				if (!fromBookProject) {
					shopLayout.setOnClickListener(this);
				}
				locationLayout.setOnClickListener(this);
				collectCountLayout.setOnClickListener(this);

			}
			bindDetails(engineerDetails);
			// headView is added only while the list reports at most one header view.
			if (listView.getHeaderViewsCount() <= 1) {
				listView.addHeaderView(headView);
			}
			// Measured after binding, so the height reflects the bound text.
			headerHeight = measureHeight(headView);

		}

	}

	/**
	 * Measures with the view's current measured width as an exact width and at most 3000 px of
	 * height, and returns the resulting height. Before the view has been measured, its measured
	 * width is 0.
	 */
	private int measureHeight(View view) {
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
				view.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(3000,
				View.MeasureSpec.AT_MOST);
		view.measure(widthMeasureSpec, heightMeasureSpec);
		return view.getMeasuredHeight();
	}

	private void bindDetails(EngineerDetailsBean bean) {
		if (bean != null) {
			screenWidth = DisplayUtils.getScreenWidth(this);
			nextButton.setEnabled(!fromBookProject);
			int hasNewBlog = bean.getHas_new_blog();
			// has_new_blog equal to 1 shows the comments entry with its unread mark; any other
			// value shows it without.
			if (hasNewBlog == 1) {
				loadingPage
						.setCommentsVisibility(LoadingPageEngineerDetails.ComentsVisiblityState.STATE_SHOW_IS_UNREAD);
			} else {
				loadingPage
						.setCommentsVisibility(LoadingPageEngineerDetails.ComentsVisiblityState.STATE_SHOW_NO_UNREAD);
			}
			int isFavrate = bean.getIs_favorite();
			collectedCountText.setText("" + bean.getFavorite_num());

			if (isFavrate == 1) {
				collectIcon
						.setImageResource(R.drawable.icon_collected_v_1_6_0);
			} else {
				collectIcon
						.setImageResource(R.drawable.icon_uncollected_v_1_6_0);
			}
			engineerName = bean.getEngineer_name();
			// On screens 480 px wide or narrower, names longer than two characters are cut to two
			// characters plus "...", so a four-character name becomes its first two characters
			// followed by "...".
			if (screenWidth <= 480 && !TextUtils.isEmpty(engineerName)
					&& engineerName.length() > 2) {
				engineerName = engineerName.substring(0, 2) + "...";
			}
			nameText.setText(engineerName);
			ImageLoader.loadImage(this, bean.getEngineer_icon_url(), engineerIcon,
					R.drawable.default_person);

			int isStar = bean.getIs_star();
			if (isStar == 1) {
				starIcon.setVisibility(View.VISIBLE);
			} else {
				starIcon.setVisibility(View.INVISIBLE);
			}

			// Gender 0 picks the male icon, and every other value picks the female icon.
			if (bean.getGender() == 0) {
				sexIcon.setImageResource(R.drawable.sex_man_icon);
			} else if (bean.getGender() == 1) {
				sexIcon.setImageResource(R.drawable.sex_woman_icon);
			} else {
				sexIcon.setImageResource(R.drawable.sex_woman_icon);
			}
			String name = bean.getEngineer_name();
			if (screenWidth <= 480 && !TextUtils.isEmpty(name)
					&& name.length() > 2) {
				name = name.substring(0, 2) + "...";
			}
			nameText.setText(name);
			numberText.setText("(工号:" + bean.getEngineer_no() + ")");
			loadingPage.setEnginnerCode("");
			typeText.setText(bean.getSort_name());
			residenceText.setText(bean.getBirthplace());
			int age = bean.getAge();
			// A negative age keeps the view visible but empty.
			if (age >= 0) {
				ageText.setVisibility(View.VISIBLE);
				ageText.setText(age + "");
			} else {
				ageText.setVisibility(View.VISIBLE);
				ageText.setText("");
			}

			completedOrdersText.setText(bean.getOrders_num() + "次");
			distanceText.setText(getString(R.string.distances)
					+ bean.getShop_distance());
			// satisfied_comment_pct is parsed as a double, rounded to one decimal with rounding
			// mode 4 (half up), and a trailing ".0" is dropped: "97.25" gives 97.3, while "100"
			// gives 100.0, shown as "100". Anything that fails to parse, including null, shows
			// "100".
			try {
				String commentPct = bean.getSatisfied_comment_pct();
				double result = Double.parseDouble(commentPct);
				BigDecimal decimal = new BigDecimal(result);
				String orginal = decimal.setScale(1, 4) + "";
				if (orginal.endsWith(".0")) {
					orginal = orginal.split("\\.")[0] + "";
				}
				evaluateText.setText(orginal);
			} catch (Exception e) {
				e.printStackTrace();
				evaluateText.setText("100");
			}

			// The count is the sum of satisfied, unsatisfied and common comments; 40, 2 and 8, for
			// example, show as "(50)".
			evaluateCountText.setText("("
					+ (bean.getSatisfied_comment() + bean
							.getUnsatisfied_comment() + bean.getCommon_comment())
					+ ")");

			ImageLoader.loadImage(this, bean.getShop_image(), shopImage,
					R.drawable.icon_shop_back_rect);
			shopNameText.setText(bean.getShop_name());
			shopEvaluateText.setText(bean.getShop_score() + "分");
			locationText.setText(bean.getShop_addr());

			intro = bean.getIntro();

			// Null entries in image_list are skipped, so adapter positions index only the non-null
			// images.
			List<EngineerDetailsBean.ImageListEntity> images = bean.getImage_list();
			ArrayList<DetailImageBean> list = new ArrayList<DetailImageBean>();
			if (images != null) {
				for (int i = 0; i < images.size(); i++) {
					EngineerDetailsBean.ImageListEntity listEntity = images
							.get(i);
					if (listEntity != null) {
						DetailImageBean imageListInfo = new DetailImageBean();
						imageListInfo.setMax_url(listEntity.getMax_img());
						imageListInfo.setMin_url(listEntity.getMin_img());
						list.add(imageListInfo);
					}
				}
			}
			PhotoListAdapter adapter = new PhotoListAdapter(list,
					EngineerHomeDetailActivity.this);
			imageListView.setAdapter(adapter);

		}
	}

	/**
	 * Runs updateFooterHeight 200 ms later on responseHandler, giving the list time to lay out the
	 * new adapter; size is the value captured when this is scheduled.
	 */
	private void scheduleHeightUpdate(final int size) {
		responseHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				updateFooterHeight(size);
			}
		}, 200);
	}

	/**
	 * Estimates content height as a fixed per-row height times itemCount (100 dp on the items tab,
	 * 300 dp on the intro tab, 450 dp in total when empty). The footer gets whatever visible
	 * height is left after that, the 45 dp tab bar and the title bar. At 3 px per dp, with an 1800
	 * px visible frame, a 150 px title bar, three items and no booking mode: rows 900 - 180 = 720,
	 * so y = 1800 - 720 - 135 - 150 = 795 px.
	 */
	private void updateFooterHeight(int itemCount) {

		int titleHeightPX = getResources().getDimensionPixelSize(
				R.dimen.title_bar_height);
		int tabsHeightPX = DisplayUtils
				.dipToPx(AppLoader.getInstance(), 45);
		int itemHeightPX;
		// An empty list allows only a pull from the top, so there is no load-more pull; with rows,
		// both directions are enabled.
		if (itemCount == 0) {
			refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			itemHeightPX = DisplayUtils.dipToPx(
					AppLoader.getInstance(), 450);
		} else {
			itemHeightPX = DisplayUtils.dipToPx(AppLoader.getInstance(),
					currentTab == 0 ? 100 : 300)
					* itemCount;
			refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int screenHeightPX = rect.bottom - rect.top;
		// Outside booking mode the row estimate is reduced by 60 dp.
		if (!fromBookProject) {
			itemHeightPX -= DisplayUtils.dipToPx(
					AppLoader.getInstance(), 60);
		}
		int y = screenHeightPX - itemHeightPX - tabsHeightPX - titleHeightPX;
		// On the items tab outside booking mode, a footer that would be zero or negative is kept
		// at 60 dp.
		if (!fromBookProject && currentTab == 0 && y <= 0) {
			y = DisplayUtils.dipToPx(AppLoader.getInstance(), 60);
		}

		// In every other case a non-positive result collapses the footer to 0 px.
		if (y > 0) {
			AbsListView.LayoutParams p = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, y);
			footerView.setLayoutParams(p);
			listView.invalidate();
		} else {
			AbsListView.LayoutParams p = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 0);
			footerView.setLayoutParams(p);
			listView.invalidate();
		}

	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive within 500 ms of the last accepted one are dropped, and only accepted
		// clicks update lastClickTime.
		if (System.currentTimeMillis() - lastClickTime >= 500) {
			lastClickTime = System.currentTimeMillis();
			switch (v.getId()) {
			case R.id.button_next_step:
				try {
					// With no items a toast is shown. A logged-out user goes to login with request
					// code 1911, which re-requests details if login succeeds. With nothing chosen
					// the list jumps to the items and the tab bar is pinned; otherwise submitOrder
					// runs.
					if (products == null || products.size() == 0) {
						ToastUtil.showToast(EngineerHomeDetailActivity.this, "暂无项目可选!");
					} else if (!HandNearUserInfo.getInstance(this).isLogon()) {
						Intent intent = new Intent(this, LoginActivity.class);
						startActivityForResult(intent, 1911);
					} else {
						selectedProducts = projectAdapter.getChosenProducts();
						if (selectedProducts == null
								|| selectedProducts.size() == 0) {
							ToastUtil.showToast(this,"请至少选择一个项目!");
							int fistItem = listView.getFirstVisiblePosition();
							// This acts only when the list is at its very top and headPinned is
							// still false. It then jumps to position 2, moves the tab bar into
							// headContainer and sets both flags, so ListScrollListener treats the
							// bar as detached.
							if (fistItem == 0) {
								if (!headPinned) {
									listView.setSelection(2);
									headLayout.removeView(tabGroup);
									headContainer.addView(tabGroup);
									isHeadAttached = false;
									headPinned = true;
								}

							}

						} else {
							submitOrder();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.image_btn_title_left:
				finish();
				break;
			case R.id.but_right:
				try {
					// Records behaviour entry 54 for the current shop and user before opening the
					// moments screen; a failure here is logged and does not stop the navigation.
					UserBehavorStore
							.getInstance(AppLoader.getInstance())
							.addDateList(
									54,
									AppLoader.getShopId(),
									HandNearUserInfo.getInstance(
											AppLoader.getInstance())
											.getUserId(), -1);
					UserBehavorStore
							.getInstance(AppLoader.getInstance())
							.updateBehavorData(
									AppLoader.getInstance(),
									54,
									-1,
									AppLoader.getShopId(),
									HandNearUserInfo.getInstance(
											AppLoader.getInstance())
											.getUserId());
				} catch (Exception e) {
					LogUtil.logError("Contact", e);
				}
				Intent intent = new Intent(this, MomentsActivity.class);
				intent.putExtra("techId", techId);
				// Request code 1638 is handled in onActivityResult, which clears the unread mark.
				startActivityForResult(intent, 1638);
				break;
			case R.id.rl_collect_count:
				// Needs a network and a login. is_favorite 1 removes the favourite and 0 adds it;
				// any other value, or missing details, does nothing.
				if (NetworkUtil.checkNetwork()) {
					if (HandNearUserInfo.getInstance(this).isLogon()) {
						if (engineerDetails != null
								&& engineerDetails.getIs_favorite() == 1) {
							removeFavorite();
						} else if (engineerDetails != null
								&& engineerDetails.getIs_favorite() == 0) {
							addFavorite();
						}

					} else {
						Intent loginIntent = new Intent(this, LoginActivity.class);
						startActivityForResult(loginIntent, 1911);
					}
				}

				break;
			case R.id.rl_evaluate:
				if (engineerDetails != null) {
					openAppraise();
				}
				break;
			case R.id.tv_evaluate_count:
				if (engineerDetails != null) {
					openAppraise();
				}
				break;
			case R.id.rl_shop_infomation:
				if (engineerDetails != null) {
					openShopDetail();
				}
				break;
			case R.id.iv_arrow_go_to_shop_details:
				if (!fromBookProject && engineerDetails != null) {
					openShopDetail();
				}
				break;
			case R.id.rl_location:
				if (engineerDetails != null) {
					openMap();
				}
				break;
			case R.id.iv_arrow_3:
				if (engineerDetails != null) {
					openMap();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds a single-person order from the chosen items, this engineer, the user's nickname and
	 * phone, and the engineer's shop, then hands it to BookEngneerActivity. The next button gets
	 * its click listener only in initHeadView, which requires details, so engineerDetails is set
	 * when this runs.
	 */
	private void submitOrder() {
		selectedProducts = projectAdapter.getChosenProducts();
		SubmitOrderBean submitOrderBean = new SubmitOrderBean();
		int userId = HandNearUserInfo.getInstance(this).getUserId();
		submitOrderBean.setUser_id(userId);
		submitOrderBean.setOrders_type(0);
		submitOrderBean.setOrder_people_num(1);
		// 设置项目
		ArrayList<ProjectBean> projecList = new ArrayList<ProjectBean>();
		for (int i = 0; i < selectedProducts.size(); i++) {
			ProductBean bean = selectedProducts.get(i);
			ProjectBean project = new ProjectBean();
			project.setCommodity_id(bean.getGoods_id());
			project.setCommodity_image(bean.getGoods_face_image());
			project.setCommodity_name(bean.getGoods_name());
			// Duration and prices are parsed from strings. An empty or null sale_price falls back
			// to goods_price, so goods 98 with sale "" gives 98 for both. If a parse throws, both
			// prices are reset from goods_price and the item is still added, with no duration; if
			// goods_price itself fails to parse, the exception reaches onClick's catch and no
			// order screen opens.
			try {
				project.setCommodity_duration(Integer.parseInt((bean
						.getDuration())));
				project.setPrimary_price(Float.parseFloat(bean.getGoods_price()
						+ ""));
				String salePrice = bean.getSale_price();
				if (!TextUtils.isEmpty(salePrice)) {
					project.setCommodity_price(Float.parseFloat(salePrice));
				} else {
					project.setCommodity_price(Float.parseFloat(bean
							.getGoods_price() + ""));
				}
			} catch (Exception e) {
				e.printStackTrace();
				project.setCommodity_price(Float.parseFloat(bean
						.getGoods_price() + ""));
				project.setPrimary_price(Float.parseFloat(bean.getGoods_price()
						+ ""));
			}finally{
				projecList.add(project);
			}
		}
		submitOrderBean.setCommodity_list(projecList);
		// 设置技师
		ArrayList<EngineerBean> techList = new ArrayList<EngineerBean>();
		EngineerBean tech = new EngineerBean();
		tech.setEngineer_id(techId);
		tech.setEngineer_no(engineerDetails.getEngineer_no());
		tech.setEngineer_icon_url(engineerDetails.getEngineer_icon_url());
		tech.setEngineer_name(engineerDetails.getEngineer_name());
		techList.add(tech);
		submitOrderBean.setTech_list(techList);
		submitOrderBean.setContact_name(HandNearUserInfo.getInstance(this)
				.getNickName());
		submitOrderBean.setContact_phone(HandNearUserInfo.getInstance(this)
				.getUserPhoneNum());
		submitOrderBean.setShop_name(engineerDetails.getShop_name());
		submitOrderBean.setShop_addr(engineerDetails.getShop_addr());
		submitOrderBean.setShop_id(engineerDetails.getShop_id());
		Intent intent = new Intent(this, BookEngneerActivity.class);
		intent.putExtra("submitOrderBean", submitOrderBean);
		intent.putExtra("jumpSelectTech", false);
		startActivity(intent);

	}

	/**
	 * Opens the review list with the constant 2, the engineer id, the three comment counts and the
	 * shop score.
	 */
	private void openAppraise() {
		AppraiseListActivity.start(EngineerHomeDetailActivity.this,
				2, techId,
				engineerDetails.getSatisfied_comment(),
				engineerDetails.getCommon_comment(),
				engineerDetails.getUnsatisfied_comment(),
				engineerDetails.getShop_score());

	}

	/**
	 * Passes the shop name, address and coordinates to the map screen.
	 */
	private void openMap() {
		if (engineerDetails != null) {
			Intent intent = new Intent(this,BaiduMapActivity.class);
			intent.putExtra("shopName",engineerDetails.getShop_name());
			intent.putExtra("shopAddress",engineerDetails.getShop_addr());
			intent.putExtra("shop_lat", engineerDetails.getShop_lat());
			intent.putExtra("shop_lng", engineerDetails.getShop_lng());
			startActivity(intent);
		}
	}

	private void openShopDetail() {
		Intent intent = new Intent(EngineerHomeDetailActivity.this,
				ShopDetailActivity.class);
		intent.putExtra("shop_id", engineerDetails.getShop_id());
		startActivity(intent);
	}

	/**
	 * Posts favorite_type 2 with the user and engineer ids as a JSON body; the reply goes to
	 * messageHandler. A JSONException skips the request.
	 */
	private void removeFavorite() {
		JSONObject others = new JSONObject();
		try {
			others.put("favorite_type", 2);
			others.put("user_id", HandNearUserInfo
					.getInstance(AppLoader.getInstance()).getUserId());
			others.put("favorite_id", techId);
			HttpClientConnector
					.httpPosthasThread1("http://webapi.service.example/app/V1/favorite/remove_favorite",
							others.toString(),EngineerHomeDetailActivity.this, messageHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the same body as removeFavorite, but the reply goes to responseHandler, whose case 4
	 * marks the engineer as a favourite. Here a failure while building the JSON is ignored and the
	 * request is still sent.
	 */
	private void addFavorite() {
		JSONObject others = new JSONObject();
		try {
			others.put("favorite_type", 2);
			others.put("user_id", HandNearUserInfo
					.getInstance(AppLoader.getInstance()).getUserId());
			others.put("favorite_id", techId);
		} catch (Exception e) {

		}
		HttpClientConnector
				.httpPosthasThread1("http://webapi.service.example/app/V1/favorite/add_favorite",
						others.toString(), EngineerHomeDetailActivity.this,
						responseHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Any result other than RESULT_OK from the moments screen clears has_new_blog, refreshes
		// the unread mark and re-saves the cache.
		case 1638:
			if (resultCode != RESULT_OK) {

				if (engineerDetails != null) {
					engineerDetails.setHas_new_blog(0);
					updateNewBlogState(engineerDetails);
					try {
						EngineerDetailsCacheStrore strore = EngineerDetailsCacheStrore
								.getInstance(EngineerHomeDetailActivity.this);
						if (strore != null) {
							strore.saveEngineerDetails(
									EngineerHomeDetailActivity.this, techId,
									engineerDetails);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
			break;
		// After the login screen, details are reloaded only if the user is now logged in, so
		// is_favorite is fetched again under that user's id.
		case 1911:
			if (HandNearUserInfo.getInstance(this).isLogon()) {
				requestDetails(false);
			}
			break;

		}

	}

	/**
	 * Applies the same unread rule as bindDetails: 1 shows the unread mark, and any other value
	 * shows the entry without it.
	 */
	private void updateNewBlogState(EngineerDetailsBean mEngineerDetailsBean) {
		if (mEngineerDetailsBean != null) {
			int hasNewBlog = mEngineerDetailsBean.getHas_new_blog();
			if (hasNewBlog == 1) {
				loadingPage
						.setCommentsVisibility(LoadingPageEngineerDetails.ComentsVisiblityState.STATE_SHOW_IS_UNREAD);
			} else {
				loadingPage
						.setCommentsVisibility(LoadingPageEngineerDetails.ComentsVisiblityState.STATE_SHOW_NO_UNREAD);
			}
		}
	}

	/**
	 * Handles the add-favourite reply (what 4 and 200) and the detail and item-list replies by
	 * request code. For the request codes msg.obj is cast to an already parsed NetInfo, while for
	 * 4 it is the raw reply string.
	 */
	class ResponseHandler extends BaseHandler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				try {
					String result = (String) msg.obj;
					NetInfo info = JSON.parseObject(result, NetInfo.class);
					if (info != null && info.getCode() == 0) {
						ToastUtil.showToast(EngineerHomeDetailActivity.this,"关注技师成功!");
						MyTechCollect tech = new MyTechCollect();
						tech.setEngineer_id(techId);
						tech.setEngineer_name(engineerDetails.getEngineer_name());
						tech.setEngineer_icon_url(engineerDetails.getEngineer_icon_url());
						MyTechCollectManager.getInstance().AddTechCollectItem(tech);
						// On this path the count is raised with no upper bound, so 5 becomes 6.
						int count = engineerDetails.getFavorite_num();
						engineerDetails.setFavorite_num(count + 1);
						engineerDetails.setIs_favorite(1);
						collectedCountText.setText(engineerDetails
								.getFavorite_num() + "");
						collectIcon
								.setImageResource(R.drawable.icon_collected_v_1_6_0);

						EngineerDetailsCacheStrore strore = EngineerDetailsCacheStrore
								.getInstance(EngineerHomeDetailActivity.this);
						if (strore != null) {
							strore.saveEngineerDetails(
									EngineerHomeDetailActivity.this, techId,
									engineerDetails);
						}
					} else {
						ToastUtil.showToast(EngineerHomeDetailActivity.this,"关注技师失败,请稍后再试!");
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
				break;
			case 200:
				ToastUtil.showToast(EngineerHomeDetailActivity.this,"关注技师失败,请稍后再试!");
				break;

			case loadDetailCode:
				try {
					NetInfo info = (NetInfo) msg.obj;
					if (info != null && info.getCode() == 0) {
						// A successful reply clears the removed flag, rebinds the header,
						// reinstalls the adapter for the current tab and re-caches the details.
						// The intro tab counts as one row for the footer.
						engineerUnavailable = false;
						String data = info.getData();
						if (!TextUtils.isEmpty(data)) {
							engineerDetails = JSON.parseObject(data,
									EngineerDetailsBean.class);
							if (engineerDetails != null) {
								intro = engineerDetails.getIntro();
								introAdapter.setIntro(intro);
								loadingPage.setShowFlag(ShowFlag.SHOW_CONTENT);
								initHeadView();
								if (currentTab == 0) {
									listView.setAdapter(projectAdapter);
									scheduleHeightUpdate(products.size());

								} else if (currentTab == 1) {
									listView.setAdapter(introAdapter);
									scheduleHeightUpdate(1);
								}

								EngineerDetailsCacheStrore cacheStrore = EngineerDetailsCacheStrore
										.getInstance(EngineerHomeDetailActivity.this);
								if (cacheStrore != null) {
									cacheStrore.saveEngineerDetails(
											EngineerHomeDetailActivity.this,
											techId, engineerDetails);
								}
							}
						} else {
							// An empty data field shows the no-content page only when nothing was
							// cached, so cached content stays on screen. Failed codes and
							// exceptions below follow the same rule but show the no-network page.
							if (engineerDetails == null) {
								loadingPage.setShowFlag(ShowFlag.NO_CONTENT);
							}
						}
					} else if (info != null && info.getCode() == 16011801) {
						engineerUnavailable = true;
						showEngineerRemoved();
					} else {
						if (engineerDetails == null) {
							loadingPage.setShowFlag(ShowFlag.NO_NETWORK);
						}
					}
				} catch (Exception e) {
					if (engineerDetails == null) {
						loadingPage.setShowFlag(ShowFlag.NO_NETWORK);
					}
					e.printStackTrace();
				}

				break;
			case loadFailCode:
				ToastUtil.showToast(EngineerHomeDetailActivity.this,"获取数据失败,请稍后再试!");
				break;
			case projectListCode:
				try {
					// If the details reply has already flagged the engineer, the item data is
					// ignored and the removed page is shown again.
					if (engineerUnavailable) {
						showEngineerRemoved();
						return;
					}
					NetInfo info = (NetInfo) msg.obj;
					if (info != null && info.getCode() == 0) {
						String data = info.getData();
						if (!TextUtils.isEmpty(data)) {
							com.alibaba.fastjson.JSONObject object = JSON
									.parseObject(data);
							if (object != null) {
								String listData = object
										.getString("result_list");

								if (!TextUtils.isEmpty(listData)) {
									@SuppressWarnings("unchecked")
									ArrayList<ProductBean> list = (ArrayList<ProductBean>) JSON
											.parseArray(listData,
													ProductBean.class);
									// With more than one header view, a non-empty page replaces
									// products, reinstalls the adapter, closes the spinner, sizes
									// the footer and caches the page, while an empty page clears
									// products. Otherwise products is only replaced and the
									// adapter notified.
									if (listView.getHeaderViewsCount() > 1) {
										if (list != null && list.size() > 0) {
											loadingPage
													.setShowFlag(ShowFlag.SHOW_CONTENT);
											products.clear();
											products.addAll(list);
											projectAdapter
													.notifyDataSetChanged();

											listView.setAdapter(projectAdapter);
											refreshListView.onRefreshComplete();
											scheduleHeightUpdate(products.size());
											EngineerProjectListCacheStrore strore = EngineerProjectListCacheStrore
													.getInstance(EngineerHomeDetailActivity.this);
											if (strore != null) {
												strore.saveProjects(
														EngineerHomeDetailActivity.this,
														"" + techId, list);
											}

										} else {
											products.clear();
											listView.setAdapter(projectAdapter);
											refreshListView.onRefreshComplete();
											scheduleHeightUpdate(products
													.size());
										}
									} else {
										products.clear();
										products.addAll(list);
										projectAdapter.notifyDataSetChanged();
									}
								} else {
									// A missing result_list, missing data or a non-zero code
									// switches to the no-network page only when there is nothing
									// to show; existing rows stay.
									if (products == null
											|| products.size() == 0) {
										refreshListView.onRefreshComplete();
										loadingPage
												.setShowFlag(ShowFlag.NO_NETWORK);
									}
								}
							} else {
								if (products == null || products.size() == 0) {
									refreshListView.onRefreshComplete();
									loadingPage
											.setShowFlag(ShowFlag.NO_NETWORK);
								}
							}
						} else {
							if (products == null || products.size() == 0) {
								refreshListView.onRefreshComplete();
								loadingPage.setShowFlag(ShowFlag.NO_NETWORK);
							}
						}
					} else {
						if (products == null || products.size() == 0) {
							refreshListView.onRefreshComplete();
							loadingPage.setShowFlag(ShowFlag.NO_NETWORK);
						}
					}
				} catch (Exception e) {
					if (products == null || products.size() == 0) {
						refreshListView.onRefreshComplete();
						loadingPage.setShowFlag(ShowFlag.NO_NETWORK);
					}

					e.printStackTrace();
				}
				break;
			case loadProjectFailCode:
				ToastUtil.showToast(EngineerHomeDetailActivity.this,"获取数据失败,请稍后再试!");
				break;
			// Appends the next page. When the page is empty or its data is missing, pageNum is
			// stepped back so the next pull from the bottom asks for the same page again: at page
			// 2 a pull sends 3, and an empty reply returns pageNum to 2. A non-zero code only
			// closes the spinner.
			case moreProjectsCode:
				try {
					NetInfo info = (NetInfo) msg.obj;
					if (info != null && info.getCode() == 0) {
						String data = info.getData();
						if (!TextUtils.isEmpty(data)) {
							com.alibaba.fastjson.JSONObject object = JSON
									.parseObject(data);
							if (object != null) {
								String listData = object
										.getString("result_list");
								if (!TextUtils.isEmpty(listData)) {
									@SuppressWarnings("unchecked")
									ArrayList<ProductBean> list = (ArrayList<ProductBean>) JSON
											.parseArray(listData,
													ProductBean.class);

									// Switches to content whenever result_list is present, even if
									// it parses to an empty list.
									loadingPage
											.setShowFlag(ShowFlag.SHOW_CONTENT);
									if (list != null && list.size() > 0) {
										products.addAll(list);

										projectAdapter
												.notifyDataSetChanged();
										refreshListView.onRefreshComplete();
										scheduleHeightUpdate(products.size());
									} else {
										refreshListView.onRefreshComplete();
										pageNum--;
									}
								} else {
									refreshListView.onRefreshComplete();
									pageNum--;
								}
							} else {
								refreshListView.onRefreshComplete();
								pageNum--;
							}
						} else {
							refreshListView.onRefreshComplete();
							pageNum--;
						}
					} else {
						refreshListView.onRefreshComplete();
					}
				} catch (Exception e) {
					refreshListView.onRefreshComplete();
					pageNum--;
					e.printStackTrace();
				}
				break;
			default:
				break;
			}

		}

	}

	@Override
	public void onToggled(boolean isOk) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The footer is made 2000 px tall before the adapter is switched, so the list has room to
		// restore a saved scroll position; the delayed update then sets the real height.
		AbsListView.LayoutParams p = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 2000);
		footerView.setLayoutParams(p);
		switch (checkedId) {
		case R.id.btn_project:
			listView.setAdapter(projectAdapter);
			scheduleHeightUpdate(products.size());

			restoreScroll(projectScrollPos, projectScrollTop);
			currentTab = 0;
			if (!fromBookProject) {
				nextButton.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_tech:
			listView.setAdapter(introAdapter);
			scheduleHeightUpdate(1);
			restoreScroll(techScrollPos, techScrollTop);
			currentTab = 1;
			if (!fromBookProject) {
				nextButton.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}

	/**
	 * With the tab bar detached, a saved position past 2 is restored as it is. Otherwise the list
	 * is placed at position 1 with its top at minus the header height plus 45 dp; a 900 px header
	 * at 3 px per dp gives a top of -765. While the bar is attached, the pair stored for
	 * currentTab is used and the arguments are ignored.
	 */
	private void restoreScroll(int scrollPos, int scrollTop) {
		if (isHeadAttached) {
			switch (currentTab) {
			case 0:
				listView.setSelectionFromTop(projectScrollPos, projectScrollTop);
				break;
			case 1:
				listView.setSelectionFromTop(techScrollPos, techScrollTop);
				break;
			}
		} else {
			if (scrollPos > 2) {
				listView.setSelectionFromTop(scrollPos, scrollTop);
			} else {
				listView.setSelectionFromTop(1, -headerHeight
						+ DisplayUtils.dipToPx(this, 45));
			}
		}
	}

	/**
	 * Supplies the activity layout as content, a CustomLoadingView as the spinner, and the retry
	 * action behind the error pages.
	 */
	private class LoadingPage extends LoadingPageEngineerDetails {

		public LoadingPage(Activity context, boolean isTopBar) {
			super(context, isTopBar);
		}

		@Override
		public View createContentView() {
			return View.inflate(EngineerHomeDetailActivity.this,
					R.layout.activity_engineer_detail_layout, null);
		}

		@Override
		protected View createLoadingView() {
			return new CustomLoadingView(EngineerHomeDetailActivity.this);
		}

		@Override
		public void onRetry() {
			// The spinner is shown on retry only when there are no cached details to keep on
			// screen.
			requestDetails(engineerDetails == null);
			requestProjects();
		}

		@Override
		protected View createNoContentView() {
			return super.createNoContentView();
		}
	}

	/**
	 * Shows the no-content page with the removed message, hides the message tip and deletes the
	 * cached details for this id, so a later visit does not show them from cache.
	 */
	private void showEngineerRemoved() {
		loadingPage.setShowFlagWithError(ShowFlag.NO_CONTENT, "抱歉,此技师已下架或已被冻结");
		loadingPage.hideMessageTip();
		try {
			EngineerDetailsCacheStrore strore = EngineerDetailsCacheStrore
					.getInstance(EngineerHomeDetailActivity.this);
			if (strore != null) {
				strore.removeCacheById(EngineerHomeDetailActivity.this, techId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adapter for the horizontal photo strip; a null list is replaced by an empty one, so getCount
	 * returns 0 instead of failing.
	 */
	private class PhotoListAdapter extends BaseAdapter {

		private ArrayList<DetailImageBean> photos;
		private Context context;

		public PhotoListAdapter(ArrayList<DetailImageBean> list,
				Context context) {
			this.photos = list == null ? new ArrayList<DetailImageBean>() : list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			PhotoViewHolder holder;
			if (convertView == null) {
				int layout = R.layout.horizontal_phone_list_item;

				convertView = LayoutInflater.from(context).inflate(layout,
						null);
				holder = new PhotoViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (PhotoViewHolder) convertView.getTag();
			}
			// Thumbnails use min_url; the browser opened on a tap gets both URLs.
			DetailImageBean imageListInfo = photos.get(position);
			if (imageListInfo != null) {
				ImageLoader.loadImage(context,
						imageListInfo.getMin_url(), holder.photoView,
						R.drawable.default_person);
			}
			// A new touch listener is attached on every bind, so it captures the current position
			// even for recycled views.
			convertView.setOnTouchListener(new View.OnTouchListener() {

				float downX;
				float downY;

				long downTime;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						downX = event.getX();
						downY = event.getY();
						downTime = System.currentTimeMillis();
						break;
					case MotionEvent.ACTION_UP:
						float newX = event.getX();
						float newY = event.getY();
						long newActionTime = System.currentTimeMillis();
						// A short tap without movement opens the picture browser
						if (Math.abs(downX - newX) < 50
								&& Math.abs(downY - newY) < 50
								&& Math.abs(newActionTime - downTime) < 300) {
							// Every photo becomes an ImageBean, and a null entry becomes an empty
							// one, so indices in the browser match adapter positions.
							ArrayList<ImageBean> beans = new ArrayList<ImageBean>();
							for (int i = 0; i < photos.size(); i++) {
								ImageBean bean = new ImageBean();
								DetailImageBean image = photos.get(i);
								if (image != null) {
									bean.setMin_image_url(image.getMin_url());
									bean.setMax_image_url(image.getMax_url());
									bean.setPosition(i);
								}
								beans.add(bean);
							}
							Intent _intent = new Intent();
							_intent.putParcelableArrayListExtra("key_datas",
									beans);
							_intent.putExtra("key_current_position", position);
							// engineerName may already have been shortened to two characters plus
							// "..." by bindDetails on narrow screens.
							_intent.putExtra("key_title", engineerName);
							_intent.setClass(context,
									PictureBrowserActivity.class);
							context.startActivity(_intent);
							// Only a tap is consumed; other gestures return false, so the
							// horizontal list can still scroll.
							return true;
						}
						break;

					}
					return false;
				}
			});
			return convertView;
		}

		public class PhotoViewHolder {
			public final ImageView photoView;
			public final View rootView;

			public PhotoViewHolder(View root) {
				photoView = (ImageView) root.findViewById(R.id.img_photo);
				rootView = root;
			}

		}

	}

	/**
	 * Records the scroll position of the current tab, then moves the tab bar out of or back into
	 * the header by comparing screen positions with listTopY.
	 */
	public class ListScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Does nothing until the header holding tabGroup exists and the list has items.
			if (totalItemCount != 0 && listView != null && tabGroup != null) {
				if (listView.getChildAt(0) != null) {
					int scrollPos = listView.getFirstVisiblePosition();
					View v = listView.getChildAt(0);
					int scrollTop = (v == null) ? 0 : v.getTop();

					if (currentTab == 0) {
						projectScrollPos = scrollPos;
						projectScrollTop = scrollTop;
					} else if (currentTab == 1) {
						techScrollPos = scrollPos;
						techScrollTop = scrollTop;
					}
				}

				// Move the tab bar between the list header and the fixed container above the list
				if (isHeadAttached) {
					int[] location = new int[2];
					tabGroup.getLocationOnScreen(location);
					int y = location[1];
					// Detaches the bar once its screen y has moved above the list top, or once the
					// first visible position is 2 or later.
					if (y < listTopY || firstVisibleItem >= 2) {
						headLayout.removeView(tabGroup);
						headContainer.addView(tabGroup);
						isHeadAttached = false;
					}
				} else {
					if (listView.getChildAt(1) != null) {
						View childAt = listView.getChildAt(1);
						int[] location = new int[2];
						childAt.getLocationOnScreen(location);
						int childTop = location[1];
						// Reattaches when the second visible child lies more than one further
						// title bar height below listTopY while position 1 is first visible; with
						// listTopY 219 and a 144 px title bar, that child must be below y 363.
						if (childTop > listTopY + titleBarHeight
								&& firstVisibleItem == 1) {
							headContainer.removeView(tabGroup);
							headLayout.addView(tabGroup);
							isHeadAttached = true;
						}
					}
				}
			}
		}

	}
}
