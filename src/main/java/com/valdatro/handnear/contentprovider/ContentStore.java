/*
 * Maps shop, goods, recommendation and technician objects to and from rows behind five
 * content-provider URIs, using the Context's ContentResolver for every query, insert, update and
 * delete. Each list reader queries a whole table, copies columns into new data objects row by row,
 * and closes the cursor. Each check method runs a single-column equality query through
 * countMatches. Each insert method builds ContentValues from the object's getters and logs the
 * result. The footprints and favorites tables share the same shop columns, so ShopInfo is mapped
 * identically for both. The only shared state is the Context given to the constructor.
 */
package com.valdatro.handnear.contentprovider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.valdatro.handnear.utils.EngineerData;
import com.valdatro.handnear.utils.GoodsData;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.RecommendData;
import com.valdatro.handnear.utils.ShopInfo;

import java.util.ArrayList;

public class ContentStore {

	/**
	 * Source of the ContentResolver for every method; it must be non-null, because each method
	 * calls getContentResolver on it directly.
	 */
	Context context;

	public ContentStore(Context ctx) {
		context = ctx;
	}
	
	/**
	 * Collect操作
	 */
	/*
	 * 获取数据库中的所有浏览过的商店信息
	 */
	public synchronized ArrayList<ShopInfo> getCollects() {
		// Reads every footprints row into a ShopInfo. It returns null rather than an empty list
		// when the resolver gives no cursor, so callers must treat null (query not run)
		// differently from an empty list (no rows). Like the other list readers, it is
		// synchronized on this instance.
		ArrayList<ShopInfo> list = new ArrayList<ShopInfo>();
		Uri uri = ProviderUris.FootprintsContract.CONTENT_URI;
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(uri, null, null, null, null);
		if (cursor == null) {
			return null;
		}
		
		// Column indices are looked up once before the loop and reused for every row.
		int ishopid = cursor.getColumnIndex("shop_id");
		int imessage = cursor.getColumnIndex("message_num");
		int iimageicon = cursor.getColumnIndex("image_icon");
		int ishopname = cursor.getColumnIndex("shop_name");
		int iis_myfavories = cursor.getColumnIndex("is_myfavories");
		int idesc = cursor.getColumnIndex("desc");
		
		// On an empty cursor moveToFirst fails and isAfterLast is already true, so the body never
		// runs and an empty list is returned.
		for (cursor.moveToFirst();
				!cursor.isAfterLast(); cursor.moveToNext()) {
			ShopInfo itemCollect = new ShopInfo();
			itemCollect.setShopId(cursor.getInt(ishopid));
			itemCollect.setImageUrl(cursor.getString(iimageicon));
			// The count is read as an int and turned back into text, so a stored 12 becomes "12"
			// on the ShopInfo.
			itemCollect.setMessageNum(String.valueOf(cursor.getInt(imessage)));
			itemCollect.setShopName(cursor.getString(ishopname));
			
			// The favorite flag is read as an integer: 0 maps to false and any other value to
			// true.
			if (cursor.getInt(iis_myfavories) == 0) {
				itemCollect.setFavorite(false);
			} else {
				itemCollect.setFavorite(true);
			}
			itemCollect.setDescription(cursor.getString(idesc));
			list.add(itemCollect);
		}
		cursor.close();
		return list;
	}

