/*
 * Converts between the My* list items the screens use and the ShopInfo, RecommendData,
 * EngineerData and GoodsData records that ContentStore reads and writes. Reads, inserts, exists
 * checks and updates go through one ContentStore, built in the constructor, using field-by-field
 * copies. Single-item deletes bypass ContentStore and call the ContentResolver directly, with a
 * table URI and an ID column. Whole-table deletes use ContentStore again.
 */
package com.valdatro.handnear.contentprovider;

import android.content.Context;

import com.valdatro.handnear.utils.EngineerData;
import com.valdatro.handnear.utils.GoodsData;
import com.valdatro.handnear.utils.MyCollect;
import com.valdatro.handnear.utils.MyGoodsCollect;
import com.valdatro.handnear.utils.MyShopCollect;
import com.valdatro.handnear.utils.MyTechCollect;
import com.valdatro.handnear.utils.RecommendData;
import com.valdatro.handnear.utils.ShopInfo;

import java.util.ArrayList;

/**
 * 足迹、收藏、关注的本地表（HandNearContentProvider）读写：用 My* 数据类，经 ContentStore 访问。
 * isXXXexits 与 ContentStore 相同：0 表示已存在，非 0 表示不存在。
 */
public class providertool {

	/**
	 * Kept only for the single-item deletes, which need its ContentResolver.
	 */
	private Context context;
	/**
	 * Created once per instance and reused by every read, insert, check, update and bulk delete.
	 */
	private ContentStore store;

	public providertool(Context ctx) {
		context = ctx;
		store = new ContentStore(ctx);
	}

	/**
	 * 浏览过的商店（足迹）
	 */
	public ArrayList<MyCollect> getMyFootprints() {
		// Reads ContentStore's collect rows, then toCollects copies each ShopInfo into a new
		// MyCollect.
		return toCollects(store.getCollects());
	}

	/**
	 * 收藏的商店
	 */
	public ArrayList<MyCollect> getMyfavories() {
		// Reads ContentStore's shop rows and copies them the same way as getMyFootprints.
		return toCollects(store.getShops());
	}

	public ArrayList<MyShopCollect> getMyShopsCollect() {
		ArrayList<MyShopCollect> list = new ArrayList<MyShopCollect>();
		// Only the recommend ID and title are copied into each MyShopCollect.
		for (RecommendData data : store.getShopInfos()) {
			MyShopCollect item = new MyShopCollect();
			item.setRecommend_id(data.getRecommendId());
			item.setRecommend_title(data.getRecommendTitle());
			list.add(item);
		}
		return list;
	}

	public ArrayList<MyTechCollect> getMyTechsCollect() {
		ArrayList<MyTechCollect> list = new ArrayList<MyTechCollect>();
		// Copies five engineer fields one to one. Adding a field means changing both this loop and
		// InsertTechInfo.
		for (EngineerData data : store.getTechs()) {
			MyTechCollect item = new MyTechCollect();
			item.setEngineer_id(data.getEngineerId());
			item.setEngineer_name(data.getEngineerName());
			item.setEngineer_title(data.getEngineerTitle());
			item.setEngineer_icon_url(data.getEngineerIconUrl());
			item.setPraise_num(data.getPraiseNum());
			list.add(item);
		}
		return list;
	}

	public ArrayList<MyGoodsCollect> getMyGoodsCollect() {
		ArrayList<MyGoodsCollect> list = new ArrayList<MyGoodsCollect>();
		// Only the goods ID is copied, so each item carries nothing but its ID.
		for (GoodsData data : store.getGoods()) {
			MyGoodsCollect item = new MyGoodsCollect();
			item.setGoods_id(data.getGoodsId());
			list.add(item);
		}
		return list;
	}

	/**
	 * Checks with checkShopExists, the same side of ContentStore that InsertFootPrintInfo writes
	 * through insertShop.
	 */
	public int isMyFootprintsexits(int shop_id) {
		return store.checkShopExists(shop_id);
	}

	/**
	 * Checks with checkCollectExists, the side that InsertMyFavoriesInfo writes through
	 * insertCollect.
	 */
	public int isMyFavoriesexits(int shop_id) {
		return store.checkCollectExists(shop_id);
	}

	/**
	 * Checks by recommend ID, the key that InsertShopInfo stores and DeleteMyShopCollectsItem
	 * deletes by.
	 */
	public int isMyShopexits(int recommend_id) {
		return store.checkShopInfoExists(recommend_id);
	}

	public int isMyTechexits(int engineer_id) {
		return store.checkTechExists(engineer_id);
	}

	public int isMyGoodexits(int goods_id) {
		return store.checkGoodExists(goods_id);
	}

	/**
	 * Converts with toShopInfo and inserts without looking for an existing row first. To avoid
	 * duplicates, call the matching exists check beforehand.
	 */
	public void InsertFootPrintInfo(MyCollect item) {
		store.insertShop(toShopInfo(item));
	}

	/**
	 * Uses the same conversion as footprints but writes through insertCollect instead of
	 * insertShop.
	 */
	public void InsertMyFavoriesInfo(MyCollect item) {
		store.insertCollect(toShopInfo(item));
	}

