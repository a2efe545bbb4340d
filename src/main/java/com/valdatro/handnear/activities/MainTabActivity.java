/*
 * Runs the app's bottom-tab screen: a RadioGroup picks which cached Fragment fills the middle
 * container, and a Baidu location client plus a background city check decide which city those
 * fragments are built for. On first resume a worker thread reads the last city from the
 * "citycache" preferences and posts codes to checkHandler, which either restarts location or
 * rebuilds the top tab from stored user info. CityLocationListener receives fixes and compares the
 * located city with the cached one. Through the live top activity it then switches to the top
 * fragment, offers a city-change dialog, or falls back to a default city. Static fields such as
 * cityInfo, firstEnter, skipLocation, locateMode and locateRetries are shared by the activity and
 * the listener, so the order in which they are written drives the whole flow.
 */
package com.valdatro.handnear.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.callback.CompletionCallback;
import com.valdatro.handnear.callback.IndexListener;
import com.valdatro.handnear.dao.AreaDao;
import com.valdatro.handnear.fragment.MineFragment;
import com.valdatro.handnear.fragment.ShopListFragment;
import com.valdatro.handnear.fragment.TechListFragment2;
import com.valdatro.handnear.fragment.TopFragment;
import com.valdatro.handnear.model.AreaModel;
import com.valdatro.handnear.service.UpdateService;
import com.valdatro.handnear.utils.CityInfo;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.PrefsStore;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.utils.UpdateChecker;
import com.valdatro.handnear.widget.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainTabActivity extends BaseActivity2 implements RadioGroup.OnCheckedChangeListener, IndexListener {

    private static int changePwType = 0;

    public static int entryLoading = -1;
    public static int weakData = -1;
    public static int enterType = -1;
    public static String weakString = "";

    /**
     * Static so that the listener's success and failure paths and onDestroy all reach the same
     * client; each startLocation call replaces both references.
     */
    public static LocationClient locationClient;
    public static CityLocationListener locationListener;


    // 跳过百度定位的标志
    public static boolean skipLocation = true;

    /**
     * Shared holder of city, area, latitude and longitude that getFragment passes to each list and
     * top fragment it creates; the handler, activity results and location listener all write it
     * before fragments are rebuilt.
     */
    private static CityInfo cityInfo = new CityInfo();
    /**
     * locateMode takes one of these two values in startCityCheck: LOCATE_BY_CELL when no city was
     * cached, LOCATE_BY_GSP when one was; the listener branches on it.
     */
    private static final int LOCATE_BY_CELL = 1;
    private static final int LOCATE_BY_GSP = 2;

    private static int locateMode = 0;

    /**
     * Set to 2 by startCityCheck, decremented by each failed fix and reset to 0 after some
     * successful fixes; scanning is stopped once it drops below 1.
     */
    private static int locateRetries = 0;

    // 0 normal ; 1 locating
    private static int locState = 0;

    /**
     * Overwritten with the city of every fix reported as successful, including fixes that are
     * later only compared and not applied.
     */
    public static String locatedCity = "";

    public static int unusedFlag = 0;
    public static int IsLogon = 0;

    public static int startTab = 0;
    public static int firstEnter = 0;

    /**
     * Loading indicator from the layout; every path that settles a city hides it when the mask is
     * off or this is not the first entry.
     */
    public View progressBar;

    public boolean isMask() {
        return isMask;
    }


    public void setMask(boolean isMask) {
        this.isMask = isMask;
    }

    /**
     * Starts true; each path that settles a city calls setMask(false) before testing it, so the
     * progress-bar check that follows succeeds.
     */
    public boolean isMask = true;

    public static String selectIndexKey = "select_index";
    public static String ordersTabIndexKey = "orders_tab_index";

    /**
     * Created with the no-argument constructor during activity construction, so messages posted by
     * the startCityCheck worker are handled on the main thread. Codes -4 and -3 clear the CGI
     * Wi-Fi flag and restart location; -2 calls the timeout hook; 4 reloads city info from user
     * info; 5 and 7 restart location; 6 restores the view from stored values.
     */
    private Handler checkHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -4:
                case -3: {

                    HandNearUserInfo.getInstance(AppLoader.getInstance()).setCgiWifi(false);

                    restartLocation();
                    break;
                }
                case -2: {
                    onLocationTimeout();
                    break;
                }
                case 4: {
                    HandNearUserInfo.getInstance(AppLoader.getInstance()).setCgiWifi(true);
                    reloadCityInfo();
                    break;
                }
                case 5: {
                    HandNearUserInfo.getInstance(AppLoader.getInstance()).setCgiWifi(false);
                    restartLocation();
                    break;
                }
                // Restores the screen without waiting for a fix: cityInfo is filled from the city,
                // area and coordinates already stored in HandNearUserInfo. msg.obj carries the
                // cached city name that loadLastCity read.
                case 6: {
                    HandNearUserInfo.getInstance(AppLoader.getInstance()).setCgiWifi(false);
                    setMask(false);

                    HandNearUserInfo.getInstance(AppLoader.getInstance()).getProvnce();
                    String city = HandNearUserInfo.getInstance(AppLoader.getInstance()).getCity();
                    String area = HandNearUserInfo.getInstance(AppLoader.getInstance()).getCurrentarea();

                    loadAreas(city);

                    cityInfo.setArea(area);
                    cityInfo.setCity(city);

                    cityInfo.setLat(HandNearUserInfo.getInstance(AppLoader.getInstance()).getLat());
                    cityInfo.setIng(HandNearUserInfo.getInstance(AppLoader.getInstance()).getLng());

                    String lastcity = (String) msg.obj;
                    // switchCityFragment does not use its city argument; it rebuilds the top
                    // fragment from the cityInfo values set just above.
                    switchCityFragment(lastcity, "start");

                    if (!isMask() || !(MainTabActivity.getFirstEnter() == 1)) {
                        progressBar.setVisibility(View.GONE);

                    }

                    // firstEnter 2 marks the initial city check as finished; onResume only starts
                    // a check while the value is 0.
                    setFirstEnter(2);

                    break;
                }
                case 7: {
                    restartLocation();
                    break;
                }
            }
        }

        ;
    };

    /**
     * Chooses which list fragment the middle bottom button (rb_shop_tech) shows; currentTab holds
     * the choice and switchTab changes it.
     */
    public static enum ShopAndTech {
        SHOP_FRAGMENT, TECH_FRAGMENT
    }

    /**
     * 底部导航Tab的标识
     */
    public static enum FragmentFlag {
        /**
         * Keys of the fragment cache; each flag maps to at most one live instance until the cache
         * is cleared.
         */
        SHOP_FRAGMENT, TOP_FRAGMENT, MINE_FRAGMENT, TECH_FRAGMENT
    }

    private RadioGroup downBar;


    private int tabCounter = 0;
    private android.support.v4.app.FragmentManager fragmentManager = null;

    Thread workerThread;

    /**
     * Bound to the main thread like checkHandler; checkUpdate runs on a TaskExecutor thread and
     * posts what=1 with the update URL, so the dialog below is built on the UI thread.
     */
    private Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    final String updateUrl = (String) msg.obj;
                    MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(MainTabActivity.this);
                    builder.setMessage("有新版本啦，是否下载安装？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                            LogUtil.logVerboseTag("notify", "exception5555555555555555");
                            String filenameString = updateUrl;
                            String subfilenameString = null;
                            int start = 0;

                            for (int i = filenameString.length() - 1; i != 0; i--) {
                                if (filenameString.charAt(i) == '/') {
                                    start = i;
                                    break;
                                }

                            }

                            LogUtil.logVerboseTag("notify", "filenameString=" + filenameString);
                            LogUtil.logVerboseTag("notify", "start=" + Integer.toString(start + 1));

                            if (start != 0) {
                                subfilenameString = filenameString.substring(start + 1);
                            }

                            LogUtil.logVerboseTag("notify", "subfilenameString=" + subfilenameString);
                            Intent intent = new Intent(AppLoader.getInstance(), UpdateService.class);
                            intent.putExtra("url", updateUrl);
                            if (subfilenameString != null) {
                                intent.putExtra("name", subfilenameString);
                            }
                            intent.putExtra("decrp", "手边生活");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startService(intent);

                        }

                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();// 退出

                        }
                    });

                    MessageDialog dialog = builder.create();
                    // Only the two buttons can close this dialog; touches outside it are ignored.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                    break;
                }
                default:
                    break;
            }
        }

        ;
    };


    /**
     * 当前选择的TAB
     */
    private ShopAndTech currentTab = ShopAndTech.TECH_FRAGMENT;

    /**
     * Fragment集合
     */
    private Map<FragmentFlag, Fragment> fragments = new HashMap<FragmentFlag, Fragment>();

    /**
     * 记录用户返回键按下时间
     */
    private long lastBackTime = 0;

    /**
     * resultCode 20 means a city was chosen, and its name must be in the "cityname" extra; the
     * area is reset and fragments are rebuilt. Requests 100 and 130 finish this activity on any
     * other result. Requests 200 and 230 come from reloadCityInfo and always reload from the
     * user-info city. That city replaces the extra's value when both blocks run.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 20) {
            cityInfo.setArea("全部");
            cityInfo.setCity(data.getStringExtra("cityname"));
            setMask(false);

            loadAreas(cityInfo.getCity());
            progressBar.setVisibility(View.GONE);

            refreshFragments();

        }
        if (requestCode == 100) {

            if (resultCode != 20) {
                finish();
            }

        } else if (requestCode == 130) {
            if (resultCode != 20) {
                finish();
            }
        } else if (requestCode == 200) {

            cityInfo.setArea("全部");
            cityInfo.setCity(HandNearUserInfo.getInstance(AppLoader.getInstance()).getCity());
            setMask(false);
            loadAreas(cityInfo.getCity());
            progressBar.setVisibility(View.GONE);
            refreshFragments();

        } else if (requestCode == 230) {
            cityInfo.setArea("全部");
            cityInfo.setCity(HandNearUserInfo.getInstance(AppLoader.getInstance()).getCity());
            setMask(false);
            loadAreas(cityInfo.getCity());
            progressBar.setVisibility(View.GONE);
            refreshFragments();

        }
    }

    /**
     * Only a first, non-repeated back press is handled: when this activity is the base of the top
     * task it needs a second press within the window, otherwise it finishes at once. The method
     * returns false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isAppInForeground()) {
                exitOnDoubleBack();
            } else {
                finish();
            }

            return false;
        }
        return false;

    }

    /**
     * Measures the status-bar height once per process: the first focused frame with a non-zero top
     * is stored in AppLoader.counter, and the non-zero counter stops later measurements.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Rect outRect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            if (outRect.top != 0 && AppLoader.counter == 0) {
                AppLoader.counter = outRect.top;
                setStatusBarHeight(outRect.top);
            }

        }
    }

    public static void setChangePwType(int changepwType) {
        changePwType = changepwType;
    }

    public static void setEntryLoading(int entryloading) {
        entryLoading = entryloading;
    }

    public static void setWeakData(int weakdata) {
        weakData = weakdata;
    }

    public static void setEnterType(int enterType) {
        MainTabActivity.enterType = enterType;
    }

    public static void setWeakString(String weakString) {
        MainTabActivity.weakString = weakString;
    }


    /**
     * Each call builds a new client and listener and registers them. With the 5000 ms scan span,
     * fixes keep arriving until a success or the last allowed failure calls stop(). locState
     * becomes 1 (locating) as soon as the client starts.
     */
    public static void startLocation() {
        locationListener = new CityLocationListener();
        locationClient = new LocationClient(AppLoader.getInstance());
        locationClient.registerLocationListener(locationListener);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式

        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度

        option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms

        option.setOpenGps(true);// 是否打开gps进行定位

        option.setIsNeedAddress(true);

        option.setNeedDeviceDirect(true);

        locationClient.setLocOption(option);

        locationClient.start();

        setLocState(1);

    }

    /**
     * Compares the cached city with currentcity and always leaves currentcity cached. It returns 1
     * when nothing was cached, 2 when the names match and 3 when they differ. With cache "A" and
     * current "B" it returns 3 and the cache becomes "B".
     */
    private static int checkCityChange(Activity ctx, String currentcity) {
        String spName = "citycache";
        int spMode = Context.MODE_PRIVATE;
        PrefsStore spResolver = new PrefsStore(AppLoader.getInstance(), spName, spMode);

        spResolver.beginEdit();

        String city = spResolver.getString("city", "");
        int iRet;

        String tmpcity = city;
        String tmplastcity = currentcity;

        if (tmpcity.equals("")) {
            spResolver.putString("city", currentcity);
            iRet = 1;
        } else if (tmpcity.equals(tmplastcity)) {
            iRet = 2;
        } else {
            spResolver.putString("city", currentcity);
            iRet = 3;
        }

        spResolver.commitEdits();

        spResolver.clearEditor();

        return iRet;
    }

    /**
     * Same codes as checkCityChange, but a differing city is not written: the cache keeps its
     * value and the cached name is copied into the holder. Only an empty cache is filled with
     * currentcity.
     */
    private static int checkCityChangeWithHolder(Activity ctx, String currentcity, LastCityHolder lastcity) {
        String spName = "citycache";
        int spMode = Context.MODE_PRIVATE;
        PrefsStore spResolver = new PrefsStore(AppLoader.getInstance(), spName, spMode);

        spResolver.beginEdit();

        String city = spResolver.getString("city", "");
        int iRet;

        String tmpcity = city;
        String tmplastcity = currentcity;

        if (tmpcity.equals("")) {
            spResolver.putString("city", currentcity);
            iRet = 1;
        } else if (tmpcity.equals(tmplastcity)) {
            iRet = 2;
        } else {

            lastcity.cityName = city;
            iRet = 3;
        }

        spResolver.commitEdits();

        spResolver.clearEditor();

        return iRet;
    }

    /**
     * Read-only comparison: the cache is never written. Code 3 reports the cached name through the
     * holder, and code 1 means the cache is empty.
     */
    private static int checkCityChangeQuiet(Activity ctx, String currentcity, LastCityHolder lastcity) {
        String spName = "citycache";
        int spMode = Context.MODE_PRIVATE;
        PrefsStore spResolver = new PrefsStore(AppLoader.getInstance(), spName, spMode);

        spResolver.beginEdit();

        String city = spResolver.getString("city", "");
        int iRet;

        String tmpcity = city;
        String tmplastcity = currentcity;

        if (tmpcity.equals("")) {

            iRet = 1;
        } else if (tmpcity.equals(tmplastcity)) {
            iRet = 2;
        } else {
            lastcity.cityName = city;
            iRet = 3;
        }

        spResolver.commitEdits();

        spResolver.clearEditor();

        return iRet;
    }

    /**
     * Reports only 1 (no cached city) or 3 (cached city copied into the holder); startCityCheck
     * picks the locate mode from this.
     */
    private int loadLastCity(Activity ctx, LastCityHolder lastcity) {
        String spName = "citycache";
        int spMode = Context.MODE_PRIVATE;
        PrefsStore spResolver = new PrefsStore(ctx, spName, spMode);

        spResolver.beginEdit();

        String city = spResolver.getString("city", "");
        int iRet;

        if (city.equals("")) {

            iRet = 1;
        } else {
            lastcity.cityName = city;
            iRet = 3;
        }

        spResolver.commitEdits();

        spResolver.clearEditor();

        return iRet;
    }

    /**
     * Reads the areas of a city through AreaDao and stores their names in list order as the
     * user-info area array; an empty list stores a zero-length array. areaDao.getAreas must not
     * return null.
     */
    public static void loadAreas(String cityName) {
        // 加载城市的区域
        AreaDao areaDao = new AreaDao(AppLoader.getInstance());
        ArrayList<AreaModel> areaList = areaDao.getAreas(cityName);

        String[] arrayarea = new String[areaList.size()];

        int i = 0;
        for (AreaModel areaModel : areaList) {

            arrayarea[i++] = areaModel.getAreaName();

        }
        HandNearUserInfo.getInstance(AppLoader.getInstance()).setArea(arrayarea);
    }


    /**
     * Handles code 4: rebuilds cityInfo from the stored user-info city with an empty area. Stored
     * latitude and longitude must be numeric strings, or parseDouble throws. Then it routes on
     * checkCityChange: 1 opens city selection (request 200), 2 opens the stored shop's detail
     * (request 200) and 3 opens city selection (request 230). Both request codes are resolved in
     * onActivityResult.
     */
    public void reloadCityInfo() {
        skipLocation = false;
        String city = HandNearUserInfo.getInstance(this.getApplication()).getCity();
        String area = "";
        double lat = Double.parseDouble(HandNearUserInfo.getInstance(this.getApplication()).getLat());
        double ing = Double.parseDouble(HandNearUserInfo.getInstance(this.getApplication()).getLng());

        loadAreas(city);

        HandNearUserInfo.getInstance(AppLoader.getInstance()).setCity(city);
        HandNearUserInfo.getInstance(AppLoader.getInstance()).setCurrentarea(area);

        cityInfo.setCity(city);
        cityInfo.setLat(Double.toString(lat));
        cityInfo.setIng(Double.toString(ing));

        if (city != null) {
            int iRet = checkCityChange(this, city);
            if (iRet == 1) {
                Intent intent = new Intent(this, CitySelectActivity.class);
                startActivityForResult(intent, 200);
            } else if (iRet == 2) {

                // The stored shop id must parse as an int for the detail screen; the city-select
                // first-entry counter is bumped before leaving for it.
                CitySelectActivity.setFirstEntry(CitySelectActivity.getFirstEntry() + 1);
                Intent intent = new Intent(this, ShopDetailActivity.class);
                intent.putExtra("shop_id", Integer.parseInt(HandNearUserInfo.getInstance(AppLoader.getInstance()).getShopId()));
                intent.putExtra("shop_icon", HandNearUserInfo.getInstance(AppLoader.getInstance()).getShopIcon());
                intent.putExtra("shop_name", HandNearUserInfo.getInstance(AppLoader.getInstance()).getShopName());
                startActivityForResult(intent, 200);
            } else if (iRet == 3) {
                Intent intent = new Intent(this, CitySelectActivity.class);
                startActivityForResult(intent, 230);
            }

            if (!isMask() || !(MainTabActivity.getFirstEnter() == 1)) {
                progressBar.setVisibility(View.GONE);

            }

            setFirstEnter(2);

        }
    }

    public static int getLocState() {
        return locState;
    }

    public static void setLocState(int locstate) {
        locState = locstate;
    }

    /**
     * Empty hook; the null-location path still sets locState 3 after calling it.
     */
    private void onLocationTimeout() {

    }

    private void restartLocation() {
        startLocation();
    }

    /**
     * Clearing the cache forces getFragment to build new fragments from the current cityInfo;
     * re-dispatching the checked button shows the right one. No transaction is attempted once the
     * activity is finishing.
     */
    private void refreshFragments() {

        if (this.isFinishing()) {
            LogUtil.logVerbose("ddjkkkkkkkkkkkkkkkkkkdddddddddddd");
            return;
        }
        fragments.clear();

        // When no button is checked, the id is -1, the default branch leaves the fragment null and
        // showFragment does nothing.
        onCheckedChanged(downBar, downBar.getCheckedRadioButtonId());

    }

    /**
     * Drops only the cached top fragment and selects the top button. Checking it fires
     * onCheckedChanged, which may already show a new top fragment, and the explicit showFragment
     * then shows the cached one again. firstEnter becomes 2 even when the activity is finishing.
     */
    private void switchCityFragment(String cityName, String type) {

        if (this.isFinishing() || this.isDestroyed()) {
            LogUtil.logVerbose("ddjkkkkkkkkkkkkkkkkkkdddddddddddd");
        } else {
            if (fragments.get(FragmentFlag.TOP_FRAGMENT) != null) {
                fragments.remove(FragmentFlag.TOP_FRAGMENT);
            }

            downBar.check(R.id.rb_top);
            showFragment(getFragment(FragmentFlag.TOP_FRAGMENT));
        }

        setFirstEnter(2);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Runs off the main thread via TaskExecutor in onCreate; a null URL means no update, and no
     * message is sent.
     */
    public void checkUpdate() {
        Log.v("11111111111111", "errrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr2");
        String updateUrl = UpdateChecker.fetchUpdateUrl();

        if (updateUrl != null) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = updateUrl;
            updateHandler.sendMessage(msg);

        }
    }

    /**
     * Resetting firstEnter to 0 makes the next onResume start the city check for this instance.
     * Sort and industry lists are loaded only when absent. The update check runs only for the
     * channel names "ztb" and "myapp".
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        Log.v("11111111111111", "errrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr4");
        setContentView(R.layout.main_tab_activity);

        firstEnter = 0;

        progressBar = findViewById(R.id.progressBar_local);
        Log.v("11111111111111", "errrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr5");
        Log.v("11111111111111", "errrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr3");
        if (HandNearUserInfo.getInstance(AppLoader.getInstance()).getProjectSortName() == null) {
            AppLoader.loadSortList();
        }
        if (HandNearUserInfo.getInstance(AppLoader.getInstance()).getIndustryName() == null) {
            AppLoader.loadIndustryList();
        }

        fragmentManager = this.getSupportFragmentManager();

        downBar = (RadioGroup) findViewById(R.id.downbar);
        downBar.setOnCheckedChangeListener(this);
        Log.v("11111111111111", "errrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr1");
        if (HandNearUserInfo.getInstance(AppLoader.getInstance()).getChannelName() != null) {
            if (HandNearUserInfo.getInstance(AppLoader.getInstance()).getChannelName().equals("ztb") || HandNearUserInfo.getInstance(AppLoader.getInstance()).getChannelName().equals("myapp")) {
                TaskExecutor.executeHttp(new Runnable() {
                    @Override
                    public void run() {
                        checkUpdate();
                    }
                });
            }
        }

    }

    /**
     * Maps the checked button to a cached fragment; for the middle button currentTab, set by
     * switchTab, decides between the technician and shop lists.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        Fragment fm = null;
        switch (checkedId) {
            case R.id.rb_top:
                fm = getFragment(FragmentFlag.TOP_FRAGMENT);
                break;
            case R.id.rb_shop_tech:
                // 有可能是技师Fragment也可能是商家fragment
                if (currentTab == ShopAndTech.TECH_FRAGMENT) {
                    fm = getFragment(FragmentFlag.TECH_FRAGMENT);
                } else {
                    fm = getFragment(FragmentFlag.SHOP_FRAGMENT);
                }
                break;
            case R.id.rb_mine:
                fm = getFragment(FragmentFlag.MINE_FRAGMENT);
                break;
            default:
                break;
        }

        showFragment(fm);
    }

    /**
     * 根据标记id获取fragment(缓存机制)
     */
    private Fragment getFragment(FragmentFlag flag) {
        Fragment fragment = fragments.get(flag);
        if (fragment == null) {
            if (TextUtils.isEmpty(cityInfo.getCity())) {
                cityInfo.setCity("深圳市");

            }
            switch (flag) {

                case SHOP_FRAGMENT:
                    fragment = ShopListFragment.newInstance(cityInfo, "click", 0, 0, 0);
                    break;
                case TOP_FRAGMENT:
                    fragment = TopFragment.newInstance(cityInfo, "2");
                    break;
                case MINE_FRAGMENT:
                    fragment = new MineFragment();
                    break;
                case TECH_FRAGMENT:
                    fragment = TechListFragment2.newInstance(cityInfo, "click", 0, 0, 0);
                    break;
            }
            fragments.put(flag, fragment);
        }
        return fragment;
    }

    /**
     * 展示fragment
     */
    private void showFragment(Fragment fragment) {
        if (fragment != null) {
            fragmentManager.beginTransaction().replace(R.id.middle_container, fragment).commit();
        }
    }

    /**
     * Stops the shared location client so no fixes arrive after destruction, interrupts a live
     * worker thread and calls onComplete on each attached fragment that implements
     * CompletionCallback. Any exception while listing or notifying fragments is caught and printed
     * so super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            locationClient.stop();
        }
        if (workerThread != null) {
            if (workerThread.isAlive()) {
                workerThread.interrupt();
                workerThread = null;
            }
        }
        try {
            ArrayList<Fragment> fragments = (ArrayList<Fragment>) fragmentManager.getFragments();
            if (fragments != null && fragments.size() > 0) {
                for (Fragment fragment : fragments) {
                    if (fragment != null && fragment instanceof CompletionCallback) {
                        CompletionCallback listener = (CompletionCallback) fragment;
                        listener.onComplete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * Out-parameter for the city-check helpers: they copy the cached city name into it; it starts
     * as an empty string.
     */
    public static class LastCityHolder {
        public String cityName;

        public LastCityHolder() {
            cityName = "";
        }
    }


    ;

    public static void setStartTab(int add) {
        startTab = add;
    }

    public static int getFirstEnter() {
        return firstEnter;
    }


    public static void setFirstEnter(int isFirstEnter) {
        firstEnter = isFirstEnter;
    }


    @Override
    protected void onResume() {

        // Starts the city check only while firstEnter is 0, that is once after onCreate; the
        // handler and listener later move it to 2.
        if (getFirstEnter() == 0) {
            setFirstEnter(1);
            startCityCheck(checkHandler);
        }

        super.onResume();

    }


    /**
     * Saves nothing: super is not called, so the fragment manager's and views' state are not
     * written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    ;

    /**
     * select_index 0 or 11 selects the top tab, 1 or 2 the middle tab. Index 3 opens
     * MyOrderActivity on the requested orders tab, defaulting to 0, and selects the mine tab. Any
     * other value, or a missing extra (-1), changes nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        int select_index = intent.getIntExtra(selectIndexKey, -1);

        if (select_index != -1) {
            // 自动跳转到指定的Tab
            switch (select_index) {
                case 0:

                    downBar.check(R.id.rb_top);
                    break;
                case 11:
                    downBar.check(R.id.rb_top);
                    break;
                case 1:
                    downBar.check(R.id.rb_shop_tech);
                    break;
                case 2:
                    downBar.check(R.id.rb_shop_tech);
                    break;
                case 3: {// 订单相关的
                    int orders_tab_index = intent.getIntExtra(ordersTabIndexKey, 0);

                    Intent myOrderIntent = new Intent(this, MyOrderActivity.class);
                    myOrderIntent.putExtra(MyOrderActivity.EXTRA_ACTIVATION_FLAG, orders_tab_index);
                    startActivity(myOrderIntent);

                    downBar.check(R.id.rb_mine);
                    break;
                }
            }
        }
    }


    /**
     * Forwards the index from the IndexListener callback to switchTab.
     */
    @Override
    public void onIndexChanged(int type) {

        switchTab(type);
    }


    /**
     * Static, so it holds no activity reference. Each callback looks up the current top activity
     * through AppLoader and acts only on a MainTabActivity or CitySelectActivity that is alive and
     * in the foreground.
     */
    public static class CityLocationListener implements BDLocationListener {


        /**
         * Applies a city only when the top activity is a live, foreground MainTabActivity. It
         * stores the city with the all-areas label, loads its areas and writes it to the city
         * cache. It returns 11 when no such activity exists and 0 otherwise.
         */
        private int applyCityChange(Activity ctx, String currentcity) {
            Activity orgnalAct = AppLoader.getInstance().getTopActivity();
            MainTabActivity act = null;

            int iRet = 0;

            if (orgnalAct instanceof MainTabActivity) {

                if (!((MainTabActivity) orgnalAct).isDestroyed() && !orgnalAct.isFinishing() && !AppLoader.getInstance().isBackground()) {
                    act = (MainTabActivity) orgnalAct;

                }
            }

            if (act == null) {
                iRet = 11;

            } else {
                HandNearUserInfo.getInstance(AppLoader.getInstance()).setCity(currentcity);
                HandNearUserInfo.getInstance(AppLoader.getInstance()).setCurrentarea("全部");

                loadAreas(currentcity);
                String spName = "citycache";
                int spMode = Context.MODE_PRIVATE;
                PrefsStore spResolver = new PrefsStore(AppLoader.getInstance(), spName, spMode);

                spResolver.beginEdit();

                String city = spResolver.getString("city", "");

                spResolver.putString("city", currentcity);

                spResolver.commitEdits();

                spResolver.clearEditor();
            }

            return iRet;
        }


        /**
         * Shown only over a live foreground MainTabActivity. The positive button adopts the fix's
         * province, city and coordinates and caches the city via applyCityChange. The later
         * checkCityChange then usually returns 2, and all three codes switch to the top fragment
         * alike. The negative button keeps the cached city unchanged.
         */
        private void showCityMismatchDialog(final BDLocation location) {

            Activity orgnalAct = AppLoader.getInstance().getTopActivity();
            MainTabActivity act = null;

            if (orgnalAct instanceof MainTabActivity) {

                if (!((MainTabActivity) orgnalAct).isDestroyed() && !orgnalAct.isFinishing() && !AppLoader.getInstance().isBackground()) {
                    act = (MainTabActivity) orgnalAct;
                }

            }

            // Final copy so the button listener can reach the activity captured when the dialog
            // was built.
            final MainTabActivity fact = act;

            if (act != null) {
                MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(act);
                builder.setMessage("定位到原城市不一样，是否切换");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        skipLocation = false;
                        final String provinces = location.getProvince();
                        final String city = location.getCity();
                        final String district = location.getDistrict();
                        final double lat = location.getLatitude();
                        final double ing = location.getLongitude();
                        loadAreas(city);
                        HandNearUserInfo.getInstance(AppLoader.getInstance()).setProvnce(provinces);
                        HandNearUserInfo.getInstance(AppLoader.getInstance()).setCity(city);
                        HandNearUserInfo.getInstance(AppLoader.getInstance()).setLat(Double.toString(lat));
                        HandNearUserInfo.getInstance(AppLoader.getInstance()).setLng(Double.toString(ing));

                        int iret = applyCityChange(fact, city);

                        cityInfo.setCity(city);
                        cityInfo.setLat(Double.toString(lat));
                        cityInfo.setIng(Double.toString(ing));

                        if (city != null) {
                            int iRet = checkCityChange(fact, city);
                            if (iRet == 1) {
                                fact.setMask(false);

                                fact.switchCityFragment(city, "start");
                            } else if (iRet == 2) {
                                fact.setMask(false);
                                fact.switchCityFragment(city, "start");
                            } else if (iRet == 3) {
                                fact.setMask(false);

                                fact.switchCityFragment(city, "start");
                            }

                            if (!fact.isMask() || !(MainTabActivity.getFirstEnter() == 1)) {
                                fact.progressBar.setVisibility(View.GONE);

                            }

                            setFirstEnter(2);

                        }

                    }

                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });

                MessageDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

            }

        }

        /**
         * Resolves the top activity first, so every branch below works without one: act or cAct
         * stays null when the top is something else, finishing, destroyed or in the background.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            Activity orgnalAct = AppLoader.getInstance().getTopActivity();
            MainTabActivity act = null;
            CitySelectActivity cAct = null;

            if (orgnalAct instanceof MainTabActivity) {

                if (!((MainTabActivity) orgnalAct).isDestroyed() && !orgnalAct.isFinishing() && !AppLoader.getInstance().isBackground()) {
                    act = (MainTabActivity) orgnalAct;

                }
            }

            if (orgnalAct instanceof CitySelectActivity) {

                if (!((CitySelectActivity) orgnalAct).isDestroyed() && !orgnalAct.isFinishing() && !AppLoader.getInstance().isBackground()) {
                    cAct = (CitySelectActivity) orgnalAct;

                }
            }

            // A null fix counts as failure: locState 3, with no retry accounting.
            if (location == null) {

                if (act != null) {
                    act.onLocationTimeout();
                }

                setLocState(3);

                return;
            }

            // One-shot skip: after a path sets skipLocation to false, the next fix is dropped and
            // the flag is re-armed. For example, after a failure, the following 5000 ms fix is
            // ignored and the one after it is processed.
            if (!skipLocation) {
                skipLocation = true;
                return;
            }

            // 定位成功（网络定位结果）
            if (location.getLocType() == 161) {
                // State 2 marks a finished fix; a city-select screen on top refreshes its tip to
                // reflect it.
                setLocState(2);
                if (cAct != null) {
                    cAct.updateLocationTip();
                }

                // Stopping here ends periodic scanning, so at most one successful fix is applied
                // per startLocation call.
                locationClient.stop();

                skipLocation = false;

                final double locLat = location.getLatitude();
                final double locLng = location.getLongitude();
                locatedCity = location.getCity();
                HandNearUserInfo.getInstance(AppLoader.getInstance()).setLat(Double.toString(locLat));
                HandNearUserInfo.getInstance(AppLoader.getInstance()).setLng(Double.toString(locLng));
                int iRet;
                // Cell mode means no city was cached at start. locateRetries is still 2 only when
                // no failure came first, so a first-try success skips the quiet compare and
                // applies the city fully. After a failure the fallback path has already cached the
                // default city, so the quiet compare below sees a non-empty cache.
                if (locateMode == LOCATE_BY_CELL) {

                    if (locateRetries < 2) {

                        LastCityHolder holder = new LastCityHolder();

                        // Compares without writing: the same city is applied silently, and a
                        // different one asks the user through the mismatch dialog.
                        iRet = checkCityChangeQuiet(act, location.getCity(), holder);
                        if (iRet == 1) {
                            LogUtil.logVerboseTag("MainTabActivity", "never happen");
                        } else if (iRet == 2) {

                            final String provinces = location.getProvince();
                            final String city = location.getCity();

                            final String district = location.getDistrict();
                            loadAreas(city);
                            HandNearUserInfo.getInstance(AppLoader.getInstance()).setProvnce(provinces);
                            HandNearUserInfo.getInstance(AppLoader.getInstance()).setCity(city);
                            int iret2 = applyCityChange(act, city);

                            cityInfo.setCity(city);
                            cityInfo.setLat(Double.toString(locLat));
                            cityInfo.setIng(Double.toString(locLng));

                        } else if (iRet == 3) {

                            if (act != null) {
                                showCityMismatchDialog(location);
                            }
                        }
                        return;

                    } else {
                        // Clearing the counter and the skip flag means the next delivered fix, if
                        // any, is dropped by the skip gate.
                        locateRetries = 0;
                        skipLocation = false;
                    }

                    final String provinces = location.getProvince();
                    final String city = location.getCity();
                    final String district = location.getDistrict();
                    final double lat = location.getLatitude();
                    final double ing = location.getLongitude();

                    loadAreas(city);
                    HandNearUserInfo.getInstance(AppLoader.getInstance()).setProvnce(provinces);
                    HandNearUserInfo.getInstance(AppLoader.getInstance()).setCity(city);
                    HandNearUserInfo.getInstance(AppLoader.getInstance()).setLat(Double.toString(lat));
                    HandNearUserInfo.getInstance(AppLoader.getInstance()).setLng(Double.toString(ing));

                    cityInfo.setCity(city);
                    cityInfo.setLat(Double.toString(lat));
                    cityInfo.setIng(Double.toString(ing));
                    if (city != null) {
                        // Caches the located city; all three codes switch to the top fragment the
                        // same way, because cityInfo already holds the new values.
                        iRet = checkCityChange(act, city);
                        if (iRet == 1) {
                            if (act != null) {
                                act.setMask(false);
                                act.switchCityFragment(city, "start");
                            }
                        } else if (iRet == 2) {
                            if (act != null) {
                                act.setMask(false);
                                act.switchCityFragment(city, "start");
                            }
                        } else if (iRet == 3) {
                            if (act != null) {
                                act.setMask(false);
                                act.switchCityFragment(city, "start");
                            }
                        }

                        if (act != null) {

                            if (!act.isMask() || !(MainTabActivity.getFirstEnter() == 1)) {
                                act.progressBar.setVisibility(View.GONE);

                            }
                        }

                        setFirstEnter(2);
                    }

                    return;
                } else {
                    // GSP mode means a city was cached when the check started, so code 1 is only
                    // logged. A matching city is applied silently, a differing one opens the
                    // mismatch dialog, and the retry counter is cleared either way.
                    LastCityHolder holder = new LastCityHolder();
                    iRet = checkCityChangeQuiet(act, location.getCity(), holder);
                    if (iRet == 1) {

                        LogUtil.logVerboseTag("MainTabActivity", "never happen2");
                    } else if (iRet == 2) {

                        final String provinces = location.getProvince();
                        final String city = location.getCity();
                        final String district = location.getDistrict();

                        loadAreas(city);
                        HandNearUserInfo.getInstance(AppLoader.getInstance()).setProvnce(provinces);
                        HandNearUserInfo.getInstance(AppLoader.getInstance()).setCity(city);
                        int iret2 = applyCityChange(act, city);

                        cityInfo.setCity(city);
                        cityInfo.setLat(Double.toString(locLat));
                        cityInfo.setIng(Double.toString(locLng));

                    } else if (iRet == 3) {

                        if (act != null) {
                            showCityMismatchDialog(location);
                        }
                    }
                    locateRetries = 0;
                    return;
                }

            }

            // 其他结果视为定位失败
            ToastUtil.showToast(AppLoader.getInstance(), "定位失败");
            // Both modes spend one retry per failed fix. From the starting value of 2 the client
            // keeps scanning after the first failure and is stopped after the second.
            if (locateMode == LOCATE_BY_CELL) {

                locateRetries--;

            } else {
                locateRetries--;
            }

            // Below 1 retries the client is stopped, locState becomes 3 and a city-select screen
            // on top refreshes its tip.
            if (locateRetries < 1) {

                setLocState(3);

                locationClient.stop();
                if (cAct != null) {
                    cAct.updateLocationTip();
                }
            }

            skipLocation = false;
            // Every failed fix, not only the last, falls back to the default city. Code 1 (empty
            // cache) caches it and fills user info and cityInfo with the fixed province, area and
            // coordinates. Code 2 means it is already cached. Code 3 keeps another cached city and
            // shows that one instead.
            String city = "深圳市";
            if (city != null) {

                LastCityHolder lastcity = new LastCityHolder();
                int iRet = checkCityChangeWithHolder(act, city, lastcity);
                if (iRet == 1) {

                    if (act != null) {
                        act.setMask(false);
                    }

                    final String provinces = "广东省";
                    final String currentarea = "全部";

                    final double alat = 22.537452;
                    final double ing = 114.039109;

                    loadAreas(city);
                    HandNearUserInfo.getInstance(AppLoader.getInstance()).setProvnce(provinces);
                    HandNearUserInfo.getInstance(AppLoader.getInstance()).setCity(city);
                    HandNearUserInfo.getInstance(AppLoader.getInstance()).setCurrentarea(currentarea);
                    cityInfo.setCity(city);
                    cityInfo.setLat(Double.toString(alat));
                    cityInfo.setIng(Double.toString(ing));

                    if (act != null) {
                        act.switchCityFragment(city, "start");
                    }

                } else if (iRet == 2) {
                    if (act != null) {
                        act.setMask(false);
                        act.switchCityFragment(city, "start");
                    }
                } else if (iRet == 3) {
                    // The cached name only replaces the local variable; switchCityFragment
                    // rebuilds the top fragment from whatever cityInfo already holds.
                    city = lastcity.cityName;
                    if (act != null) {
                        act.setMask(false);
                        act.switchCityFragment(city, "start");
                    }
                }

                if (act != null) {

                    if (!act.isMask() || !(MainTabActivity.getFirstEnter() == 1)) {
                        act.progressBar.setVisibility(View.GONE);

                    }
                }
                setFirstEnter(2);
            }
        }
    }

    /**
     * Reads the cached city on a new thread and posts the result to the given handler. With no
     * cache it selects cell mode and posts -4, so location starts. With a cache it selects GSP
     * mode and posts 6 to restore the cached view; when a network is connected, 7 is posted first,
     * so location starts before the restore is handled.
     */
    public void startCityCheck(final Handler handler) {
        Thread checkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                LastCityHolder cityObj = new LastCityHolder();
                int iRes = loadLastCity(MainTabActivity.this, cityObj);
                if (iRes == 1) {

                    locateMode = LOCATE_BY_CELL;
                    locateRetries = 2;
                    int iRet = -4;

                    handler.sendEmptyMessage(iRet);

                } else if (iRes == 3) {

                    locateMode = LOCATE_BY_GSP;
                    locateRetries = 2;

                    Message msg = new Message();
                    msg.what = 6;
                    msg.obj = cityObj.cityName;

                    if (NetworkUtil.isNetworkConnected()) {
                        handler.sendEmptyMessage(7);
                        handler.sendMessage(msg);
                    } else {
                        handler.sendMessage(msg);
                    }


                }
            }
        });
        checkThread.start();
    }

    /**
     * 按两次返回键退出程序
     */
    public void exitOnDoubleBack() {
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            ToastUtil.showMessageByKey(this, "TOAST_MSG_EXIT_APP");
            lastBackTime = System.currentTimeMillis();
        } else {
            finish();
        }

    }

    /**
     * Looks only at the top running task and returns true when its base activity has this class's
     * name; an empty task list gives false.
     */
    public boolean isAppInForeground() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = mActivityManager.getRunningTasks(1);
        String packName = this.getPackageName();
        if (tasksInfo.size() > 0) {

            if (tasksInfo.get(0).baseActivity.getClassName().equals(getComponentName().getClassName())) {

                return true;
            }

        }
        return false;
    }

    /**
     * Index 0 shows the technician list and 1 the shop list; other indexes do nothing. The
     * fragment is replaced directly, without touching the radio buttons. Updating currentTab makes
     * later presses of the middle button show the same list.
     */
    private void switchTab(int index) {
        switch (index) {
            case 0:

                fragmentManager.beginTransaction().replace(R.id.middle_container, getFragment(FragmentFlag.TECH_FRAGMENT)).commit();
                currentTab = ShopAndTech.TECH_FRAGMENT;
                break;

            case 1:

                fragmentManager.beginTransaction().replace(R.id.middle_container, getFragment(FragmentFlag.SHOP_FRAGMENT)).commit();
                currentTab = ShopAndTech.SHOP_FRAGMENT;

        }
    }
}
