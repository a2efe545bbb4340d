/*
 * Keeps product lists per (shopId, sortId) pair in a singleton that is saved whole through
 * BehaviorFileStore under the key "ProductCache" in "ProductCache.dat". getInstance loads it, or
 * creates and saves an empty one. addProductList updates or appends an entry and then rewrites the
 * whole store. getProductCache returns the first list that matches.
 */
package com.valdatro.handnear.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdatro.handnear.bean.ProductBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductCacheStore implements Serializable{
	private static final long serialVersionUID = 19840902L;
	private static ProductCacheStore instance = null;  
	private ArrayList<ProductCacheData> data;

	public static ProductCacheStore getInstance(Context ctx)
	{
		if (instance == null) 
		{			
			SharedPreferences mySharedPreferences = ctx.getSharedPreferences("ProductCache.dat", Context.MODE_PRIVATE);
			// The default "null" means nothing has been stored yet. Any other value means a saved
			// store exists and can be loaded.
			if(!mySharedPreferences.getString("ProductCache", "null").equals("null"))
			{
				instance = (ProductCacheStore)new BehaviorFileStore().load("ProductCache.dat", ctx,"ProductCache");
			}	
			else
			{
				instance = new ProductCacheStore(ctx);
				instance.setData(new ArrayList<ProductCacheData>());
				BehaviorFileStore tool = new BehaviorFileStore();
				tool.save("ProductCache.dat", instance, ctx,"ProductCache");
			}
		}
	
		return instance;
	}
	
	public ProductCacheStore(Context ctx)
	{
		
	}

	public ArrayList<ProductCacheData> getData() {
		return data;
	}

	public void setData(ArrayList<ProductCacheData> data) {
		this.data = data;
	}
	
	/**
	 * Linear scan over the entries. Returns null both when no entry matches and when the matching
	 * entry never received a list.
	 */
	public ArrayList<ProductBean> getProductCache(int shopId,int sortId)
	{
		for(int i = 0;i < data.size();i++)
		{
			
			if(data.get(i).getShopId() == shopId && data.get(i).getSortId() == sortId)
			{
				return data.get(i).getProductListCache();
			}
		}
		
		return null;
	}
	
	public void addProductList(Context ctx,int shopId,int sortId,ArrayList<ProductBean> productCache)
	{
	   int iRet = -1;
	   for(int i = 0;i < data.size();i++)
	   {
		  if(data.get(i).getShopId() == shopId && data.get(i).getSortId() == sortId)
		  {
			  iRet = i;
			  break;
		  }
	   }
	   if(iRet != -1)
	   {
		 // A null list leaves the cached list in place, but the store is still saved.
		 if(productCache != null)
		 {
			 data.get(iRet).setProductListCache(productCache);	 
		 }
	   }
	   else
	   {
		   ProductCacheData item = new ProductCacheData();
		   item.setShopId(shopId);
		   item.setSortId(sortId);
		   if(productCache != null)
		   {
			   item.setProductListCache(productCache);
		   }
		   data.add(item);
	   }
	   
	   saveProductCache(ctx);
	}
	
	/**
	 * Saves the static instance, not this object, so only changes made through the getInstance
	 * store are written.
	 */
	private void saveProductCache(Context ctxl)
	{
		BehaviorFileStore tool = new BehaviorFileStore();
		tool.save("ProductCache.dat", instance, ctxl,"ProductCache");
	}
}
