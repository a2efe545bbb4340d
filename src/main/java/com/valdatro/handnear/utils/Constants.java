/*
 * Holds the app's fixed values. Three base hosts are each joined with a path to build every HTTP
 * endpoint string. It also defines a set of folders under external storage and plain numeric and
 * string ids. The URL fields are compile-time constant expressions, so the Java compiler inlines
 * them into any class that reads them, and every user must be recompiled after a base host
 * changes. The storage paths call Environment, so they are computed once, when Constants is first
 * loaded, and are never inlined.
 */
package com.valdatro.handnear.utils;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;

/**
 * Silences the Android lint check for hard-coded SD card paths, since the paths below come from
 * Environment rather than literal sdcard strings.
 */
@SuppressLint("SdCardPath")
public class Constants {

	/**
	 * Each endpoint below is exactly one of these three bases plus a path literal, for example
	 * URL_DOMAIN_NAME followed by "/app/V1/user/login", so moving an API to another host means
	 * changing its prefix here.
	 */
	public static final String URL_BUSINESS_NAME = "http://app.localshop.example";
	public static final String URL_DOMAIN_NAME = "http://webapi.localshop.example";
	public static final String URL_ROUTING_NAME = "http://router.localshop.example";

	/**
	 * Root of external storage with a trailing separator. Each STORE_ path below repeats the
	 * getExternalStorageDirectory call rather than reusing this field, so changing this one does
	 * not move the others.
	 */
	public static final String STORE_SDCARD_PATH = Environment
			.getExternalStorageDirectory().getPath()
			+ File.separator;

	/**
	 * App folder. The deeper STORE_ paths nest under it but spell out their own prefix, with '/'
	 * written inside the literal, which equals File.separator on Android.
	 */
	public static final String STORE_APP_PATH = Environment
			.getExternalStorageDirectory().getPath()
			+ File.separator
			+ "ztb_O2O" + File.separator;

	/**
	 * Like every STORE_ path, this ends in a separator, so a file name is appended directly, as in
	 * STORE_IMG_PATH + "a.jpg".
	 */
	public static final String STORE_IMG_PATH = Environment
			.getExternalStorageDirectory().getPath()
			+ File.separator
			+ "ztb_O2O/image" + File.separator;

	/**
	 * The leading dot in .cache hides the folder from default listings on Unix-like systems.
	 */
	public static final String STORE_CACHE_PATH = Environment
			.getExternalStorageDirectory().getPath()
			+ File.separator
			+ "ztb_O2O/.cache" + File.separator;

	public static final String STORE_APK_PATH = Environment
			.getExternalStorageDirectory().getPath()
			+ File.separator
			+ "ztb_O2O/apk" + File.separator;

	public static final String STORE_RECOVERY_PATH = Environment
			.getExternalStorageDirectory().getPath()
			+ File.separator
			+ "ztb_O2O/recovery" + File.separator;

	public static final String STORE_BACKUP_PATH = Environment
			.getExternalStorageDirectory().getPath()
			+ File.separator
			+ "ztb_O2O/backup" + File.separator;

	/**
	 * Endpoints mix the version segments V1, V1_2 and lowercase v1_2. The segment is part of each
	 * literal, so a version change means editing each affected constant on its own.
	 */
	public final static String URL_POST_SMS_CODE = URL_DOMAIN_NAME
			+ "/app/V1/user/auth_code";
	public final static String URL_POST_SMS_CODE_CHECK = URL_DOMAIN_NAME
			+ "/app/V1/user/valid_auth_code";
	public final static String URL_POST_USER_LOGON = URL_DOMAIN_NAME
			+ "/app/V1/user/login";
	/**
	 * These and the next two target the routing host and point at scripts under /cgi-bin rather
	 * than the /app API paths.
	 */
	public static final String URL_POST_HEATPACKAGE = URL_ROUTING_NAME
			+ "/cgi-bin/appRunHeatbeat";
	public static final String URL_POST_OPEN_ROUTING = URL_ROUTING_NAME
			+ "/cgi-bin/appOpenRouter";

