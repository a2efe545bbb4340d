/*
 * Shows a paged, pull-to-refresh list of recommended articles, showing this user's cached list
 * first and then refreshing it from a web API. loadArticles runs the request on a background task
 * and posts 512 with the parsed list, or 1024 on any failure, to messageHandler. The handler
 * either replaces the list and rewrites the cache, or appends a page and advances pageNum,
 * depending on isRefresh. Tapping an article opens its detail screen and flags the list for reload
 * on return. The public setShareInfo stores share details and opens an action sheet whose choice
 * goes to WeiboActivity or QQ sharing.
 */
package com.valdatro.handnear.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tencent.tauth.Tencent;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.SpecialRecommendAdapter;
import com.valdatro.handnear.bean.SpecialRecommendBean;
import com.valdatro.handnear.cache.SpecRecommendCacheStroe;
import com.valdatro.handnear.callback.BitmapSaveCallback;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.thirdpart.actionsheet.ActionSheet;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpDataLoader;
import com.valdatro.handnear.utils.ImageCache;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.ShareManager;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.UserBehavorStore;
import com.valdatro.handnear.widget.CustomLoadingView;

import java.util.HashMap;
import java.util.List;

public class SpecialRecommendationActivity extends BaseActivity2 implements AdapterView.OnItemClickListener,
    BitmapSaveCallback, ActionSheet.ActionSheetListener2
{

    private List<SpecialRecommendBean> recommendList;

    private SpecialRecommendAdapter adapter;

    private PullToRefreshListView refreshListView;

    private CustomLoadingView loadingView;

    private ListView listView;

    private ImageButton backButton;

    private TextView titleView;

    private TextView reloadView;

    private RelativeLayout noNetworkLayout;

    private LinearLayout noContentLayout;

    private TextView promptView;

    private ImageView smileImage;

    /**
     * Read once in onCreate; keys both the cache read in initViews and the cache write on refresh.
     */
    private int userId;

    /**
     * True only while initViews shows cached rows, so the first request started then skips the
     * loading animation.
     */
    private boolean loadingFromCache = false;

    /**
     * Tells the handler whether a 512 result replaces the list (true) or is appended (false); set
     * by pull direction and by onRestart.
     */
    private boolean isRefresh = true;

    /**
     * Cleared at the end of initViews, so the automatic loading animation only applies to requests
     * started inside it.
     */
    private boolean isFirstLoad = true;

    /**
     * Set by onItemClick when the network is available and consumed by onRestart to reload page 1.
     */
    private boolean needReload = false;

    private String shareUrl;

    private String articleTitle = "";

    private String shareIcon = "";

    private String shareSmallIcon = "";

    /**
     * Key for the 100x100 share thumbnail: the share icon URL followed by "wechat".
     */
    private String wechatCacheKey;

    /**
     * This class only reads it, passing it to shareToQQ.
     */
    public static Tencent tencent;

    private String leadIntro = "";

    private final int pageSize = 20;

    /**
     * Highest page appended so far; starts at 1, is reset to 1 on refresh and grows only when a
     * load-more result arrives.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spec_recommend_layout);

        // Records behaviour for module 49 with no shop id; any error is logged and otherwise
        // ignored.
        try {
            // 用户行为
            UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(49, -1,
                HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId(), -1);
            UserBehavorStore.getInstance(AppLoader.getInstance()).updateBehavorData(AppLoader.getInstance(), 49, -1,
                -1, HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
        } catch (Exception e) {
            LogUtil.logError("SpecialRecommendationActivity", e);
        }

        userId = HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId();

        initViews();
    }

    private void initViews() {
        backButton = (ImageButton)findViewById(R.id.btn_title_left);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText("小编到店");
        loadingView = (CustomLoadingView)findViewById(R.id.loading);

        noNetworkLayout = (RelativeLayout)findViewById(R.id.rl_no_network);
        noNetworkLayout.setVisibility(View.GONE);
        reloadView = (TextView)findViewById(R.id.tv_reload);
        reloadView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Reload shows the spinner; offline, it only hides it again after 500 ms, and otherwise it
        // requests pageNum again.
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loadingView.isShowing()) {
                    loadingView.show();
                }
                if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
                    loadingView.hideDelayed(500L);
                } else {
                    loadArticles(pageNum, pageSize);
                }
            }
        });

        noContentLayout = (LinearLayout)findViewById(R.id.no_content_layout);
        noContentLayout.setVisibility(View.GONE);

        promptView = (TextView)findViewById(R.id.tv_prompt);
        promptView.setText(R.string.common_tips_nodata);

        smileImage = (ImageView)findViewById(R.id.img_smile);
        smileImage.setImageResource(R.drawable.smile);

        refreshListView = (PullToRefreshListView)findViewById(R.id.mptr); // 下拉刷新
        // BOTH enables pull-down refresh and pull-up load-more on the same list.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, with pageNum 2, a pull from the end requests page 3, and pageNum
                // becomes 3 only when that page arrives in the handler.
                if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    isRefresh = true;
                    pageNum = 1;
                    loadArticles(1, pageSize);
                } else if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    isRefresh = false;
                    loadArticles(pageNum + 1, pageSize);
                }
            }
        });
        listView = refreshListView.getRefreshableView();
        adapter = new SpecialRecommendAdapter(this);
        adapter.setHandler(messageHandler);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // 获取数据
        List<SpecialRecommendBean> cacheRecommends =
            SpecRecommendCacheStroe.getInstance(AppLoader.getInstance()).getCache(userId);

        // There are three cases. A null cache loads with the spinner. A non-empty cache is shown
        // at once with the spinner hidden while page 1 loads behind it. An empty cache loads with
        // the spinner. loadingFromCache can be reset right after the call because loadArticles
        // reads it before queuing the task.
        if (cacheRecommends == null) {
            loadingFromCache = false;
            loadArticles(1, pageSize);
        } else if (cacheRecommends.size() > 0) {
            loadingFromCache = true;
            loadingView.hide();
            adapter.setDataList(cacheRecommends);
            loadArticles(1, pageSize);
            loadingFromCache = false;
        } else {
            loadArticles(1, pageSize);
        }
        // From here on, pulls, reloads and onRestart requests do not show the spinner on their
        // own.
        isFirstLoad = false;
    }

    private void loadArticles(final int pagenum, final int pagesize) {
        // The spinner appears only when not using the cache, during initViews, and when it is not
        // already showing.
        if (!loadingFromCache && isFirstLoad && !loadingView.isShowing()) { // 仅在第一次加载且未使用缓存时显示加载动画
            loadingView.show();
        }
        TaskExecutor.executeHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> content = new HashMap<String, Object>();

                    HashMap<String, Object> param = new HashMap<String, Object>();

                    param.put("page_num", pagenum);
                    param.put("page_size", pagesize);
                    content.put("url", "http://webapi.shopguide.example/user_app/v1_6/ad/article_list");
                    content.put("param", param);
                    LogUtil.logDebugTag("[debug]", "[请求参数:]" + content.toString());
                    // A fresh loader per request, bound to messageHandler.
                    String result =
                        (String)new HttpDataLoader(messageHandler, SpecialRecommendationActivity.this).convert(content);
                    if (result != null) {
                        NetInfo netInfo = JSON.parseObject(result, NetInfo.class);
                        if (netInfo != null) {
                            // Only code 0 yields 512 with the parsed list; a nonzero code, a null
                            // envelope, a null response or any exception yields 1024 plus a log
                            // line.
                            if (netInfo.getCode() == 0) {
                                List<SpecialRecommendBean> datas =
                                    JSON.parseArray(netInfo.getData(), SpecialRecommendBean.class);
                                Message msg = new Message();
                                msg.obj = datas;
                                msg.what = 512;
                                messageHandler.sendMessage(msg);
                            } else {
                                messageHandler.sendEmptyMessage(1024);
                                LogUtil.logErrorTag("[error]", "获取文章列表数据请求失败 ! resultCode:" + netInfo.getCode());
                            }
                        } else {
                            messageHandler.sendEmptyMessage(1024);
                            LogUtil.logErrorTag("[error]", "获取文章列表数据错误!");
                        }
                    } else {
                        messageHandler.sendEmptyMessage(1024);
                        LogUtil.logErrorTag("[error]", "获取文章列表数据请求错误 !请检查参数");
                    }
                } catch (Exception e) {
                    messageHandler.sendEmptyMessage(1024);
                    LogUtil.logErrorTag("[error]", e.getMessage());
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 512:

                    // A refresh replaces the adapter data, stores it as this user's cache, and
                    // hides the no-network banner when connected.
                    if (isRefresh) {
                        loadingView.hide();
                        recommendList = (List<SpecialRecommendBean>)msg.obj;
                        adapter.setDataList(recommendList);
                        SpecRecommendCacheStroe.getInstance(AppLoader.getInstance()).cache(AppLoader.getInstance(),
                            userId, recommendList);
                        // 更新缓存
                        refreshListView.onRefreshComplete();
                        if (NetworkUtil.isNetworkConnected()) {
                            showNoNetwork(false);
                        }
                    } else {
                        // A load-more appends the page to the adapter's own list and advances
                        // pageNum by one.
                        List<SpecialRecommendBean> temps = (List<SpecialRecommendBean>)msg.obj;
                        pageNum = pageNum + 1;
                        for (SpecialRecommendBean specialRecommendBean : temps) {
                            adapter.getDataList().add(specialRecommendBean);
                        }
                        if (temps.size() > 0) {
                            refreshListView.onRefreshComplete();
                        } else {
                            refreshListView.onRefreshComplete();
                        }
                    }
                    // After either path, an empty adapter list shows the no-network view when
                    // offline and the no-content view otherwise.
                    if (adapter.getDataList() == null || adapter.getDataList().size() == 0) {
                        if (!NetworkUtil.isNetworkConnected()) {
                            showNoNetwork(true);
                        } else {
                            showNoContent(true);
                        }
                    }

                    break;
                // A failure keeps any rows already shown and just ends the spinner and the pull
                // gesture.
                case 1024:
                    loadingView.hide();
                    refreshListView.onRefreshComplete();
                    if (!NetworkUtil.isNetworkConnected()) {

                        // The toast appears only when the device is offline.
                        Toast.makeText(SpecialRecommendationActivity.this, "当前网络不可用，请检查您的网络设置", 300).show();
                    }
                    if (adapter.getDataList() == null || adapter.getDataList().size() == 0) {
                        if (!NetworkUtil.isNetworkConnected()) {
                            showNoNetwork(true);
                        } else {
                            showNoContent(true);
                        }
                    }
                    break;

            }
        }
    };

    private void showNoContent(boolean noContentFlag) {
        if (noContentFlag) {
            noContentLayout.setVisibility(View.VISIBLE);
        } else {
            noContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Showing the banner also hides the spinner, so the two never appear together.
     */
    private void showNoNetwork(boolean flag) {
        if (flag) {
            noNetworkLayout.setVisibility(View.VISIBLE);
            loadingView.hide();
        } else {
            noNetworkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stores the share fields and starts loading the share icon with this as callback, which leads
     * to onBitmapSaved. It then applies the action-sheet theme before showing the sheet.
     */
    public void setShareInfo(String sharedUrl, String articleTitle, String shareIcon, String smallIcon, String leadIntro) {
        this.shareUrl = sharedUrl;
        this.articleTitle = articleTitle;
        this.shareIcon = shareIcon;
        shareSmallIcon = smallIcon;
        this.leadIntro = leadIntro;
        wechatCacheKey = this.shareIcon + "wechat";
        ImageLoader.loadBitmap(this, this.shareIcon, R.drawable.ic_launch2, this);
        setTheme(R.style.ActionSheetStyleIOS7);
        showShareSheet();
    }

    private void showShareSheet() {
        // Four buttons in this order map to indices 0 to 3 in onActionSheetItemClick.
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setIcons(new int[] {R.drawable.weixin, R.drawable.weixingquan, R.drawable.xionglang, R.drawable.qqkongjian})
            .setOtherButtonTitles("发送给朋友", "分享到朋友圈", "分享到微博", "分享QQ空间").setDisplayMode(ActionSheet.DISPLAY_MODE_ICONS).setCancelableOnTouchOutside(true).setListener(this).setTag("add").show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onActionSheetItemClick(ActionSheet actionSheet, int index) {
        // Indices 0 to 2 open WeiboActivity with type index + 1 (1, 2 or 3), and index 3 shares to
        // QQ; any other index, such as cancel, does nothing.
        if (index >= 0 && index <= 3) {
            if (index == 3) {
                ShareManager.getInstance(this).setActivity(this);
                ShareManager.getInstance(this).shareToQQ(shareUrl, tencent, articleTitle, shareSmallIcon, leadIntro);
            } else {
                Intent intent = new Intent(this, WeiboActivity.class);
                intent.putExtra("type", index + 1);
                intent.putExtra("shareurl", shareUrl);
                intent.putExtra("title", articleTitle);
                intent.putExtra("lead", leadIntro);

                // Type 3, the third button, gets the full share icon; types 1 and 2 get the small
                // icon.
                if (index + 1 == 3) {
                    intent.putExtra("icon", shareIcon);
                } else {
                    intent.putExtra("icon", shareSmallIcon);
                }
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads page 1 as a refresh only if an article was opened while online; the flag is
        // cleared first so it fires once.
        if (needReload) {
            needReload = false;
            isRefresh = true;
            pageNum = 1;
            loadArticles(1, pageSize);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long location) {
        // Looks the article up in the adapter data by the row id passed to the click.
        SpecialRecommendBean _bean = adapter.getDataList().get((int)location);

        if (NetworkUtil.isNetworkAvailable()) {
            needReload = true;
        } else {
            needReload = false;
        }
        Intent _intent = new Intent();
        _intent.setClass(this, SpecialRecommendationInfoActivity.class);
        _intent.putExtra("articleId", _bean.getArticle_id());
        _intent.putExtra("articleTitle", _bean.getTitle());
        _intent.putExtra("leadIntro", _bean.getLead_intro());
        _intent.putExtra("shareIcon", _bean.getLead_url());
        _intent.putExtra("shareSmallIcon", _bean.getShare_icon());
        _intent.putExtra("store_engineer_flag", true);
        startActivity(_intent);
    }

    @Override
    public void onBitmapSaved(Bitmap imageDrawable, String imageUrl) {
        // Scales the loaded icon to 100x100 and stores and saves it under wechatCacheKey.
        Bitmap thumbnailBmp = ThumbnailUtils.extractThumbnail(imageDrawable, 100, 100);
        ImageCache imgCache = ImageCache.getInstance();
        imgCache.putBitmap(wechatCacheKey, thumbnailBmp);
        imgCache.saveBitmap(wechatCacheKey);
    }

}
