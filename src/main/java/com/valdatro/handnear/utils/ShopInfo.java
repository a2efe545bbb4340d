/*
 * Plain mutable holder for one shop's display data: image URL, a message count kept as text, name,
 * numeric id, description, favorite flag and praise count, each read and written through a
 * matching getter and setter.
 */
package com.valdatro.handnear.utils;

public class ShopInfo
{
    private String imageUrl;
    private String messageNum;

    private String shopName;
    /**
     * ShopInfoManager compares this id to decide which stored entries a saved shop refreshes, so
     * it acts as the key.
     */
    private int shopId;
    private String description;
    /**
     * Stays false until setFavorite is called.
     */
    private boolean favorite =false;
    private int praiseNum;

    public String getImageUrl()
    {
        return imageUrl;
    }

    public void setImageUrl(String imageIcon)
    {
        this.imageUrl = imageIcon;
    }

    public String getMessageNum()
    {
        return messageNum;
    }

    public void setMessageNum(String messageNum)
    {
        this.messageNum = messageNum;
    }

    public String getShopName()
    {
        return shopName;
    }

    public void setShopName(String shopName)
    {
        this.shopName = shopName;
    }

    public int getShopId()
    {
        return shopId;
    }

    public void setShopId(int shopId)
    {
        this.shopId = shopId;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String desc)
    {
        this.description = desc;
    }

    public boolean isFavorite()
    {
        return favorite;
    }

    public void setFavorite(boolean ismyfavories)
    {
        this.favorite = ismyfavories;
    }

    public int getPraiseNum()
    {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum)
    {
        this.praiseNum = praiseNum;
    }
}
