/*
 * Connects a WebView page to the app. The page calls call() with a JSON string holding an integer
 * code, a string value and an integer id, and a switch on the code opens activities, starts the
 * dialer, shows the share sheet, toggles the static loading flag, or builds a SubmitOrderBean for
 * the booking screens. Many branches take the host activity's own Intent, add extras, retarget its
 * class and start it again, so extras from earlier calls stay on that Intent. For login-gated
 * codes, a logged-in user gets a page reload and a call back into the page's listenApp function
 * through reloadAndCall and calljsfunction; otherwise the user is sent to MainTabActivity or
 * LoginActivity. The "must select project" toasts go through a Handler built in the constructor.
 */
package com.valdatro.handnear.unconfuse;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.activities.BaiduMapActivity;
import com.valdatro.handnear.activities.BookEngneerActivity;
import com.valdatro.handnear.activities.BookProjectActivity;
import com.valdatro.handnear.activities.EngineerActivity;
import com.valdatro.handnear.activities.EngineerHomeDetailActivity;
import com.valdatro.handnear.activities.LoginActivity;
import com.valdatro.handnear.activities.MainTabActivity;
import com.valdatro.handnear.activities.MomentsActivity;
import com.valdatro.handnear.activities.PictureActivity;
import com.valdatro.handnear.activities.ProductListActivity;
import com.valdatro.handnear.activities.ProductionDetailActivity;
import com.valdatro.handnear.activities.ShopDetailActivity;
import com.valdatro.handnear.activities.SpecialRecommendationInfoActivity;
import com.valdatro.handnear.bean.EngineerBean;
import com.valdatro.handnear.bean.ProjectBean;
import com.valdatro.handnear.bean.SubmitOrderBean;
import com.valdatro.handnear.bean.TempBean;
import com.valdatro.handnear.constants.OrderType;
import com.valdatro.handnear.utils.Constants;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.UserBehavorStore;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 与网页交互类
 */
public final class Contact {

    /**
     * Log tag used by some of the error logs in call(); other branches log with their own literal
     * tags.
     */
    private static final String TAG = "[debug][Contact]";

    /**
     * Static, so it is shared by every Contact instance rather than held per page: code 701 sets
     * it to 1 and code 702 sets it back to 0, and it starts at 0.
     */
    public static int loading = 0;

    /**
     * Host activity. Its getIntent() object is reused as the outgoing Intent by many branches of
     * call(), so extras written in one call remain there for later ones.
     */
    private Activity ctxContext;
    /**
     * The page this bridge talks back to; reloadAndCall and testfun2 send script to it.
     */
    private WebView web_content;

    /**
     * Message code for the only case the handler reacts to; call() sends it when a booking arrives
     * with no project chosen.
     */
    private final int TOAST_MSG_MUST_SELECT_PROJECT = 100; //必须选择项目
    private Handler handler;