	public static final String URL_GET_SN_CODE = URL_ROUTING_NAME
			+ "/cgi-bin/get_shop_info.cgi";
	public static final String URL_GET_RSA = URL_ROUTING_NAME
			+ "/cgi-bin/getRsaPublicKey";
	/**
	 * Ends in '/', like the /mobile/ page URLs below, so an id can be appended directly. For
	 * example, URL_GET_PRODUCT_DETAIL + "42" yields a path ending in /mobile/item/42.
	 */
	public final static String URL_GET_SHOP_ID = URL_BUSINESS_NAME
			+ "/app/v1_2/shop/get_info_from_device/";
	public static final String URL_GET_SHOP_MAIN = URL_BUSINESS_NAME
			+ "/mobile/index/";
	public static final String URL_GET_STORE_ENGINEER_ITEM_DETAIL = URL_BUSINESS_NAME
			+ "/mobile/technician/";
	public static final String URL_GET_NOSTORE_ENGINEER_ITEM_DETAIL = URL_BUSINESS_NAME
			+ "/mobile/technician/shop/";
	public static final String URL_GET_NO_PRODUCTION_ENGINEER_DETAIL = URL_BUSINESS_NAME
			+ "/mobile/technician/item/";
	public static final String URL_GET_PRODUCT_DETAIL = URL_BUSINESS_NAME
			+ "/mobile/item/";
	public static final String URL_GET_PRODUCT_DETAIL_FOR_TECHNICIAN = URL_BUSINESS_NAME
			+ "/mobile/item/technician/";
	public static final String URL_GET_ARTICLE_DETAIL = URL_BUSINESS_NAME
			+ "/mobile/article/";

	public static final String URL_GET_HUSINESS_TYPE_GOODS_SEARCH = URL_DOMAIN_NAME
			+ "/app/V1/goods/goods_sort_list";

	public static final String URL_POST_USER_REGISTER = URL_DOMAIN_NAME
			+ "/app/V1_2/user/register";

	public static final String URL_GET_USER_INFO = URL_DOMAIN_NAME
			+ "/app/V1/user/user_info";

	public static final String URL_POST_FEEDBACK = URL_DOMAIN_NAME
			+ "/app/V1/user/feedback";
	public static final String URL_GET_VERSION_INFO = URL_DOMAIN_NAME
			+ "/app/V1/system/android_version";
	public static final String URL_GET_SPECINFO = URL_DOMAIN_NAME
			+ "/app/V1/user/card_info";
	public final static String URL_POST_USER_HEADIMAGE_UPLOAD = URL_DOMAIN_NAME
			+ "/app/V1/user/upload_user_icon";

	/**
	 * Resolves to the same string as URL_GET_GOOD_DETAIL, but the two are separate constants, so
	 * editing one leaves the other unchanged.
	 */
	public final static String URL_GET_GOOD_INFO = URL_DOMAIN_NAME
			+ "/app/V1/goods/goods_info";
	public final static String URL_GET_SHOP_PRODUCT_LIST = URL_DOMAIN_NAME
			+ "/app/V1_2/goods/goods_search";
	public final static String URL_GET_SHOP_PRODUCT_ENGINEER_INFO = URL_DOMAIN_NAME
			+ "/app/V1_2/user/item_status";
	public static final String URL_GET_SEARCH_LOCCITY_TECHS_LIST = URL_DOMAIN_NAME
			+ "/app/V1_2/user/engineer_search";

