/*
 * Keeps a process-wide in-memory list of shops alongside the ContentStore database. The first
 * getInstance call loads every stored shop into the list. saveShop either appends a shop to both
 * the list and the database, or refreshes the matching list entries and the stored image URL.
 */
package com.valdatro.handnear.utils;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.contentprovider.ContentStore;

import java.util.ArrayList;

/**
 * 保持店铺信息的全局管理类
 */
public class ShopInfoManager {
    private static ShopInfoManager instance=null;
    private ArrayList<ShopInfo> shopList=null;

    /**
     * The constructor is public, so calling it directly builds a separate list read afresh from
     * the database instead of sharing the singleton's list.
     */
    public ShopInfoManager() {
        shopList=new ArrayList<ShopInfo>();
        ContentStore tool=new ContentStore(AppLoader.getInstance());
        ArrayList<ShopInfo> stored =tool.getShops();
        for(ShopInfo item:stored){
            shopList.add(item);
        }
    }

    public static ShopInfoManager getInstance(){
        if(instance==null){
            instance=new ShopInfoManager();
        }
        return  instance;
    }

    public void saveShop(Object obj){
        ShopInfo item=(ShopInfo)obj;
        ContentStore tool=new ContentStore(AppLoader.getInstance());
        // A nonzero result takes the insert branch and zero takes the update branch.
        int exists=tool.checkCollectExists(item.getShopId());
        if(exists!=0){
            //save to memory and database
            shopList.add((ShopInfo) obj);
            tool.insertCollect((ShopInfo)obj);
        }else{
            //update others except shopname
            for(int i=0;i<shopList.size();i++) {
                // The loop has no break, so every list entry with this id gets the new values.
                if(shopList.get(i).getShopId()==item.getShopId()){
                    shopList.get(i).setDescription(item.getDescription());
                    shopList.get(i).setMessageNum(item.getMessageNum());
                    shopList.get(i).setImageUrl(item.getImageUrl());
                    shopList.get(i).setFavorite(item.isFavorite());
                }
            }
            // The database side of the update writes only the image URL; description, message
            // count and favorite change only in memory.
            tool.updateImageIcon(item.getImageUrl(), item.getShopId());
        }
    }
}
