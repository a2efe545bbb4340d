/*
 * Declares the provider authority, database file name and one nested contract per table. Each
 * contract holds the table name, its column names, CREATE and DROP statements, a default sort
 * order, MIME types, a content URI and the index of the row-id path segment.
 * HandNearContentProvider reads all of these to build its URI matcher, projection maps and SQL.
 * Members marked public can be used from outside the package.
 */
package com.valdatro.handnear.contentprovider;

import android.net.Uri;
import android.provider.BaseColumns;

public class ProviderUris {
	/**
	 * Host part of every CONTENT_URI below and the authority under which the provider registers
	 * each table path in its matcher.
	 */
	public static final String PROVIDER_AUTHORITY = "com.valdatro.handnear.HandNearProvider";
	/**
	 * Package-private because only the provider's DatabaseHelper opens the file.
	 */
	static final String DATABASE_NAME = "handnearinfo.db";

	public static final class FootprintsContract implements BaseColumns {

		/**
		 * The path is the same text as ARTICLE_TB, so this URI matches the table-form code.
		 * Appending a segment, as in .../myfootprints_info/4, gives the single-row form.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ PROVIDER_AUTHORITY + "/myfootprints_info");

		static final String ARTICLE_TB = "myfootprints_info";
		static final String IMAGE_ICON = "image_icon";
		static final String MESSAGE_NUM = "message_num";
		public static final String SHOP_ID = "shop_id";
		static final String SHOP_NAME = "shop_name";
		static final String IS_MYFAVORIES = "is_myfavories";
		static final String DESC = "desc";

		/**
		 * Builds CREATE TABLE myfootprints_info (_id INTEGER PRIMARY KEY,image_icon
		 * TEXT,message_num INTEGER,shop_id INTEGER,shop_name TEXT,is_myfavories INTEGER,desc
		 * TEXT);. The _id column aliases SQLite's rowid.
		 */
		static final String CREATE_FOOTPRINT_TB = "CREATE TABLE " + ARTICLE_TB
				+ " (" + _ID + " INTEGER PRIMARY KEY," + IMAGE_ICON + " TEXT,"
				+ MESSAGE_NUM + " INTEGER," + SHOP_ID + " INTEGER," + SHOP_NAME
				+ " TEXT," + IS_MYFAVORIES + " INTEGER," + DESC + " TEXT);";

		/**
		 * IF EXISTS keeps onUpgrade from failing when the table is absent.
		 */
		static final String DROP_FOOTPRINT_TB = "DROP TABLE IF EXISTS "
				+ ARTICLE_TB;

		/**
		 * Used by query whenever the caller passes an empty sort order.
		 */
		public static final String DEFAULT_SORT_ORDER = SHOP_ID + " DESC";

		/**
		 * The "item" type is returned for single-row URIs and the "dir" type for table URIs.
		 */
		static final String SINGLE_MIME_TYPE = "vnd.ztb.cursor.item/vnd.ztb.handnearprovider";
		static final String MULTIPLE_MIME_TYPE = "vnd.ztb.cursor.dir/vnd.ztb.handnearprovider";

		/**
		 * Index into Uri.getPathSegments(): segment 0 is the table name and segment 1 is the row
		 * id. For example, .../myfootprints_info/4 yields "4".
		 */
		public static final int LIMIT_SELECT = 1;
	}

