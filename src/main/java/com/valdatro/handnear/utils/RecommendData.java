/*
 * Mutable record for one recommendation: an id, a title, a stick flag and three counters for
 * praise, favourites and comments, all set and read without validation. RecommendDataCache loads
 * and stores these through ContentStore.
 */
package com.valdatro.handnear.utils;

public class RecommendData {

	private int recommendId;
	private String recommendTitle;
	private boolean isStick;
	private int praiseNum;
	private int favoriteNum;
	private int commentNum;
	
	public int getRecommendId() {
		return recommendId;
	}
	
	public void setRecommendId(int recommend_id)
	{
		this.recommendId = recommend_id;
	}
	
	public String getRecommendTitle() {
		return recommendTitle;
	}

	public void setRecommendTitle(String recommend_title)
	{
		this.recommendTitle = recommend_title;
	}
	
	/**
	 * Follows the bean isX naming, so the getter shares its name with the field isStick.
	 */
	public boolean isStick() {
		return isStick;
	}

	public void setStick(boolean is_stick)
	{
		this.isStick = is_stick;
	}
	
	public int getPraiseNum()
	{
		return praiseNum;
	}
	
	public void setPraiseNum(int praise_num)
	{
		this.praiseNum = praise_num;
	}
	
	public int getFavoriteNum()
	{
		return favoriteNum;
	}
	
	public void setFavoriteNum(int favorite_num)
	{
		this.favoriteNum = favorite_num;
	}
	
	public int getCommentNum()
	{
		return commentNum;
	}
	
	public void setCommentNum(int comment_num)
	{
		this.commentNum = comment_num;
	}
}