	public static final String URL_GET_STORE_ENGINEER_LIST = URL_DOMAIN_NAME
			+ "/app/V1_2/engineer/engineer_search";
	public static final String URL_GET_STORE_ENGINEER_DETAIL_IMAGES = URL_DOMAIN_NAME
			+ "/app/V1_2/engineer/image_list";
	public static final String URL_GET_SHOP_VIP = URL_DOMAIN_NAME
			+ "/app/V1/card/business_vip";
	public static final String URL_GET_VIP_LISTINFO = URL_DOMAIN_NAME
			+ "/app/V1/card/card_list";
	public static final String URL_POST_JOIN_VIP = URL_DOMAIN_NAME
			+ "/app/V1/card/join_business_vip";
	public static final String URL_GET_SHOP_COLLECT = URL_DOMAIN_NAME
			+ "/app/V1/favorite/favorite_recommend";
	public static final String URL_POST_ADD_COLLECT = URL_DOMAIN_NAME
			+ "/app/V1/favorite/add_favorite";
	public static final String URL_POST_DELETE_COLLECT = URL_DOMAIN_NAME
			+ "/app/V1/favorite/remove_favorite";
	public final static String URL_GET_SHOP_DETAIL_IMAGES = URL_DOMAIN_NAME
			+ "/app/V1_2/business/image_list";
	/**
	 * Same path as URL_GET_PRODUCT_DETAIL_IMAGES, kept as a separate constant.
	 */
	public final static String URL_GET_SHOP_PRODUCT_DETAIL_IMAGES = URL_DOMAIN_NAME
			+ "/app/V1_2/goods/image_list";
	public final static String URL_GET_SHOP_COUPONS_LIST = URL_DOMAIN_NAME
			+ "/app/V1/coupon/coupon_list";
	/**
	 * Differs from URL_GET_SHOP_COUPONS_LIST only in its V1_2 version segment.
	 */
	public final static String URL_GET_STORE_COUPONS_LIST = URL_DOMAIN_NAME
			+ "/app/V1_2/coupon/coupon_list";
	public final static String URL_POST_SHOP_COUPONS_RECEIVE = URL_DOMAIN_NAME
			+ "/app/V1/coupon/receive_coupon";
	/**
	 * Shares the final segment using_coupon with URL_POST_COUPON_USING but sits under coupon/
	 * instead of user/.
	 */
	public final static String URL_POST_COUPONS_USING = URL_DOMAIN_NAME
			+ "/app/V1/coupon/using_coupon";
	public final static String URL_POST_COUPON_USING = URL_DOMAIN_NAME
			+ "/app/V1/user/using_coupon";

	public static final String URL_GET_TECH_COLLECT = URL_DOMAIN_NAME
			+ "/app/V1/favorite/favorite_engineer";
	public static final String URL_GET_GOOD_COLLECT = URL_DOMAIN_NAME
			+ "/app/V1/favorite/favorite_goods";
	/**
	 * Same action names as URL_POST_ADD_COLLECT and URL_POST_DELETE_COLLECT, but under user/
	 * rather than favorite/.
	 */
	public final static String URL_POST_ADD_MYFAVORIES = URL_DOMAIN_NAME
			+ "/app/V1/user/add_favorite";
	public final static String URL_POST_DELETE_MYFAVORIES = URL_DOMAIN_NAME
			+ "/app/V1/user/remove_favorite";

	public static final String URL_GET_GOOD_COMMENT = URL_DOMAIN_NAME
			+ "/app/V1/goods/goods_comment_list";

	public final static String URL_GET_COUPONS_LIST = URL_DOMAIN_NAME
			+ "/app/V1/user/coupon_list";
	public final static String URL_GET_APP_COUPONS_LIST = URL_DOMAIN_NAME
			+ "/app/V1_2/user/coupon_list";
	public final static String URL_POST_BIND_FOOTPRINTS = URL_DOMAIN_NAME
			+ "/app/V1/user/upload_footprint";

	public final static String URL_POST_CHANGE_PWD = URL_DOMAIN_NAME
			+ "/app/V1/user/change_pwd";
	public final static String URL_POST_ADD_PRAISE = URL_DOMAIN_NAME
			+ "/app/V1/goods/goods_praise";
	public final static String URL_POST_GOOD_COMMENT = URL_DOMAIN_NAME
			+ "/app/V1/goods/goods_comment_commit";

	/**
	 * Same path as URL_GET_SHOP_DETAIL_IMAGES except that it uses V1 in place of V1_2.
	 */
	public final static String URL_POST_SHOP_PICTURE = URL_DOMAIN_NAME
			+ "/app/V1/business/image_list";