	/**
	 * Same columns and statements as footprints, but stored in a separate table named
	 * myfavorties_info.
	 */
	public static final class FavoritesContract implements BaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ PROVIDER_AUTHORITY + "/myfavorties_info");

		static final String ARTICLE_TB = "myfavorties_info";
		static final String IMAGE_ICON = "image_icon";
		static final String MESSAGE_NUM = "message_num";
		public static final String SHOP_ID = "shop_id";
		static final String SHOP_NAME = "shop_name";
		static final String IS_MYFAVORIES = "is_myfavories";
		static final String DESC = "desc";

		static final String CREATE_FAVORIE_TB = "CREATE TABLE " + ARTICLE_TB
				+ " (" + _ID + " INTEGER PRIMARY KEY," + IMAGE_ICON + " TEXT,"
				+ MESSAGE_NUM + " INTEGER," + SHOP_ID + " INTEGER," + SHOP_NAME
				+ " TEXT," + IS_MYFAVORIES + " INTEGER," + DESC + " TEXT);";

		static final String DROP_FAVORIE_TB = "DROP TABLE IF EXISTS "
				+ ARTICLE_TB;

		public static final String DEFAULT_SORT_ORDER = SHOP_ID + " DESC";

		static final String SINGLE_MIME_TYPE = "vnd.ztb.cursor.item/vnd.ztb.handnearprovider";
		static final String MULTIPLE_MIME_TYPE = "vnd.ztb.cursor.dir/vnd.ztb.handnearprovider";

		public static final int LIMIT_SELECT = 1;
	}

	/**
	 * Stores shop collection rows, with counts and the is_up flag kept as INTEGER columns.
	 */
	public static final class ShopCollectContract implements BaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ PROVIDER_AUTHORITY + "/myshopcollect_info");

		static final String ARTICLE_TB = "myshopcollect_info";
		static final String IS_UP = "is_up";
		static final String SHOP_COLLECTNUM = "shop_collectnum";
		static final String SHOP_COMMENTNUM = "shop_commentnum";
		public static final String SHOP_ID = "shop_id";
		static final String SHOP_PRAISENUM = "shop_praisenum";
		static final String SHOP_TITLE = "shop_title";

		/**
		 * The provider's insert requires all six non-_id columns created here.
		 */
		static final String CREATE_SHOPCOLLECT_TB = "CREATE TABLE "
				+ ARTICLE_TB + " (" + _ID + " INTEGER PRIMARY KEY," + IS_UP
				+ " INTEGER," + SHOP_COLLECTNUM + " INTEGER,"
				+ SHOP_COMMENTNUM + " INTEGER," + SHOP_ID + " INTEGER,"
				+ SHOP_PRAISENUM + " INTEGER," + SHOP_TITLE + " TEXT);";

		static final String DROP_SHOPCOLLECT_TB = "DROP TABLE IF EXISTS "
				+ ARTICLE_TB;

		public static final String DEFAULT_SORT_ORDER = SHOP_ID + " DESC";

		static final String SINGLE_MIME_TYPE = "vnd.ztb.cursor.item/vnd.ztb.handnearprovider";
		static final String MULTIPLE_MIME_TYPE = "vnd.ztb.cursor.dir/vnd.ztb.handnearprovider";

		public static final int LIMIT_SELECT = 1;

	}

	/**
	 * Unlike the shop-based tables, rows here are keyed for sorting and null-column use by good_id
	 * rather than shop_id.
	 */
	public static final class GoodsCollectContract implements BaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ PROVIDER_AUTHORITY + "/mygoodscollect_info");

		static final String ARTICLE_TB = "mygoodscollect_info";
		static final String GOOD_DES = "good_des";
		static final String GOOD_ICON = "good_icon";
		public static final String GOOD_ID = "good_id";
		static final String GOOD_NAME = "good_name";
		static final String GOOD_PRAISENUM = "good_praisenum";
		static final String GOOD_PRICE = "good_price";

		/**
		 * good_price is REAL, so prices keep fractional parts, while the other counts and the id
		 * are INTEGER.
		 */
		static final String CREATE_GOODSCOLLECT_TB = "CREATE TABLE "
				+ ARTICLE_TB + " (" + _ID + " INTEGER PRIMARY KEY," + GOOD_DES
				+ " TEXT," + GOOD_ICON + " TEXT," + GOOD_ID + " INTEGER,"
				+ GOOD_NAME + " TEXT," + GOOD_PRAISENUM + " INTEGER,"
				+ GOOD_PRICE + " REAL);";

		static final String DROP_GOODSCOLLECT_TB = "DROP TABLE IF EXISTS "
				+ ARTICLE_TB;

		/**
		 * Newest-numbered goods come first under this default, for example good_id 9 before 3.
		 */
		public static final String DEFAULT_SORT_ORDER = GOOD_ID + " DESC";

		static final String SINGLE_MIME_TYPE = "vnd.ztb.cursor.item/vnd.ztb.handnearprovider";
		static final String MULTIPLE_MIME_TYPE = "vnd.ztb.cursor.dir/vnd.ztb.handnearprovider";

		public static final int LIMIT_SELECT = 1;

	}

	/**
	 * Tech collection table. tech_level is stored as TEXT, not as a number.
	 */
	public static final class TechCollectContract implements BaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ PROVIDER_AUTHORITY + "/mytechcollect_info");

		static final String ARTICLE_TB = "mytechcollect_info";
		static final String TECH_ICON = "tech_icon";
		public static final String TECH_ID = "tech_id";
		static final String TECH_LEVEL = "tech_level";
		static final String TECH_NAME = "tech_name";
		static final String TECH_PRAISENUM = "tech_praisenum";

		static final String CREATE_TECHCOLLECT_TB = "CREATE TABLE " + ARTICLE_TB
				+ " (" + _ID + " INTEGER PRIMARY KEY," + TECH_ICON + " TEXT,"
				+ TECH_ID + " INTEGER," + TECH_LEVEL + " TEXT,"
				+ TECH_NAME + " TEXT," + TECH_PRAISENUM + " INTEGER);";

		static final String DROP_TECHCOLLECT_TB = "DROP TABLE IF EXISTS "
				+ ARTICLE_TB;

		/**
		 * Sorting by the TEXT column tech_name in descending order is alphabetical in reverse, so
		 * "b" sorts before "a".
		 */
		public static final String DEFAULT_SORT_ORDER = TECH_NAME + " DESC";

		static final String SINGLE_MIME_TYPE = "vnd.ztb.cursor.item/vnd.ztb.handnearprovider";
		static final String MULTIPLE_MIME_TYPE = "vnd.ztb.cursor.dir/vnd.ztb.handnearprovider";

		/**
		 * Same segment index as the other contracts: the provider reads the row id from position
		 * 1.
		 */
		public static final int LIMIT_SELECT = 1;

	}

}
