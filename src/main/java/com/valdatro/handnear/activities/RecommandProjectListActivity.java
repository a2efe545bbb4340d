/*
 * Shows recommended projects for the city passed in the launching intent, first from that city's
 * cache and then from paged network requests. requestFirstPage, requestRefreshPage and
 * requestNextPage each build a page query tagged with a type code and run it as a SearchTask with
 * this activity as the Wrapper. unwrap sends the query and returns the type code together with the
 * response that ResponseCollector encodes. wrap decodes such a pair, turns result_list into
 * adapter items, and updates the list, pageNum and the cache according to the type.
 */
package com.valdatro.handnear.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.RecommendProjAdapter;
import com.valdatro.handnear.bean.RecommandProjItemBean;
import com.valdatro.handnear.callback.ObjectAdapter;
import com.valdatro.handnear.callback.Wrapper;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.info.NetInfoSeriale;
import com.valdatro.handnear.info.RecommandListInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.utils.BehaviorFileStore;
import com.valdatro.handnear.utils.CityCacheStroe;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpDataLoader;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.SearchTask;
import com.valdatro.handnear.widget.CustomLoadingView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class RecommandProjectListActivity extends BaseActivity implements Wrapper {

	private ProjectHandler projectHandler = new ProjectHandler(this);
	public  RecommendProjAdapter adapter;
	private String city;
	private View backButton;
	private TextView titleView;
	public  CustomLoadingView loadingView;
	public  View noContentView;
	public  View noNetView;
	public  PullToRefreshListView refreshListView;
	/**
	 * Next page number that requestNextPage asks for. Page 1 comes from the first load or a
	 * refresh, so it starts at 2; wrap adds 1 after each non-empty appended page and sets it back
	 * to 2 after a refresh.
	 */
	private int pageNum = 2;
	private ResponseCollector resultCallback;
	public ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommand_project_list);
		// May be null when the extra is absent; it goes unchanged into the cache lookup and into
		// every request.
		city = this.getIntent().getStringExtra("city");
		initViews();
		
	}
	
	private void initViews(){
		
		backButton = this.findViewById(R.id.recommand_top_id).findViewById(R.id.btn_title_left);
		backButton.setVisibility(View.VISIBLE);
		titleView = (TextView)this.findViewById(R.id.recommand_top_id).findViewById(R.id.tv_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("推荐项目列表");
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closePage();
			}
		});
		
		noNetView = this.findViewById(R.id.recommand_nonet_id);
		noContentView = this.findViewById(R.id.recommand_nocontent_id);
		loadingView = (CustomLoadingView)this.findViewById(R.id.proj_list_loading);
		refreshListView = (PullToRefreshListView)this.findViewById(R.id.recommand_list_id);
		listView = refreshListView.getRefreshableView();
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The pull direction picks the request: a pull from the top reloads page 1 with
				// type "1", and a pull from the bottom fetches pageNum with type "2".
				if(refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
					requestRefreshPage();
				}else if(refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END){
					requestNextPage();
				}
			}
		});
		// Only picks which placeholder shows; the cached list is still loaded and requestFirstPage
		// still runs without a network.
		if(!NetworkUtil.isNetworkConnected()){
			this.noNetView.setVisibility(View.VISIBLE);
		}else{
			loadingView.setVisibility(View.VISIBLE);
		}
		// The city's cached items are shown at once, before any reply arrives; a null store or
		// cache entry leaves the list empty until the first page comes back.
		CityCacheStroe store = CityCacheStroe.getInstance(AppLoader.getInstance());
		ArrayList<RecommandListInfo> tmplist = null;
		if(null!=store){
			tmplist = store.getRecommandProjCache(city);
		}
		ArrayList<RecommandProjItemBean> list = new ArrayList<RecommandProjItemBean>();
		if(null!=tmplist){
			for(RecommandListInfo item : tmplist){
				RecommandProjItemBean realItem = new RecommandProjItemBean();
				realItem.setImageUrl(item.getGoods_face_image());
				realItem.setDistance("距离" + item.getDistance());
				// A null sale price gives an empty old price; otherwise it is the money sign
				// resource followed by the raw value.
				realItem.setOldPrice(item.getSale_price() == null ? "" : getString(R.string.money_sign) + item.getSale_price());
				// %5.2f gives two decimals padded to width 5, so a price of 9.5 shows as " 9.50"
				// and 128 as "128.00", each after the money sign.
				realItem.setPrice(getString(R.string.money_sign)+String.format("%5.2f", Float.valueOf(item.getGoods_price())));
				realItem.setPorjName(item.getGoods_name());
				realItem.setGoogsId(item.getGoods_id());
				// The duration is printed as a whole number of minutes, so 60 gives 时长：60分钟.
				realItem.setProjTime(String.format("时长：%d分钟", Integer.valueOf(item.getDuration())));
				realItem.setShopName(item.getShop_name());
				list.add(realItem);
			}
		}
		adapter = new RecommendProjAdapter(list, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(RecommandProjectListActivity.this, ProductionDetailActivity.class);
				intent.putExtra("product_id", ((RecommandProjItemBean)adapter.getItem((int)id)).getGoogsId());
				startActivity(intent);
			}
		});
		requestFirstPage();
		
	}
	
	private void closePage(){
		this.finish();
	}
	
	/**
	 * Page 1 of size 20 at the stored user latitude and longitude; type "3" tells wrap to replace
	 * the list, hide the loading view and cache the result.
	 */
	private void requestFirstPage(){
		HashMap<String , Object> param =new HashMap<String, Object>();
		param.put("lat", HandNearUserInfo.getInstance(AppLoader.getInstance()).getLat());
		param.put("lng", HandNearUserInfo.getInstance(AppLoader.getInstance()).getLng());
		param.put("city", city);
		param.put("page_size", 20);
		param.put("page_num", 1);
		
		HashMap<String , Object> transp=new HashMap<String, Object>();
		transp.put("type", "3");
		transp.put("param", param);
		SearchTask task = new SearchTask(this , transp);
		task.execute();
	}
	
	
	/**
	 * The same page-1 request tagged "1", for which wrap also resets pageNum to 2 and shows or
	 * hides the empty view by the result count.
	 */
	private void requestRefreshPage(){
		HashMap<String , Object> param =new HashMap<String, Object>();
		param.put("lat", HandNearUserInfo.getInstance(AppLoader.getInstance()).getLat());
		param.put("lng", HandNearUserInfo.getInstance(AppLoader.getInstance()).getLng());
		param.put("city", city);
		param.put("page_size", 20);
		param.put("page_num", 1);
		HashMap<String , Object> transp=new HashMap<String, Object>();
		transp.put("type", "1");
		transp.put("param", param);
		SearchTask task = new SearchTask(this , transp);
		task.execute();
	}
	
	/**
	 * Reads pageNum without changing it; wrap advances it only after a non-empty page, so an empty
	 * or failed page is asked for again on the next pull.
	 */
	private void requestNextPage(){
		HashMap<String , Object> param =new HashMap<String, Object>();
		param.put("lat", HandNearUserInfo.getInstance(AppLoader.getInstance()).getLat());
		param.put("lng", HandNearUserInfo.getInstance(AppLoader.getInstance()).getLng());
		param.put("city", city);
		param.put("page_size", 20);
		param.put("page_num", pageNum);
		HashMap<String , Object> transp=new HashMap<String, Object>();
		transp.put("type", "2");
		transp.put("param", param);
		SearchTask task = new SearchTask(this , transp);
		task.execute();
	}
	
	/**
	 * Both end the pull indicator after updating the adapter, whether the list was replaced or
	 * extended.
	 */
	private void replaceProjects(ArrayList<RecommandProjItemBean> list){
		this.adapter.setProjects(list);
		refreshListView.onRefreshComplete();
	}
	
	private void appendProjects(ArrayList<RecommandProjItemBean> list){
		this.adapter.addProjects(list);
		refreshListView.onRefreshComplete();
	}
	
	/**
	 * Applies a Message to the activity's views: what -1 and -2 hide the loading view and show the
	 * empty view, and what 0 parses msg.obj as JSON holding a result_list array and installs a new
	 * adapter over the converted items. Other codes do nothing, and once the weakly held activity
	 * is collected, messages are dropped.
	 */
	public static class ProjectHandler extends Handler{
		
		private WeakReference<Activity> activityRef;

		public ProjectHandler(Activity activity){
			activityRef = new WeakReference<Activity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			RecommandProjectListActivity activity = (RecommandProjectListActivity)activityRef.get();
			if(null!=activity){
			switch (msg.what) {
			case -1:
				activity.loadingView.setVisibility(View.GONE);
				activity.noContentView.setVisibility(View.VISIBLE);
				break;
			case -2:
				activity.loadingView.setVisibility(View.GONE);
				activity.noContentView.setVisibility(View.VISIBLE);
				break;
			case 0:
				try{
					// A missing result_list or malformed JSON throws here; the catch below only
					// prints it, so the views keep their state.
					String resultList = new JSONObject(msg.obj.toString()).getJSONArray("result_list").toString();
					ArrayList<RecommandListInfo> subinfo = (ArrayList<RecommandListInfo>)JSON.parseArray(resultList, RecommandListInfo.class);
					if(!(subinfo.size() <=0 )){
						ArrayList<RecommandProjItemBean> adapterlist = new ArrayList<RecommandProjItemBean>();
						for(RecommandListInfo item : subinfo){
							RecommandProjItemBean so = new RecommandProjItemBean();
							so.setImageUrl(item.getGoods_face_image());
							so.setDistance("距离" + item.getDistance());
							so.setOldPrice(item.getSale_price() == null ? "" : activity.getString(R.string.money_sign) + item.getSale_price());
							so.setPrice(activity.getString(R.string.money_sign)+String.format("%5.2f", Float.valueOf(item.getGoods_price())));
							so.setPorjName(item.getGoods_name());
							so.setGoogsId(item.getGoods_id());
							so.setProjTime(String.format("时长：%d分钟", Integer.valueOf(item.getDuration())));
							so.setShopName(item.getShop_name());
							so.setIs_on_sale(item.getIs_on_sale());
							// An is_on_sale of 0 hides the price; any other value shows it.
							if(item.getIs_on_sale() == 0){
								so.setIsHidePrice(true);
							}else{
								so.setIsHidePrice(false);
							}
							adapterlist.add(so);
						}
						activity.listView.setAdapter(new RecommendProjAdapter(adapterlist, activity));
						activity.noContentView.setVisibility(View.GONE);
						activity.loadingView.setVisibility(View.GONE);
					}else{
						activity.loadingView.setVisibility(View.GONE);
						activity.noContentView.setVisibility(View.VISIBLE);
					}
					 
				}catch(Exception e){
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
			}
			
		};
	}
	




	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Gets the {type, encoded response} pair built by unwrap. resultString[1] is empty when the
	 * callback never ran or the activity was gone, and decode then gives null or throws. A
	 * non-zero code hides the loading view and completes the refresh indicator.
	 */
	@Override
	public Object wrap(Object content) {
		// Index 0 is the type code chosen by the request method, and index 1 is the encoded
		// NetInfoSeriale written by ResponseCollector.
		String [] resultString=(String [])content;
		try{
			NetInfoSeriale res = (NetInfoSeriale)BehaviorFileStore.decode(resultString[1]);
			if(res != null){
				if(res.getCode() == 0){
					// data must be a JSON object with a result_list array; otherwise the outer
					// catch prints the error and nothing on screen changes.
					String arrayString = new JSONObject(res.getData()).getJSONArray("result_list").toString();
					 ArrayList<RecommandListInfo> subinfo = (ArrayList<RecommandListInfo>)JSON.parseArray(arrayString, RecommandListInfo.class);
					 ArrayList<RecommandProjItemBean> adapterlist=new ArrayList<RecommandProjItemBean>();
					 // For a non-empty page the empty and loading views are hidden here, before
					 // the type-specific branch.
					 if(!(subinfo.size()<=0)){
						 for(RecommandListInfo infoitem : subinfo){
							 RecommandProjItemBean so = new RecommandProjItemBean();
								so.setImageUrl(infoitem.getGoods_face_image());
								so.setDistance("距离" + infoitem.getDistance());
								so.setOldPrice(infoitem.getSale_price() == null ? "" : getString(R.string.money_sign) + infoitem.getSale_price());
								so.setPrice(getString(R.string.money_sign)+String.format("%5.2f", Float.valueOf(infoitem.getGoods_price())));
								so.setPorjName(infoitem.getGoods_name());
								so.setGoogsId(infoitem.getGoods_id());
								so.setProjTime(String.format("时长：%d分钟", Integer.valueOf(infoitem.getDuration())));
								so.setShopName(infoitem.getShop_name());
								so.setIs_on_sale(infoitem.getIs_on_sale());
								if(infoitem.getIs_on_sale() == 0){
									so.setIsHidePrice(true);
								}else {
									so.setIsHidePrice(false);
								}
								adapterlist.add(so);
						 }
						 noContentView.setVisibility(View.GONE);
						 loadingView.hide();
					 }
					 // Type "1", the pull-down refresh: the list is replaced, the empty view
					 // follows the count and the page is cached for the city.
					 if(resultString[0].equals("1")){
						 // Page 1 is now on screen, so the next bottom pull asks for page 2.
						 pageNum = 2;
						 replaceProjects(adapterlist);
						 if(subinfo.size() == 0){
							 noContentView.setVisibility(View.VISIBLE);
						 }else{
							 noContentView.setVisibility(View.GONE);
						 }
						 CityCacheStroe.getInstance(AppLoader.getInstance()).addRecommandProjCacheList(AppLoader.getInstance(), city, subinfo);
					 }else if(resultString[0].equals("2")){
						 // Example: with pageNum 2 and 20 items back, the items are appended and
						 // pageNum becomes 3; with 0 items, pageNum stays 2 and the empty view is
						 // shown.
						 if(subinfo.size() > 0){
							 pageNum += 1;
							 appendProjects(adapterlist);
						 }else{
							 loadingView.setVisibility(View.GONE);
							 noContentView.setVisibility(View.VISIBLE);
							 refreshListView.onRefreshComplete();
						 }
					 }else if(resultString[0].equals("3")){
						 // Type "3", the first load: the list is replaced and cached, without
						 // touching pageNum or the empty view.
						 loadingView.hide();
						 replaceProjects(adapterlist);
						 CityCacheStroe.getInstance(AppLoader.getInstance()).addRecommandProjCacheList(AppLoader.getInstance(), city, subinfo);
					 }
					 // Type "4" replaces the list and toggles the empty view like a refresh, but
					 // leaves pageNum and the cache alone.
					 if(resultString[0].equals("4")){
						 refreshListView.onRefreshComplete();
						 replaceProjects(adapterlist);
						 if(subinfo.size() == 0){
							 noContentView.setVisibility(View.VISIBLE);
						 }else{
							 noContentView.setVisibility(View.GONE);
						 }
					 }
					
				}else{
					loadingView.hide();
					refreshListView.onRefreshComplete();
				}
			}else{
				// A null decode result also just stops the indicators; the inner catch keeps a
				// failure here from reaching the outer one.
				try{
					loadingView.hide();
					refreshListView.onRefreshComplete();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			if(null!=e){
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Sends the map's param to the recommend list URL through HttpDataLoader, with a new
	 * ResponseCollector appending into tmpContainer. The buffer is read right after assign
	 * returns, so the pair holds only what was appended by then. A setup exception is printed, and
	 * the type is still returned with whatever was collected.
	 */
	@Override
	public Object unwrap(Object content) {
		HashMap<String, Object> newContent=(HashMap<String, Object>)content;
		ObjectAdapter loadingData=new HttpDataLoader(null, null);
		HashMap<String, Object> map;
		String [] resultHashMap=new String[2];
		StringBuffer tmpContainer=new StringBuffer(); 
		try{
		map = new HashMap<String, Object>();
		map.put("url", "http://webapi.example/user_app/v1_6/user/recommend_commodity_list");
		map.put("param", newContent.get("param"));
		resultCallback = new ResponseCollector(this , tmpContainer);
		loadingData.assign(map, resultCallback);
		}catch(Exception e){
			e.printStackTrace();
		}
		resultHashMap[0] = (String)newContent.get("type");
		resultHashMap[1] = tmpContainer.toString();
		return resultHashMap;
	}
	
	/**
	 * Receives the loader's result and appends it, encoded, to the StringBuffer shared with
	 * unwrap. Only a weak reference to the activity is kept; once it is collected, results are
	 * dropped and the buffer stays as it was.
	 */
	public static class ResponseCollector implements com.valdatro.handnear.callback.ResultCallback{
		private WeakReference<Activity> activityRef;
		private StringBuffer output;
		
		public ResponseCollector(Activity activity , StringBuffer output){
			activityRef=new WeakReference<Activity>(activity);
			this.output = output;
		}

		@Override
		public void onResult(Object result) {
			RecommandProjectListActivity activity=(RecommandProjectListActivity)activityRef.get();
			if(null!=activity){
				// Code and data are copied into a NetInfoSeriale because wrap casts the decoded
				// object to that type.
				NetInfoSeriale realobj = new NetInfoSeriale();
				realobj.setCode(((NetInfo)result).getCode());
				realobj.setData(((NetInfo)result).getData());
				output.append(BehaviorFileStore.encode(realobj));
			}
		}
	
	}

}