    /**
     * Stores the host activity and its WebView; both are used for the lifetime of the bridge and
     * are never reassigned.
     */
    public Contact(Activity context, WebView webView) {
        this.ctxContext = context;
        this.web_content = webView;
        // A no-argument Handler binds to the Looper of the thread that constructs Contact, so the
        // toast is shown on that thread and not on the JavaScript bridge thread that call() runs
        // on.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Any other what value is received and ignored.
                if (msg.what == TOAST_MSG_MUST_SELECT_PROJECT) {
                    ToastUtil.showMessageByKey(ctxContext, "TOAST_MSG_MUST_SELECT_PROJECT");
                }
            }
        };
    }

    /**
     * Follows a link in the page's own WebView, where this bridge is reachable, only while it stays
     * on the page's http(s) host; any other link opens outside the app.
     */
    public static boolean followLink(WebView view, String url, String pageUrl) {
        // The scheme and host come from the link itself, and the page's host is parsed separately
        // for comparison.
        Uri target = Uri.parse(url);
        String scheme = target.getScheme();
        String host = target.getHost();
        // Both conditions must hold to stay in the WebView. For example, an https link whose host
        // differs from the page's host only in letter case loads in place. A tel: or javascript:
        // link fails the scheme test, and a link without a host fails the null check; both go to
        // the system. If the page URL has no host, equalsIgnoreCase(null) is false, so every link
        // goes out.
        if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost())) {
            view.loadUrl(url);
        } else {
            try {
                // Uses the WebView's own context to start a generic VIEW intent for the target
                // URI. If no app handles the scheme, the ActivityNotFoundException is printed and
                // nothing else happens.
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, target));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Returns true on both paths, so the result does not tell the caller which branch ran.
        return true;
    }

    public void showcontacts() {

    }

    /**
     * Entry point for page script. The argument must be a JSON object with code, value and id;
     * getInt and getString throw when a key is missing, and this happens even for codes that never
     * use id. The exception then lands in the outer catch, which prints it. The method returns 0
     * on every path, because ret is never reassigned.
     */
    @JavascriptInterface
    public int call(String result) {
        int ret = 0;

        // A null argument is logged and returns 0 before any parsing.
        if (null == result) {
            LogUtil.logVerbose(" 访问失败！！！-------------> ");
            return ret;
        }

        String value;
        int ID;
        try {
            JSONObject object = new JSONObject(result);
            int type = object.getInt("code");
            value = object.getString("value");
            ID = object.getInt("id");

            // Codes not listed fall to default and do nothing, still returning 0.
            switch (type) {
                case 100:
                    //店铺详情
                    ctxContext.getIntent().putExtra("shop_id", ID);
                    // Writes the id and value as shop id and name onto the host activity's own
                    // Intent, then retargets that Intent to ShopDetailActivity. Any extras already
                    // on it go along too.
                    ctxContext.getIntent().putExtra("shop_name", value);
                    ctxContext.getIntent().setClass(ctxContext, ShopDetailActivity.class);
                    ctxContext.startActivity(ctxContext.getIntent());
                    break;
                case 101: //101，查看网页图片
                    // Recording the behavior is best-effort: a failure is logged here and the
                    // picture viewer still opens.
                    try {
                        UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(Constants.USER_BEHAVIOR_MODULE_SHOPPIC_ID, AppLoader.getShopId(), HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId(), -1);
                        UserBehavorStore.getInstance(AppLoader.getInstance()).updateBehavorData(AppLoader.getInstance(), Constants.USER_BEHAVIOR_MODULE_SHOPPIC_ID, -1, AppLoader.getShopId(), HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
                    } catch (Exception ex) {
                        LogUtil.logErrorTag(TAG, "店铺图片查看用户行为记录发生异常!" + ex);
                    }
                    // The value string is itself a JSON object with "current" and, in the else
                    // branch, "list". If value is not valid JSON, this throws to the outer catch
                    // and nothing opens.
                    JSONObject obj = new JSONObject(value);
                    String current = obj.getString("current");
                    // When the host Intent already carries a urls extra longer than two
                    // characters, that list is reused and only current is updated. An empty JSON
                    // array "[]" has length 2, so it fails this test and the list from the page is
                    // used instead.
                    String url = ctxContext.getIntent().getExtras().getString("urls");
                    if (null != url && url.length() > 2) {
                        ctxContext.getIntent().putExtra("current", current);
                        ctxContext.getIntent().setClass(ctxContext, PictureActivity.class);
                        ctxContext.startActivity(ctxContext.getIntent());
                    } else {
                        try {
                            String urls = obj.getString("list");
                            // A missing or empty list is logged, and the method returns 0 without
                            // opening the viewer.
                            if (null == urls || urls.isEmpty()) {
                                LogUtil.logErrorTag("[error]", "Contact解析出现异常, 数据为空");
                                return ret;
                            }

                            // 校验图片列表格式
                            JSON.parseArray(urls, TempBean.class);
                            // Reached only if fastjson parsed the list as TempBean items. The
                            // parsed result is discarded and the raw string is passed on as
                            // contact_urls, so a malformed list stops at the catch below and
                            // PictureActivity does not open.
                            ctxContext.getIntent().putExtra("contact_urls", urls);
                            ctxContext.getIntent().putExtra("current", current);
                            ctxContext.getIntent().setClass(ctxContext, PictureActivity.class);
                            ctxContext.startActivity(ctxContext.getIntent());
                        } catch (Exception e) {
                            LogUtil.logErrorTag("[error]", "Contact解析出现异常:" + e);
                        }
                    }
                    break;
                case 102:
                    //拨打电话
                    try {
                        UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(Constants.USER_BEHAVIOR_MODULE_CALLMOBILE_ID, AppLoader.getShopId(), HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId(), -1);
                        UserBehavorStore.getInstance(AppLoader.getInstance()).updateBehavorData(AppLoader.getInstance(), Constants.USER_BEHAVIOR_MODULE_CALLMOBILE_ID, -1, AppLoader.getShopId(), HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
                    } catch (Exception ex) {
                        LogUtil.logError(TAG, ex);
                    }

                    // Reads the same "value" key again, so phone equals value. ACTION_DIAL only
                    // opens the dialer with the number filled in; the user still places the call.
                    String phone = object.getString("value");
                    Intent intenttel = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    ctxContext.startActivity(intenttel);
                    break;
                case 103:
                    //拨打电话
                    try {
                        // Same as code 102 except for the behavior id it records.
                        UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(Constants.USER_BEHAVIOR_MODULE_CALLPHONE_ID, AppLoader.getShopId(), HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId(), -1);
                        UserBehavorStore.getInstance(AppLoader.getInstance()).updateBehavorData(AppLoader.getInstance(), Constants.USER_BEHAVIOR_MODULE_CALLPHONE_ID, -1, AppLoader.getShopId(), HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
                    } catch (Exception ex) {
                        LogUtil.logError(TAG, ex);
                    }

                    String mobilephone = object.getString("value");
                    Intent intentMobileTel = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobilephone));
                    ctxContext.startActivity(intentMobileTel);
                    break;
                case 104:
                    //打开地图
                    try {
                        UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(Constants.USER_BEHAVIOR_MODULE_MAP_ID, AppLoader.getShopId(), HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId(), -1);
                        UserBehavorStore.getInstance(AppLoader.getInstance()).updateBehavorData(AppLoader.getInstance(), Constants.USER_BEHAVIOR_MODULE_MAP_ID, -1, AppLoader.getShopId(), HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
                    } catch (Exception ex) {
                        LogUtil.logError(TAG, ex);
                    }

                    // The address text is passed as is; BaiduMapActivity receives it under the
                    // "address" key.
                    Intent intents = new Intent(ctxContext, BaiduMapActivity.class);
                    intents.putExtra("address", value);
                    ctxContext.startActivity(intents);
                    break;
                case 105:
                    //打开地图
                    try {
                        UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(Constants.USER_BEHAVIOR_MODULE_MAP_ID, AppLoader.getShopId(), HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId(), -1);
                        UserBehavorStore.getInstance(AppLoader.getInstance()).updateBehavorData(AppLoader.getInstance(), Constants.USER_BEHAVIOR_MODULE_MAP_ID, -1, AppLoader.getShopId(), HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
                    } catch (Exception ex) {
                        LogUtil.logError(TAG, ex);
                    }

                    Intent intent = new Intent(ctxContext, BaiduMapActivity.class);
                    intent.putExtra("address", value);
                    ctxContext.startActivity(intent);
                    break;
                // When the user is logged in, the page is reloaded and its listenApp receives this
                // code and value. Otherwise the id, the value and the entry settings go into
                // MainTabActivity's static setters, and MainTabActivity opens on tab index 4. Code
                // 203 sets the entry pair to 2 and 2, while code 204 sets it to 1 and 1.
                case 203:
                    //判断是否登录
                    if (HandNearUserInfo.getInstance(ctxContext).isLogon()) {
                        reloadAndCall(type, value);
                    } else {
                        // The static setters run before startActivity, so the values are already
                        // in place when MainTabActivity is launched.
                        MainTabActivity.setStartTab(4);
                        MainTabActivity.setEntryLoading(2);
                        MainTabActivity.setWeakData(ID);
                        MainTabActivity.setEnterType(2);
                        MainTabActivity.setWeakString(value);

                        ctxContext.startActivity(new Intent(ctxContext, MainTabActivity.class));
                    }
                    break;
                case 204:
                    //判断是否登录
                    if (HandNearUserInfo.getInstance(ctxContext).isLogon()) {
                        reloadAndCall(type, value);
                    } else {
                        MainTabActivity.setStartTab(4);
                        MainTabActivity.setEntryLoading(1);
                        MainTabActivity.setWeakData(ID);
                        MainTabActivity.setEnterType(1);
                        MainTabActivity.setWeakString(value);

                        ctxContext.startActivity(new Intent(ctxContext, MainTabActivity.class));
                    }
                    break;
                case 501:
                    //店铺技术列表
                    try {
                        UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(Constants.USER_BEHAVIOR_MODULE_TECH_LIST_ID, AppLoader.getShopId(), HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId(), -1);
                        UserBehavorStore.getInstance(AppLoader.getInstance()).updateBehavorData(AppLoader.getInstance(), Constants.USER_BEHAVIOR_MODULE_TECH_LIST_ID, -1, AppLoader.getShopId(), HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
                    } catch (Exception ex) {
                        LogUtil.logError(TAG, ex);
                    }

                    // Reuses the host Intent: the store_engineer_flag extra stays set on it after
                    // this call.
                    ctxContext.getIntent().setClass(ctxContext, EngineerActivity.class);
                    ctxContext.getIntent().putExtra("store_engineer_flag", true);
                    ctxContext.startActivity(ctxContext.getIntent());
                    break;
                case 502:
                    //技术详情
                    ctxContext.getIntent().putExtra("tech_id", ID);
                    // setFlags replaces every flag already on the reused Intent with
                    // FLAG_ACTIVITY_CLEAR_TOP. If EngineerHomeDetailActivity is already in the
                    // task, the activities above it are finished instead of a new copy being
                    // stacked.
                    ctxContext.getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ctxContext.getIntent().putExtra("store_engineer_flag", true);
                    ctxContext.getIntent().setClass(ctxContext, EngineerHomeDetailActivity.class);
                    ctxContext.getIntent().putExtra("engineer_name", value);
                    ctxContext.startActivity(ctxContext.getIntent());
                    break;
                case 503:
                    //呼叫技术
                    try {
                        // The behavior id is given as a literal here rather than as a Constants
                        // field; the dial logic is the same as code 102.
                        UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(39, AppLoader.getShopId(), HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId(), -1);
                        UserBehavorStore.getInstance(AppLoader.getInstance()).updateBehavorData(AppLoader.getInstance(), 39, -1, AppLoader.getShopId(), HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
                    } catch (Exception ex) {
                        LogUtil.logError(TAG, ex);
                    }

                    String mobilePhone = object.getString("value");
                    Intent intentMobilePhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobilePhone));
                    ctxContext.startActivity(intentMobilePhone);
                    break;
                case 602:
                case 603:
                    //分享
                    SpecialRecommendationInfoActivity infoAcitivty = (SpecialRecommendationInfoActivity) ctxContext;
                    infoAcitivty.showShareSheet();
                    break;
                case 701:
                    // Only the static flag changes; no activity is started and the page is not
                    // notified.
                    loading = 1;
                    break;
                case 702:
                    loading = 0;
                    break;
                case 504:
                    //产品列表
                    ctxContext.getIntent().setClass(ctxContext, ProductListActivity.class);
                    ctxContext.startActivity(ctxContext.getIntent());
                    break;
                case 505:
                    //产品详情
                    ctxContext.getIntent().putExtra("product_id", ID);
                    // Both flags are set to false explicitly, because the reused host Intent may
                    // still carry true values from an earlier call.
                    ctxContext.getIntent().putExtra("url_flag", false);
                    ctxContext.getIntent().putExtra("right_flag", false);
                    ctxContext.getIntent().setClass(ctxContext, ProductionDetailActivity.class);
                    ctxContext.startActivity(ctxContext.getIntent());
                    break;
                case 506:
                case 801:
                    //浏览图片
                    JSONObject obj1 = new JSONObject(value);
                    String current1 = obj1.getString("current");
                    // Same urls rule as in code 101: a urls extra longer than two characters wins
                    // over the page's list.
                    String uri1 = ctxContext.getIntent().getExtras().getString("urls");
                    if (null != uri1 && uri1.length() > 2) {
                        ctxContext.getIntent().putExtra("current", current1);
                        ctxContext.getIntent().setClass(ctxContext, PictureActivity.class);
                        ctxContext.startActivity(ctxContext.getIntent());
                    } else {
                        try {
                            String urls = obj1.getString("list");
                            if (null == urls || urls.isEmpty()) {
                                LogUtil.logErrorTag("[error]", "Contact解析出现异常, 数据为空");
                                return ret;
                            }

                            // 校验图片列表格式
                            JSON.parseArray(urls, TempBean.class);
                            ctxContext.getIntent().putExtra("contact_urls", urls);
                            ctxContext.getIntent().putExtra("current", current1);
                            ctxContext.getIntent().setClass(ctxContext, PictureActivity.class);
                            ctxContext.startActivity(ctxContext.getIntent());
                        } catch (Exception e) {
                            LogUtil.logErrorTag("[error]", "Contact解析出现异常:" + e);
                        }
                    }

                    break;
                case 507:
                    //查看朋友圈
                    try {
                        // Literal behavior id; failures are logged under the plain "Contact" tag
                        // and do not stop the navigation.
                        UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(54, AppLoader.getShopId(), HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId(), -1);
                        UserBehavorStore.getInstance(AppLoader.getInstance()).updateBehavorData(AppLoader.getInstance(), 54, -1, AppLoader.getShopId(), HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
                    } catch (Exception ex) {
                        LogUtil.logError("Contact", ex);
                    }

                    ctxContext.getIntent().setClass(ctxContext, MomentsActivity.class);
                    ctxContext.startActivity(ctxContext.getIntent());
                    break;
                case 508:
                    // Login is checked first. A user who is not logged in goes to LoginActivity,
                    // and nothing is parsed or recorded.
                    if (!HandNearUserInfo.getInstance(ctxContext).isLogon()) {
                        ctxContext.startActivity(new Intent(ctxContext, LoginActivity.class));
                        return ret;
                    }
                    // An empty value means no project was chosen. The toast is sent through the
                    // handler because call() runs on the bridge thread.
                    if (value.length() == 0) {
                        handler.sendEmptyMessage(TOAST_MSG_MUST_SELECT_PROJECT);
                        return ret;
                    }
                    try {
                        // value must be a JSON object with techid, techno and item. item is itself
                        // a string containing a JSON array of projects.
                        JSONObject obj2 = new JSONObject(value);
                        int techId = obj2.getInt("techid");
                        String techno = obj2.getString("techno");
                        String techPrice = obj2.getString("item");

                        try {
                            // Unlike the other codes, this record passes techId as the last
                            // argument instead of -1.
                            UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(52, AppLoader.getShopId(), HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId(), techId);
                            UserBehavorStore.getInstance(AppLoader.getInstance()).updateBehavorData(AppLoader.getInstance(), 52, techId, AppLoader.getShopId(), HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
                        } catch (Exception e) {
                            LogUtil.logError("Contact", e);
                        }

                        // An item that is missing or empty is logged and returns before any order
                        // is built.
                        if (null == techPrice || techPrice.isEmpty()) {
                            LogUtil.logErrorTag("[error]", "Contact解析出现异常, 数据为空");
                            return ret;
                        }

                        JSONArray itemObject = new JSONArray(techPrice);

                        // The order type is fixed to engineer booking; the shop id comes from the
                        // outer id field, not from the items.
                        SubmitOrderBean submitOrderBean = new SubmitOrderBean();
                        submitOrderBean.setOrders_type(OrderType.ENGINEER_BOOK.getValue());
                        submitOrderBean.setShop_id(ID);
                        submitOrderBean.setUser_id(HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
                        // A booking from the page always counts one person.
                        submitOrderBean.setOrder_people_num(1);

                        String shopName = "";
                        String shopAddr = "";
                        ArrayList<ProjectBean> project_list = new ArrayList<>();
                        // Each array element becomes one ProjectBean. shopName and shopAddr are
                        // overwritten on every pass, so with two items the shop fields come from
                        // the second. An empty array leaves both as "" and the commodity list
                        // empty, yet the booking screen still opens.
                        for (int i = 0; i < itemObject.length(); i++) {
                            JSONObject projectJson = itemObject.getJSONObject(i);
                            int projectId = projectJson.getInt("id");
                            String projectName = projectJson.getString("name");
                            // The price is read as a double and narrowed to float for the bean.
                            float projectPrice = (float) projectJson.getDouble("price");
                            int projectDuration = projectJson.getInt("duration");
                            String projectImage = projectJson.getString("imgurl");
                            shopName = projectJson.getString("shopname");
                            shopAddr = projectJson.getString("shopaddr");

                            ProjectBean projectBean = new ProjectBean();
                            projectBean.setCommodity_id(projectId);
                            projectBean.setCommodity_name(projectName);
                            projectBean.setCommodity_duration(projectDuration);
                            projectBean.setCommodity_price(projectPrice);
                            projectBean.setCommodity_image(projectImage);
                            project_list.add(projectBean);
                        }

                        submitOrderBean.setCommodity_list(project_list);
                        submitOrderBean.setShop_name(shopName);
                        submitOrderBean.setShop_addr(shopAddr);

                        // Exactly one engineer, the one identified by techid and techno, is
                        // attached to the order.
                        ArrayList<EngineerBean> engineerList = new ArrayList<>();
                        EngineerBean engineerBean = new EngineerBean();
                        engineerBean.setEngineer_id(techId);
                        engineerBean.setEngineer_no(techno);
                        engineerList.add(engineerBean);
                        submitOrderBean.setTech_list(engineerList);

                        // The order travels to BookEngneerActivity as an extra on the reused host
                        // Intent.
                        ctxContext.getIntent().putExtra("submitOrderBean", submitOrderBean);
                        ctxContext.getIntent().setClass(ctxContext, BookEngneerActivity.class);
                        ctxContext.startActivity(ctxContext.getIntent());
                    } catch (Exception ex) {
                        // Any missing key in value or in any item aborts the whole booking; the
                        // error is logged and no screen opens.
                        LogUtil.logErrorTag("[error]", "Contact解析出现异常:" + ex);
                    }
                    break;
                case 802:
                    //产品绑定的技术列表
                    ctxContext.getIntent().putExtra("product_id", ID);
                    ctxContext.getIntent().putExtra("product_more_engineer_list_flag", true);
                    ctxContext.getIntent().putExtra("product_bind_engineer_list_flag", true);
                    ctxContext.getIntent().setClass(ctxContext, EngineerActivity.class);
                    ctxContext.startActivity(ctxContext.getIntent());
                    break;
                case 803:
                    //推荐技术
                    ctxContext.getIntent().putExtra("tech_id", ID);
                    ctxContext.getIntent().putExtra("engineer_name", value);
                    ctxContext.getIntent().putExtra("product_push_engineer_flag", true);
                    ctxContext.getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ctxContext.getIntent().setClass(ctxContext, EngineerHomeDetailActivity.class);
                    ctxContext.startActivity(ctxContext.getIntent());
                    break;
                case 804:
                    //预约
                    try {
                        if (HandNearUserInfo.getInstance(ctxContext).isLogon()) {
                            // The order is created before the id check, but it is used only on the
                            // booking path.
                            final SubmitOrderBean submitOrderBean = new SubmitOrderBean();
                            // An id of -1 is treated as no project selected and only triggers the
                            // toast.
                            if (ID == -1) {
                                handler.sendEmptyMessage(TOAST_MSG_MUST_SELECT_PROJECT);
                            } else {
                                try {
                                    UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(53, AppLoader.getShopId(), HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId(), -1);
                                    UserBehavorStore.getInstance(AppLoader.getInstance()).updateBehavorData(AppLoader.getInstance(), 53, -1, AppLoader.getShopId(), HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
                                } catch (Exception e) {
                                    LogUtil.logError("Contact", e);
                                }
                                // The outer id becomes the shop id, while the project's own id
                                // comes from the value object below.
                                submitOrderBean.setShop_id(ID);

                                // value must hold shopname, shopaddr, id, duration, imgurl, name
                                // and price. If any key is missing, the code jumps to the inner
                                // catch, and neither the order nor the navigation happens.
                                JSONObject object1 = new JSONObject(value);
                                // shopName
                                final String shopName = object1.getString("shopname");
                                final String shopAddress = object1.getString("shopaddr");
                                submitOrderBean.setShop_name(shopName);
                                submitOrderBean.setShop_addr(shopAddress);
                                // ProjectBean
                                final int projectId = object1.getInt("id");
                                final int projectDuration = object1.getInt("duration");
                                final String image = object1.getString("imgurl");
                                final String projectName = object1.getString("name");
                                final float projectPrice = (float) object1.getDouble("price");

                                ProjectBean projectBean = new ProjectBean();
                                projectBean.setCommodity_id(projectId);
                                projectBean.setCommodity_duration(projectDuration);
                                projectBean.setCommodity_image(image);
                                projectBean.setCommodity_name(projectName);
                                projectBean.setCommodity_price(projectPrice);
                                ArrayList<ProjectBean> list = new ArrayList<>();
                                list.add(projectBean);
                                submitOrderBean.setCommodity_list(list);
                                ctxContext.getIntent().putExtra("submitOrderBean", submitOrderBean);
                                // Passes jumpSelectTech as false to BookProjectActivity, alongside
                                // the order built above.
                                ctxContext.getIntent().putExtra("jumpSelectTech", false);
                                // As in code 502, setFlags replaces any earlier flags on the
                                // reused Intent.
                                ctxContext.getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ctxContext.getIntent().setClass(ctxContext, BookProjectActivity.class);
                                ctxContext.startActivity(ctxContext.getIntent());
                                LogUtil.logInfoTag("804", submitOrderBean.toString());
                            }
                        } else {
                            // When the user is not logged in, LoginActivity is started for a
                            // result, so its outcome returns to the host activity's
                            // onActivityResult.
                            ctxContext.startActivityForResult(new Intent(ctxContext, LoginActivity.class), Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    } catch (Exception e) {
                        // 解析失败时忽略
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Catches missing keys, bad JSON and launch failures, such as no app handling
            // ACTION_DIAL, from every case that has no inner catch.
            e.printStackTrace();
        }
        return ret;
    }

    /** Reloads the page, then calls listenApp on it, on the WebView's own thread: the bridge runs off it. */
    private void reloadAndCall(final int type, final String value) {
        // The user id and name are read inside the runnable when it runs, not when call() queued
        // it.
        web_content.post(new Runnable() {
            @Override
            public void run() {
                web_content.reload();
                calljsfunction(web_content, type, value, HandNearUserInfo.getInstance(ctxContext).getUserId(),
                        HandNearUserInfo.getInstance(ctxContext).getUserName());
            }
        });
    }

    /**
     * Builds a javascript: URL that calls the page's listenApp. JSONObject.quote wraps each string
     * in quotes and escapes it, so with type 203, value a"b, user 7 and name Li, the URL becomes
     * javascript:listenApp(203,"a\"b",7,"Li"). A null string becomes the text "null" in quotes.
     * The method does no thread switching itself, so a caller off the UI thread must post it, as
     * reloadAndCall does.
     */
    public void calljsfunction(WebView webView, int type, String value, int userId, String userName) {
        //调用js中的函数：listenApp，字符串参数经转义传入
        String tmp = "javascript:listenApp(" + type + "," + JSONObject.quote(String.valueOf(value)) + "," + userId + ","
                + JSONObject.quote(String.valueOf(userName)) + ")";
        webView.loadUrl(tmp);
    }

    /**
     * Builds the same listenApp call as calljsfunction, but first resets the WebView's cache mode
     * to LOAD_DEFAULT.
     */
    @JavascriptInterface
    public void calljsfun(WebView webView, int type, String value, int userId, String userName) {
        //调用js中的函数：listenApp，字符串参数经转义传入
        String tmp = "javascript:listenApp(" + type + "," + JSONObject.quote(String.valueOf(value)) + "," + userId + ","
                + JSONObject.quote(String.valueOf(userName)) + ")";
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.loadUrl(tmp);
    }

    /**
     * Shows a toast reading "js call" on the host activity when page script invokes it.
     */
    @JavascriptInterface
    public void testfun() {
        Toast.makeText(ctxContext, "js call", 300).show();
    }

    @JavascriptInterface
    public void testfun2() {

        // Calls the page's own testfun function by loading a javascript: URL into the stored
        // WebView.
        String tmp = "javascript:testfun()";
        web_content.loadUrl(tmp);
    }

}