	/*
	 * 获取数据库中的所有被收藏的商店信息
	 */
	public synchronized ArrayList<ShopInfo> getShops() {

		// Uses the same row-to-ShopInfo mapping as getCollects, but over the favorites table that
		// insertCollect writes to. Returns null when no cursor is available.
		ArrayList<ShopInfo> list = new ArrayList<ShopInfo>();
		Uri uri = ProviderUris.FavoritesContract.CONTENT_URI;
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(uri, null, null, null, null);
		if (cursor == null) {
			return null;
		}
		int ishopid = cursor.getColumnIndex("shop_id");
		int imessage = cursor.getColumnIndex("message_num");
		int iimageicon = cursor.getColumnIndex("image_icon");
		int ishopname = cursor.getColumnIndex("shop_name");
		int iis_myfavories = cursor.getColumnIndex("is_myfavories");
		int idesc = cursor.getColumnIndex("desc");
		
		for (cursor.moveToFirst();!cursor.isAfterLast(); cursor.moveToNext()) {
			ShopInfo itemCollect = new ShopInfo();
			itemCollect.setShopId(cursor.getInt(ishopid));
			itemCollect.setImageUrl(cursor.getString(iimageicon));
			itemCollect.setMessageNum(String.valueOf(cursor.getInt(imessage)));
			itemCollect.setShopName(cursor.getString(ishopname));
			
			if (cursor.getInt(iis_myfavories) == 0) {
				itemCollect.setFavorite(false);
			} else {
				itemCollect.setFavorite(true);
			}
			itemCollect.setDescription(cursor.getString(idesc));
			list.add(itemCollect);
		}
		cursor.close();
		return list;
	}
	
	/**
	 * 获取数据库中的所有商品信息
	 * @return
	 */
	public synchronized ArrayList<GoodsData> getGoods() {

		// Builds a GoodsData for each goods row. The good_des column is not copied onto GoodsData,
		// so descriptions are not restored here.
		ArrayList<GoodsData> list = new ArrayList<GoodsData>();
		Uri uri = ProviderUris.GoodsCollectContract.CONTENT_URI;
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(uri, null, null, null, null);
		if (cursor == null) {
			return null;
		}
		cursor.getColumnIndex("good_des");
		int igood_icon = cursor.getColumnIndex("good_icon");
		int igood_id = cursor.getColumnIndex("good_id");
		int igood_name = cursor.getColumnIndex("good_name");
		int igood_praisenum = cursor.getColumnIndex("good_praisenum");
		int igood_price = cursor.getColumnIndex("good_price");
		 
		for (cursor.moveToFirst();!cursor.isAfterLast(); cursor.moveToNext()) {
			GoodsData itemCollect = new GoodsData();
			itemCollect.setGoodsFaceImage(cursor.getString(igood_icon));
			itemCollect.setGoodsId(cursor.getInt(igood_id));
			itemCollect.setGoodsName(cursor.getString(igood_name));
			// Price and praise count are both read as whole numbers with getInt.
			itemCollect.setGoodsPrice(cursor.getInt(igood_price));
			itemCollect.setPraiseNum(cursor.getInt(igood_praisenum));
			list.add(itemCollect);
		}
		cursor.close();
		return list;
	}
	
	/**
	 * 获取数据库中的所有店铺中的推荐信息
	 * @return
	 */
	public synchronized ArrayList<RecommendData> getShopInfos() {

		// Reads the recommendation table into RecommendData. The shop_id column carries the
		// recommendation id, and is_up carries the pinned flag.
		ArrayList<RecommendData> list = new ArrayList<RecommendData>();
		Uri uri = ProviderUris.ShopCollectContract.CONTENT_URI;
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(uri, null, null, null, null);
		if (cursor == null) {
			return null;
		}
		
		int ishopid = cursor.getColumnIndex("shop_id");
		int iup = cursor.getColumnIndex("is_up");
		int ishop_collectnum = cursor.getColumnIndex("shop_collectnum");
		int ishop_commentnum = cursor.getColumnIndex("shop_commentnum");
		int ishop_praisenum = cursor.getColumnIndex("shop_praisenum");
		int ishop_title = cursor.getColumnIndex("shop_title");
		
		for (cursor.moveToFirst();!cursor.isAfterLast(); cursor.moveToNext()) {
			RecommendData itemCollect = new RecommendData();
			itemCollect.setCommentNum(cursor.getInt(ishop_commentnum));
			itemCollect.setFavoriteNum(cursor.getInt(ishop_collectnum));
			// is_up follows the same rule as the favorite flag: 0 means false, any other value
			// means true.
			if (cursor.getInt(iup) == 0) {
				itemCollect.setStick(false);
			} else {
				itemCollect.setStick(true);
			}
			itemCollect.setPraiseNum(cursor.getInt(ishop_praisenum));
			itemCollect.setRecommendId(cursor.getInt(ishopid));
			itemCollect.setRecommendTitle(cursor.getString(ishop_title));
			list.add(itemCollect);
		}
		cursor.close();
		return list;
	}
	
