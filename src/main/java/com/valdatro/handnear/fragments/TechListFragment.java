/*
 * Shows a pull-to-refresh list of engineers for the city given in the fragment arguments, with
 * three filter columns, a delayed keyword search and a city picker. Each request builder fills a
 * parameter map and adds a type code: "1" is refresh or filter, "2" is next page, "3" is first
 * load and "4" is search. It passes the map to a GetDataTask along with this fragment.
 * DoBackgroundDealWith sends the parameters to the search endpoint and pairs the response body
 * with the type code. CompleteDealWith uses that code to replace or append list items, update the
 * city cache and move page_num. The filter fields, keywordg and the location fields are shared by
 * every builder, so a filter choice carries into later refreshes and page loads.
 */
package com.valdatro.handnear.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.activities.CitySelectActivity;
import com.valdatro.handnear.activities.EngineerHomeDetailActivity;
import com.valdatro.handnear.adapter.TechlistAdapter;
import com.valdatro.handnear.bean.ZoneFilterBean;
import com.valdatro.handnear.info.EngineerInfo;
import com.valdatro.handnear.interfac.BusinessOperation;
import com.valdatro.handnear.interfac.DealWithCallback;
import com.valdatro.handnear.interfac.IPopSelectionListener;
import com.valdatro.handnear.interfac.OnSeasonSelectedListener;
import com.valdatro.handnear.utils.CityCacheStroe;
import com.valdatro.handnear.utils.CitySelectArgs;
import com.valdatro.handnear.utils.GetDataTask;
import com.valdatro.handnear.utils.GetNetData;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.NetInfo;
import com.valdatro.handnear.utils.TechListInfo;
import com.valdatro.handnear.widget.CustomEdittext;
import com.valdatro.handnear.widget.CustomLoadingView;
import com.valdatro.handnear.widget.PopSelectionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link TechListFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class TechListFragment extends Fragment implements DealWithCallback {
    /**
     * Bundle keys for the city selection and the entry type; newInstance writes them and onCreate
     * reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Pool with ten core threads that runs the delayed search checks scheduled by showSearchTip.
     */
    private ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(10);

    private PullToRefreshListView parentlist;
    private ListView listview;
    private TechlistAdapter adapter;
    /**
     * Read only by FirstLoadingData, where a later put of proj under the same key replaces its
     * value.
     */
    private String sort_id=null;
    private PopSelectionView popView;

    private View noContentView;
    private TextView backbut;
    private TextView rightBut;
    private TextView leftBut;
    /**
     * Filters shared by all request builders. city, area, lat and lng start from the arguments,
     * and area, proj and genger change through the filter pop-up. Null means no filter and is sent
     * as an empty string, "0" or "2".
     */
    private String city=null;
    private String area=null;
    private String proj=null;
    private String genger=null;
    private String lat=null;
    private String lng=null;
    private String keyword=null;
    private View title;
    private CitySelectArgs cityName;
    /**
     * Compared with "start" and "click" in InitAdapter to choose how the loading view behaves over
     * cached data.
     */
    private String entryType;
    private CustomEdittext search_edit;
    private View search_box;
    /**
     * Overlay shown while search mode is open; tapping it closes search mode.
     */
    private View maskview;
    CustomLoadingView loadingView;
    /**
     * Next page to ask for when loading more. It starts at 2 because page 1 comes from the first
     * load or a refresh. A refresh result or a filter change resets it to 2, and a non-empty
     * next-page result adds one.
     */
    private int page_num=2;
    /**
     * Keyword sent by refresh, filter, search and next-page requests. SearchTipThread sets it, and
     * CompleteDealWith clears it to empty before handling any result.
     */
    private String keywordg=null;


    /**
     * Latest non-empty text from the search box; SearchTipThread compares its own text with this
     * to skip searches for text the user has already changed.
     */
    private CharSequence currentSearchTip;


    /**
     * Handles the return from the detail page opened with request code 200, reading collect_num
     * and list_index from the returned intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Returning from the engineer detail page: mark the item as favorite
        if(requestCode==200){
            // A null result intent or an index outside the adapter throws here, and the empty
            // catch drops it, leaving the item as it was.
            try {
                int collectnum = data.getIntExtra("collect_num",0);
                int index = data.getIntExtra("list_index", -1);
                if(index!=-1) {
                    // Stores one more than the returned count, so collect_num 4 gives a shown
                    // count of 5.
                    adapter.getItem(index).setFavorite_num(collectnum + 1);
                    adapter.getItem(index).setIs_favorite(1);
                }
            }catch (Exception e){

            }
        }
    }

    private OnFragmentInteractionListener mListener;

    public TechListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TechListFragment.
     */
    public static TechListFragment newInstance(CitySelectArgs param1, String param2) {
        // Packs the city selection and entry type into the arguments bundle, so they are restored
        // when the system recreates the fragment.
        TechListFragment fragment = new TechListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, city and cityName stay null, yet onCreateView calls city.replace and
        // InitAdapter reads cityName. The fragment must therefore be built through newInstance.
        if (getArguments() != null) {
            cityName =(CitySelectArgs)getArguments().getParcelable(ARG_PARAM1);
            entryType =getArguments().getString(ARG_PARAM2);
            city = cityName.getCity();
            area = cityName.getArea();
            lat = cityName.getLat();
            // Latitude and longitude are kept as strings and sent unchanged in every request.
            lng = cityName.getIng();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The hosting activity must implement OnSeasonSelectedListener, otherwise this cast throws
        // ClassCastException.
        OnSeasonSelectedListener but = (OnSeasonSelectedListener)getActivity();
        but.onSeasonSelected(1);

        View view = inflater.inflate(R.layout.fragment_tech_list, container, false);
        // Closes search mode, reversing what the search button shows: the title and both side
        // buttons come back, and the search box, cancel button and overlay are hidden.
        maskview = view.findViewById(R.id.mask_iid);
        maskview.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                search_box.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                rightBut.setVisibility(View.VISIBLE);
                leftBut.setVisibility(View.VISIBLE);
                backbut.setVisibility(View.GONE);
                maskview.setVisibility(View.GONE);
                // hide the soft keyboard
                try {
                    if (search_edit != null) {
                        // getCurrentFocus returns null when no view has focus; the
                        // NullPointerException catch absorbs that and leaves the keyboard as it
                        // is.
                        InputMethodManager imm = (InputMethodManager) search_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }catch(NullPointerException e){

                }
            }
        });
        noContentView = view.findViewById(R.id.no_content_layout);

        // Cancel does the same as tapping the overlay, and also clears focus from the search box.
        backbut = (TextView)view.findViewById(R.id.but_cancel);
        backbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backbut.setVisibility(View.GONE);
                search_box.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                rightBut.setVisibility(View.VISIBLE);
                maskview.setVisibility(View.GONE);
                search_edit.clearFocus();
                leftBut.setVisibility(View.VISIBLE);
                // hide the soft keyboard
                try {
                    if (search_edit != null) {
                        InputMethodManager imm = (InputMethodManager) search_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }catch(NullPointerException e){

                }
            }
        });
        search_box = view.findViewById(R.id.search_box);
        title =view.findViewById(R.id.title_text);


        search_edit = (CustomEdittext)view.findViewById(R.id.editText_search);
        // Each change that leaves at least one character stores the text and schedules a delayed
        // check. Empty text, as after deleting everything, starts no search and keeps
        // currentSearchTip at its previous value.
        search_edit.SetTextCallback(new CustomEdittext.TextChangeCallback() {
            @Override
            public void CallBackFunc(CharSequence text) {
                if(text==null || text.length()<=0){
                    return;
                }
                currentSearchTip = text;
                showSearchTip(text.toString());
            }
        });
        rightBut = (TextView)view.findViewById(R.id.but_search);
        // Opens search mode: swaps the title and side buttons for the search box, cancel button
        // and overlay, focuses the edit box and toggles the soft keyboard.
        rightBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search_box.setVisibility(View.VISIBLE);
                title.setVisibility(View.GONE);
                rightBut.setVisibility(View.GONE);
                leftBut.setVisibility(View.GONE);
                backbut.setVisibility(View.VISIBLE);
                maskview.setVisibility(View.VISIBLE);
                search_edit.requestFocus();
                // toggle the soft keyboard
                try {
                    if (search_edit != null) {
                        InputMethodManager imm = (InputMethodManager) search_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }catch(NullPointerException e){

                }
            }
        });
        popView= ((PopSelectionView) view.findViewById(R.id.pop_id));
        // Three filter columns. The switch below treats type 0 as area, 1 as project sort and 2 as
        // gender, matching the left, middle and right lists filled further down.
        popView.initView(3, "\u533a\u57df", "\u9879\u76ee", "\u6027\u522b");
        popView.setOnPopSelectItemListener(new IPopSelectionListener() {
            @Override
            public void onSelectItem(Object obj, int selecionType) {
                // Area is filtered by name, while project and gender are filtered by id. Every
                // choice, including a list's first entry, calls RefreshWithSection, which restarts
                // at page 1.
                ZoneFilterBean bean = (ZoneFilterBean)obj;
                switch (selecionType) {
                    case 0:
                        // Picking the first area entry stores its label, which the request
                        // builders turn into an empty area filter.
                        area = bean.getName();

                        break;
                    case 1:
                        proj = String.valueOf(bean.getId());

                        break;
                    case 2:
                        // Stored as text, so the choice with id 1 is sent as "1".
                        genger = String.valueOf(bean.getId());
                        break;
                }
                RefreshWithSection();

            }
        });

        // Each list starts with a fixed first entry. Area entries get no id set, because area
        // filtering goes by name.
        ArrayList<ZoneFilterBean> zoneData =new ArrayList<ZoneFilterBean>();
        ZoneFilterBean temp = new ZoneFilterBean();
        temp.setId(0);
        temp.setName("\u5168\u90e8");
        zoneData.add(temp);
        // A null area array leaves only the first entry, since the loop condition checks for null.
        String[] arrayarea = HandNearUserInfo.getInstance(AppLoader.getInstance()).getArea();
        for(int i=0;arrayarea!=null && i<arrayarea.length;i++){
            ZoneFilterBean item = new ZoneFilterBean();
            item.setName(arrayarea[i]);
            zoneData.add(item);
        }
        ArrayList<ZoneFilterBean> sortData =new ArrayList<ZoneFilterBean>();

        String[] arraysort = HandNearUserInfo.getInstance(AppLoader.getInstance()).getProjectSortName();
        // Names and ids are parallel arrays, with the i-th name paired with the i-th id, so
        // asortid must be at least as long as arraysort.
        int[] asortid = HandNearUserInfo.getInstance(AppLoader.getInstance()).getProjectSortId();

        ZoneFilterBean temp2 = new ZoneFilterBean();
        // Id 0 for the first sort entry matches the "0" the builders send when proj is null.
        temp2.setId(0);
        temp2.setName("\u5168\u90e8");
        sortData.add(temp2);
        for(int i=0;arraysort!=null && i<arraysort.length;i++){
            ZoneFilterBean item = new ZoneFilterBean();
            item.setName(arraysort[i]);
            item.setId(asortid[i]);
            sortData.add(item);
        }

        ArrayList<ZoneFilterBean> generData =new ArrayList<ZoneFilterBean>();

        // Two gender labels, given ids 0 and 1 in order.
        String[] arraygener = {"\u7537","\u5973"};
        int[] generid = {0,1};
        // id 2 stands for "all genders"
        ZoneFilterBean temp3 = new ZoneFilterBean();
        temp3.setId(2);
        temp3.setName("\u5168\u90e8");
        generData.add(temp3);
        for(int i=0;arraygener!=null && i<arraygener.length;i++){
            ZoneFilterBean item = new ZoneFilterBean();
            item.setName(arraygener[i]);
            item.setId(generid[i]);
            generData.add(item);
        }
        popView.setLeftDatas(zoneData);
        popView.setMiddDatas(sortData);
        popView.setRightDatas(generData);

        // The city button is found inside the title bar. Its label is the city name with a fixed
        // suffix character removed, the same character the request builders append when it is
        // missing.
        leftBut = (TextView)view.findViewById(R.id.tech_upbar_id).findViewById(R.id.btn_title_left);
        leftBut.setText(city.replace("\u5e02",""));
        leftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CitySelectActivity.class);
                // Started through the activity, so request code 110 reaches the activity's
                // onActivityResult, not this fragment's, which handles only 200.
                getActivity().startActivityForResult(intent,110);
            }
        });

        loadingView = (CustomLoadingView)view.findViewById(R.id.loading_tip);
        // Shown at once; InitAdapter then hides it or changes its mode, depending on whether the
        // city has cached data.
        loadingView.show();

        parentlist = (PullToRefreshListView)view.findViewById(R.id.techlist);

        parentlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // One listener serves both ends: pulling the header reloads page 1 with the
                // current filters, and pulling the footer asks for page page_num.
                if(parentlist.isHeaderShown()){
                     RefreshData();

                }else if (parentlist.isFooterShown()) {
                    LoadingData();
                }
            }
        });

        listview = parentlist.getRefreshableView();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent= new Intent(getActivity(),EngineerHomeDetailActivity.class);
                // The index taken from id is also sent as list_index, so onActivityResult updates
                // the same adapter item.
                intent.putExtra("tech_id",adapter.getItem((int)id).getEngineer_id());
                intent.putExtra("engineer_name",adapter.getItem((int)id).getEngineer_name());
                intent.putExtra("list_index",(int)id);
                intent.putExtra("collect_num",adapter.getItem((int)id).getFavorite_num());
                intent.putExtra("is_favorite", adapter.getItem((int) id).getIs_favorite());

                // Started from this fragment, so request code 200 comes back to this fragment's
                // onActivityResult.
                startActivityForResult(intent,200);
            }
        });

        InitAdapter();
        return view;
    }
    /**
     * Debounces typing. Each call schedules a check 500 ms later, and only a check whose text
     * still equals currentSearchTip runs a search. Typing "a" then "ab" quickly schedules two
     * checks; the "a" check finds "ab" and does nothing.
     */
    public void showSearchTip(String newText){
        schedule(new SearchTipThread(newText), 500);
    }
    /**
     * Runs the command once after the delay, on a pool thread rather than the main thread.
     */
    public ScheduledFuture<?> schedule(Runnable command,long delayTimeMills){
        return scheduledExecutor.schedule(command, delayTimeMills, TimeUnit.MILLISECONDS);

    }

    /**
     * Fills the list from the city cache, then requests fresh data.
     */
    private void InitAdapter(){
        // With cached data, entry type "start" sets loading mode 2 and "click" dismisses the
        // loading view. Without a cache, the view stays shown in mode 1. Any exception skips the
        // rest, including the request.
        try {
            ArrayList<TechListInfo> list = new ArrayList<TechListInfo>();
            ArrayList<TechListInfo> tmplist = CityCacheStroe.getInstance(AppLoader.getInstance()).GetTechCache(cityName.getCity());
            if (tmplist != null) {
                list = tmplist;
                if (entryType.equals("start")) {
                    loadingView.setTransparentMode(2);
                } else if (entryType.equals("click")) {
                    loadingView.dismiss();
                }
            } else {
                 loadingView.show();
                loadingView.setTransparentMode(1);
            }
            // The adapter is created even for an empty list, so later results always have a
            // target.
            adapter = new TechlistAdapter(list, getActivity());
            listview.setAdapter(adapter);
            // Runs whether or not a cache was found, so cached items are replaced once the type
            // "3" result arrives.
            FirstLoadingData();
        }catch (Exception e){

        }
    }

    /**
     * First load of the list.
     */
    private void FirstLoadingData(){
        // Asks for page 1 with 20 items, gender 2 and an empty keyword, whatever the current
        // gender or keyword. Its result dismisses the loading view and replaces the list.
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("gender", 2);
        // This sort_id value is overwritten by the put from proj below, since a HashMap keeps only
        // the last value for a key.
        param.put("sort_id",sort_id ==null ? "0" : sort_id);

        // user_id stays -1 when nobody is logged in; every builder sends it as text.
        int user_id = -1;
        if(HandNearUserInfo.getInstance(AppLoader.getInstance()).isLogon()) {
            user_id = HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId();
        }
        param.put("user_id",String.valueOf(user_id));

        param.put("sort_id",proj ==null ? "0" : proj);
        param.put("lat",lat == null ? "":lat);
        param.put("lng",lng == null ? "":lng);
        param.put("keyword","");
        // The fixed suffix character is appended only when missing, so a city name with or without
        // it gives the same value.
        param.put("city",city==null ? "" : (city.endsWith("\u5e02") ? city:city.concat("\u5e02")));
        // The label of the first area entry means no area filter and is sent as an empty string,
        // the same as a null area.
        if(area==null|| area.equals("\u5168\u90e8") )
            param.put("area","");
        else
            param.put("area",area ==null ? "" : area);
        param.put("page_num",1);

        param.put("page_size", 20);
        HashMap<String, Object> transp = new HashMap<String, Object>();

        transp.put("type","3");
        transp.put("param", param);

        // DoBackgroundDealWith reads back the "type" and "param" keys of this map.
        GetDataTask task =new GetDataTask(this,transp);
        task.execute();
    }

    /**
     * Request after a filter change: type "1", page 1, 20 items, all current filters and keywordg.
     * page_num is reset here and again when the result arrives.
     */
    private void RefreshWithSection(){
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("gender",genger==null ? "2":genger);

        int user_id = -1;
        if(HandNearUserInfo.getInstance(AppLoader.getInstance()).isLogon()) {
            user_id = HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId();
        }
        param.put("user_id",String.valueOf(user_id));

        param.put("sort_id",proj ==null ? "0" : proj);
        param.put("lat",lat == null ? "":lat);
        param.put("lng",lng == null ? "":lng);
        param.put("keyword",keywordg==null ? "" :keywordg);
        param.put("city",city==null ? "" :( city.endsWith("\u5e02") ? city:city.concat("\u5e02")));
        if(area==null|| area.equals("\u5168\u90e8") )
            param.put("area","");
        else
            param.put("area",area ==null ? "" : area);
        param.put("page_num",1);
        page_num=2;
        param.put("page_size", 20);
        HashMap<String, Object> transp = new HashMap<String, Object>();
        transp.put("type","1");
        transp.put("param", param);

        GetDataTask task =new GetDataTask(this,transp);
        task.execute();
    }
    /**
     * Type "4" request for page 1 with up to 1000 items. Its result replaces the list and toggles
     * the empty view, but it is not cached and does not move page_num.
     */
    private void SearchData(){
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("gender",genger==null ? "2":genger);

        int user_id = -1;
        if(HandNearUserInfo.getInstance(AppLoader.getInstance()).isLogon()) {
            user_id = HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId();
        }
        param.put("user_id",String.valueOf(user_id));

        param.put("sort_id",proj ==null ? "0" : proj);
        param.put("lat",lat == null ? "":lat);
        param.put("lng",lng == null ? "":lng);
        param.put("keyword",keywordg==null ? "" :keywordg);
        param.put("city",city==null ? "" :( city.endsWith("\u5e02") ? city:city.concat("\u5e02")));
        if(area==null|| area.equals("\u5168\u90e8") )
            param.put("area","");
        else
            param.put("area",area ==null ? "" : area);
        param.put("page_num",1);
        param.put("page_size", 1000);
        HashMap<String, Object> transp = new HashMap<String, Object>();
        transp.put("type","4");
        transp.put("param", param);

        GetDataTask task =new GetDataTask(this,transp);
        task.execute();


    }
    /**
     * Pull-down reload, built like RefreshWithSection, but page_num is reset only when the type
     * "1" result arrives.
     */
    private void RefreshData(){
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("gender",genger==null ? "2":genger);

        int user_id = -1;
        if(HandNearUserInfo.getInstance(AppLoader.getInstance()).isLogon()) {
            user_id = HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId();
        }
        param.put("user_id",String.valueOf(user_id));

        param.put("sort_id",proj ==null ? "0" : proj);
        param.put("lat",lat == null ? "":lat);
        param.put("lng",lng == null ? "":lng);
        param.put("keyword",keywordg==null ? "" :keywordg);
        param.put("city",city==null ? "" :( city.endsWith("\u5e02") ? city:city.concat("\u5e02")));
        if(area==null|| area.equals("\u5168\u90e8") )
            param.put("area","");
        else
            param.put("area",area ==null ? "" : area);
        param.put("page_num",1);
        param.put("page_size", 20);
        HashMap<String, Object> transp = new HashMap<String, Object>();
        transp.put("type","1");
        transp.put("param", param);

        GetDataTask task =new GetDataTask(this,transp);
        task.execute();


    }
    /**
     * Next-page request, type "2", for page page_num with 20 items. After a refresh page_num is 2;
     * a page with items raises it to 3, while an empty page keeps it at 2, so the next pull asks
     * for page 2 again.
     */
    private void LoadingData() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("gender",genger==null ? "2":genger);

        int user_id = -1;
        if(HandNearUserInfo.getInstance(AppLoader.getInstance()).isLogon()) {
            user_id = HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId();
        }
        param.put("user_id",String.valueOf(user_id));
        param.put("sort_id",proj ==null ? "0" : proj);
        param.put("lat",lat == null ? "":lat);
        param.put("lng",lng == null ? "":lng);
        param.put("keyword",keywordg==null ? "" :keywordg);
        param.put("city",city==null ? "" :( city.endsWith("\u5e02") ? city:city.concat("\u5e02")));
        if(area==null|| area.equals("\u5168\u90e8") )
            param.put("area","");
        else
            param.put("area",area ==null ? "" : area);
        param.put("page_num",page_num);
        param.put("page_size", 20);
        HashMap<String, Object> transp = new HashMap<String, Object>();
        transp.put("type","2");
        transp.put("param", param);

        GetDataTask task =new GetDataTask(this,transp);
        task.execute();
    }






    /**
     * Forwards the uri only when a listener is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        // popView is null if no view was ever created; the catch covers that case for recycle.
        try {
            popView.recycle();
        }catch (Exception e){

        }
        super.onDetach();
        mListener = null;
    }


    /**
     * Replaces every item and stops the pull indicator; used for refresh, first-load and search
     * results.
     */
    private void RefreshAdapter(ArrayList<TechListInfo> list){
        adapter.setItem(list);
        parentlist.onRefreshComplete();

    }
    /**
     * Appends a page and stops the indicator; an empty page still stops it.
     */
    private void addAdapter(ArrayList<TechListInfo> obj){
        adapter.addItem(obj);
        parentlist.onRefreshComplete();
    }


    /**
     * Handles the pair built by DoBackgroundDealWith: element 0 is the type code, and element 1 is
     * the response body, or null when the network call failed.
     */
    @Override
    public Object CompleteDealWith(Object content){
        // Cleared before anything else, so a search keyword serves only the request that carried
        // it. Later refreshes and pages go without it.
        keywordg="";

        String[] resultString= (String[]) content;
        try {
            if(resultString[1] != null){
                // NetInfo provides a code and a data string; data must be a JSON object holding a
                // result_list array.
                NetInfo info =JSON.parseObject(resultString[1],NetInfo.class);
                // A non-zero code leaves the list as it is but stops the loading view and the
                // refresh indicator.
                if(info.getCode()==0){
                    // A missing result_list throws and goes to the catch below, which prints the
                    // trace and returns null.
                    String arrayString =new JSONObject( info.getData()).getJSONArray("result_list").toString();

                    ArrayList<EngineerInfo> subinfo =(ArrayList<EngineerInfo>)JSON.parseArray(arrayString, EngineerInfo.class);
                    ArrayList<TechListInfo> newinfo =new ArrayList<TechListInfo>();
                    // Each server item is copied field by field into a TechListInfo, the type the
                    // adapter and the city cache hold.
                    for(EngineerInfo item:subinfo){
                        TechListInfo ss =new TechListInfo();

                        ss.setDistance(item.getDistance());
                        ss.setEngineer_icon_url(item.getEngineer_icon_url());
                        ss.setEngineer_id(item.getEngineer_id());
                        ss.setEngineer_name(item.getEngineer_name());
                        ss.setEngineer_no(item.getEngineer_no());
                        ss.setFavorite_num(item.getFavorite_num());
                        ss.setGender(item.getGender());
                        ss.setIs_favorite(item.getIs_favorite());
                        ss.setSort_name(item.getSort_name());
                        ss.setShop_name(item.getShop_name());
                        ss.setGreat_count(item.getGreat_count());
                        newinfo.add(ss);
                    }
                    // Refresh or filter result: restarts paging at 2, replaces the list, toggles
                    // the empty view and stores the new list as the city's cache.
                    if(resultString[0].equals("1")) {
                        page_num=2;
                        RefreshAdapter(newinfo);
                        if(subinfo.size()==0){
                            this.noContentView.setVisibility(View.VISIBLE);
                        }else{
                            this.noContentView.setVisibility(View.GONE);
                        }
                        //CacheStroe
                        CityCacheStroe.getInstance(AppLoader.getInstance()).addCityList(AppLoader.getInstance(), cityName.getCity(), null, newinfo);

                    }else if(resultString[0].equals("2")){

                        // Only a non-empty page moves page_num on, so an empty last page is asked
                        // for again on the next pull.
                        if(subinfo.size()>0)
                            page_num++;
                        addAdapter(newinfo);

                    }else if(resultString[0].equals("3")){
                        // First-load result: dismisses the loading view and caches the list, but
                        // leaves the empty view as it is.
                        loadingView.dismiss();
                        RefreshAdapter(newinfo);

                        //CacheStroe
                        CityCacheStroe.getInstance(AppLoader.getInstance()).addCityList(AppLoader.getInstance(), cityName.getCity(), null, newinfo);
                    }
                    // A plain if rather than else-if; the codes exclude each other, so at most one
                    // branch runs.
                    if(resultString[0].equals("4")){//search
                        RefreshAdapter(newinfo);
                        if(subinfo.size()==0){
                            this.noContentView.setVisibility(View.VISIBLE);
                        }else{
                            this.noContentView.setVisibility(View.GONE);
                        }
                    }

                }else{
                    loadingView.dismiss();
                    this.parentlist.onRefreshComplete();
                }
                return null;
            }
        } catch (Exception e) {
            if(e!=null)
                e.printStackTrace();
            return null;
        }
        // no response from the server
        try {
            // This is reached only when the network call gave no body, so the loading view and the
            // pull indicator still need stopping. A body with a non-zero code stops both above
            // before it returns.
            loadingView.dismiss();
            this.parentlist.onRefreshComplete();
        }catch(Exception e){
        }

        return null;
    }

    @Override
    public Object DoBackgroundDealWith(Object obj) {
        // Sends the param map to the engineer search endpoint through GetNetData and returns the
        // type code with the body. A failed call is printed and leaves the body null, which
        // CompleteDealWith treats as no response.
        HashMap<String, Object>  newContent=(HashMap<String, Object>)obj;
        BusinessOperation loadingData =new GetNetData(null,null);
        String[] resultHashMap = new String[2];
        // cont12[0] stays null when OperationGet throws.
        String[] cont12 =new String[1];

        try {
            HashMap<String, Object> paramObj = new HashMap<String, Object>();
            paramObj.put("url","http://webapi.sample-service.example/app/V1_2/user/engineer_search");
            paramObj.put("param", newContent.get("param"));
            cont12[0]=(String)loadingData.OperationGet(paramObj);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The type code is passed through unchanged, so the result handler knows which request
        // this answers.
        resultHashMap[0] = (String)newContent.get("type");
        resultHashMap[1] = cont12[0];
        return resultHashMap;
    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    // Runs the search only if the text has not changed during the delay
    class SearchTipThread implements Runnable{
        String newText;
        public SearchTipThread(String newText){
            this.newText=newText;
        }
        @Override
        public void run() {
            // Runs on a pool thread 500 ms after the text changed. A different currentSearchTip
            // means the text changed again, so this check does nothing.
            if(newText!=null && newText.equals(currentSearchTip.toString())){
                // Set just before SearchData reads it, and cleared again when the result is
                // handled.
                keywordg =newText.toString();
                SearchData();
            }
        }
    }

}