	/**
	 * Stores only ID and title, the two fields that getMyShopsCollect reads back.
	 */
	public void InsertShopInfo(MyShopCollect item) {
		RecommendData data = new RecommendData();
		data.setRecommendId(item.getRecommend_id());
		data.setRecommendTitle(item.getRecommend_title());
		store.insertShopInfo(data);
	}

	/**
	 * Copies the same five fields that getMyTechsCollect reads, so a round trip keeps name, title,
	 * icon and praise count.
	 */
	public void InsertTechInfo(MyTechCollect item) {
		EngineerData data = new EngineerData();
		data.setEngineerId(item.getEngineer_id());
		data.setEngineerName(item.getEngineer_name());
		data.setEngineerTitle(item.getEngineer_title());
		data.setEngineerIconUrl(item.getEngineer_icon_url());
		data.setPraiseNum(item.getPraise_num());
		store.insertTech(data);
	}

	public void InsertGoodInfo(MyGoodsCollect item) {
		GoodsData data = new GoodsData();
		data.setGoodsId(item.getGoods_id());
		store.insertGood(data);
	}

	/**
	 * The shop ID selects the row, and only its description is replaced.
	 */
	public void updateMyFootprintInfo(String desc, int shop_id) {
		store.updateDesc(desc, shop_id);
	}

	/**
	 * The shop ID selects the row, and only its image address is replaced.
	 */
	public void updateMyFavoriesInfo(String imageIcon, int shop_id) {
		store.updateImageIcon(imageIcon, shop_id);
	}

	/**
	 * @param shopId 商店ID
	 */
	public void DeleteMyfavoriesItem(Object shopId) {
		// Binds shopId.toString() to shop_id=?. A null argument throws, while an Integer and its
		// String form match the same row.
		context.getContentResolver().delete(ProviderUris.FavoritesContract.CONTENT_URI, "shop_id=?",
				new String[] { shopId.toString() });
	}

	/**
	 * @param obj MyCollect
	 */
	public void DeleteMyFootprintsItem(Object obj) {
		// Casts the argument to MyCollect, so any other type throws ClassCastException.
		context.getContentResolver().delete(ProviderUris.FootprintsContract.CONTENT_URI, "shop_id=?",
				new String[] { String.valueOf(((MyCollect) obj).getShopId()) });
	}

	/**
	 * @param obj MyShopCollect
	 */
	public void DeleteMyShopCollectsItem(Object obj) {
		// The recommend ID is matched against the shop_id column of the shop-collect table.
		context.getContentResolver().delete(ProviderUris.ShopCollectContract.CONTENT_URI, "shop_id=?",
				new String[] { String.valueOf(((MyShopCollect) obj).getRecommend_id()) });
	}

	/**
	 * @param obj MyTechCollect
	 */
	public void DeleteMyTechCollectsItem(Object obj) {
		// The engineer ID is matched against the tech_id column.
		context.getContentResolver().delete(ProviderUris.TechCollectContract.CONTENT_URI, "tech_id=?",
				new String[] { String.valueOf(((MyTechCollect) obj).getEngineer_id()) });
	}

	/**
	 * @param obj MyGoodsCollect
	 */
	public void DeleteMyGoodsCollectsItem(Object obj) {
		// The goods ID is matched against good_id. As in the other deletes, the row count that
		// delete returns is discarded.
		context.getContentResolver().delete(ProviderUris.GoodsCollectContract.CONTENT_URI, "good_id=?",
				new String[] { String.valueOf(((MyGoodsCollect) obj).getGoods_id()) });
	}

	/**
	 * Bulk deletes go through ContentStore, unlike the single-item deletes above.
	 */
	public void DeleteMyShopCollectsAll() {
		store.deleteShopInfos();
	}

	public void DeleteMyTechCollectsAll() {
		store.deleteTechs();
	}

	public void DeleteMyGoodsCollectsAll() {
		store.deleteGoods();
	}

	/**
	 * Creates one MyCollect per ShopInfo, in the store's order, and copies six fields, including
	 * the favourite flag.
	 */
	private static ArrayList<MyCollect> toCollects(ArrayList<ShopInfo> shops) {
		ArrayList<MyCollect> list = new ArrayList<MyCollect>();
		for (ShopInfo shop : shops) {
			MyCollect item = new MyCollect();
			item.setShopId(shop.getShopId());
			item.setShopName(shop.getShopName());
			item.setDesc(shop.getDescription());
			item.setImageIcon(shop.getImageUrl());
			item.setMessageNum(shop.getMessageNum());
			item.setIsmyfavories(shop.isFavorite());
			list.add(item);
		}
		return list;
	}

	/**
	 * Mirrors toCollects field for field, so the six values written here are the ones that method
	 * reads back.
	 */
	private static ShopInfo toShopInfo(MyCollect item) {
		ShopInfo shop = new ShopInfo();
		shop.setShopId(item.getShopId());
		shop.setShopName(item.getShopName());
		shop.setDescription(item.getDesc());
		shop.setImageUrl(item.getImageIcon());
		shop.setMessageNum(item.getMessageNum());
		shop.setFavorite(item.isIsmyfavories());
		return shop;
	}
}