	/**
	 * 获取数据库中的所有技师信息
	 * @return
	 */
	public synchronized ArrayList<EngineerData> getTechs() {

		// Reads the technician table into EngineerData. The tech_level column is copied into the
		// engineer's title field.
		ArrayList<EngineerData> list = new ArrayList<EngineerData>();
		Uri uri = ProviderUris.TechCollectContract.CONTENT_URI;
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(uri, null, null, null, null);
		if (cursor == null) {
			return null;
		}
		int itech_icon = cursor.getColumnIndex("tech_icon");
		int itech_id = cursor.getColumnIndex("tech_id");
		int itech_level = cursor.getColumnIndex("tech_level");
		int itech_name = cursor.getColumnIndex("tech_name");
		int itech_praisenum = cursor.getColumnIndex("tech_praisenum");
		
		for (cursor.moveToFirst();!cursor.isAfterLast(); cursor.moveToNext()) {
			EngineerData itemCollect = new EngineerData();
			itemCollect.setEngineerIconUrl(cursor.getString(itech_icon));
			itemCollect.setEngineerId(cursor.getInt(itech_id));
			itemCollect.setEngineerName(cursor.getString(itech_name));
			itemCollect.setEngineerTitle(cursor.getString(itech_level));
			itemCollect.setPraiseNum(cursor.getInt(itech_praisenum));
			list.add(itemCollect);
		}
		cursor.close();
		return list;
	}

	/**
	 * 查询操作
	 */
	public int countMatches(Uri uri, String section, String[] sectionwhere) {

		// Returns -1 when the resolver yields no cursor, 0 when at least one row matches, and 1
		// when none do; the check methods below pass this code through unchanged. section is
		// concatenated in as a column name while the value is bound through the ? placeholder, so
		// section must be an actual column of the table at uri.
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(uri, null, section + "=?", sectionwhere, null);
		if (cursor == null) {
			return -1;
		} else if (cursor.getCount() > 0) {
			cursor.close();
			return 0;
		} else {
			cursor.close();
			return 1;
		}

	}

	/**
	 * 检验该商店是否被收藏
	 * 
	 * @param shop_id
	 * @return
	 */
	public int checkCollectExists(int shop_id) {
		// Example: checkCollectExists(7) queries favorites with "shop_id=?" and {"7"}, returning 0
		// if such a row exists and 1 if it does not.
		String[] sectionwhere = { String.valueOf(shop_id) };
		Uri uri = ProviderUris.FavoritesContract.CONTENT_URI;
		return countMatches(uri, "shop_id",
				sectionwhere);

	}

	/**
	 * 检验该商店是否已经浏览过
	 * 
	 * @param shop_id
	 * @return
	 */
	public int checkShopExists(int shop_id) {
		String[] sectionwhere = { String.valueOf(shop_id) };
		// Runs the same check against the footprints table, the one that getCollects reads and
		// insertShop fills.
		Uri uri = ProviderUris.FootprintsContract.CONTENT_URI;
		return countMatches(uri, "shop_id",
				sectionwhere);
	}
	
	/**
	 * 检验该推荐信息是否已经浏览过
	 * 
	 * @param shop_id
	 * @return
	 */
	public int checkShopInfoExists(int shop_id) {
		String[] sectionwhere = { String.valueOf(shop_id) };
		// Looks the id up in the recommendation table's shop_id column, which insertShopInfo fills
		// from getRecommendId.
		Uri uri = ProviderUris.ShopCollectContract.CONTENT_URI;
		return countMatches(uri, "shop_id",
				sectionwhere);
	}
	
	/**
	 * 检验该商品是否已经浏览过
	 * 
	 * @param good_id
	 * @return
	 */
	public int checkGoodExists(int good_id) {
		String[] sectionwhere = { String.valueOf(good_id) };
		// Matches on the good_id column of the goods table.
		Uri uri = ProviderUris.GoodsCollectContract.CONTENT_URI;
		return countMatches(uri, "good_id",
				sectionwhere);
	}
	
