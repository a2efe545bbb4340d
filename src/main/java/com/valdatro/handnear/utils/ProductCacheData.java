/*
 * Serializable holder for one cached product list, identified by a shop id and a sort id pair.
 * ProductCacheStore uses it to find, replace and save that list.
 */
package com.valdatro.handnear.utils;

import com.valdatro.handnear.bean.ProductBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductCacheData implements Serializable{

	private static final long serialVersionUID = 19840902L;
	private int shopId;
	private int sortId;
	private ArrayList<ProductBean> productListCache;
	public int getShopId() {
		return shopId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public int getSortId() {
		return sortId;
	}
	public void setSortId(int sortId) {
		this.sortId = sortId;
	}
	public ArrayList<ProductBean> getProductListCache() {
		return productListCache;
	}
	public void setProductListCache(ArrayList<ProductBean> productListCache) {
		this.productListCache = productListCache;
	}
}