	public final static String URL_GET_TECHNICIAN_DETAIL = URL_DOMAIN_NAME
			+ "/app/V1/engineer/engineer_info";
	public final static String URL_GET_RECOMMEND_SEARCH = URL_DOMAIN_NAME
			+ "/app/V1/business/recommend_search";
	public static final String URL_GET_SEARCH_INDUSTRY = URL_DOMAIN_NAME
			+ "/app/V1_2/business/industry_list";
	public final static String URL_GET_TECH_COMMENT = URL_DOMAIN_NAME
			+ "/app/V1/engineer/comment_list";
	/**
	 * Same path as URL_GET_STORE_ENGINEER_LIST apart from the version segment, V1 versus V1_2.
	 */
	public final static String URL_GET_TECHNICIAN_LIST = URL_DOMAIN_NAME
			+ "/app/V1/engineer/engineer_search";
	public final static String URL_GET_FOOTPRINTS_INFO = URL_DOMAIN_NAME
			+ "/app/V1/user/my_footprint";

	public final static String URL_GET_MESSAGE_PUSH = URL_DOMAIN_NAME
			+ "/app/V1/push/message_list";
	public final static String URL_GET_SEARCH_LOCAL_SHOP = URL_DOMAIN_NAME
			+ "/app/V1_2/user/business_search";
	public final static String URL_GET_SEARCH_GOODS = URL_DOMAIN_NAME
			+ "/app/V1/goods/goods_search";
	public final static String URL_POST_TECHNICIAN_DETAIL_COMMENT_COMMIT = URL_DOMAIN_NAME
			+ "/app/V1/engineer/engineer_comment_commit";
	public final static String URL_POST_TECHNICIAN_DETAIL_PRAISE = URL_DOMAIN_NAME
			+ "/app/V1/engineer/engineer_praise";
	public final static String URL_GET_SEARCH_SORT = URL_DOMAIN_NAME
			+ "/app/V1_2/goods/commodity_sort";

	public final static String URL_POST_USER_BEHAVIOR = URL_DOMAIN_NAME
			+ "/app/V1/system/module_log";

	/**
	 * Same path as URL_POST_USER_BEHAVIOR except for the lowercase v1_2 segment in place of V1.
	 */
	public final static String URL_POST_USER_BEHAVIOR2 = URL_DOMAIN_NAME
			+ "/app/v1_2/system/module_log";

	public final static String URL_POST_CONFIRM_AUTH_CODE = URL_DOMAIN_NAME
			+ "/app/V1_2/user/FindPwd_check_authcode";
	public final static String URL_POST_MATCH_PHONE_ACCOUNT = URL_DOMAIN_NAME
			+ "/app/V1_2/user/mapping_user_phone";
	public static final String URL_POST_USER_FIND_PASSWORD = URL_DOMAIN_NAME
			+ "/app/V1_2/user/new_password";

	public static final String URL_POST_USER_PHONE_CHANGE = URL_DOMAIN_NAME
			+ "/app/V1_2/user/modify_telphone";
	public static final String URL_POST_USER_INFO_CHANGE = URL_DOMAIN_NAME
			+ "/app/V1/user/modify_user";

	/**
	 * This page and the other /mobile/ pages below come from the business host, not the web API
	 * host.
	 */
	public static final String URL_GET_LAW_NOTICES = URL_BUSINESS_NAME
			+ "/mobile/law";

	public static final String URL_GET_ABOUT = URL_BUSINESS_NAME + "/mobile/about";

	public static final String URL_GET_HELP = URL_BUSINESS_NAME + "/mobile/help";

	public static final String URL_GET_REGISTER_PROCOLL = URL_BUSINESS_NAME
			+ "/mobile/register";

	public static final String URL_GET_PRODUCT_DETAIL_IMAGES = URL_DOMAIN_NAME
			+ "/app/V1_2/goods/image_list";

	public static final String URL_GET_GOOD_DETAIL = URL_DOMAIN_NAME
			+ "/app/V1/goods/goods_info";

	/**
	 * The V1_2 form of URL_GET_TECH_COLLECT. URL_GET_PRODUCT_FAVORITES below is likewise the V1_2
	 * form of URL_GET_GOOD_COLLECT.
	 */
	public static final String URL_GET_FAVORITE_ENGINEER_LIST = URL_DOMAIN_NAME
			+ "/app/V1_2/favorite/favorite_engineer";

