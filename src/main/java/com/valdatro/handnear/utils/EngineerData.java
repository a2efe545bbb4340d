/*
 * Plain mutable record for one engineer: a numeric id, name, title, icon URL and praise number,
 * each read and written through a getter and setter that accept any value without checks.
 * EngineerDataCache fills its list with these from ContentStore and adds more through its save
 * method.
 */
package com.valdatro.handnear.utils;

public class EngineerData {

	private int engineerId;
	private String engineerName;
	private String engineerTitle;
	private String engineerIconUrl;
	private int praiseNum;

	public int getEngineerId() {
		return this.engineerId;
	}
	
	public void setEngineerId(int engineer_id)
	{
		this.engineerId = engineer_id;
	}
	
	public String getEngineerName() {
		return this.engineerName;
	}

	public void setEngineerName(String engineer_name)
	{
		this.engineerName = engineer_name;
	}
	
	public String getEngineerTitle() {
		return this.engineerTitle;
	}

	public void setEngineerTitle(String engineer_title)
	{
		this.engineerTitle = engineer_title;
	}
	
	public String getEngineerIconUrl()
	{
		return this.engineerIconUrl;
	}
	
	public void setEngineerIconUrl(String engineer_icon_url)
	{
		this.engineerIconUrl = engineer_icon_url;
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
