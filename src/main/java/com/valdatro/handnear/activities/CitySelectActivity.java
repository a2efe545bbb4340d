/*
 * Shows a city picker: two heading entries followed by every city from CityDao, a side letter bar
 * to jump through them, a location tip driven by MainTabActivity's location state, and a search
 * box. Typed text is debounced by scheduling a SearchTask 500 ms later on executor. The task runs
 * only if its text still matches the latest searchText; it filters cityList by substring and hands
 * the result to searchHandler, which fills the separate search result list. Back first leaves
 * search mode and restores the full list, a second back closes the screen, and onDestroy stops the
 * executor.
 */
package com.valdatro.handnear.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.CityListAdapter;
import com.valdatro.handnear.dao.CityDao;
import com.valdatro.handnear.model.CityModel;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.widget.CustomEdittext;
import com.valdatro.handnear.widget.CustomEdittext.SearchTextListener;
import com.valdatro.handnear.widget.SideBar;
import com.valdatro.handnear.widget.SideBar.OnTouchingLetterChangedListener;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CitySelectActivity extends BaseActivity
{
	CustomEdittext searchEdit;
	ListView cityListView;
	CityListAdapter cityAdapter;
	View searchBox;
	private TextView titleText;
	private boolean searchMode = false;
	
	ListView  searchResultList;
	ArrayList<CityModel> cityList = new ArrayList<CityModel>();
	
	TextView locTipText;
	TextView locTipSubText;
	private CharSequence searchText;
	
	String currentCity;
	/**
	 * Static, so the count of onCreate calls is shared by all instances and lasts as long as the
	 * process.
	 */
	private static int firstEntry = 0;
	public boolean cgiWifiEnabled = false;
	
	public static int getFirstEntry() {
		return firstEntry;
	}

	public static void setFirstEntry(int isFirstEntry) {
		firstEntry = isFirstEntry;
	}

	/**
	 * Runs the delayed search tasks off the main thread; onDestroy shuts it down so pending
	 * searches are dropped.
	 */
	private ScheduledExecutorService executor = Executors.newScheduledThreadPool(10);
	public void searchCities(String newText){
		
		// Each call schedules a new task; earlier tasks are not cancelled but skip their work once
		// searchText has moved on.
		scheduleTask(new SearchTask(newText), 500);
	}
	
	public void updateLocationTip(){
		// State 1 shows a locating message, 2 shows MainTabActivity.locatedCity, and 3 or 0 show a
		// failure message; any other value leaves both texts as they were.
		if(MainTabActivity.getLocState() == 1){
			if(locTipText!=null){
				
			}
			locTipText.setText("");
			if(locTipSubText != null){
				locTipSubText.setText("GPS正在定位中...");
			}
		}else if(MainTabActivity.getLocState() == 2){
			if(locTipText != null){
				
			}
			locTipText.setText(MainTabActivity.locatedCity);
			if(locTipSubText != null){
				locTipSubText.setText("当前定位城市");
			}
		}else if(MainTabActivity.getLocState() == 3||MainTabActivity.getLocState()==0){
			if(locTipText != null){
				
			}
			locTipText.setText("");
			if(locTipSubText != null){
				locTipSubText.setText("无法定位当前城市，请稍候再试GPS定位");
			}
		}
	}
	
	public ScheduledFuture<?> scheduleTask(Runnable command,long delayTimeMills){
		return executor.schedule(command, delayTimeMills, TimeUnit.MILLISECONDS);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	// Counted before super.onCreate, so firstEntry is 1 on the first creation in a process.
    	setFirstEntry(getFirstEntry()+1);
        super.onCreate(savedInstanceState);

        currentCity = HandNearUserInfo.getInstance(AppLoader.getInstance()).getCity();
        cgiWifiEnabled = HandNearUserInfo.getInstance(AppLoader.getInstance()).isCgiWifi();
        setContentView(R.layout.activity_city_select);
        
        View locview = this.findViewById(R.id.loctip_id);
        locview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap starts location only when no attempt is already running (state 1).
				if(MainTabActivity.getLocState() != 1){
					MainTabActivity.startLocation();
				}
			}
		});
        locTipText = (TextView)findViewById(R.id.loctext_tip);
        locTipSubText = (TextView)findViewById(R.id.loctext_tip_ll);
        updateLocationTip();
        titleText = (TextView)this.findViewById(R.id.up_search_id).findViewById(R.id.tv_title);
        titleText.setText("选择城市");
        ImageButton backbut = (ImageButton)this.findViewById(R.id.up_search_id).findViewById(R.id.btn_title_left);
        backbut.setVisibility(View.VISIBLE);
        backbut.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}});
        View but = findViewById(R.id.edit_search_id);
        
        but.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
			}});
        // The two heading entries take positions 0 and 1, ahead of the database cities, so the
        // side bar's jump to position 0 lands on them.
        CityModel first = new CityModel();
        first.setName("最近访问城市");
        CityModel second = new CityModel();
        second.setName("热门城市");
        cityList.add(first);
        cityList.add(second);
        
        //从本地数据库中加载城市数据
        loadCities();
        cityListView = (ListView)this.findViewById(R.id.citylist_id);
        searchResultList = (ListView)this.findViewById(R.id.hide);
        SideBar sideBar = (SideBar) findViewById(R.id.sidrbar);
        TextView dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
            	if(s.equals("热")){
            		cityListView.setSelection(0);
            	}else{
            		 int position = cityAdapter.getPositionForSection(s.charAt(0));
                     if (position != -1) {
                    	 cityListView.setSelection(position);
                     }
            	}
            }
        });
        
		// The adapter is built only after cityList holds the headings and all loaded cities; the
		// side bar listener uses it only on touch, after onCreate has assigned it.
		cityAdapter = new CityListAdapter(this, cityList);
		cityListView.setAdapter(cityAdapter);
		searchBox = this.findViewById(R.id.search_box);
		searchEdit = (CustomEdittext)this.findViewById(R.id.editText_search11);
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only gaining focus enters search mode, opens the soft keyboard and shows the
				// hidelist panel; losing focus changes nothing, so ending search mode is left to
				// goBackOrFinish.
				if(hasFocus){
					searchMode = true;
					searchEdit.setVisibility(View.VISIBLE);
					searchEdit.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			        imm.showSoftInput(searchEdit, 0);
			        View hidelist = CitySelectActivity.this.findViewById(R.id.hidelist);
					hidelist.setVisibility(View.VISIBLE);
				}
			}
		});
		searchEdit.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
			}});
		searchEdit.setSearchTextListener(new SearchTextListener(){

			@Override
			public void onSearchTextChanged(CharSequence text) {
				// Empty or null text schedules no search, so the last results stay shown.
				// searchText must be set before scheduling because SearchTask compares against it.
				if(text!=null&&text.length()>0){
					searchText = text;
					CitySelectActivity.this.searchCities(text.toString());
				}
			}
			});
		
		
    }
        
    public void goBackOrFinish(){
    	// While searching, back restores the full cityList in the main adapter and hides the
    	// search panels instead of closing.
    	if(searchMode){
    		searchMode = false;
    		this.searchBox.setVisibility(View.GONE);
    		titleText.setVisibility(View.VISIBLE);
    		this.updateCityList(cityList);
    		View hidelist = this.findViewById(R.id.hidelist);
			hidelist.setVisibility(View.GONE);
    	}else{
    		finish();
    	}
    }
    
    @Override
    public void onBackPressed() {
    	goBackOrFinish();
    };
    
    @Override
    protected void onDestroy() {
    	executor.shutdownNow();
    	super.onDestroy();
    }
    
    private void loadCities(){
    	CityDao cityDao = new CityDao(getApplicationContext());
    	cityList.addAll(cityDao.getAllCities());
    }

    public ArrayList<CityModel> filterCities(String  name){
    	ArrayList<CityModel> mSearchList = new ArrayList<CityModel>();
    	for(int i=0;i<cityList.size();i++){
    		// Case-sensitive substring match against every entry, headings included: a query of
    		// "an" keeps any name containing "an" anywhere.
    		if(cityList.get(i).getName().indexOf(name)!=-1){
    			mSearchList.add(cityList.get(i));
    		}
    	}
    	return mSearchList;
    }
    
    public void updateCityList(ArrayList<CityModel> list){
    	((CityListAdapter)cityListView.getAdapter()).setCityList(list);
    }
    
    public void showSearchResults(ArrayList<CityModel> list){
    	searchResultList.setAdapter(new CityListAdapter(this,list,true));
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    class SearchTask implements Runnable{
    	String query;
    	public SearchTask(String newText) {
			query = newText;
		}
		
		@Override
		public void run() {
			if(query == null){
				return;
			}
			// A task whose query is no longer the latest typed text does nothing. For example,
			// typing "b" then "be" within 500 ms lets only the "be" task filter.
			if(query.equals(searchText.toString())){
				Message msg = new Message();
				msg.obj = filterCities(query);
				msg.what = 1;
				searchHandler.sendMessage(msg);
			}
		}
    }
    
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can touch the result list; it treats every message as a list of search results.
     */
    Handler   searchHandler = new Handler(){
    	@SuppressWarnings({"unchecked"})
		public void handleMessage(Message msg){
    		ArrayList<CityModel> tmp = (ArrayList<CityModel>)msg.obj;
    		showSearchResults(tmp);
    	}
    };
}