	public static final String URL_GET_PRODUCT_FAVORITES = URL_DOMAIN_NAME
			+ "/app/V1_2/favorite/favorite_goods";

	/**
	 * Holds one entry. final fixes only the array reference, so any code holding the array can
	 * still reassign its element.
	 */
	public final static String CITY_LIST[] = { "深圳" };

	/**
	 * The distinct values 0 and 1 let a switch on a message code tell these two cases apart.
	 */
	public final static int MSG_GET_CURRENT = 0;
	public final static int MSG_GET_HISTORY = 1;

	/**
	 * The key is literal text containing spaces, so sender and receiver must both read it from
	 * this constant for the extra to match.
	 */
	public static final String EXTRA_CHANGE_BIND_PHONE = "change bind phone";

	public static final int AUTO_CODE_TIME = 120;

	public static final String NET_URL_ID = "103";

	public static final String NET_URL_PWD_ENCRYPTION = "YOUR_PWD_ENCRYPTION_KEY";

	/**
	 * Module ids are distinct but are declared out of numeric order (7 after 9, 28 after 31, 14
	 * and 15 last) and leave gaps at 10, 18, 19 and 35 to 37. Check the whole list before adding
	 * an id so that no number is reused.
	 */
	public static final int USER_BEHAVIOR_MODULE_MESSAGE_ID = 8;
	public static final int USER_BEHAVIOR_MODULE_SHOPPIC_ID = 9;
	public static final int USER_BEHAVIOR_MODULE_SHOPDETAIL_ID = 7;
	public static final int USER_BEHAVIOR_MODULE_CALLMOBILE_ID = 11;
	public static final int USER_BEHAVIOR_MODULE_CALLPHONE_ID = 12;
	public static final int USER_BEHAVIOR_MODULE_MAP_ID = 13;

	public static final int USER_BEHAVIOR_MODULE_VIPKAIKA_SHOW_ID = 16;
	public static final int USER_BEHAVIOR_MODULE_VIPKAIKA_ID = 17;

	public static final int USER_BEHAVIOR_MODULE_COUPONS_ID = 20;
	public static final int USER_BEHAVIOR_MODULE_TECH_LIST_ID = 21;
	public static final int USER_BEHAVIOR_MODULE_TECH_DETAIL_ID = 22;
	public static final int USER_BEHAVIOR_MODULE_GOODS_LIST_ID = 23;
	public static final int USER_BEHAVIOR_MODULE_GOODS_DETAIL_ID = 24;
	public static final int USER_BEHAVIOR_MODULE_LOGON_ID = 25;
	public static final int USER_BEHAVIOR_MODULE_REGISTER_ID = 26;
	public static final int USER_BEHAVIOR_MODULE_USERINFO_ID = 27;

	public static final int USER_BEHAVIOR_MODULE_COLLECT_SHOP = 29;
	public static final int USER_BEHAVIOR_MODULE_COLLECT_GOOD = 30;
	public static final int USER_BEHAVIOR_MODULE_COLLECT_TECH = 31;

	/**
	 * Fills slot 28, between USERINFO at 27 and the collect ids that start at 29.
	 */
	public static final int USER_BEHAVIOR_MODULE_FOOTPRINTS_ID = 28;

	public static final int USER_BEHAVIOR_MODULE_CARD_PACKAGE = 32;

	public static final int USER_BEHAVIOR_MODULE_MY_COUPONS = 33;

	public static final int USER_BEHAVIOR_MODULE_MY_FAVORIES = 34;

	public static final int USER_BEHAVIOR_MODULE_CALL_MASSEUR = 38;

	/**
	 * 14 and 15 fill the gap between MAP at 13 and VIPKAIKA_SHOW at 16.
	 */
	public static final int USER_BEHAVIOR_MODULE_SHOPRECOMEND_ID = 14;
	public static final int USER_BEHAVIOR_MODULE_SHOPRECOMEND_DETAIL_ID = 15;

}
