/*
 * Holds the app's one user profile and persists it. getInstance lazily builds one shared instance.
 * When the "user.dat" preferences hold a value under "username" other than the text "null", it
 * loads the instance through BehaviorFileStore; otherwise it creates a fresh one and saves it at
 * once. Most setters assign their field and then save the shared static instance under that same
 * file name and key, so each change is written through with no separate commit step. Getters
 * return the stored fields, arrays and collections themselves, so in-place changes made through
 * them reach storage only on a later saving call.
 */
package com.valdatro.handnear.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.info.ActivityInfo;
import com.valdatro.handnear.info.NewMessageInfo;
import com.valdatro.handnear.info.TopStarInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class HandNearUserInfo implements Serializable{
	/**
	 * Java serialization checks this value when an instance is read back, so changing it makes
	 * instances written by that mechanism under the old value unreadable.
	 */
	private static  final long serialVersionUID=19840902l;
	/**
	 * Assigned only inside getInstance. Every persisting setter saves this reference, not the
	 * object the setter was called on.
	 */
	private static HandNearUserInfo handInstance = null;
	
	private int device_no = 0;//设备标识ID

	/**
	 * Defaults to 10; setTest does not save, so a changed value lives only in memory until some
	 * persisting setter runs.
	 */
	private int test = 10;
	
	public int getDevice_no() {
		return device_no;
	}
	public void setDevice_no(int device_no) {
		this.device_no = device_no;
		// A new BehaviorFileStore is made per call. It gets the same file name and key that
		// getInstance reads, with the application context taken from AppLoader instead of a
		// caller's context.
		BehaviorFileStore tool = new BehaviorFileStore();
		tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	
	public int getTest() {
		return test;
	}
	public void setTest(int test) {
		this.test = test;
	}
	/**
	 * Lazy singleton: only the first call reads preferences, and ctx is used only then. Example:
	 * with nothing stored, getString returns the default text "null", so a new profile is created
	 * and saved. A later call returns the cached object without touching storage. A stored value
	 * that is literally "null" is treated the same as absent.
	 */
	public static HandNearUserInfo getInstance(Context ctx){
		 if(handInstance==null){
			 SharedPreferences sp = ctx.getSharedPreferences("user.dat",Context.MODE_PRIVATE);
			 String str = sp.getString("username", "null");
			 if(!str.equals("null")){
				 BehaviorFileStore tool = new BehaviorFileStore();
				 // Whatever load returns is cast, so anything other than a HandNearUserInfo throws
				 // ClassCastException here.
				 handInstance = (HandNearUserInfo)tool.load("user.dat", ctx, "username");
			 }else{
				 handInstance = new HandNearUserInfo();
				 BehaviorFileStore tool = new BehaviorFileStore();
			     tool.save("user.dat", handInstance, ctx, "username");
			 }
		 }
		 return handInstance;
	 }
	/**
	 * The name goes through the persisting setter. The VIP and coupon maps start empty, while the
	 * footprint and favorites lists stay null until their setters supply a list.
	 */
	public HandNearUserInfo(){
		this.setUserName("no name");
		VipContent = new HashMap<String, HandNearUserInfo.VipInfo>();
		couponsContent = new HashMap<String, HandNearUserInfo.Coupons>();
	}
	
	//用户当前省市地址
	private String provnce;
	//用户当前地址
	private String currentarea;
	//历史足迹、我的收藏 标识标志
	private boolean IsFootMyfavories = true;
	//历史足迹
	private ArrayList<ShopInfo> myFootPrint = null;
	//我的收藏
	private ArrayList<ShopInfo> myFavoritestInfo = null;
	//注册用户省市判断
	private String registerProvince;
	public String getProvnce() {
		return provnce;
	}
	public void setProvnce(String provnce) {
		this.provnce = provnce;
		BehaviorFileStore tool = new BehaviorFileStore();
		tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	public String getCurrentarea() {
		return currentarea;
	}
	public void setCurrentarea(String currentarea) {
		this.currentarea = currentarea;
		BehaviorFileStore tool = new BehaviorFileStore();
		tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	public String[] getArea() {
		return area;
	}
	public void setArea(String[] area) {
		this.area = area;
		BehaviorFileStore tool = new BehaviorFileStore();
		tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	/**
	 * Whole-country address array, held and returned as the same array object, not a copy.
	 */
	private String[] area;//全国地址信息数组
	private String registerCity;
	public String getRegisterCity() {
		return registerCity;
	}
	public void setRegisterCity(String registerCity) {
		this.registerCity = registerCity;
		BehaviorFileStore tool = new BehaviorFileStore();
	    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	public String getRegisterProvince() {
		return registerProvince;
	}
	public void setRegisterProvince(String registerProvince) {
		this.registerProvince = registerProvince;
		BehaviorFileStore tool = new BehaviorFileStore();
		tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}

	//注册用户省市
	private String city;
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
		BehaviorFileStore tool = new BehaviorFileStore();
		tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	
	public ArrayList<ShopInfo> getMyFootPrint() {
		return myFootPrint;
	}
	/**
	 * Does not save. A non-null list must be set here before addMyFootPrint records anything.
	 */
	public void setMyFootPrint(ArrayList<ShopInfo> myFootPrint) {
		this.myFootPrint = myFootPrint;
	}
	/**
	 * While myFootPrint is null the info is silently dropped and nothing is saved. Otherwise it is
	 * appended even if an equal entry is already present.
	 */
	public void addMyFootPrint(ShopInfo info) {
		if(myFootPrint!=null){
			myFootPrint.add(info);
			BehaviorFileStore tool = new BehaviorFileStore();
			tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
		}
	}
	public boolean isIsFootMyfavories() {
		return IsFootMyfavories;
	}
	/**
	 * Not persisted by this setter.
	 */
	public void setIsFootMyfavories(boolean isFootMyfavories) {
		IsFootMyfavories = isFootMyfavories;
	}
	
	//我的收藏
	public ArrayList<ShopInfo> getMyFavoritestInfo() {
		return myFavoritestInfo;
	}
	public void setMyFavoritestInfo(ArrayList<ShopInfo> myFavoritestInfo) {
		this.myFavoritestInfo = myFavoritestInfo;
		BehaviorFileStore tool = new BehaviorFileStore();
		tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	/**
	 * Same rule as addMyFootPrint: nothing is recorded until setMyFavoritestInfo supplies a
	 * non-null list, and that setter does save.
	 */
	public void addMyFavoritestInfo(ShopInfo info) {
		if(myFavoritestInfo!=null){
			myFavoritestInfo.add(info);
			BehaviorFileStore tool = new BehaviorFileStore();
			tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
		}
	}

	
	private String userIcon;
	/**
	 * 获取头像
	 */
	public String getUserIcon() {
		return userIcon;
	}
	
	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
		BehaviorFileStore tool = new BehaviorFileStore();
	    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	
	private String nickName;
	/**
	 * 获取昵称
	 */
	public String getNickName() {
		return nickName;
	}
	
	public void setNickName(String nickName) {
		this.nickName = nickName;
		BehaviorFileStore tool = new BehaviorFileStore();
	    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	
	private int UserId = 0;
	public int getUserId() {
		return UserId;
	}
	public void setUserId(int userId) {
		UserId = userId;
		BehaviorFileStore tool = new BehaviorFileStore();
	    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	
	private String password = "";
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
		BehaviorFileStore tool = new BehaviorFileStore();
	    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}

	private String UserName = "no name";
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
		BehaviorFileStore tool = new BehaviorFileStore();
	    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	
	private String UserPhoneNum;
	public String getUserPhoneNum() {
		return UserPhoneNum;
	}
	public void setUserPhoneNum(String userPhoneNum) {
		UserPhoneNum = userPhoneNum;
		BehaviorFileStore tool = new BehaviorFileStore();
	    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	
	private int PraseNum;
	public int getPraseNum() {
		return PraseNum;
	}
	public void setPraseNum(int praseNum) {
		PraseNum = praseNum;
		BehaviorFileStore tool = new BehaviorFileStore();
	    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	
	private int CollectNum;
	public int getCollectNum() {
		return CollectNum;
	}
	public void setCollectNum(int collectNum) {
		CollectNum = collectNum;
		BehaviorFileStore tool = new BehaviorFileStore();
	    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	
	private int CommentNum;
	public int getCommentNum() {
		return CommentNum;
	}
	public void setCommentNum(int commentNum) {
		CommentNum = commentNum;
		BehaviorFileStore tool = new BehaviorFileStore();
	    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	
	/**
	 * Kept separately from sexCode below; neither setter updates the other.
	 */
	private boolean Gender;
	public boolean isGender() {
		return Gender;
	}
	
	//推送设置开关
	private boolean isPush = false;
	/**
	 * 是否打开推送消息
	 */
	public boolean isPush() {
		return isPush;
	}
	public void setPush(boolean isPush) {
		this.isPush = isPush;
		BehaviorFileStore tool = new BehaviorFileStore();
	    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	public void setGender(boolean gender) {
		Gender = gender;
		BehaviorFileStore tool = new BehaviorFileStore();
	    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	
	/**
	 * Defaults to "1002". MessageEquene.addItem compares this text with its own numeric shop id
	 * turned into text, so the two must match exactly for its counter to move.
	 */
	private String ShopId = "1002";
	public String getShopId() {
		return ShopId;
	}
	public void setShopId(String shopId) {
		ShopId = shopId;
		BehaviorFileStore tool = new BehaviorFileStore();
	    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}

	private String ShopName = "";
	public String getShopName() {
		return ShopName;
	}
	public void setShopName(String shopName) {
		ShopName = shopName;
		BehaviorFileStore tool = new BehaviorFileStore();
	    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	
	private String lat = "";
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
		BehaviorFileStore tool = new BehaviorFileStore();
	    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	
	private String lng = "";
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
		BehaviorFileStore tool = new BehaviorFileStore();
	    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	
	private String shopIcon = "";
	public String getShopIcon() {
		return shopIcon;
	}
	public void setShopIcon(String shopIcon) {
		this.shopIcon = shopIcon;
		BehaviorFileStore tool = new BehaviorFileStore();
	    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}

	private String Region;
	public String getRegion() {
		return Region;
	}
	public void setRegion(String region) {
		Region = region;
		BehaviorFileStore tool = new BehaviorFileStore();
	    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	
	//首次登录标记
	private boolean isLogon = false;
	public boolean isLogon() {
		return isLogon;
	}
	public void setLogon(boolean isLogon) {
		this.isLogon = isLogon;
		BehaviorFileStore tool = new BehaviorFileStore();
	    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	
	//注册存储标记
	private boolean isRegister;
	public boolean isRegister(){
		return isRegister;
	}
	public void setRegister(boolean isRegister){	
		this.isRegister = isRegister;
		BehaviorFileStore tool = new BehaviorFileStore();
	    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	
	//cgi标记
	public boolean isCgiWifi= false;

	//VIP等级存储
	private HashMap<String,VipInfo> VipContent;
	
	public void setVipContent(HashMap<String,VipInfo> VipContent){	
		this.VipContent = VipContent;
		BehaviorFileStore tool = new BehaviorFileStore();
	    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	
	public HashMap<String,HandNearUserInfo.VipInfo> getVipContent(){
		return VipContent;
		
	}
	
	/**
	 * Non-static inner class, so each VipInfo holds a reference to its enclosing profile, and
	 * serializing one serializes that profile too. Its fields have no accessors in this class.
	 */
	public class VipInfo implements Serializable{
		private String VipName;
		private int VipNum;
		private String VipLevel;
				
	}
	
	//优惠券存储
	private HashMap<String,Coupons> couponsContent;
		
	public void setCouponsContent(HashMap<String,Coupons> couponsContent){	
		this.couponsContent = couponsContent;
		BehaviorFileStore tool = new BehaviorFileStore();
	    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	
	public HashMap<String,HandNearUserInfo.Coupons> getCouponsContent(){
		return couponsContent;
		
	}
	
	/**
	 * Also a non-static inner class, so it carries its enclosing profile the same way VipInfo
	 * does.
	 */
	public class Coupons implements Serializable{
		private String CouponsName;
		private int CouponsPrice;//优惠券价值
		private boolean CouponsStaus;//使用状态
				
	}
	
	// 用户生日
	private String birthday;
	public String getBirthday(){
		return birthday;
	}
	public void setBirthday(String birthday){
		this.birthday = birthday;
		BehaviorFileStore tool = new BehaviorFileStore();
	    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	
	//用户性别
	private int sexCode;
	public int getSexCode(){
		return sexCode;
	}
	public void setSexCode(int sexCode){
		this.sexCode = sexCode;
		BehaviorFileStore tool = new BehaviorFileStore();
	    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	
	//用户行业ID
	int[] ProjectSortId;
	/**
	 * Returns the stored array itself; element edits made through it are not saved until a
	 * persisting setter runs.
	 */
	public int[] getProjectSortId() {
		return ProjectSortId;
	}
	public void setProjectSortId(int projectSortId[]) {
		ProjectSortId = projectSortId;
		BehaviorFileStore tool = new BehaviorFileStore();
	    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	
	//用户行业名字
	String[]  ProjectSortName;
	
	public String[] getProjectSortName() {
		return ProjectSortName;
	}
	public void setProjectSortName(String[] projectSortName) {
		ProjectSortName = projectSortName;
		BehaviorFileStore tool = new BehaviorFileStore();
	    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	
	//cgi标志
	public boolean isCgiWifi() {
		return isCgiWifi;
	}
	public void setCgiWifi(boolean isCgiWifi) {
		this.isCgiWifi = isCgiWifi;
		BehaviorFileStore tool = new BehaviorFileStore();
	    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}

	//保存注册用户提交的行业ID
	int[] IndustryId;
	public int[] getIndustryId() {
		return IndustryId;
	}
	/**
	 * Unlike the project sort setters above, the industry setters do not save.
	 */
	public void setIndustryId(int industryId[]) {
		IndustryId = industryId;
	}
	
	//保存注册用户提交的行业名称
	String[] IndustryName;
	public String[] getIndustryName() {
		return IndustryName;
	}
	public void setIndustryName(String[] industryName) {
		IndustryName = industryName;
	}
	
	//渠道名称
	private String ChannelName = "acme";
	public String getChannelName() {
		return ChannelName;
	}
	public void setChannelName(String channelName) {
		ChannelName = channelName;
		BehaviorFileStore tool = new BehaviorFileStore();
	    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}
	
	//用户登录返回的信息
	private ArrayList<SortInfo> sortList ;
	public ArrayList<SortInfo> getSortList() {
		return sortList;
	}
	/**
	 * Does not save, so the list stays in memory only until some persisting setter writes the
	 * whole profile.
	 */
	public void setSortList(ArrayList<SortInfo> sortList) {
		this.sortList = sortList;
	}
	
	//用户登录后，首页可领取的优惠券信息
		private ArrayList<ActivityInfo> actInfo;
		public ArrayList<ActivityInfo> getActInfo() {
			return actInfo;
		}
		public void setActInfo(ArrayList<ActivityInfo> actInfo) {
			this.actInfo = actInfo;
			BehaviorFileStore tool = new BehaviorFileStore();
		    tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
		}
		
	//首页上的头部明星信息
	private ArrayList<TopStarInfo> TopStarInfo;
	public ArrayList<TopStarInfo> getTopStarInfo() {
		return TopStarInfo;
	}
	public void setTopStarInfo(ArrayList<TopStarInfo> topStarInfo) {
		TopStarInfo = topStarInfo;
		BehaviorFileStore tool = new BehaviorFileStore();
		tool.save("user.dat", handInstance, AppLoader.getInstance(), "username");
	}

	private NewMessageInfo newMessageInfo;
	
	/**
	 * Creates an empty NewMessageInfo on first read, so callers never get null. The new object is
	 * not saved by this getter.
	 */
	public NewMessageInfo getNewMessageInfo() {
		//防止空指针
		if(newMessageInfo == null) {
			newMessageInfo = new NewMessageInfo();
		}
		return newMessageInfo;
	}
	
	/**
	 * Accepts null; the next getNewMessageInfo call then replaces it with a fresh empty object.
	 */
	public void setNewMessageInfo(NewMessageInfo newMessageInfo) {
		this.newMessageInfo = newMessageInfo;
	}
	
	//保存订单PostNO
    private String orderNo;
	public String getOrderNo() {
		return orderNo;
	}
	/**
	 * Not persisted by this setter.
	 */
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	
}