	/**
	 * 检验该技师是否已经浏览过
	 */
	public int checkTechExists(int tech_id) {
		String[] sectionwhere = { String.valueOf(tech_id) };
		Uri uri = ProviderUris.TechCollectContract.CONTENT_URI;
		// Matches on the tech_id column of the technician table.
		return countMatches(uri, "tech_id", sectionwhere);
	}

	/**
	 * 添加新数据操作
	 */

	/**
	 * 添加Collect数据
	 * 
	 * @param data
	 */
	public void insertCollect(ShopInfo data) {

		// Writes the ShopInfo into the favorites table, using the same six columns that getShops
		// reads back.
		ContentValues cv = new ContentValues();
		cv.put("image_icon",
				data.getImageUrl());
		cv.put("message_num",
				data.getMessageNum());
		cv.put("shop_id",
				data.getShopId());
		cv.put("shop_name",
				data.getShopName());
		// The flag goes in as a boolean value; the readers decode it with getInt, treating 0 as
		// false.
		cv.put("is_myfavories",
				data.isFavorite());
		cv.put("desc",
				data.getDescription());

		ContentResolver cr = context.getContentResolver();
		Uri uri = ProviderUris.FavoritesContract.CONTENT_URI;
		Uri insertUri = cr.insert(uri, cv);
		// The new row's id is taken from the second path segment of the returned URI; for a path
		// such as /table/15 that is "15". A null URI leaves s null.
		String s = insertUri == null ? null : insertUri.getPathSegments().get(1);
		// TextUtils.isEmpty treats both null and "" as failure. Nothing is thrown or returned, so
		// the outcome is visible only in the log.
		if (TextUtils.isEmpty(s)) {
			LogUtil.logInfo("insert failure!");
		} else {
			LogUtil.logInfo("insert success! the id is " + s);
		}

	}

	/**
	 * 添加shop数据
	 * 
	 * @param data
	 */
	public void insertShop(ShopInfo data) {

		// Mirror of insertCollect, writing the same columns to the footprints table that
		// getCollects reads.
		ContentValues cv = new ContentValues();
		cv.put("image_icon",
				data.getImageUrl());
		cv.put("message_num",
				data.getMessageNum());
		cv.put("shop_id",
				data.getShopId());
		cv.put("shop_name",
				data.getShopName());
		cv.put("is_myfavories",
				data.isFavorite());
		cv.put("desc",
				data.getDescription());

		ContentResolver cr = context.getContentResolver();
		Uri uri = ProviderUris.FootprintsContract.CONTENT_URI;
		Uri insertUri = cr.insert(uri, cv);
		String s = insertUri == null ? null : insertUri.getPathSegments().get(1);
		if (TextUtils.isEmpty(s)) {
			LogUtil.logInfo("insert failure!");
		} else {
			LogUtil.logInfo("insert success! the id is " + s);
		}

	}
	
	/**
	 * 加入技师记录
	 */
	public void insertTech(EngineerData data) {
		// Writes the five technician columns that getTechs reads; the engineer's title goes into
		// tech_level.
		ContentValues cv = new ContentValues();
		cv.put("tech_icon", data.getEngineerIconUrl());
		cv.put("tech_id", data.getEngineerId());
		cv.put("tech_level", data.getEngineerTitle());
		cv.put("tech_name", data.getEngineerName());
		cv.put("tech_praisenum", data.getPraiseNum());

		ContentResolver cr = context.getContentResolver();
		Uri uri = ProviderUris.TechCollectContract.CONTENT_URI;
		Uri insertUri = cr.insert(uri, cv);
		// Extracts the id and logs the result the same way as the other insert methods.
		String s = insertUri == null ? null : insertUri.getPathSegments().get(1);
		if (TextUtils.isEmpty(s)) {
			LogUtil.logInfo("insert failure!");
		} else {
			LogUtil.logInfo("insert success! the id is " + s);
		}
	}
	
