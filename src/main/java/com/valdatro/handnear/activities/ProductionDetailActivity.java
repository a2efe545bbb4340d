/*
 * Shows the detail page for one product, which is read from the "product_id" extra. It first fills
 * the screen from ProjectDetailsCacheStrore when a cached detail exists, then asks the server for
 * fresh data. Network replies arrive as NetInfo messages on handler classes. Each handler holds
 * the activity only weakly and writes back into its fields: projectDetail, isFavorite and the
 * favorite widgets. showDetail is the single routine that pushes a ProjectDetailBean into the
 * views. The fromCache flag decides whether error layouts may replace cached content. The
 * activity's own launch Intent is shared state: image URLs, zip path, title and current picture
 * are stored in it, and that same Intent is later retargeted to open PictureActivity.
 */
package com.valdatro.handnear.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.ProductListAdapter;
import com.valdatro.handnear.bean.ProductBean;
import com.valdatro.handnear.bean.ProjectBean;
import com.valdatro.handnear.bean.ProjectDetailBean;
import com.valdatro.handnear.bean.SubmitOrderBean;
import com.valdatro.handnear.cache.ProjectDetailsCacheStrore;
import com.valdatro.handnear.callback.Deliverer;
import com.valdatro.handnear.info.ImageInfo;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.info.RecommendTechInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valdatro.handnear.utils.BaseHandler;
import com.valdatro.handnear.utils.Constants;
import com.valdatro.handnear.utils.DisplayUtils;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.utils.UserBehavorStore;
import com.valdatro.handnear.utils.ZipUtils;
import com.valdatro.handnear.widget.AdBannerView;
import com.valdatro.handnear.widget.CustomLoadingView;
import com.valdatro.handnear.widget.NoScrollListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductionDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Deliverer {
	
	/**
	 * Receives the product image list reply. On success it starts the zip download and records
	 * "urls" and "zip_path" in the activity's Intent for later use by PictureActivity. On any
	 * other code it stores empty strings, so readers of those extras never find them missing.
	 */
	private static class ImageListHandler extends BaseHandler{
		WeakReference<ProductionDetailActivity> activityRef;
		
		public ImageListHandler(ProductionDetailActivity act){
			activityRef = new WeakReference<ProductionDetailActivity>(act);
		}
		
		@Override
		public void handleMessage(Message msg){
			
			// The weak reference is cleared once the activity is collected, so a reply that
			// arrives after that is silently dropped.
			ProductionDetailActivity act = activityRef.get();
			if(act != null){
				NetInfo info = (NetInfo)msg.obj;
				if(info.getCode()==0){
					JSONObject obj=  JSON.parseObject(info.getData());
					String urls = obj.getString("result_list");
					String zip_url = obj.getString("img_zip_url");
					// The download is started before "zip_path" is written here, so a value stored
					// later through deliver replaces this raw URL.
					act.openUrl(zip_url);
					act.getIntent().putExtra("urls", urls);
					act.getIntent().putExtra("zip_path", zip_url);
				}else{
					act.getIntent().putExtra("zip_path", "");
					act.getIntent().putExtra("urls", "");
				}
			}
		}
	}
	
    /**
     * Handles the commodity detail reply, for the first load, pull-to-refresh, reload and after
     * login. Code 0 renders the data. Code 100 is the value onRefresh posts itself when there is
     * no network, so it only ends the refresh animation. Any other code chooses between the
     * off-shelf layout, the empty state and the network error.
     */
    private static class DetailHandler extends BaseHandler {

        WeakReference<ProductionDetailActivity> activityRef;

        public DetailHandler(ProductionDetailActivity act) {
            this.activityRef = new WeakReference<ProductionDetailActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            ProductionDetailActivity act = activityRef.get();

            if (act != null) {
                NetInfo info = (NetInfo) msg.obj;
                // The parsed bean replaces whatever was shown from cache and becomes the object
                // that the click handlers and favorite handlers read.
                if (info.getCode() == 0) {
                    act.projectDetail = JSON.parseObject(info.getData(), ProjectDetailBean.class);

                    //增加缓存
                    {
                        // Each successful reply overwrites the cache entry for this productId, so
                        // the next visit can paint immediately from loadDetail's cache lookup.
                        ProjectDetailsCacheStrore.getInstance(AppLoader.getAppContext()).
                                saveProjectDetail(AppLoader.getAppContext(), act.productId, act.projectDetail);
                    }

                    // isFavorite keeps the server's favorite state as of the last successful load.
                    // Only finishWithResult reads it, by comparing it with the current
                    // is_favorite.
                    if (act.projectDetail.getIs_favorite() == 1) {
                        act.isFavorite = true;
                    } else {
                        act.isFavorite = false;
                    }

                    // Both hide calls below do nothing while fromCache is true, because
                    // showEmptyState and showNetworkError skip all work in that case.
                    act.productScrollView.onRefreshComplete();
                    act.showEmptyState(false);
                    act.showNetworkError(false);
                    act.showDetail(act.projectDetail);
                } else if (info.getCode() == 100) {
                    act.productScrollView.onRefreshComplete();
                } else if (info.getCode() != 0) {
                    act.productScrollView.onRefreshComplete();

                    if(act.loadingView.isShowing())
                        act.loadingView.hide();

                    if (NetworkUtil.isNetworkAvailable()) {
                        // For this specific code the cached copy, if one was shown, is deleted,
                        // and every content view is hidden in favor of shelvesLayout. This is the
                        // only error path that also hides cached content.
                        if (info.getCode() == 16011901) {
                        	if (act.fromCache) {
        						ProjectDetailsCacheStrore.getInstance(AppLoader.getAppContext()).
        							deleteProjectDetail(act, act.productId);
        					}
                            act.titleRightLayout.setVisibility(View.INVISIBLE);
                            act.productScrollView.setVisibility(View.GONE);
                            act.projectListView.setVisibility(View.GONE);
                            act.noContentLayout.setVisibility(View.GONE);
                            act.shelvesLayout.setVisibility(View.VISIBLE);
                        } else {
                            // This becomes a no-op when a cached detail is on screen, so a failed
                            // refresh leaves the cached page visible.
                            act.showEmptyState(true);
                        }
                    } else {
                        // Chosen when the device reports no network at reply time. Like the empty
                        // state, it is suppressed while fromCache is true.
                        act.showNetworkError(true);
                    }
                }
            }
        }
    }

    /**
     * Handles the add-favorite reply. Success updates the icon, sets is_favorite to 1 and
     * increments favorite_num locally, without reloading the detail. Failure only shows a toast.
     */
    private static class CollectHandler extends BaseHandler {

        WeakReference<ProductionDetailActivity> activityRef;

        public CollectHandler(ProductionDetailActivity act) {
            this.activityRef = new WeakReference<ProductionDetailActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            ProductionDetailActivity act = activityRef.get();
            if (act != null) {
                // The title button is disabled by its click listener before the request, so
                // re-enabling it first, on success or failure, ends the guard against a second tap
                // while a request is in flight.
                act.titleRightLayout.setEnabled(true);
                NetInfo info = (NetInfo) msg.obj;
                if (info.getCode() == 0) {
                    act.collectIcon.setImageResource(R.drawable.icon_collected);
                    act.collectText.setTextColor(act.getResources().getColor(R.color.price_green_color));
                    act.projectDetail.setIs_favorite(1);
                    act.projectDetail.setFavorite_num(act.projectDetail.getFavorite_num() + 1);
                    // Counts above three digits are capped in the label: for example 999 plus one
                    // gives 1000, which is shown as "999+".
                    if (act.projectDetail.getFavorite_num() > 999) {
                        act.collectText.setText("999+");
                    } else {
                        act.collectText.setText("" + act.projectDetail.getFavorite_num());
                    }
                    if (!act.titleRightLayout.isEnabled())
                        act.titleRightLayout.setEnabled(true);
                    ToastUtil.showMessageByKey(act, "TOAST_MSG_COLLECT_SUCCESS");
                } else {
                    ToastUtil.showMessageByKey(act, "TOAST_MSG_COLLECT_FAIL");
                }
            }
        }
    }

    /**
     * Handles the remove-favorite reply. Success switches the icon to uncollected, sets
     * is_favorite to 0 and decrements favorite_num locally. The label then shows the raw
     * decremented count.
     */
    private static class CancelFavoriteHandler extends BaseHandler {

        WeakReference<ProductionDetailActivity> activityRef;

        public CancelFavoriteHandler(ProductionDetailActivity act) {
            this.activityRef = new WeakReference<ProductionDetailActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            ProductionDetailActivity act = activityRef.get();
            if (act != null) {
                act.titleRightLayout.setEnabled(true);
                NetInfo info = (NetInfo) msg.obj;
                if (info.getCode() == 0) {
                    act.collectText.setTextColor(act.getResources().getColor(R.color.price_green_color));
                    act.collectIcon.setImageResource(R.drawable.icon_uncollected);
                    act.projectDetail.setIs_favorite(0);
                    act.projectDetail.setFavorite_num(act.projectDetail.getFavorite_num() - 1);
                    if (!act.titleRightLayout.isEnabled())
                        act.titleRightLayout.setEnabled(true);
                    act.collectText.setText("" + act.projectDetail.getFavorite_num());
                    ToastUtil.showToast(act, act.getString(R.string.production_cancle_favorate_successfly));
                } else {
                    ToastUtil.showToast(act, act.getString(R.string.production_cancle_favorate_failed));
                }
            }
        }
    }

    /**
     * Opens the full-screen picture view when the banner posts what=0 with the tapped image index
     * as obj.
     */
    private static class PictureHandler extends Handler {

        WeakReference<ProductionDetailActivity> activityRef;

        public PictureHandler(ProductionDetailActivity act) {
            activityRef = new WeakReference<ProductionDetailActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            ProductionDetailActivity act = activityRef.get();
            if (act != null) {
                switch (msg.what) {
                    case 0: {
                        // The index is checked against the current image list, because the list
                        // may have been replaced by a later detail load after the banner posted
                        // the message.
                        int current = (Integer) msg.obj;
                        ArrayList<ImageInfo> imgList = act.projectDetail.getImage_list();
						if( current<imgList.size() ){
							ImageInfo imgInfo = imgList.get(current);
							String min_url = imgInfo.getMin_image();

	                        // Only the file name after the last slash is passed. For example
	                        // "a/b/c.jpg" becomes "c.jpg", which PictureActivity can match against
	                        // the "urls" and "zip_path" extras stored earlier.
	                        act.getIntent().putExtra("current", min_url.substring(min_url.lastIndexOf("/") + 1));
	                        // The activity's own Intent is retargeted and started, so every extra
	                        // stored on it travels to PictureActivity: product_id, title, urls,
	                        // zip_path and current.
	                        act.getIntent().setClass(act, PictureActivity.class);
	                        act.startActivity(act.getIntent());
						}
						
                    }
                    break;
                }
            }
        }
    }

    /**
     * True when the last loadDetail found a cached detail. While true, showEmptyState and
     * showNetworkError change nothing, so cached content stays on screen.
     */
    private boolean fromCache;
    
    private RelativeLayout topBarLayout;
    private TextView collectText;
    private ImageView collectIcon;
    private RelativeLayout titleRightLayout;
    private PullToRefreshScrollView productScrollView;
    private RelativeLayout shelvesLayout;
    private LinearLayout noContentLayout;
    private RelativeLayout noNetworkLayout;
    private CustomLoadingView loadingView;
    private NoScrollListView projectListView;
    private ProjectDetailBean projectDetail;
    /**
     * Set to -1 when nobody is logged in. requestDetail sends this value as user_id, and
     * onActivityResult refreshes it after a login.
     */
    private int userId;
    /**
     * Read once from the launch Intent, defaulting to 0. All requests and the cache lookup use it.
     */
    private int productId;
    
    /**
     * Holds the server favorite state from the last successful detail reply. It is not set when
     * only cached data has been shown.
     */
    private boolean isFavorite;

    private final int maxCount = 100;

    /**
     * Banner entries rebuilt on each showDetail, one per detail image, carrying that image's large
     * URL.
     */
    private ArrayList<ProductBean> productImages = new ArrayList<ProductBean>();
    /**
     * The same list instance is handed to productAdapter, so showDetail clears and refills it in
     * place and then notifies the adapter. Assigning a new list here would leave the adapter
     * showing old rows.
     */
    private List<ProductBean> sampleProducts = new ArrayList<ProductBean>();

    private AdBannerView adBanner;

    TextView projectNameText;
    ImageView privilegeIcon;
    ImageView recommendIcon;
    TextView buyAmountText;
    TextView salePriceText;
    TextView originalPriceTitle;
    TextView originalPriceText;
    TextView projectTimeText;
    TextView evaluationText;
    TextView evaluationAmountText;
    ImageView shopImage;
    TextView shopNameText;
    TextView shopGradeText;
    TextView shopAddressText;
    TextView introText;
    LinearLayout recommendTechsLayout;
    LinearLayout moreTechLayout;
    LinearLayout sampleCategoryLayout;
    LinearLayout moreSampleCategoryLayout;
    RelativeLayout evaluationLayout;
    RelativeLayout shopInfoLayout;
    RelativeLayout addressLayout;

    ImageView techImage1;
    ImageView techImage2;
    ImageView techImage3;
    ImageView techImage4;
    RelativeLayout recommendTech1Layout;
    RelativeLayout recommendTech2Layout;
    RelativeLayout recommendTech3Layout;
    RelativeLayout recommendTech4Layout;

    RelativeLayout projectNameLayout;
    LinearLayout privilegeLayout;
    private ProductListAdapter productAdapter;
    /**
     * Each handler is built with this activity at field initialization. The handlers keep only
     * weak references, so replies to a finished activity are ignored.
     */
    private Handler imageListHandler = new ImageListHandler(this);
    private Handler detailHandler = new DetailHandler(this);
    private Handler collectHandler = new CollectHandler(this);
    private Handler cancelHandler = new CancelFavoriteHandler(this);
    Handler pictureHandler = new PictureHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_detail_layout);
        //初始化数据
        userId = HandNearUserInfo.getInstance(AppLoader.getAppContext()).isLogon() ? HandNearUserInfo.getInstance(AppLoader.getAppContext()).getUserId() : -1;
        // Must be read before requestImages, which sends productId as goods_id.
        productId = getIntent().getExtras().getInt("product_id", 0);
        
        // Behavior tracking is wrapped so that any failure is only logged and does not stop the
        // page from loading.
        try{
        	//用户行为记录
            UserBehavorStore.getInstance(AppLoader.getAppContext()).
            	addDateList(Constants.USER_BEHAVIOR_MODULE_GOODS_DETAIL_ID, AppLoader.getCurrentDate(), HandNearUserInfo.getInstance(AppLoader.getAppContext()).getUserId(), productId);
            UserBehavorStore.getInstance(AppLoader.getAppContext()).
            	updateBehavorData(AppLoader.getAppContext(), Constants.USER_BEHAVIOR_MODULE_GOODS_DETAIL_ID, productId, AppLoader.getCurrentDate(), HandNearUserInfo.getInstance(AppLoader.getAppContext()).getUserId());
        }catch(Exception e){
        	LogUtil.logErrorTag("ProductionDetailActivity", "项目详情用户行为记录发生异常!"+e);
        }
        

        // The images request touches only the Intent, so it can go before initViews. loadDetail
        // must come after initViews because both it and showDetail use the views bound there.
        requestImages();
        initViews();
        loadDetail(true, productId);
    }


    private void initViews(){
        TextView mTitleText = (TextView) findViewById(R.id.tv_title);
        mTitleText.setText(getResources().getString(R.string.production_detail_title_simple));
        topBarLayout = (RelativeLayout) findViewById(R.id.ll_topbar);
        titleRightLayout = (RelativeLayout) findViewById(R.id.title_bar_right_layout);
        titleRightLayout.setBackgroundResource(R.drawable.favorites_right_layout_selector);
        // Kept invisible until showDetail runs, so the favorite button cannot be tapped while
        // projectDetail is still null.
        titleRightLayout.setVisibility(View.INVISIBLE);
        collectText = (TextView) findViewById(R.id.tv_title_right1);
        collectIcon = (ImageView) findViewById(R.id.btn_title_right_select1);
        collectText.setTextColor(getResources().getColor(R.color.price_green_color));
        collectIcon.setImageResource(R.drawable.icon_uncollected);
        collectText.setText("收藏");
        collectIcon.setVisibility(View.VISIBLE);
        collectText.setVisibility(View.VISIBLE);
        // Favorite toggle. It requires a network and a logged-in user; if not logged in it opens
        // login for a result, and onActivityResult then reloads the detail. The current
        // is_favorite decides between remove and add.
        titleRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtil.isNetworkAvailable()) {
                    ToastUtil.showMessageByKey(ProductionDetailActivity.this, "TOAST_MSG_NO_NETWORK");
                    return;
                }
                if (!HandNearUserInfo.getInstance(ProductionDetailActivity.this).isLogon()) {
                    startActivityForResult(new Intent(ProductionDetailActivity.this, LoginActivity.class), 0x10000000);
                    return;
                }
                // Taps are ignored while the full loading overlay is shown.
                if (!loadingView.isShowing()) {
                    titleRightLayout.setEnabled(false);
                    if (projectDetail.getIs_favorite() == 1) {
                        removeFavorite(productId);
                    } else {
                        addFavorite(productId);
                    }
                }
            }
        });
        // An alternate title is used when the caller sets "isfavto". Whichever title ends up shown
        // is copied into the "title" extra for PictureActivity.
        boolean isfavto = getIntent().getExtras().getBoolean("isfavto");
        if (isfavto)
            mTitleText.setText(getResources().getString(R.string.production_detail_title));
        getIntent().putExtra("title", mTitleText.getText().toString());
        ImageButton back = (ImageButton) findViewById(R.id.btn_title_left);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });

        loadingView = (CustomLoadingView) findViewById(R.id.product_detail_loading);
        loadingView.setVisibility(View.GONE);
        noContentLayout = (LinearLayout) findViewById(R.id.no_content_layout);
        noContentLayout.setVisibility(View.GONE);
        noNetworkLayout = (RelativeLayout) findViewById(R.id.rl_no_network);
        noNetworkLayout.setVisibility(View.GONE);
        shelvesLayout = (RelativeLayout) findViewById(R.id.rl_project_shelves_layout);
        shelvesLayout.setVisibility(View.GONE);

        TextView reloadTv = (TextView) findViewById(R.id.tv_reload);
        reloadTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The reload link shown in the no-network layout. With no connection it just flashes the
        // loading view for 500 ms; otherwise it repeats the first-load path, overlay included.
        reloadTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!loadingView.isShowing())
                    loadingView.show();

                if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
                    loadingView.hideDelayed(500);
                } else {
                    loadDetail(true, productId);
                }
            }
        });

        productScrollView = (PullToRefreshScrollView) findViewById(R.id.sv_production);
        productScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Pull-to-refresh. Offline, it posts a synthetic NetInfo with code 100 so DetailHandler
        // ends the refresh animation. Online, it reloads without the full loading overlay.
        productScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
                    ToastUtil.showMessageByKey(ProductionDetailActivity.this, "TOAST_MSG_NO_NETWORK");
                    NetInfo netInfo = new NetInfo();
                    netInfo.setCode(100);
                    Message msg = new Message();
                    msg.obj = netInfo;
                    detailHandler.sendMessage(msg);
                } else {
                    loadDetail(false, productId);
                }
            }
        });

        adBanner = (AdBannerView) findViewById(R.id.adv_id);
        int width = DisplayUtils.getScreenWidth(this);
        // -1 is MATCH_PARENT and the height equals the screen width, so the banner is square and
        // spans the full width.
        LinearLayout.LayoutParams param = (new LinearLayout.LayoutParams(-1, width));
        adBanner.setLayoutParams(param);

        projectNameText = (TextView) findViewById(R.id.tv_project_name);
        privilegeIcon = (ImageView) findViewById(R.id.img_privilege);
        recommendIcon = (ImageView) findViewById(R.id.img_recommend);

        buyAmountText = (TextView) findViewById(R.id.tv_buy_amount);
        salePriceText = (TextView) findViewById(R.id.tv_sale_price);
        originalPriceTitle = (TextView) findViewById(R.id.tv_original_price_title);
        originalPriceText = (TextView) findViewById(R.id.tv_original_price);
        projectTimeText = (TextView) findViewById(R.id.tv_project_time);

        evaluationText = (TextView) findViewById(R.id.tv_customer_evaluation);
        evaluationAmountText = (TextView) findViewById(R.id.tv_evaluation_amount);

        shopImage = (ImageView) findViewById(R.id.img_shop);
        shopNameText = (TextView) findViewById(R.id.tv_shop_name);
        shopGradeText = (TextView) findViewById(R.id.tv_shop_grade);
        shopAddressText = (TextView) findViewById(R.id.tv_shop_address);
        introText = (TextView) findViewById(R.id.tv_project_introduction);
        recommendTechsLayout = (LinearLayout) findViewById(R.id.layout_recommend_techs);
        moreTechLayout = (LinearLayout) findViewById(R.id.layout_more_tech);

        recommendTech1Layout = (RelativeLayout) findViewById(R.id.recommend_tech1);
        recommendTech2Layout = (RelativeLayout) findViewById(R.id.recommend_tech2);
        recommendTech3Layout = (RelativeLayout) findViewById(R.id.recommend_tech3);
        recommendTech4Layout = (RelativeLayout) findViewById(R.id.recommend_tech4);

        techImage1 = (ImageView) recommendTech1Layout.findViewById(R.id.image_id);
        techImage2 = (ImageView) recommendTech2Layout.findViewById(R.id.image_id);
        techImage3 = (ImageView) recommendTech3Layout.findViewById(R.id.image_id);
        techImage4 = (ImageView) recommendTech4Layout.findViewById(R.id.image_id);

        sampleCategoryLayout = (LinearLayout) findViewById(R.id.layout_samle_category);
        moreSampleCategoryLayout = (LinearLayout) findViewById(R.id.layout_more_samle_category);
        evaluationLayout = (RelativeLayout) findViewById(R.id.layout_evaluation);
        shopInfoLayout = (RelativeLayout) findViewById(R.id.layout_shop_info);
        addressLayout = (RelativeLayout) findViewById(R.id.layout_address);

        moreSampleCategoryLayout.setOnClickListener(this);
        evaluationLayout.setOnClickListener(this);
        shopInfoLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        moreTechLayout.setOnClickListener(this);
        recommendTech1Layout.setOnClickListener(this);
        recommendTech2Layout.setOnClickListener(this);
        recommendTech3Layout.setOnClickListener(this);
        recommendTech4Layout.setOnClickListener(this);

        Button mAppointmentBtn = (Button) findViewById(R.id.btn_appointment);
        mAppointmentBtn.setOnClickListener(this);

        // Strike-through is set once here. showDetail only changes the text and visibility of the
        // original price.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        projectListView = (NoScrollListView) findViewById(R.id.lv_projects);
        // The adapter shares sampleProducts, which starts empty and is filled by showDetail.
        productAdapter = new ProductListAdapter(this, sampleProducts);
        projectListView.setAdapter(productAdapter);
        projectListView.setOnItemClickListener(this);

        projectNameLayout = (RelativeLayout) findViewById(R.id.layout_project_name);
        privilegeLayout = (LinearLayout) findViewById(R.id.layout_privilege);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * All branches read projectDetail. These views sit inside productScrollView, which showDetail
     * fills before the user can reach them.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_evaluation:
                Intent intentSeeEvaluation = new Intent(this, AppraiseListActivity.class);
                intentSeeEvaluation.putExtra(AppraiseListActivity.EXTRA_TYPE, 1);
                intentSeeEvaluation.putExtra(AppraiseListActivity.EXTRA_SATISFIED, projectDetail.getSatisfied_comment());
                intentSeeEvaluation.putExtra(AppraiseListActivity.EXTRA_COMMONLY, projectDetail.getCommon_comment());
                intentSeeEvaluation.putExtra(AppraiseListActivity.EXTRA_DISCONTENT, projectDetail.getUnsatisfied_comment());
                intentSeeEvaluation.putExtra(AppraiseListActivity.EXTRA_ID, projectDetail.getGoods_id());
                startActivity(intentSeeEvaluation);
                break;
            case R.id.layout_shop_info:
                Intent intentSeeShopDetail = new Intent(this, ShopDetailActivity.class);
                intentSeeShopDetail.putExtra("shop_id", projectDetail.getShop_id());
                startActivity(intentSeeShopDetail);
                break;
            case R.id.layout_address:
                Intent intentBaiduMap = new Intent(this, BaiduMapActivity.class);
                intentBaiduMap.putExtra("shop_lng", projectDetail.getShop_lng());
                intentBaiduMap.putExtra("shop_lat", projectDetail.getShop_lat());
                intentBaiduMap.putExtra("shopAddress", projectDetail.getShop_addr());
                intentBaiduMap.putExtra("shopName", projectDetail.getShop_name());
                startActivity(intentBaiduMap);
                break;
            case R.id.layout_more_tech:
                Intent intentMoreTech = new Intent(this, RecommendTechActivity.class);
                intentMoreTech.putExtra("shop_id", projectDetail.getShop_id());
                intentMoreTech.putExtra("sort_id", projectDetail.getSort_id());
                intentMoreTech.putExtra("commodity_id", projectDetail.getGoods_id());
                startActivity(intentMoreTech);
                break;
            case R.id.layout_more_samle_category:
                Intent intentMoreSample = new Intent(this, SameSortProjectRecomActivity.class);
                intentMoreSample.putExtra("shop_id", projectDetail.getShop_id());
                intentMoreSample.putExtra("shop_name", projectDetail.getShop_name());
                intentMoreSample.putExtra("sort_id", projectDetail.getSort_id());
                intentMoreSample.putExtra("sort_name", projectDetail.getSort_name());
                startActivity(intentMoreSample);
                break;
            // Each of the four tech slots maps to tech_list index 0 to 3. showDetail makes a slot
            // visible only when the list has an entry at that index.
            case R.id.recommend_tech1:
                RecommendTechInfo tech1 = projectDetail.getTech_list().get(0);
                
                Intent intenatTech1 = new Intent(this, EngineerHomeDetailActivity.class);
                intenatTech1.putExtra("tech_id", tech1.getTech_id());
                startActivity(intenatTech1);
                break;
            case R.id.recommend_tech2:
                RecommendTechInfo tech2 = projectDetail.getTech_list().get(1);
                Intent intenatTech2 = new Intent(this, EngineerHomeDetailActivity.class);
                intenatTech2.putExtra("tech_id", tech2.getTech_id());
                startActivity(intenatTech2);
                break;
            case R.id.recommend_tech3:
                RecommendTechInfo tech3 = projectDetail.getTech_list().get(2);
                Intent intenatTech3 = new Intent(this, EngineerHomeDetailActivity.class);
                intenatTech3.putExtra("tech_id", tech3.getTech_id());
                startActivity(intenatTech3);
                break;
            case R.id.recommend_tech4:
                RecommendTechInfo tech4 = projectDetail.getTech_list().get(3);
                Intent intenatTech4 = new Intent(this, EngineerHomeDetailActivity.class);
                intenatTech4.putExtra("tech_id", tech4.getTech_id());
                startActivity(intenatTech4);
                break;
            // Booking needs a logged-in user. Otherwise the login screen opens without a result,
            // so nothing is reloaded on return.
            case R.id.btn_appointment:
            	if(HandNearUserInfo.getInstance(AppLoader.getAppContext()).isLogon()){
            		bookProject();
            	}else{
            		startActivity(new Intent(this, LoginActivity.class));
            	}
                break;
        }

    }

    /**
     * Opens a new instance of this same activity for the tapped same-sort product, with its
     * goods_id as "product_id".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        ProductBean product = sampleProducts.get((int) id);
        Intent intent = new Intent(this, ProductionDetailActivity.class);
        intent.putExtra("product_id", product.getGoods_id());
        startActivity(intent);
    }

    /**
     * Builds a one-item order from projectDetail and hands it to BookProjectActivity.
     */
    private void bookProject() {
        ProjectBean projectBean = new ProjectBean();
        projectBean.setCommodity_id(projectDetail.getGoods_id());
        projectBean.setCommodity_duration((int) projectDetail.getDuration());
        // The first image, when present, serves as the order thumbnail.
        if (projectDetail.getImage_list().size() > 0) {
            ImageInfo imageInfo = projectDetail.getImage_list().get(0);
            projectBean.setCommodity_image(imageInfo.getMin_image());
        }

        projectBean.setCommodity_name(projectDetail.getGoods_name());

        // With no sale price both the charged and original price are goods_price. Otherwise the
        // sale price string is parsed as the charged price, and goods_price stays the original
        // price.
        if (projectDetail.getSale_price() == null) {
            projectBean.setCommodity_price((float) projectDetail.getGoods_price());
            projectBean.setPrimary_price((float) projectDetail.getGoods_price());
        } else {
            projectBean.setCommodity_price(Float.parseFloat(projectDetail.getSale_price()));
            projectBean.setPrimary_price((float) projectDetail.getGoods_price());
        }

        ArrayList<ProjectBean> list = new ArrayList<ProjectBean>();
        list.add(projectBean);

        SubmitOrderBean submitOrderBean = new SubmitOrderBean();

        submitOrderBean.setShop_id(projectDetail.getShop_id());
        submitOrderBean.setShop_name(projectDetail.getShop_name());
        submitOrderBean.setShop_addr(projectDetail.getShop_addr());
        submitOrderBean.setCommodity_list(list);

        Intent intent = new Intent(this, BookProjectActivity.class);
        intent.putExtra("submitOrderBean", submitOrderBean);
        intent.putExtra("jumpSelectTech", false);
        // CLEAR_TOP reuses an existing BookProjectActivity in the task instead of stacking another
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Renders a detail into every view. It is called from loadDetail for cached data and from
     * DetailHandler for fresh data, so it resets each section completely rather than adding to it.
     * The favorite widgets read the projectDetail field, while the other sections use the
     * parameter.
     */
    private void showDetail(ProjectDetailBean projectDetail) {
        productImages.clear();
		for( ImageInfo imgInfo : projectDetail.getImage_list() ){
			 ProductBean productBean = new ProductBean();
			 productBean.setRecommend_image(imgInfo.getMax_image());
	         productImages.add(productBean);
		}
        // The banner gets pictureHandler so that image taps come back as PictureHandler messages.
        adBanner.setData(pictureHandler, productImages);
        if (loadingView.isShowing())
            loadingView.hide();
        titleRightLayout.setVisibility(View.VISIBLE);

        if (this.projectDetail.getIs_favorite() == 1) {
            collectText.setTextColor(getResources().getColor(R.color.price_green_color));
            collectIcon.setImageResource(R.drawable.icon_collected);
        } else {
            collectText.setTextColor(getResources().getColor(R.color.price_green_color));
            collectIcon.setImageResource(R.drawable.icon_uncollected);
        }
        // For example favorite_num 1200 shows "999+" and 45 shows "45".
        if (this.projectDetail.getFavorite_num() > 999) {
            collectText.setText("999+");
        } else {
            collectText.setText(String.valueOf(this.projectDetail.getFavorite_num()));
        }

        int privilegeLayoutWidth = 0;
        int showMarkNum = 0;
        // On sale, the original price is shown as goods_price with two decimals, and sale_price is
        // inserted as the server sent it. Not on sale, only goods_price is shown, as in 88.0
        // becoming "88.00". Each shown mark adds 17 dp to the width reserved beside the name.
        if (projectDetail.getIs_on_sale() == 1) {
            privilegeIcon.setVisibility(View.VISIBLE);
            originalPriceTitle.setVisibility(View.VISIBLE);
            originalPriceText.setVisibility(View.VISIBLE);
            originalPriceText.setText(String.format(getResources().getString(R.string.money_sign) + "%.2f", projectDetail.getGoods_price()));
            salePriceText.setText(Html.fromHtml(getResources().getString(R.string.money_sign)
                    + String.format("<font color=\"#37bfc8\">%1$s</font>", projectDetail.getSale_price())));
            privilegeLayoutWidth = DisplayUtils.dipToPx(this, 17.f);
            showMarkNum++;
        } else {
            privilegeIcon.setVisibility(View.GONE);
            originalPriceTitle.setVisibility(View.INVISIBLE);
            originalPriceText.setVisibility(View.INVISIBLE);
            // INVISIBLE rather than GONE keeps the original-price area's space, so the layout does
            // not shift between the two cases.
            salePriceText.setText(Html.fromHtml(getResources().getString(R.string.money_sign)
                    + String.format("<font color=\"#37bfc8\">%.2f</font>", projectDetail.getGoods_price())));
        }

        if (projectDetail.getIs_recommend() == 1) {
            recommendIcon.setVisibility(View.VISIBLE);
            privilegeLayoutWidth += DisplayUtils.dipToPx(this, 17.f);
            showMarkNum++;
        } else {
            recommendIcon.setVisibility(View.GONE);
        }

        projectNameText.setText(projectDetail.getGoods_name());
        // The duration is cast to int, so it is truncated: 45.9 minutes shows as 45.
        projectTimeText.setText(String.format("项目时长: %1$d分钟", (int) projectDetail.getDuration()));

        buyAmountText.setText(projectDetail.getOrders_num() + "人已购买");

        // The satisfied percentage passes through trimDecimal, so "98.00" appears as "98%" and
        // "97.50" stays "97.50%".
        Spanned evaluation = Html.fromHtml("（好评率<font color=\"#37bfc8\">"
                + String.format("%s%%", trimDecimal(projectDetail.getSatisfied_comment_pct())) + "</font>" + "）");
        evaluationText.setText(evaluation);
        // The count shown beside the rating is the sum of the three comment kinds, for example 10
        // + 2 + 1 = 13, shown as "(13)".
        int evaluationNum = projectDetail.getSatisfied_comment() + projectDetail.getCommon_comment() + projectDetail.getUnsatisfied_comment();
        evaluationAmountText.setText("(" + evaluationNum + ")");

        ImageLoader.loadImage(this, projectDetail.getShop_image(), shopImage, R.drawable.icon_shop_back_rect);
        shopNameText.setText(projectDetail.getShop_name());
        shopGradeText.setText(projectDetail.getShop_score() + "分");
        shopAddressText.setText(projectDetail.getShop_addr());
        introText.setText(projectDetail.getGoods_intro());

        List<ProductBean> commodityList = projectDetail.getSam_sort_commodity_list();
        sampleProducts.clear();
        sampleProducts.addAll(commodityList);

        if (sampleProducts.size() == 0) {
            sampleCategoryLayout.setVisibility(View.GONE);
            projectListView.setVisibility(View.GONE);
        } else {
            sampleCategoryLayout.setVisibility(View.VISIBLE);
            projectListView.setVisibility(View.VISIBLE);
            // "More" appears only when the server's total exceeds the rows returned: a count of 12
            // with 3 rows shows it, and 3 with 3 rows hides it.
            if (projectDetail.getSam_sort_commodity_count() > sampleProducts.size())
                moreSampleCategoryLayout.setVisibility(View.VISIBLE);
            else
                moreSampleCategoryLayout.setVisibility(View.INVISIBLE);
        }

        // All four slots are hidden first, so a refresh with fewer techs than before does not
        // leave stale slots visible.
        recommendTech1Layout.setVisibility(View.INVISIBLE);
        recommendTech2Layout.setVisibility(View.INVISIBLE);
        recommendTech3Layout.setVisibility(View.INVISIBLE);
        recommendTech4Layout.setVisibility(View.INVISIBLE);

        List<RecommendTechInfo> techList = projectDetail.getTech_list();
        if (techList.size() == 0) {
            recommendTechsLayout.setVisibility(View.GONE);
        } else {
            recommendTechsLayout.setVisibility(View.VISIBLE);
            if (projectDetail.getTech_count() > techList.size())
                moreTechLayout.setVisibility(View.VISIBLE);
            else
                moreTechLayout.setVisibility(View.INVISIBLE);
            for (int i = 0; i < techList.size(); i++) {
                ImageView tempImg = null;
                if (i == 0) {
                    tempImg = techImage1;
                    recommendTech1Layout.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    tempImg = techImage2;
                    recommendTech2Layout.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    tempImg = techImage3;
                    recommendTech3Layout.setVisibility(View.VISIBLE);
                } else if (i == 3) {
                    tempImg = techImage4;
                    recommendTech4Layout.setVisibility(View.VISIBLE);
                }
                RecommendTechInfo tech = techList.get(i);
                ImageLoader.loadImage(getApplicationContext(), tech.getTech_image(), tempImg, R.drawable.shouyemorentu);
            }
        }

        productAdapter.notifyDataSetChanged();
        
        // Scrolls back to the top after each render, including after pull-to-refresh.
        productScrollView.getRefreshableView().smoothScrollTo(0, 0);

        // Reserved width equals the marks' 17 dp each, plus 8 dp, plus 4 dp per mark. With both
        // marks that is 17 + 17 + 8 + 4 × 2 = 50 dp, converted piece by piece. It travels in the
        // view tag to the posted runnable.
        if (showMarkNum > 0) {
            privilegeLayoutWidth += DisplayUtils.dipToPx(this, 8.f);
            privilegeLayoutWidth += DisplayUtils.dipToPx(this, 4.f) * showMarkNum;
            projectNameLayout.setTag(Integer.valueOf(privilegeLayoutWidth));
            // Posted so that it runs after layout, when getMeasuredWidth is valid. The name's
            // maximum width becomes the row width minus the reserved width. No runnable is posted
            // when neither mark shows, so in that case an earlier limit stays in place.
            projectNameLayout.post(new Runnable() {
                @Override
                public void run() {
                    int width1 = projectNameLayout.getMeasuredWidth();
                    int width2 = privilegeLayout.getMeasuredWidth();
                    int width3 = (Integer) projectNameLayout.getTag();
                    int width = width1 - width3;
                    projectNameText.setMaxWidth(width);
                    Log.d("TAG", "--->onGlobalLayout: width1=" + width1
                            + ", width2=" + width2 + ", width3=" + width3 + ", width=" + width);
                }
            });
        }
    }

    /**
     * Drops an all-zero fraction. "95.00" splits into "95" and "00"; the fraction parses to 0, so
     * "95" is returned. "95.5" is returned unchanged, and "100", which has no dot, is returned as
     * is.
     */
    private String trimDecimal(String originalNum) {
        String[] numbers = originalNum.split("\\.");
        if (numbers.length == 2) {
            if (Long.parseLong(numbers[1]) > 0l) {
                return originalNum;
            } else {
                return numbers[0];
            }
        }
        return originalNum;
    }

    /**
     * Adds the favorite with favorite_type 1 and this product as favorite_id. The reply goes to
     * collectHandler. Without login it opens login for a result instead.
     */
    private void addFavorite(int productId) {
        if (HandNearUserInfo.getInstance(AppLoader.getAppContext()).isLogon()) {
            HashMap<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("favorite_type", 1);
            paramMap.put("user_id", HandNearUserInfo.getInstance(AppLoader.getAppContext()).getUserId());
            paramMap.put("favorite_id", productId);
            HttpClientConnector.sendRequest("http://webapi.nearby-service.example/app/V1/favorite/add_favorite", paramMap, collectHandler, HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_POST, HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
        } else {
            startActivityForResult(new Intent(this, LoginActivity.class), 0);
        }
    }

    private void removeFavorite(int productId) {
        if (HandNearUserInfo.getInstance(AppLoader.getAppContext()).isLogon()) {
            HashMap<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("favorite_type", 1);
            paramMap.put("user_id", HandNearUserInfo.getInstance(AppLoader.getAppContext()).getUserId());
            paramMap.put("favorite_id", productId);
            HttpClientConnector.sendRequest("http://webapi.nearby-service.example/app/V1/favorite/remove_favorite", paramMap, cancelHandler, HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_POST, HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
        } else {
            startActivityForResult(new Intent(this, LoginActivity.class), 0);
        }
    }

    /**
     * Any returning activity, whatever its request code, triggers this. When online and now logged
     * in, the detail is requested again with the new userId, so is_favorite reflects that user.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (NetworkUtil.getNetworkState() != NetworkUtil.NETTYPE_NONE) {
            userId = HandNearUserInfo.getInstance(AppLoader.getAppContext()).isLogon() ? HandNearUserInfo.getInstance(AppLoader.getAppContext()).getUserId() : -1;
            if(userId > 0)
            	requestDetail(productId);
        }
    }

    /**
     * Switches between the content views and the no-content layout. It does nothing while
     * fromCache is true, so cached data is never hidden by it.
     */
    private void showEmptyState (boolean show) {
    	if (!fromCache) {
    		if (show) {
                titleRightLayout.setVisibility(View.INVISIBLE);
                productScrollView.setVisibility(View.GONE);
                projectListView.setVisibility(View.GONE);
                noContentLayout.setVisibility(View.VISIBLE);
            } else {
                productScrollView.setVisibility(View.VISIBLE);
                projectListView.setVisibility(View.VISIBLE);
                noContentLayout.setVisibility(View.GONE);
            }
    	}
    }

    /**
     * Same pattern as showEmptyState, but with the no-network layout, and likewise skipped while
     * cached data is showing.
     */
    private void showNetworkError (boolean show) {
    	if (!fromCache) {
    		if (show) {
                titleRightLayout.setVisibility(View.INVISIBLE);
                productScrollView.setVisibility(View.GONE);
                projectListView.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.VISIBLE);
            } else {
                productScrollView.setVisibility(View.VISIBLE);
                projectListView.setVisibility(View.VISIBLE);
                noNetworkLayout.setVisibility(View.GONE);
            }
    	}
    }
    
    /**
     * Cache first, then network. A cached detail is shown at once and sets fromCache, which then
     * mutes the error layouts. A network request follows whenever one is possible, and its reply
     * replaces the cached view. The overlay is shown only on first load, because pull-to-refresh
     * has its own indicator.
     */
    private void loadDetail(boolean isFirstTimeLoad, int commodityId) {
    	
    	ProjectDetailBean result = ProjectDetailsCacheStrore.getInstance(AppLoader.getAppContext()).
    		getProjectDetailsCacheById(commodityId);
    	if (result != null) {
    		fromCache = true;
    		projectDetail = result;
    		showDetail(projectDetail);
    	} else {
    		fromCache = false;
    	}
    	
        if (NetworkUtil.isNetworkAvailable()) {
            if (isFirstTimeLoad && !loadingView.isShowing())
                loadingView.show();
            requestDetail(commodityId);
        } else {
        	// Offline, the network check runs only when some detail is already held. The error
        	// layout that follows is suppressed if that detail came from cache.
        	if (projectDetail != null)
         		NetworkUtil.checkNetwork();
            showNetworkError(true);
        }
    }
    
    /**
     * Sends user_id, which may be -1, together with commodity_id. DetailHandler handles the reply.
     */
    private void requestDetail(int commodityId) {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("user_id", userId);
        paramMap.put("commodity_id", commodityId);
        HttpClientConnector.sendRequest("http://webapi.nearby-service.example/user_app/v1_6/commodity/commodity_info",
                paramMap, detailHandler, HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET, HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
    }

    /**
     * Passes this activity, which implements Deliverer, together with the zip URL.
     */
    private void openUrl(String url){
    	ZipUtils.downloadAndUnzip(this, url);
    }
    
    /**
     * Requests the product's image list by goods_id. ImageListHandler handles the reply.
     */
    private void requestImages() {
    	HashMap<String, Object> paramMap = new HashMap<String, Object>();
    	paramMap.put("goods_id", productId);
    	HttpClientConnector.sendRequest("http://webapi.nearby-service.example/app/V1_2/goods/image_list",
    			paramMap, imageListHandler, HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET, HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
	}

	/**
	 * Stores the delivered value as "zip_path", replacing what ImageListHandler wrote. A null
	 * value becomes an empty string.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public <T> void deliver(T t) {
		getIntent().putExtra("zip_path", t!=null? t.toString():"");
	}

	@Override
    public void onBackPressed() {
        finishWithResult();
        super.onBackPressed();
    }

    /**
     * Returns RESULT_OK only when the last server load said favorite and the current detail says
     * not favorite, which is the case where the user removed it on this page. Every other case
     * returns -100.
     */
    private void finishWithResult() {
        if (isFavorite && projectDetail.getIs_favorite() == 0) {
            setResult(RESULT_OK);
        } else {
            setResult(-100);
        }
        finish();
    }
}
