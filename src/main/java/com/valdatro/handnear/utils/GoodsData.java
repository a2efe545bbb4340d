/*
 * Plain mutable record for one goods item: an integer id, name, price as a double, face image
 * string and praise number, each behind an unchecked getter and setter. GoodsDataCache stores and
 * reloads these through ContentStore.
 */
package com.valdatro.handnear.utils;

public class GoodsData {

	private int goodsId;
	private String goodsName;
	/**
	 * Held as a double, so prices carry binary rounding; for example, 0.1 + 0.2 is not exactly
	 * 0.3.
	 */
	private double goodsPrice;
	private String goodsFaceImage;
	private int praiseNum;
	
	public int getGoodsId() {
		return goodsId;
	}
	
	public void setGoodsId(int goods_id)
	{
		this.goodsId = goods_id;
	}
	
	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goods_name)
	{
		this.goodsName = goods_name;
	}
	
	public double getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(double goods_price)
	{
		this.goodsPrice = goods_price;
	}
	
	public String getGoodsFaceImage()
	{
		return goodsFaceImage;
	}
	
	public void setGoodsFaceImage(String goods_face_image)
	{
		this.goodsFaceImage = goods_face_image;
	}
	
	public int getPraiseNum()
	{
		return this.praiseNum;
	}
	
	public void setPraiseNum(int praise_num)
	{
		this.praiseNum = praise_num;
	}
}