	/**
	 * 加入推荐资讯信息
	 */
	public void insertShopInfo(RecommendData data) {
		// is_up stores the stick flag, and the recommendation id goes into shop_id, matching
		// getShopInfos and checkShopInfoExists.
		ContentValues cv = new ContentValues();
		cv.put("is_up", data.isStick());
		cv.put("shop_collectnum", data.getFavoriteNum());
		cv.put("shop_commentnum", data.getCommentNum());
		cv.put("shop_id", data.getRecommendId());
		cv.put("shop_praisenum", data.getPraiseNum());
		cv.put("shop_title", data.getRecommendTitle());

		ContentResolver cr = context.getContentResolver();
		Uri uri = ProviderUris.ShopCollectContract.CONTENT_URI;
		Uri insertUri = cr.insert(uri, cv);
		String s = insertUri == null ? null : insertUri.getPathSegments().get(1);
		if (TextUtils.isEmpty(s)) {
			LogUtil.logInfo("insert failure!");
		} else {
			LogUtil.logInfo("insert success! the id is " + s);
		}
	}
	
	/**
	 * 加入推荐商品信息
	 */
	public void insertGood(GoodsData data) {
		ContentValues cv = new ContentValues();
		cv.put("good_icon", data.getGoodsFaceImage());
		cv.put("good_id", data.getGoodsId());
		cv.put("good_name", data.getGoodsName());
		cv.put("good_praisenum", data.getPraiseNum());
		cv.put("good_price", data.getGoodsPrice());
		// The description column is always written as an empty string, whatever the GoodsData
		// holds.
		cv.put("good_des", "");
		
		ContentResolver cr = context.getContentResolver();
		Uri uri = ProviderUris.GoodsCollectContract.CONTENT_URI;
		Uri insertUri = cr.insert(uri, cv);
		String s = insertUri == null ? null : insertUri.getPathSegments().get(1);
		if (TextUtils.isEmpty(s)) {
			LogUtil.logInfo("insert failure!");
		} else {
			LogUtil.logInfo("insert success! the id is " + s);
		}
	}

	/**
	 * 更新数据项   
	 */

	/**
	 * 更新浏览项
	 * 
	 * @param desc
	 * @param shop_id
	 */
	public void updateDesc(String desc, int shop_id) {

		// Sets desc on every footprints row whose shop_id equals the argument. The row count
		// returned by update is not used, so a shop with no row changes nothing and reports
		// nothing.
		String[] shopstr = { String.valueOf(shop_id) };
		ContentValues cv = new ContentValues();
		cv.put("desc", desc);

		ContentResolver cr = context.getContentResolver();
		Uri uri = ProviderUris.FootprintsContract.CONTENT_URI;
		cr.update(uri, cv, "shop_id=?",
				shopstr);

	}

	/**
	 * 更新收藏项
	 * 
	 * @param url
	 * @param shop_id
	 */
	public void updateImageIcon(String url, int shop_id) {

		// Same shape as updateDesc, but replaces image_icon in the favorites table.
		String[] shopstr = { String.valueOf(shop_id) };
		ContentValues cv = new ContentValues();
		cv.put("image_icon", url);

		ContentResolver cr = context.getContentResolver();
		Uri uri = ProviderUris.FavoritesContract.CONTENT_URI;
		cr.update(uri, cv, "shop_id=?",
				shopstr);

	}

	/**
	 * 删除数据项   
	 */

	public void deleteShopInfos() {

		// A null selection asks the provider to delete all rows at this URI, emptying the
		// recommendation table.
		ContentResolver cr = context.getContentResolver();
		Uri uri = ProviderUris.ShopCollectContract.CONTENT_URI;
		cr.delete(uri, null, null);
	}
	
	public void deleteGoods() {

		// Empties the goods table the same way, with no selection.
		ContentResolver cr = context.getContentResolver();
		Uri uri = ProviderUris.GoodsCollectContract.CONTENT_URI;
		cr.delete(uri, null, null);
	}
	
	public void deleteTechs() {

		// Empties the technician table the same way, with no selection.
		ContentResolver cr = context.getContentResolver();
		Uri uri = ProviderUris.TechCollectContract.CONTENT_URI;
		cr.delete(uri, null, null);
	}
}
