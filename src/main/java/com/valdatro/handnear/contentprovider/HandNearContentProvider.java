/*
 * Runs a content provider over one SQLite database holding five tables: favorites, footprints,
 * shop collections, goods collections and tech collections. A static UriMatcher turns each
 * incoming URI into a numeric code. Odd codes mean a whole table and even codes mean one row
 * chosen by the path segment after the table name. query, getType, insert, delete and update all
 * branch on that same code. The four data operations reach the database through the shared
 * DatabaseHelper. After a write, observers of the URI are notified, and query cursors register for
 * those notifications.
 */
package com.valdatro.handnear.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class HandNearContentProvider extends ContentProvider {

	/**
	 * Each map sends a column name a caller may request to the column actually selected. All
	 * entries map a name to itself, so they act as an allow-list for SQLiteQueryBuilder rather
	 * than a renaming.
	 */
	private static HashMap<String, String> favoritesProjectionMap;
	private static HashMap<String, String> footprintsProjectionMap;
	private static HashMap<String, String> techProjectionMap;
	private static HashMap<String, String> shopCollectProjectionMap;
	private static HashMap<String, String> goodsProjectionMap;
	/**
	 * Shared by every operation and filled once in the static block. The codes are 1/2 for
	 * favorites, 3/4 for footprints, 5/6 for shop collections, 7/8 for goods and 9/10 for tech,
	 * with the even code being the single-row form.
	 */
	private static final UriMatcher uriMatcher;
	/**
	 * Created in onCreate and used by all later operations. It opens the database on first use
	 * rather than at creation.
	 */
	private DatabaseHelper dbHelper;

	static {
		// Favorites and footprints maps hold the same seven column names because both tables are
		// created with identical columns.
		favoritesProjectionMap = new HashMap<String, String>();
		favoritesProjectionMap.put(ProviderUris.FavoritesContract._ID,
				ProviderUris.FavoritesContract._ID);
		favoritesProjectionMap.put(ProviderUris.FavoritesContract.IMAGE_ICON,
				ProviderUris.FavoritesContract.IMAGE_ICON);
		favoritesProjectionMap.put(ProviderUris.FavoritesContract.MESSAGE_NUM,
				ProviderUris.FavoritesContract.MESSAGE_NUM);
		favoritesProjectionMap.put(ProviderUris.FavoritesContract.SHOP_ID,
				ProviderUris.FavoritesContract.SHOP_ID);
		favoritesProjectionMap.put(ProviderUris.FavoritesContract.SHOP_NAME,
				ProviderUris.FavoritesContract.SHOP_NAME);
		favoritesProjectionMap.put(
				ProviderUris.FavoritesContract.IS_MYFAVORIES,
				ProviderUris.FavoritesContract.IS_MYFAVORIES);
		favoritesProjectionMap.put(ProviderUris.FavoritesContract.DESC,
				ProviderUris.FavoritesContract.DESC);

		footprintsProjectionMap = new HashMap<String, String>();
		footprintsProjectionMap.put(ProviderUris.FootprintsContract._ID,
				ProviderUris.FootprintsContract._ID);
		footprintsProjectionMap.put(ProviderUris.FootprintsContract.IMAGE_ICON,
				ProviderUris.FootprintsContract.IMAGE_ICON);
		footprintsProjectionMap
				.put(ProviderUris.FootprintsContract.MESSAGE_NUM,
						ProviderUris.FootprintsContract.MESSAGE_NUM);
		footprintsProjectionMap.put(ProviderUris.FootprintsContract.SHOP_ID,
				ProviderUris.FootprintsContract.SHOP_ID);
		footprintsProjectionMap.put(ProviderUris.FootprintsContract.SHOP_NAME,
				ProviderUris.FootprintsContract.SHOP_NAME);
		footprintsProjectionMap.put(
				ProviderUris.FootprintsContract.IS_MYFAVORIES,
				ProviderUris.FootprintsContract.IS_MYFAVORIES);
		footprintsProjectionMap.put(ProviderUris.FootprintsContract.DESC,
				ProviderUris.FootprintsContract.DESC);

		techProjectionMap = new HashMap<String, String>();
		techProjectionMap.put(ProviderUris.TechCollectContract._ID,
				ProviderUris.TechCollectContract._ID);
		techProjectionMap.put(ProviderUris.TechCollectContract.TECH_ICON,
				ProviderUris.TechCollectContract.TECH_ICON);
		techProjectionMap.put(ProviderUris.TechCollectContract.TECH_ID,
				ProviderUris.TechCollectContract.TECH_ID);
		techProjectionMap.put(ProviderUris.TechCollectContract.TECH_LEVEL,
				ProviderUris.TechCollectContract.TECH_LEVEL);
		techProjectionMap.put(ProviderUris.TechCollectContract.TECH_NAME,
				ProviderUris.TechCollectContract.TECH_NAME);
		techProjectionMap.put(ProviderUris.TechCollectContract.TECH_PRAISENUM,
				ProviderUris.TechCollectContract.TECH_PRAISENUM);

		shopCollectProjectionMap = new HashMap<String, String>();
		shopCollectProjectionMap.put(ProviderUris.ShopCollectContract._ID,
				ProviderUris.ShopCollectContract._ID);
		shopCollectProjectionMap.put(ProviderUris.ShopCollectContract.IS_UP,
				ProviderUris.ShopCollectContract.IS_UP);
		shopCollectProjectionMap
				.put(ProviderUris.ShopCollectContract.SHOP_COLLECTNUM,
						ProviderUris.ShopCollectContract.SHOP_COLLECTNUM);
		shopCollectProjectionMap
				.put(ProviderUris.ShopCollectContract.SHOP_COMMENTNUM,
						ProviderUris.ShopCollectContract.SHOP_COMMENTNUM);
		shopCollectProjectionMap.put(ProviderUris.ShopCollectContract.SHOP_ID,
				ProviderUris.ShopCollectContract.SHOP_ID);
		shopCollectProjectionMap
				.put(ProviderUris.ShopCollectContract.SHOP_PRAISENUM,
						ProviderUris.ShopCollectContract.SHOP_PRAISENUM);
		shopCollectProjectionMap
				.put(ProviderUris.ShopCollectContract.SHOP_TITLE,
						ProviderUris.ShopCollectContract.SHOP_TITLE);

		goodsProjectionMap = new HashMap<String, String>();
		goodsProjectionMap.put(ProviderUris.GoodsCollectContract._ID,
				ProviderUris.GoodsCollectContract._ID);
		goodsProjectionMap.put(ProviderUris.GoodsCollectContract.GOOD_DES,
				ProviderUris.GoodsCollectContract.GOOD_DES);
		goodsProjectionMap.put(ProviderUris.GoodsCollectContract.GOOD_ICON,
				ProviderUris.GoodsCollectContract.GOOD_ICON);
		goodsProjectionMap.put(ProviderUris.GoodsCollectContract.GOOD_ID,
				ProviderUris.GoodsCollectContract.GOOD_ID);
		goodsProjectionMap.put(ProviderUris.GoodsCollectContract.GOOD_NAME,
				ProviderUris.GoodsCollectContract.GOOD_NAME);
		goodsProjectionMap.put(ProviderUris.GoodsCollectContract.GOOD_PRICE,
				ProviderUris.GoodsCollectContract.GOOD_PRICE);
		goodsProjectionMap.put(
				ProviderUris.GoodsCollectContract.GOOD_PRAISENUM,
				ProviderUris.GoodsCollectContract.GOOD_PRAISENUM);

		// Any URI not registered below returns NO_MATCH (-1) from match(), which every switch here
		// sends to its default branch.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(
				ProviderUris.PROVIDER_AUTHORITY,
				ProviderUris.FavoritesContract.ARTICLE_TB,
				1);
		uriMatcher.addURI(
				ProviderUris.PROVIDER_AUTHORITY,
				ProviderUris.FavoritesContract.ARTICLE_TB
						+ "/*", 2);

		uriMatcher
				.addURI(
						ProviderUris.PROVIDER_AUTHORITY,
						ProviderUris.FootprintsContract.ARTICLE_TB, 3);
		uriMatcher.addURI(
				ProviderUris.PROVIDER_AUTHORITY,
				ProviderUris.FootprintsContract.ARTICLE_TB
						+ "/*", 4);

		uriMatcher
				.addURI(
						ProviderUris.PROVIDER_AUTHORITY,
						ProviderUris.ShopCollectContract.ARTICLE_TB, 5);
		uriMatcher.addURI(
				ProviderUris.PROVIDER_AUTHORITY,
				ProviderUris.ShopCollectContract.ARTICLE_TB
						+ "/*", 6);

		uriMatcher
				.addURI(
						ProviderUris.PROVIDER_AUTHORITY,
						ProviderUris.GoodsCollectContract.ARTICLE_TB, 7);
		uriMatcher.addURI(
				ProviderUris.PROVIDER_AUTHORITY,
				ProviderUris.GoodsCollectContract.ARTICLE_TB
						+ "/*", 8);

		uriMatcher
				.addURI(ProviderUris.PROVIDER_AUTHORITY,
						ProviderUris.TechCollectContract.ARTICLE_TB, 9);
		uriMatcher.addURI(ProviderUris.PROVIDER_AUTHORITY,
				ProviderUris.TechCollectContract.ARTICLE_TB + "/*", 10);
	}

	/**
	 * Creates the schema on a fresh database and rebuilds it when the schema version passed to
	 * super rises.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// The version is fixed at 1. Raising it makes SQLiteOpenHelper call onUpgrade on
			// databases created at a lower version.
			super(context, ProviderUris.DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// SQLiteOpenHelper calls this only when the database is first created, so all five
			// CREATE TABLE statements run together once.
			db.execSQL(ProviderUris.FavoritesContract.CREATE_FAVORIE_TB);
			db.execSQL(ProviderUris.FootprintsContract.CREATE_FOOTPRINT_TB);
			db.execSQL(ProviderUris.ShopCollectContract.CREATE_SHOPCOLLECT_TB);
			db.execSQL(ProviderUris.GoodsCollectContract.CREATE_GOODSCOLLECT_TB);
			db.execSQL(ProviderUris.TechCollectContract.CREATE_TECHCOLLECT_TB);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops all five tables, so every stored row is lost on upgrade. The DROP statements
			// use IF EXISTS, so a table that is already absent does not fail the upgrade.
			db.execSQL(ProviderUris.FavoritesContract.DROP_FAVORIE_TB);
			db.execSQL(ProviderUris.FootprintsContract.DROP_FOOTPRINT_TB);
			db.execSQL(ProviderUris.TechCollectContract.DROP_TECHCOLLECT_TB);
			db.execSQL(ProviderUris.ShopCollectContract.DROP_SHOPCOLLECT_TB);
			db.execSQL(ProviderUris.GoodsCollectContract.DROP_GOODSCOLLECT_TB);
			// Recreates the empty tables with the current schema after the drops.
			onCreate(db);
		}

	}

	@Override
	public boolean onCreate() {
		// Only builds the helper. No database file is opened until the first getReadableDatabase
		// or getWritableDatabase call, and returning true reports the provider as loaded.
		dbHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// The builder collects the table, an optional _id filter and the projection map per URI
		// code, and then runs one query for every case.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch (uriMatcher.match(uri)) {
		case 1:
			qb.setTables(ProviderUris.FavoritesContract.ARTICLE_TB);

			// A null or empty sortOrder is replaced by the table's default order, so favorites
			// rows come back as "shop_id DESC" unless the caller asks otherwise.
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = ProviderUris.FavoritesContract.DEFAULT_SORT_ORDER;
			}

			// With a projection map set, requested columns outside the map make the builder throw.
			// A null projection selects every mapped column.
			qb.setProjectionMap(favoritesProjectionMap);
			break;
		case 2:
			qb.setTables(ProviderUris.FavoritesContract.ARTICLE_TB);

			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = ProviderUris.FavoritesContract.DEFAULT_SORT_ORDER;
			}

			qb.setProjectionMap(favoritesProjectionMap);
			// For .../myfavorties_info/5, segment index 1 is "5". sqlEscapeString quotes it, so
			// the fixed clause is _id='5'. The quoting keeps any text in that segment inside a
			// string literal.
			qb.appendWhere(ProviderUris.FavoritesContract._ID
					+ "="
					+ DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(
							ProviderUris.FavoritesContract.LIMIT_SELECT)));
			break;
		case 3:
			qb.setTables(ProviderUris.FootprintsContract.ARTICLE_TB);

			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = ProviderUris.FootprintsContract.DEFAULT_SORT_ORDER;
			}

			qb.setProjectionMap(footprintsProjectionMap);
			break;
		case 4:
			qb.setTables(ProviderUris.FootprintsContract.ARTICLE_TB);

			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = ProviderUris.FootprintsContract.DEFAULT_SORT_ORDER;
			}

			qb.setProjectionMap(footprintsProjectionMap);
			qb.appendWhere(ProviderUris.FootprintsContract._ID
					+ "="
					+ DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(
							ProviderUris.FavoritesContract.LIMIT_SELECT)));
			break;
		case 5:

			qb.setTables(ProviderUris.ShopCollectContract.ARTICLE_TB);

			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = ProviderUris.ShopCollectContract.DEFAULT_SORT_ORDER;
			}

			qb.setProjectionMap(shopCollectProjectionMap);
			break;
		case 6:
			qb.setTables(ProviderUris.ShopCollectContract.ARTICLE_TB);

			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = ProviderUris.ShopCollectContract.DEFAULT_SORT_ORDER;
			}

			qb.setProjectionMap(shopCollectProjectionMap);
			qb.appendWhere(ProviderUris.ShopCollectContract._ID
					+ "="
					+ DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(
							ProviderUris.ShopCollectContract.LIMIT_SELECT)));
			break;
		case 7:
			qb.setTables(ProviderUris.GoodsCollectContract.ARTICLE_TB);

			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = ProviderUris.GoodsCollectContract.DEFAULT_SORT_ORDER;
			}

			qb.setProjectionMap(goodsProjectionMap);

			break;
		case 8:
			qb.setTables(ProviderUris.GoodsCollectContract.ARTICLE_TB);

			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = ProviderUris.GoodsCollectContract.DEFAULT_SORT_ORDER;
			}

			qb.setProjectionMap(goodsProjectionMap);
			// Goods rows are filtered by _ID here, as in delete and update on the same URI form.
			// The matched value is the raw path segment.
			qb.appendWhere(ProviderUris.GoodsCollectContract._ID
					+ "="
					+ DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(
							ProviderUris.GoodsCollectContract.LIMIT_SELECT)));
			break;
		case 9:

			qb.setTables(ProviderUris.TechCollectContract.ARTICLE_TB);

			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = ProviderUris.TechCollectContract.DEFAULT_SORT_ORDER;
			}

			qb.setProjectionMap(techProjectionMap);

			break;
		case 10:
			qb.setTables(ProviderUris.TechCollectContract.ARTICLE_TB);

			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = ProviderUris.TechCollectContract.DEFAULT_SORT_ORDER;
			}

			qb.setProjectionMap(techProjectionMap);
			// Tech rows are filtered by _ID, as in delete and update on the same URI form, so the
			// same URI touches the same rows in query and in delete or update.
			qb.appendWhere(ProviderUris.TechCollectContract._ID
					+ "="
					+ DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(
							ProviderUris.TechCollectContract.LIMIT_SELECT)));
			break;
		default:
			// Reached for NO_MATCH or any code without a case, so callers get an exception instead
			// of an empty cursor.
			throw new IllegalArgumentException("Unknown URI" + uri);
		}

		// A readable handle is enough because this path only selects.
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// The builder joins the appended _id filter and the caller's selection with AND. For
		// example, code 2 with selection "shop_id=?" yields WHERE (_id='5') AND (shop_id=?). No
		// grouping or having clause is used.
		Cursor cursor = qb.query(db, projection, selection, selectionArgs, null,
				null, sortOrder);

		// Lets the cursor's observers hear notifyChange calls that insert, delete and update make
		// on this URI.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);

		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Every matched case overwrites this value, and an unmatched URI throws before it is
		// returned.
		String mime = "";
		// Odd (table) codes return the contract's "dir" type and even (single-row) codes return
		// its "item" type.
		switch (uriMatcher.match(uri)) {
		case 1:
			mime = ProviderUris.FavoritesContract.MULTIPLE_MIME_TYPE;
			break;
		case 2:
			mime = ProviderUris.FavoritesContract.SINGLE_MIME_TYPE;
			break;
		case 3:
			mime = ProviderUris.FootprintsContract.MULTIPLE_MIME_TYPE;
			break;
		case 4:
			mime = ProviderUris.FootprintsContract.SINGLE_MIME_TYPE;
			break;
		case 5:
			mime = ProviderUris.ShopCollectContract.MULTIPLE_MIME_TYPE;
			break;
		case 6:
			mime = ProviderUris.ShopCollectContract.SINGLE_MIME_TYPE;
			break;
		case 7:
			mime = ProviderUris.GoodsCollectContract.MULTIPLE_MIME_TYPE;
			break;
		case 8:
			mime = ProviderUris.GoodsCollectContract.SINGLE_MIME_TYPE;
			break;
		case 9:
			mime = ProviderUris.TechCollectContract.MULTIPLE_MIME_TYPE;
			break;
		case 10:
			mime = ProviderUris.TechCollectContract.SINGLE_MIME_TYPE;
			break;

		default:
			throw new IllegalArgumentException("Unknown URI" + uri);
		}

		return mime;
	}

	/**
	 * Adds one row to the table named by a table-form URI, after checking that the values name
	 * every non-_id column of that table. It returns the new row's URI.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		ContentValues values;
		String path = "";
		String field = "";

		// Works on a copy so the caller's ContentValues object is left as given. A null argument
		// becomes an empty set, which the key checks below then reject for any matched table.
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		Long now = Long.valueOf(System.currentTimeMillis());

		// Only the odd, table-form codes have cases here. Single-row URIs do not select a table in
		// this switch.
		switch (uriMatcher.match(uri)) {
		case 3:
			path = ProviderUris.FootprintsContract.ARTICLE_TB;
			// Passed to SQLiteDatabase.insert as the null-column hack, which is used only when
			// values is empty.
			field = ProviderUris.FootprintsContract.SHOP_ID;

			// The checks test only that a key is present, so a key mapped to null passes. The
			// first missing column found ends the insert with an SQLException that names it.
			if (values.containsKey(ProviderUris.FootprintsContract.IMAGE_ICON) == false) {
				throw new SQLException("Failed to insert row because myfootprints "
						+ ProviderUris.FootprintsContract.IMAGE_ICON + uri);
			}

			if (values.containsKey(ProviderUris.FootprintsContract.MESSAGE_NUM) == false) {
				throw new SQLException("Failed to insert row because myfootprints "
						+ ProviderUris.FootprintsContract.MESSAGE_NUM + uri);
			}

			if (values.containsKey(ProviderUris.FootprintsContract.SHOP_ID) == false) {
				throw new SQLException("Failed to insert row because myfootprints "
						+ ProviderUris.FootprintsContract.SHOP_ID + uri);
			}

			if (values.containsKey(ProviderUris.FootprintsContract.SHOP_NAME) == false) {
				throw new SQLException("Failed to insert row because myfootprints "
						+ ProviderUris.FootprintsContract.SHOP_NAME + uri);
			}

			if (values.containsKey(ProviderUris.FootprintsContract.IS_MYFAVORIES) == false) {
				throw new SQLException("Failed to insert row because myfootprints "
						+ ProviderUris.FootprintsContract.IS_MYFAVORIES + uri);
			}

			if (values.containsKey(ProviderUris.FootprintsContract.DESC) == false) {
				throw new SQLException("Failed to insert row because myfootprints "
						+ ProviderUris.FootprintsContract.DESC + uri);
			}

			break;
		case 1:
			path = ProviderUris.FavoritesContract.ARTICLE_TB;
			field = ProviderUris.FavoritesContract.SHOP_ID;

			if (values.containsKey(ProviderUris.FavoritesContract.IMAGE_ICON) == false) {
				throw new SQLException("Failed to insert row because myfavorties "
						+ ProviderUris.FavoritesContract.IMAGE_ICON + uri);
			}

			if (values.containsKey(ProviderUris.FavoritesContract.MESSAGE_NUM) == false) {
				throw new SQLException("Failed to insert row because myfavorties "
						+ ProviderUris.FavoritesContract.MESSAGE_NUM + uri);
			}

			if (values.containsKey(ProviderUris.FavoritesContract.SHOP_ID) == false) {
				throw new SQLException("Failed to insert row because myfavorties "
						+ ProviderUris.FavoritesContract.SHOP_ID + uri);
			}

			if (values.containsKey(ProviderUris.FavoritesContract.SHOP_NAME) == false) {
				throw new SQLException("Failed to insert row because myfavorties "
						+ ProviderUris.FavoritesContract.SHOP_NAME + uri);
			}

			if (values.containsKey(ProviderUris.FavoritesContract.IS_MYFAVORIES) == false) {
				throw new SQLException("Failed to insert row because myfavorties "
						+ ProviderUris.FavoritesContract.IS_MYFAVORIES + uri);
			}

			if (values.containsKey(ProviderUris.FavoritesContract.DESC) == false) {
				throw new SQLException("Failed to insert row because myfavorties "
						+ ProviderUris.FavoritesContract.DESC + uri);
			}

			break;
		case 5:
			path = ProviderUris.ShopCollectContract.ARTICLE_TB;
			field = ProviderUris.ShopCollectContract.SHOP_ID;

			if (values.containsKey(ProviderUris.ShopCollectContract.IS_UP) == false) {
				throw new SQLException("Failed to insert row because myshopcollects "
						+ ProviderUris.ShopCollectContract.IS_UP + uri);
			}

			if (values.containsKey(ProviderUris.ShopCollectContract.SHOP_COLLECTNUM) == false) {
				throw new SQLException("Failed to insert row because myshopcollects "
						+ ProviderUris.ShopCollectContract.SHOP_COLLECTNUM
						+ uri);
			}

			if (values.containsKey(ProviderUris.ShopCollectContract.SHOP_COMMENTNUM) == false) {
				throw new SQLException("Failed to insert row because myshopcollects "
						+ ProviderUris.ShopCollectContract.SHOP_COMMENTNUM
						+ uri);
			}

			if (values.containsKey(ProviderUris.ShopCollectContract.SHOP_ID) == false) {
				throw new SQLException("Failed to insert row because myshopcollects "
						+ ProviderUris.ShopCollectContract.SHOP_ID + uri);
			}

			if (values.containsKey(ProviderUris.ShopCollectContract.SHOP_PRAISENUM) == false) {
				throw new SQLException("Failed to insert row because myshopcollects "
						+ ProviderUris.ShopCollectContract.SHOP_PRAISENUM + uri);
			}

			if (values.containsKey(ProviderUris.ShopCollectContract.SHOP_TITLE) == false) {
				throw new SQLException("Failed to insert row because myshopcollects "
						+ ProviderUris.ShopCollectContract.SHOP_TITLE + uri);
			}

			break;

		case 7:
			path = ProviderUris.GoodsCollectContract.ARTICLE_TB;
			// Goods rows use good_id as the null-column hack, since this table has no shop_id
			// column.
			field = ProviderUris.GoodsCollectContract.GOOD_ID;

			if (values.containsKey(ProviderUris.GoodsCollectContract.GOOD_DES) == false) {
				throw new SQLException("Failed to insert row because mygoodcollects "
						+ ProviderUris.GoodsCollectContract.GOOD_DES + uri);
			}

			if (values.containsKey(ProviderUris.GoodsCollectContract.GOOD_ICON) == false) {
				throw new SQLException("Failed to insert row because mygoodcollects "
						+ ProviderUris.GoodsCollectContract.GOOD_ICON + uri);
			}

			if (values.containsKey(ProviderUris.GoodsCollectContract.GOOD_ID) == false) {
				throw new SQLException("Failed to insert row because mygoodcollects "
						+ ProviderUris.GoodsCollectContract.GOOD_ID + uri);
			}

			if (values.containsKey(ProviderUris.GoodsCollectContract.GOOD_NAME) == false) {
				throw new SQLException("Failed to insert row because mygoodcollects "
						+ ProviderUris.GoodsCollectContract.GOOD_NAME + uri);
			}

			if (values.containsKey(ProviderUris.GoodsCollectContract.GOOD_PRAISENUM) == false) {
				throw new SQLException("Failed to insert row because mygoodcollects "
						+ ProviderUris.GoodsCollectContract.GOOD_PRAISENUM
						+ uri);
			}

			if (values.containsKey(ProviderUris.GoodsCollectContract.GOOD_PRICE) == false) {
				throw new SQLException("Failed to insert row because mygoodcollects "
						+ ProviderUris.GoodsCollectContract.GOOD_PRICE + uri);
			}

			break;
		case 9:
			path = ProviderUris.TechCollectContract.ARTICLE_TB;
			// Tech rows likewise use tech_id. tech_level is checked like the rest even though its
			// column is TEXT.
			field = ProviderUris.TechCollectContract.TECH_ID;

			if (values.containsKey(ProviderUris.TechCollectContract.TECH_ICON) == false) {
				throw new SQLException("Failed to insert row because mytechcollects "
						+ ProviderUris.TechCollectContract.TECH_ICON + uri);
			}

			if (values.containsKey(ProviderUris.TechCollectContract.TECH_ID) == false) {
				throw new SQLException("Failed to insert row because mytechcollects "
						+ ProviderUris.TechCollectContract.TECH_ID + uri);
			}

			if (values.containsKey(ProviderUris.TechCollectContract.TECH_LEVEL) == false) {
				throw new SQLException("Failed to insert row because mytechcollects "
						+ ProviderUris.TechCollectContract.TECH_LEVEL + uri);
			}

			if (values.containsKey(ProviderUris.TechCollectContract.TECH_NAME) == false) {
				throw new SQLException("Failed to insert row because mytechcollects "
						+ ProviderUris.TechCollectContract.TECH_NAME + uri);
			}

			if (values.containsKey(ProviderUris.TechCollectContract.TECH_PRAISENUM) == false) {
				throw new SQLException("Failed to insert row because mytechcollects "
						+ ProviderUris.TechCollectContract.TECH_PRAISENUM + uri);
			}

			break;
		default:
			break;
		}

		// Writes need a writable handle. This opens the database and creates the schema if it is
		// the first use.
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// SQLiteDatabase.insert returns -1 on failure. Because _id is an INTEGER PRIMARY KEY, a
		// successful return is the new row's _id.
		long rowId = db.insert(path, field, values);

		if (rowId > 0) {
			// For example, row 7 inserted through .../myfootprints_info gives
			// .../myfootprints_info/7. That URI matches the single-row code of the same table.
			Uri insertdownUri = ContentUris.withAppendedId(uri, rowId);

			// Observers are told about the new row's URI rather than the table URI passed in.
			getContext().getContentResolver().notifyChange(insertdownUri, null);
			return insertdownUri;
		}

		// Reached when the insert reports -1 or 0. The caller gets an exception instead of a null
		// URI.
		throw new SQLException("Failed to insert row into" + uri);
	}

	/**
	 * Deletes rows from the table picked by the URI code and returns how many rows SQLite removed.
	 * Single-row forms add an _id filter in front of the caller's clause.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int count;
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		switch (uriMatcher.match(uri)) {
		// Table-form deletes pass the caller's clause through unchanged. A null clause removes
		// every row of the table.
		case 3:
			count = db.delete(ProviderUris.FootprintsContract.ARTICLE_TB,
					where, whereArgs);
			break;
		case 4:
			// Here the segment after the table name is compared with _ID, as in query.
			String footId = uri.getPathSegments().get(
					ProviderUris.FavoritesContract.LIMIT_SELECT);

			// For .../myfootprints_info/3 with where "shop_id=?" the clause becomes _id='3' AND
			// (shop_id=?). With an empty where, only _id='3' is used.
			count = db.delete(
					ProviderUris.FootprintsContract.ARTICLE_TB,
					ProviderUris.FootprintsContract._ID
							+ "="
							+ DatabaseUtils.sqlEscapeString(footId)
							+ (TextUtils.isEmpty(where) ? "" : " AND (" + where
									+ ")"), whereArgs);
			break;
		case 1:
			count = db.delete(ProviderUris.FavoritesContract.ARTICLE_TB, where,
					whereArgs);
			break;
		case 2:
			String favoritesId = uri.getPathSegments().get(
					ProviderUris.FavoritesContract.LIMIT_SELECT);

			count = db
					.delete(ProviderUris.FavoritesContract.ARTICLE_TB,
							ProviderUris.FavoritesContract._ID
									+ "="
									+ DatabaseUtils.sqlEscapeString(favoritesId)
									+ (TextUtils.isEmpty(where) ? ""
											: " AND (" + where + ")"),
							whereArgs);
			break;
		case 5:
			count = db.delete(ProviderUris.ShopCollectContract.ARTICLE_TB,
					where, whereArgs);
			break;
		case 6:
			String shopId = uri.getPathSegments().get(
					ProviderUris.ShopCollectContract.LIMIT_SELECT);

			count = db
					.delete(ProviderUris.ShopCollectContract.ARTICLE_TB,
							ProviderUris.ShopCollectContract._ID
									+ "="
									+ DatabaseUtils.sqlEscapeString(shopId)
									+ (TextUtils.isEmpty(where) ? ""
											: " AND (" + where + ")"),
							whereArgs);
			break;
		case 10:
			String techId = uri.getPathSegments().get(
					ProviderUris.TechCollectContract.LIMIT_SELECT);

			count = db
					.delete(ProviderUris.TechCollectContract.ARTICLE_TB,
							ProviderUris.TechCollectContract._ID
									+ "="
									+ DatabaseUtils.sqlEscapeString(techId)
									+ (TextUtils.isEmpty(where) ? ""
											: " AND (" + where + ")"),
							whereArgs);
			break;
		case 9:
			count = db.delete(ProviderUris.TechCollectContract.ARTICLE_TB,
					where, whereArgs);
			break;
		case 7:
			count = db.delete(ProviderUris.GoodsCollectContract.ARTICLE_TB,
					where, whereArgs);
			break;
		case 8:
			String goodsId = uri.getPathSegments().get(
					ProviderUris.GoodsCollectContract.LIMIT_SELECT);

			count = db
					.delete(ProviderUris.GoodsCollectContract.ARTICLE_TB,
							ProviderUris.GoodsCollectContract._ID
									+ "="
									+ DatabaseUtils.sqlEscapeString(goodsId)
									+ (TextUtils.isEmpty(where) ? ""
											: " AND (" + where + ")"),
							whereArgs);
			break;

		default:
			// Unknown URIs throw before any row is touched and before any notification is sent.
			throw new IllegalArgumentException("Unknown URI" + uri);
		}

		// Notification goes out for the URI as given, even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Applies values to the rows picked by the URI code and returns the number of rows SQLite
	 * changed. Its case structure mirrors delete.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		int count;
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		switch (uriMatcher.match(uri)) {
		case 1:
			// A null where updates every row in the table.
			count = db.update(ProviderUris.FavoritesContract.ARTICLE_TB,
					values, where, whereArgs);
			break;
		case 2:
			String favoritesId = uri.getPathSegments().get(
					ProviderUris.FavoritesContract.LIMIT_SELECT);

			// For .../myfavorties_info/5, the _id filter on segment "5" is joined to any caller
			// clause, as in delete. Without a clause, only _id='5' is updated.
			count = db
					.update(ProviderUris.FavoritesContract.ARTICLE_TB,
							values,
							ProviderUris.FavoritesContract._ID
									+ "="
									+ DatabaseUtils.sqlEscapeString(favoritesId)
									+ (TextUtils.isEmpty(where) ? ""
											: "AND(" + where + ")"), whereArgs);
			break;
		case 3:
			count = db.update(ProviderUris.FootprintsContract.ARTICLE_TB,
					values, where, whereArgs);
			break;
		case 4:
			String footId = uri.getPathSegments().get(
					ProviderUris.FavoritesContract.LIMIT_SELECT);

			count = db
					.update(ProviderUris.FootprintsContract.ARTICLE_TB,
							values,
							ProviderUris.FootprintsContract._ID
									+ "="
									+ DatabaseUtils.sqlEscapeString(footId)
									+ (TextUtils.isEmpty(where) ? ""
											: "AND(" + where + ")"), whereArgs);
			break;
		case 5:
			count = db.update(ProviderUris.ShopCollectContract.ARTICLE_TB,
					values, where, whereArgs);
			break;
		case 6:
			String shopId = uri.getPathSegments().get(
					ProviderUris.ShopCollectContract.LIMIT_SELECT);

			count = db
					.update(ProviderUris.ShopCollectContract.ARTICLE_TB,
							values,
							ProviderUris.ShopCollectContract._ID
									+ "="
									+ DatabaseUtils.sqlEscapeString(shopId)
									+ (TextUtils.isEmpty(where) ? ""
											: "AND(" + where + ")"), whereArgs);
			break;
		case 10:
			String techId = uri.getPathSegments().get(
					ProviderUris.TechCollectContract.LIMIT_SELECT);

			count = db
					.update(ProviderUris.TechCollectContract.ARTICLE_TB,
							values,
							ProviderUris.TechCollectContract._ID
									+ "="
									+ DatabaseUtils.sqlEscapeString(techId)
									+ (TextUtils.isEmpty(where) ? ""
											: "AND(" + where + ")"), whereArgs);
			break;
		case 9:
			count = db.update(ProviderUris.TechCollectContract.ARTICLE_TB,
					values, where, whereArgs);
			break;
		case 7:
			count = db.update(ProviderUris.GoodsCollectContract.ARTICLE_TB,
					values, where, whereArgs);
			break;
		case 8:
			String goodsId = uri.getPathSegments().get(
					ProviderUris.GoodsCollectContract.LIMIT_SELECT);

			count = db
					.update(ProviderUris.GoodsCollectContract.ARTICLE_TB,
							values,
							ProviderUris.GoodsCollectContract._ID
									+ "="
									+ DatabaseUtils.sqlEscapeString(goodsId)
									+ (TextUtils.isEmpty(where) ? ""
											: "AND(" + where + ")"), whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI" + uri);
		}

		// Notification uses the URI as given, so cursors registered for it by query are told to
		// reload.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}
