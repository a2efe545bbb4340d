/*
 * Holds the constants that describe the app's local database and content provider: the database
 * name and version, the provider authority, a pair of MIME types, and one nested class per table.
 * Each of the five table classes gives a table name, a content URI built from the authority and
 * that name, a default sort order and its column names. Each table class implements BaseColumns,
 * so it also inherits the standard _ID and _COUNT column names. Private constructors on the outer
 * and nested classes keep any of them from being instantiated.
 */
package com.valdatro.handnear.contentprovider;

import android.net.Uri;
import android.provider.BaseColumns;

public class HandNearMetaType {
	public static final String DATABASE_NAME = "handnearinfo.db";
	public static final int DATABASE_VERSION = 1;
	
	/**
	 * Every table's CONTENT_URI is built from this authority, so changing it changes all five URIs
	 * at once.
	 */
	public static final String AUTHORTY = "com.valdatro.handnear.HandNearProvider";
	/**
	 * One directory type and one item type are shared by all tables rather than defined per table.
	 */
	public static final String CONTENT_TYPE = "vnd.ztb.cursor.dir/vnd.ztb.handnearprovider";
	public static final String CONTENT_ITEM_TYPE = "vnd.ztb.cursor.item/vnd.ztb.handnearprovider";

	private HandNearMetaType() {}
	
	public static final class MyfavortiesTableMetaType implements BaseColumns{
		private MyfavortiesTableMetaType(){}
		public static final String TABLE_NAME = "myfavorties_info";

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORTY
				+ "/" + TABLE_NAME);

		/**
		 * An SQL ORDER BY fragment that lists rows with the highest shop_id first.
		 */
		public static final String DEFAULT_SORT_ORDER = "shop_id DESC";
		
		/**
		 * Each constant's value is the column's literal name in the table, so only the string, not
		 * the Java name, decides which column is used.
		 */
		public static final String shop_id = "shop_id";
		public static final String desc = "desc";
		public static final String image_icon = "image_icon";
		public static final String is_myfavories = "is_myfavories";
		public static final String message_num = "message_num";
		public static final String shop_name = "shop_name";
	}
	
	public static final class MygoodscollectTableMetaType implements BaseColumns{
		private MygoodscollectTableMetaType(){}
		public static final String TABLE_NAME = "mygoodscollect_info";

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORTY
				+ "/" + TABLE_NAME);

		public static final String DEFAULT_SORT_ORDER = "good_id DESC";
		
		public static final String good_id = "good_id";
		public static final String good_des = "good_des";
		public static final String good_icon = "good_icon";
		public static final String good_name = "good_name";
		public static final String good_praisenum = "good_praisenum";
		public static final String good_price = "good_price";
	}
	
	public static final class MyshopcollectTableMetaType implements BaseColumns{
		private MyshopcollectTableMetaType(){}
		public static final String TABLE_NAME = "myshopcollect_info";

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORTY
				+ "/" + TABLE_NAME);

		public static final String DEFAULT_SORT_ORDER = "shop_id DESC";
		public static final String shop_id = "shop_id";
		public static final String is_up = "is_up";
		public static final String shop_collectnum = "shop_collectnum";
		public static final String shop_commentnum = "shop_commentnum";
		public static final String shop_title = "shop_title";
		public static final String shop_praisenum = "shop_praisenum";
	}
	
	public static final class MytechcollectTableMetaType implements BaseColumns{
		private MytechcollectTableMetaType(){}
		public static final String TABLE_NAME = "mytechcollect_info";

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORTY
				+ "/" + TABLE_NAME);

		/**
		 * Unlike the other tables, this one sorts by name rather than by id, in descending text
		 * order.
		 */
		public static final String DEFAULT_SORT_ORDER = "tech_name DESC";
		public static final String tech_id = "tech_id";
		public static final String tech_icon = "tech_icon";
		public static final String tech_level = "tech_level";
		public static final String tech_name = "tech_name";
		public static final String tech_praisenum = "tech_praisenum";
	}
	
	/**
	 * Uses the same six column names as the favourites table, so rows of both tables can be read
	 * the same way.
	 */
	public static final class MyfootprintsTableMetaType implements BaseColumns{
		private MyfootprintsTableMetaType(){}
		public static final String TABLE_NAME = "myfootprints_info";

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORTY
				+ "/" + TABLE_NAME);

		public static final String DEFAULT_SORT_ORDER = "shop_id DESC";
		
		public static final String shop_id = "shop_id";
		public static final String desc = "desc";
		public static final String image_icon = "image_icon";
		public static final String is_myfavories = "is_myfavories";
		public static final String message_num = "message_num";
		public static final String shop_name = "shop_name";
	}
}
