/*
 * Backs the city picker list. Each row is either a grid of city buttons or a single city name with
 * an optional alphabet header, and tapping a city ends the picker. Rows 0 and 1 become grids only
 * when their names are the recent or hot markers: row 0 lists recently chosen cities with the
 * newest first, and row 1 lists the fixed hot cities. A tap records the city in RecentRecordCache,
 * stores it through selectCity into HandNearUserInfo and the citycache preferences, returns it in
 * the result intent and logs a behavior event. The CGI WiFi first-entry case opens shop details
 * instead, and the row click handlers cast the activity to CitySelectActivity.
 */
package com.valdatro.handnear.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.activities.CitySelectActivity;
import com.valdatro.handnear.activities.ShopDetailActivity;
import com.valdatro.handnear.cache.RecentRecordCache;
import com.valdatro.handnear.dao.AreaDao;
import com.valdatro.handnear.model.AreaModel;
import com.valdatro.handnear.model.CityModel;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.PrefsStore;
import com.valdatro.handnear.utils.UserBehavorStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Section numbers are the first character of each city's sort letters, and the header search
 * leaves out the first two rows.
 */
public class CityListAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * getCount calls size() on this list with no null check, so a list must be given before the
	 * adapter is attached.
	 */
	private List<CityModel> cityList = null;
	private Activity activity = null;
	
	// 是否为搜索模式
	private boolean searchMode = false;
	
	/**
	 * Twelve fixed names fed to the grid in the row at position 1 when that row carries the hot
	 * marker.
	 */
	private String[] hotCities = { "上海市", "北京市", "广州市", "深圳市", "成都市", "重庆市",
			"天津市", "杭州市", "南京市", "苏州市", "武汉市", "西安市" };
	
	public CityListAdapter(Activity mContext, List<CityModel> list) {
		this.activity = mContext;
		this.cityList = list;
	}
	
	/**
	 * With isSearch true no row ever shows its alphabet header, because each header test also
	 * requires searchMode to be false.
	 */
	public CityListAdapter(Activity mContext, List<CityModel> list, boolean isSearch) {
        this.activity = mContext;
        this.cityList = list;
        searchMode = isSearch;
    }

	/**
	 * Replaces the rows and refreshes the view; the new list must not be null, since getCount
	 * reads its size directly.
	 */
	public void setCityList(List<CityModel> list) {
		this.cityList = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		final CityModel mContent = cityList.get(position);
		// Rows 0 and 1 turn into grids only when their names equal the markers; otherwise they are
		// drawn like any other city row. A fresh view is inflated on every call instead of reusing
		// the passed view, so a grid row and a city row never take over each other's layout.
		if(position == 1){
			// 判断这个条目是否为显示热门城市
			if(mContent.getName().equals("热门城市")){
				view = LayoutInflater.from(activity).inflate(
						R.layout.custom_grid_layout, null);
				TextView textView = (TextView)view.findViewById(R.id.hottip);
				textView.setText("热门城市");
				GridView grid = (GridView)view.findViewById(R.id.gridView2);
				GridCityAdapter subAdapter = new GridCityAdapter(activity, hotCities);
				// The grid gets its own GridCityAdapter, whose buttons run the same selection
				// steps as the city rows.
				grid.setAdapter(subAdapter);	
			}else{
				view = LayoutInflater.from(activity).inflate(
						R.layout.custom_city_item, null);
				TextView name = (TextView) view.findViewById(R.id.title);
				TextView alpha = (TextView) view.findViewById(R.id.catalog);	
				name.setText(cityList.get(position).getName());
				int section = getSectionForPosition(position);
				// Header example: with rows 2 and 3 both sorted under 'A', getSectionForPosition
				// gives 65 for each, and getPositionForSection(65) returns 2. So only row 2 shows
				// "A" and row 3 hides its header.
				if (position == getPositionForSection(section) && !searchMode) {
					alpha.setVisibility(View.VISIBLE);
					alpha.setText(mContent.getSortLetters());
				} else {
					alpha.setVisibility(View.GONE);
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						cityList.get(position).getName();
						// 首次进入且为CGI WiFi时直接跳转到商户详情
						if( ((CitySelectActivity) activity).cgiWifiEnabled &&CitySelectActivity.getFirstEntry()==1){
							Intent intent = new Intent(activity,
									ShopDetailActivity.class);
							intent.putExtra("shop_id", Integer.parseInt(HandNearUserInfo
									.getInstance(AppLoader.getInstance())
									.getShopId()));
							intent.putExtra("shop_icon", HandNearUserInfo
									.getInstance(AppLoader.getInstance())
									.getShopIcon());

							intent.putExtra("shop_name", HandNearUserInfo
									.getInstance(AppLoader.getInstance())
									.getShopName());
							activity.startActivity(intent);
							activity.finish();
						}else{
							// Normal path: record the city as recent, put it in the result under
							// cityname, save it through selectCity, then return result code 20 and
							// close the picker.
							RecentRecordCache.getInstance(activity).addCityItem(cityList.get(position).getName(), activity);
							
							Intent intent = new Intent();
							intent.putExtra("cityname", cityList.get(position).getName());
									
							selectCity(activity, cityList.get(position).getName());
									
							activity.setResult(20, intent);
							((CitySelectActivity) activity).finish();
							// The behavior log with event code 36 runs after finish(). Any
							// exception it throws is only logged, and by then the city choice has
							// already been stored and returned.
							try {
								UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(
										36, -1,
										HandNearUserInfo.getInstance(AppLoader.getInstance())
												.getUserId(), -1); // 切换城市
								UserBehavorStore.getInstance(AppLoader.getInstance())
								.updateBehavorData(AppLoader.getInstance(),
										36, -1, -1,
										HandNearUserInfo.getInstance(AppLoader.getInstance())
												.getUserId());
							} catch (Exception e) {
								LogUtil.logErrorTag("[error]", "城市切换用户行为记录发生异常!"+e);
							}
						}
					}
				});
			}
		}else if(position == 0){
			if(mContent.getName().equals("最近访问城市")){
				view = LayoutInflater.from(activity).inflate(
						R.layout.custom_grid_layout, null);
				TextView textView = (TextView)view.findViewById(R.id.hottip);
				textView.setText("最近访问城市");
				GridView grid = (GridView)view.findViewById(R.id.gridView2);
				int i = 0;
				String[] recentcitys = null;
				// Copies the cache in reverse: a cache list [a, b, c] becomes [c, b, a], so the
				// last added city shows first.
				if(RecentRecordCache.getInstance(activity).getCityList() != null &&
						RecentRecordCache.getInstance(activity).getCityList().size() > 0){
					recentcitys = new String[RecentRecordCache.getInstance(activity).getCityList().size()];
					int size = RecentRecordCache.getInstance(activity).getCityList().size();
			 		for(String item : RecentRecordCache.getInstance(activity).getCityList()){
			 			recentcitys[size-1-i] = item;
			 			i++;
			 		}
				}
				// With a null or empty cache the grid gets no adapter and shows no buttons, while
				// the title row is still shown.
				if(recentcitys != null){
					GridCityAdapter subAdapter = new GridCityAdapter(activity, recentcitys);
					grid.setAdapter(subAdapter);	
				}
			}else{
				view = LayoutInflater.from(activity).inflate(
						R.layout.custom_city_item, null);
				TextView name = (TextView) view.findViewById(R.id.title);
				TextView alpha = (TextView) view.findViewById(R.id.catalog);	
				name.setText(cityList.get(position).getName());
				int section = getSectionForPosition(position);
				if (position == getPositionForSection(section) && !searchMode) {
					alpha.setVisibility(View.VISIBLE);
					alpha.setText(mContent.getSortLetters());
				} else {
					alpha.setVisibility(View.GONE);
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						cityList.get(position).getName();
						// 首次进入且为CGI WiFi时直接跳转到商户详情
						if( ((CitySelectActivity) activity).cgiWifiEnabled &&CitySelectActivity.getFirstEntry()==1){
							Intent intent = new Intent(activity,
									ShopDetailActivity.class);
							intent.putExtra("shop_id", Integer.parseInt(HandNearUserInfo
									.getInstance(AppLoader.getInstance())
									.getShopId()));
							intent.putExtra("shop_icon", HandNearUserInfo
									.getInstance(AppLoader.getInstance())
									.getShopIcon());

							intent.putExtra("shop_name", HandNearUserInfo
									.getInstance(AppLoader.getInstance())
									.getShopName());
							activity.startActivity(intent);
							activity.finish();
						}else{
							RecentRecordCache.getInstance(activity).addCityItem(cityList.get(position).getName(), activity);
							
							Intent intent = new Intent();
							intent.putExtra("cityname", cityList.get(position).getName());
									
							selectCity(activity, cityList.get(position).getName());
									
							activity.setResult(20, intent);
							((CitySelectActivity) activity).finish();
							try {
								UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(
										36, -1,
										HandNearUserInfo.getInstance(AppLoader.getInstance())
												.getUserId(), -1); // 切换城市
								UserBehavorStore.getInstance(AppLoader.getInstance())
								.updateBehavorData(AppLoader.getInstance(),
										36, -1, -1,
										HandNearUserInfo.getInstance(AppLoader.getInstance())
												.getUserId());
							} catch (Exception e) {
								LogUtil.logErrorTag("[error]", "城市切换用户行为记录发生异常!"+e);
							}
						}
					}
				});
			}
		}else{
			// Rows from position 2 on are always plain city rows, with the same header rule and
			// click steps as the fallbacks above.
			view = LayoutInflater.from(activity).inflate(
					R.layout.custom_city_item, null);
			TextView name = (TextView) view.findViewById(R.id.title);
			TextView alpha = (TextView) view.findViewById(R.id.catalog);	
			name.setText(cityList.get(position).getName());
			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section) && !searchMode) {
				alpha.setVisibility(View.VISIBLE);
				alpha.setText(mContent.getSortLetters());
			} else {
				alpha.setVisibility(View.GONE);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					cityList.get(position).getName();
					// 首次进入且为CGI WiFi时直接跳转到商户详情
					if( ((CitySelectActivity) activity).cgiWifiEnabled &&CitySelectActivity.getFirstEntry()==1){
						Intent intent = new Intent(activity,
								ShopDetailActivity.class);
						intent.putExtra("shop_id", Integer.parseInt(HandNearUserInfo
								.getInstance(AppLoader.getInstance())
								.getShopId()));
						intent.putExtra("shop_icon", HandNearUserInfo
								.getInstance(AppLoader.getInstance())
								.getShopIcon());

						intent.putExtra("shop_name", HandNearUserInfo
								.getInstance(AppLoader.getInstance())
								.getShopName());
						activity.startActivity(intent);
						activity.finish();
					}else{
						RecentRecordCache.getInstance(activity).addCityItem(cityList.get(position).getName(), activity);
						
						Intent intent = new Intent();
						intent.putExtra("cityname", cityList.get(position).getName());
								
						selectCity(activity, cityList.get(position).getName());
								
						activity.setResult(20, intent);
						((CitySelectActivity) activity).finish();
						try {
							UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(
									36, -1,
									HandNearUserInfo.getInstance(AppLoader.getInstance())
											.getUserId(), -1); // 切换城市
							UserBehavorStore.getInstance(AppLoader.getInstance())
							.updateBehavorData(AppLoader.getInstance(),
									36, -1, -1,
									HandNearUserInfo.getInstance(AppLoader.getInstance())
											.getUserId());
						} catch (Exception e) {
							LogUtil.logErrorTag("[error]", "城市切换用户行为记录发生异常!"+e);
						}
					}
				}
			});
		}
		return view;
	}
	
	/**
	 * Shows an array of city names as buttons. The array is copied into a list when the adapter is
	 * built, so later changes to the array do not reach the grid.
	 */
	public class GridCityAdapter extends BaseAdapter{
		Activity activity;
		ArrayList<String> cities;
		public GridCityAdapter(Activity ctx, String[] list){
			ArrayList<String> str = new ArrayList<String>();
			for(int i = 0; i < list.length;i++)
			str.add(list[i]);
			cities = str;
			activity = ctx;
		}
		@Override
		public int getCount() {
			return cities.size();
		}
		@Override
		public Object getItem(int i) {
			return cities.get(i);
		}
		@Override
		public long getItemId(int i) {
			return i;
		}
		
		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			GridItemHolder holder;
			// Holder pattern: the button is looked up once per new view and kept in the view tag.
			// A recycled view reuses it, and its text and listener are replaced on every bind.
			if(view == null){
				holder = new GridItemHolder();
				view = LayoutInflater.from(CityListAdapter.this.activity).inflate(
						R.layout.custom_grid_item, null);
				holder.cityButton = (Button)view.findViewById(R.id.button_city);
				view.setTag(holder);
			}else{
				holder = (GridItemHolder) view.getTag();
			}
			holder.cityButton.setText(cities.get(i));
			
			holder.cityButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// This CGI WiFi test reads isCgiWifi from HandNearUserInfo, and the intent
					// carries only the shop id and name.
					if( HandNearUserInfo.getInstance(AppLoader.getInstance()).isCgiWifi()
							&&CitySelectActivity.getFirstEntry()==1){ // 首次进入且为CGI WiFi时直接跳转到商户详情
						Intent intent = new Intent(CityListAdapter.this.activity,
								ShopDetailActivity.class);
						intent.putExtra("shop_id", Integer.parseInt(HandNearUserInfo
								.getInstance(AppLoader.getInstance())
								.getShopId()));

						intent.putExtra("shop_name", HandNearUserInfo
								.getInstance(AppLoader.getInstance())
								.getShopName());
						activity.startActivity(intent);
						activity.finish();
						// Returning here skips the recent-city save, the result intent and the
						// behavior logging for this case.
						return;
					}
					//根据用户的选择记录最近访问的城市
					RecentRecordCache.getInstance(CityListAdapter.this.activity).addCityItem(cities.get(i), CityListAdapter.this.activity);
					Intent intent = new Intent();
					intent.putExtra("cityname", cities.get(i));//将选择的城市返回给上一个界面
					
					selectCity(CityListAdapter.this.activity, cities.get(i));//保存选择的城市
							
					activity.setResult(20, intent);//设置返回的状态码，
					activity.finish();//关闭当前activity
					try {
						UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(
								36, -1,
								HandNearUserInfo.getInstance(AppLoader.getInstance())
										.getUserId(), -1); // 切换城市
						UserBehavorStore.getInstance(AppLoader.getInstance())
						.updateBehavorData(AppLoader.getInstance(),
								36, -1, -1,
								HandNearUserInfo.getInstance(AppLoader.getInstance())
										.getUserId());
					} catch (Exception e) {
						LogUtil.logErrorTag("[error]", "城市切换用户行为记录发生异常!"+e);
					}
				}
			});

			return view;
		}
	   
	}
	
	public class GridItemHolder{
		Button cityButton; 
	}
	
	/**
	 * Replaces the area names in HandNearUserInfo with those AreaDao returns for the city, keeping
	 * their order; an empty result stores a zero-length array.
	 */
	public void loadAreas(String cityname)
	   {
	    	AreaDao areaDao=new AreaDao(AppLoader.getInstance());
	    		    		
	    	ArrayList<AreaModel> alist=areaDao.getAreas( cityname);
	    	String[] arrayarea=new String[alist.size()];
	    	int i=0;
	    	
	    	for(AreaModel ai:alist)              
	    	{
	    		arrayarea[i++]=ai.getAreaName();
	    	}
	    	HandNearUserInfo.getInstance(AppLoader.getInstance()).setArea(arrayarea);
	   }
	
    /**
     * Order matters: the city and the default area are set before loadAreas fills the area list.
     * The city is then written to the private preferences citycache under the key city so it
     * persists. The return value is always 0.
     */
    private int selectCity(Activity ctx, String currentcity) {
        HandNearUserInfo.getInstance(AppLoader.getInstance()).setCity(currentcity);  //保存到当前的用户信息中去
        HandNearUserInfo.getInstance(AppLoader.getInstance()).setCurrentarea("全部"); //地区设为"全部"
        loadAreas(currentcity);//加载地区对象
        int iRet = 0;
        
        //将选择的城市保存到citycache中
        String spName = "citycache";
        int spMode = Activity.MODE_PRIVATE;
        PrefsStore spResolver = new PrefsStore(ctx, spName, spMode);
        // The city is put between beginEdit and commitEdits, and clearEditor is called only after
        // the commit.
        spResolver.beginEdit();
        spResolver.getString("city", "");
        spResolver.putString("city", currentcity);
        spResolver.commitEdits();
        spResolver.clearEditor();
        return iRet;
    }

	/**
	 * Returns the raw first character as an int; for example, sort letters "B" give 66. It throws
	 * if a row's sort letters are empty.
	 */
	@Override
	public int getSectionForPosition(int position) {
		return cityList.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Scans from index 2, skipping the two special rows, and compares each uppercased first
	 * character with section. It returns the first match or -1, and the scan is linear in the list
	 * size on every getView call.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 2; i < getCount(); i++) {
			String sortStr = cityList.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * No section labels are provided.
	 */
	@Override
	public Object[] getSections() {
		return null;
	}

}
