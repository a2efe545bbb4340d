/*
 * Shows a pull-to-refresh list of shops for the city passed in through newInstance, with area and
 * industry filters and a keyword search that waits 500 ms after typing. Every load method builds a
 * map with a "type" code and a "param" map of query fields, then hands it to GetDataTask with this
 * fragment as the callback. DoBackgroundDealWith sends the params and pairs the response with the
 * type code. CompleteDealWith uses that code to replace or append the adapter rows. The filter
 * fields, keyword and page_num are shared by all loaders, and a cached list for the city is shown
 * before the first fetch.
 */
package com.valdatro.handnear.fragments;

import android.app.Activity;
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
import com.valdatro.handnear.activities.ShopDetailActivity;
import com.valdatro.handnear.adapter.ShopListAdapter;
import com.valdatro.handnear.bean.ZoneFilterBean;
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
import com.valdatro.handnear.utils.ShopListData;
import com.valdatro.handnear.utils.ShopSearchResult;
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
 * Serves as its own DealWithCallback, so the same instance builds each request map, performs the
 * request and applies the result to the list.
 */
public class ShopListFragment extends Fragment implements DealWithCallback {
    private PullToRefreshListView parentlist;
    private ListView listview;
    private ShopListAdapter adapter;
    /**
     * Runs only the delayed search tasks; onDestroy calls shutdownNow, which also drops any search
     * still waiting.
     */
    private ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(10);
    /**
     * Next page to request when pulling up. It starts at 2 because refresh, first load and search
     * all ask for page 1 with 20 rows. It goes back to 2 after a refresh or search result and
     * rises only when a page comes back non-empty.
     */
    private int page_num = 2;
    /**
     * Arguments from newInstance; its city also keys the shop cache that InitAdapter reads and
     * CompleteDealWith writes.
     */
    private CitySelectArgs cityName;
    CustomLoadingView loadingView;
    private TextView leftBut;
    private TextView backbut;
    private TextView rightBut;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filter fields copied into every request: null becomes "0" for industry_id and "" for the
     * others.
     */
    private String industry_id = null;
    private String lat = null;
    private String lng = null;
    private String keyword = null;
    private String city = null;
    private String area = null;
    /**
     * Latest non-empty search text; a delayed SearchTipThread searches only if its own text still
     * equals this.
     */
    private CharSequence currentSearchTip;
    /**
     * Second newInstance argument; InitAdapter compares it with "start" and "click" to style the
     * loading view when a cached list exists.
     */
    private String entryType;

    private View maskview;

    private View search_box;
    private CustomEdittext search_edit;
    private View noContentView;
    private View title;

    private OnFragmentInteractionListener mListener;

    public ShopListFragment() {
        // Required empty public constructor
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((OnSeasonSelectedListener) getActivity()).onSeasonSelected(2);

        View root = inflater.inflate(R.layout.fragment_shop_list, container, false);

        maskview = root.findViewById(R.id.mask_iid);
        // Tapping the dim mask leaves search mode: the title bar and its buttons come back, and
        // the keyboard is hidden.
        maskview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_box.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                rightBut.setVisibility(View.VISIBLE);
                leftBut.setVisibility(View.VISIBLE);
                backbut.setVisibility(View.GONE);
                maskview.setVisibility(View.GONE);
                // getCurrentFocus returns null when no view has focus; the NullPointerException is
                // swallowed so the tap still closes search mode.
                try {
                    if (search_edit != null) {
                        InputMethodManager imm = (InputMethodManager) search_edit.getContext().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (NullPointerException ex) {
                }
            }
        });

        noContentView = root.findViewById(R.id.no_content_layout);

        title = root.findViewById(R.id.title_text);
        search_box = root.findViewById(R.id.search_box);
        search_edit = (CustomEdittext) root.findViewById(R.id.editText_search);
        // Each non-empty change stores the text and schedules a search 500 ms later. Clearing the
        // box schedules nothing, so the last results stay on screen.
        search_edit.SetTextCallback(new CustomEdittext.TextChangeCallback() {
            @Override
            public void CallBackFunc(CharSequence s) {
                if (s != null && s.length() > 0) {
                    currentSearchTip = s;
                    showSearchTip(s.toString());
                }
            }
        });
        backbut = (TextView) root.findViewById(R.id.but_cancel);
        // Cancel does the same as tapping the mask, and also clears focus from the search field.
        backbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backbut.setVisibility(View.GONE);
                search_box.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                rightBut.setVisibility(View.VISIBLE);
                maskview.setVisibility(View.GONE);
                search_edit.clearFocus();
                leftBut.setVisibility(View.VISIBLE);
                try {
                    if (search_edit != null) {
                        InputMethodManager imm = (InputMethodManager) search_edit.getContext().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (NullPointerException ex) {
                }
            }
        });
        rightBut = (TextView) root.findViewById(R.id.but_search);
        // Enters search mode, the reverse of the mask and cancel handlers, and toggles the soft
        // keyboard instead of hiding it.
        rightBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_box.setVisibility(View.VISIBLE);
                title.setVisibility(View.GONE);
                rightBut.setVisibility(View.GONE);
                leftBut.setVisibility(View.GONE);
                backbut.setVisibility(View.VISIBLE);
                maskview.setVisibility(View.VISIBLE);
                search_edit.requestFocus();
                try {
                    if (search_edit != null) {
                        InputMethodManager imm = (InputMethodManager) search_edit.getContext().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (NullPointerException ex) {
                }
            }
        });


        leftBut = (TextView) root.findViewById(R.id.tech_upbar_id).findViewById(R.id.btn_title_left);
        // The button label drops "市" from the city name. city is set only in onCreate from the
        // arguments, so the fragment must be made through newInstance.
        leftBut.setText(city.replace("市", ""));
        leftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CitySelectActivity.class);
                startActivityForResult(intent, 120);
            }
        });

        loadingView = (CustomLoadingView) root.findViewById(R.id.loading_tip);
        loadingView.show();
        PopSelectionView popview = (PopSelectionView) root.findViewById(R.id.pop_id1);
        popview.initView(2, "区域", "行业", "");
        // A filter pick updates one filter field and reloads page 1 with all current filters.
        popview.setOnPopSelectItemListener(new IPopSelectionListener() {
            @Override
            public void onSelectItem(Object obj, int selectionType) {
                ZoneFilterBean object = (ZoneFilterBean) obj;

                // Type 0 stores the area by name and type 1 the industry by id; any other type
                // changes no filter but still reloads.
                switch (selectionType) {
                    case 0:
                        area = object.getName();
                        break;
                    case 1:
                        industry_id = String.valueOf(object.getId());
                        break;
                }

                RefreshWithSection();
            }
        });
        ArrayList<ZoneFilterBean> data = new ArrayList<>();

        String[] arrayarea = HandNearUserInfo.getInstance(AppLoader.getInstance()).getArea();

        // The leading "全部" entry clears its filter: the area name "全部" is sent as "", and industry
        // id 0 is sent as "0", the same as no industry.
        ZoneFilterBean itema = new ZoneFilterBean();
        itema.setId(0);
        itema.setName("全部");
        data.add(itema);
        // Area entries get only a name, since the area filter is sent by name.
        for (int i = 0; arrayarea != null && i < arrayarea.length; i++) {
            itema = new ZoneFilterBean();
            itema.setName(arrayarea[i]);
            data.add(itema);
        }
        popview.setLeftDatas(data);

        ArrayList<ZoneFilterBean> dataindustry = new ArrayList<>();
        String[] arrayindustry = HandNearUserInfo.getInstance(AppLoader.getInstance()).getIndustryName();
        int[] arrayindustryid = HandNearUserInfo.getInstance(AppLoader.getInstance()).getIndustryId();
        ZoneFilterBean itemb = new ZoneFilterBean();
        itemb.setId(0);
        itemb.setName("全部");
        dataindustry.add(itemb);
        // Names and ids are read as parallel arrays, so the id array must be at least as long as
        // the name array.
        for (int i = 0; arrayindustry != null && i < arrayindustry.length; i++) {
            itemb = new ZoneFilterBean();
            itemb.setId(arrayindustryid[i]);
            itemb.setName(arrayindustry[i]);
            dataindustry.add(itemb);
        }
        popview.setMiddDatas(dataindustry);

        parentlist = (PullToRefreshListView) root.findViewById(R.id.shoplist);
        // Set a listener to be invoked when the list should be refreshed.
        parentlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down reloads the first page, pulling up loads the next one.
                if (parentlist.isHeaderShown()) {
                    RefreshData();
                } else if (parentlist.isFooterShown()) {
                    LoadingData();
                }
            }
        });
        listview = parentlist.getRefreshableView();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
                // The row is looked up with the id argument rather than position, so this relies
                // on the adapter's item id equalling the row index.
                intent.putExtra("shop_id", adapter.getItem((int) id).getBusiness_id());
                intent.putExtra("shop_icon", adapter.getItem((int) id).getBusiness_face_image());
                intent.putExtra("shop_name", adapter.getItem((int) id).getBusiness_name());
                getActivity().startActivity(intent);
            }
        });


        // Runs last because InitAdapter needs listview and loadingView assigned and starts the
        // first request.
        InitAdapter();


        return root;

    }

    /**
     * Each change schedules its own task. Older tasks cancel themselves in run() once the text has
     * moved on.
     */
    public void showSearchTip(String newText) {
        schedule(new SearchTipThread(newText), 500);
    }

    /**
     * Example: typing "a" then "ab" within 500 ms schedules two tasks. The "a" task finds
     * currentSearchTip is "ab" and does nothing, so only "ab" is searched.
     */
    class SearchTipThread implements Runnable {
        String newText;

        public SearchTipThread(String str) {
            newText = str;
        }

        @Override
        public void run() {
            // Search only if the text has not changed during the delay
            if (newText != null && newText.equals(currentSearchTip.toString())) {

                // run() executes on a scheduledExecutor thread, so keyword is set and SearchData
                // called from that thread.
                keyword = newText.toString();
                SearchData();

            }
        }
    }

    /**
     * The returned future lets a caller cancel the task, though showSearchTip discards it.
     */
    public ScheduledFuture<?> schedule(Runnable runnable, long delayMillis) {
        return scheduledExecutor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Search request, type "4": page 1 with the current keyword and filters. Its result replaces
     * the list but is not cached.
     */
    private void SearchData() {
        HashMap<String, Object> obj = new HashMap<>();

        HashMap<String, Object> param = new HashMap<>();


        param.put("industry_id", industry_id == null ? "0" : industry_id);
        param.put("lat", lat == null ? "" : lat);
        param.put("lng", lng == null ? "" : lng);
        param.put("keyword", keyword == null ? "" : keyword);
        // Adds the "市" suffix when missing, so "Foo" is sent as "Foo市" and "Foo市" is sent
        // unchanged.
        param.put("city", city == null ? "" : city.endsWith("市") ? city : city.concat("市"));
        // Both a missing area and the "全部" choice mean no area filter.
        if (area == null || area.equals("全部"))
            param.put("area", "");
        else
            param.put("area", area == null ? "" : area);


        param.put("page_num", 1);
        param.put("page_size", 20);

        obj.put("type", "4");
        obj.put("param", param);
        new GetDataTask(this, obj).execute();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * A cached list for the city is shown at once. With a cache, "start" switches the loading view
     * to transparent mode 2 and "click" dismisses it. With no cache, the view is shown in mode 1
     * over an empty list.
     */
    private void InitAdapter() {
        ArrayList<ShopListData> obj = new ArrayList<>();
        ArrayList<ShopListData> tmplist = CityCacheStroe.getInstance(AppLoader.getInstance()).GetShopCache(cityName.getCity());
        if (tmplist != null) {
            obj = tmplist;
            if (entryType.equals("start")) {
                loadingView.setTransparentMode(2);
            } else if (entryType.equals("click")) {
                loadingView.dismiss();
            }

        } else {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.show();
            loadingView.setTransparentMode(1);
        }
        adapter = new ShopListAdapter(obj, getActivity());
        listview.setAdapter(adapter);
        // Fetches fresh data even when the cache was shown, so the cache only fills the screen
        // until the response arrives.
        FirstLoadingData();

    }

    /**
     * First load, type "3": always industry "0" and an empty keyword, whatever industry_id holds.
     * Its result dismisses the loading view and refreshes the cache.
     */
    private void FirstLoadingData() {
        keyword = "";
        HashMap<String, Object> obj = new HashMap<>();

        HashMap<String, Object> param = new HashMap<>();


        param.put("industry_id", "0");
        param.put("lat", lat == null ? "" : lat);
        param.put("lng", lng == null ? "" : lng);
        param.put("keyword", "");
        param.put("city", city == null ? "" : city.endsWith("市") ? city : city.concat("市"));
        if (area == null || area.equals("全部"))
            param.put("area", "");
        else
            param.put("area", area == null ? "" : area);


        param.put("page_num", 1);
        param.put("page_size", 20);

        obj.put("type", "3");
        obj.put("param", param);
        new GetDataTask(this, obj).execute();
    }

    /**
     * Filter reload, type "1": keeps the current keyword, so a filter change narrows an active
     * search. page_num is reset before sending, and again when the result arrives.
     */
    private void RefreshWithSection() {
        HashMap<String, Object> obj = new HashMap<>();

        HashMap<String, Object> param = new HashMap<>();


        param.put("industry_id", industry_id == null ? "0" : industry_id);
        param.put("lat", lat == null ? "" : lat);
        param.put("lng", lng == null ? "" : lng);
        param.put("keyword", keyword == null ? "" : keyword);
        param.put("city", city == null ? "" : city.endsWith("市") ? city : city.concat("市"));
        if (area == null || area.equals("全部"))
            param.put("area", "");
        else
            param.put("area", area == null ? "" : area);


        param.put("page_num", 1);
        param.put("page_size", 20);

        obj.put("type", "1");
        obj.put("param", param);
        page_num = 2;
        new GetDataTask(this, obj).execute();
    }

    /**
     * Pull-down reload, type "1": clears keyword first, so pulling down leaves search results and
     * shows the filtered list again.
     */
    private void RefreshData() {
        keyword = "";
        HashMap<String, Object> obj = new HashMap<>();

        HashMap<String, Object> param = new HashMap<>();


        param.put("industry_id", industry_id == null ? "0" : industry_id);
        param.put("lat", lat == null ? "" : lat);
        param.put("lng", lng == null ? "" : lng);
        param.put("keyword", "");
        param.put("city", city == null ? "" : city.endsWith("市") ? city : city.concat("市"));
        if (area == null || area.equals("全部"))
            param.put("area", "");
        else
            param.put("area", area == null ? "" : area);


        param.put("page_num", 1);
        param.put("page_size", 20);

        obj.put("type", "1");
        obj.put("param", param);
        new GetDataTask(this, obj).execute();
    }

    /**
     * Pull-up paging, type "2": sends page_num and keeps the keyword, so paging follows whatever
     * list is shown.
     */
    private void LoadingData() {
        HashMap<String, Object> obj = new HashMap<>();

        HashMap<String, Object> param = new HashMap<>();


        param.put("industry_id", industry_id == null ? "0" : industry_id);
        param.put("lat", lat == null ? "" : lat);
        param.put("lng", lng == null ? "" : lng);
        param.put("keyword", keyword == null ? "" : keyword);
        param.put("city", city == null ? "" : city.endsWith("市") ? city : city.concat("市"));
        if (area == null || area.equals("全部"))
            param.put("area", "");
        else
            param.put("area", area == null ? "" : area);


        param.put("page_num", page_num);
        param.put("page_size", 20);

        obj.put("type", "2");
        obj.put("param", param);
        new GetDataTask(this, obj).execute();
    }

    /**
     * Packs the city arguments and entry type; onCreate unpacks them under the same keys.
     */
    public static ShopListFragment newInstance(CitySelectArgs obj, String param2) {
        ShopListFragment fragment = new ShopListFragment();
        Bundle args = new Bundle();

        args.putParcelable(ARG_PARAM1, obj);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies city, area and coordinates into the filter fields. lng is read from getIng.
        if (getArguments() != null) {
            cityName = getArguments().getParcelable(ARG_PARAM1);
            entryType = getArguments().getString(ARG_PARAM2);
            city = cityName.getCity();
            area = cityName.getArea();
            lat = cityName.getLat();
            lng = cityName.getIng();
        }
    }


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
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running search task and discards pending ones, so no search
        // starts after destruction.
        scheduledExecutor.shutdownNow();
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Replaces all rows and ends the pull spinner.
     */
    private void RefreshAdapter(ArrayList<ShopListData> obj) {
        adapter.setItem(obj);
        parentlist.onRefreshComplete();
    }

    /**
     * Appends rows and ends the pull spinner; an empty list adds nothing.
     */
    private void addAdapter(ArrayList<ShopListData> obj) {
        adapter.addItem(obj);
        parentlist.onRefreshComplete();
    }

    @Override
    public Object CompleteDealWith(Object obj) {

        String[] resultString = (String[]) obj;


        NetInfo info = null;
        String arrayString;
        try {
            if (resultString[1] != null) {
                info = JSON.parseObject(resultString[1], NetInfo.class);
                // Only code 0 updates the list. Any other code just stops the loading view and spinner.
                if (info.getCode() == 0) {
                    // data is itself a JSON object string whose "result_list" array holds the
                    // shops; each entry is copied into a ShopListData row.
                    JSONObject tmpobj = new JSONObject(info.getData());
                    arrayString = tmpobj.getJSONArray("result_list").toString();

                    ArrayList<ShopSearchResult> subinfo = (ArrayList<ShopSearchResult>) JSON.parseArray(arrayString, ShopSearchResult.class);
                    ArrayList<ShopListData> newinfo = new ArrayList<>();
                    for (ShopSearchResult item : subinfo) {
                        ShopListData ss = new ShopListData();
                        ss.setBusiness_address(item.getBusiness_address());
                        ss.setBusiness_face_image(item.getBusiness_face_image());
                        ss.setBusiness_id(item.getBusiness_id());
                        ss.setBusiness_name(item.getBusiness_name());
                        ss.setDistance(item.getDistance());
                        ss.setPraise_num(item.getPraise_num());
                        newinfo.add(ss);
                    }

                    // Type 1 (filter or pull-down reload) resets paging, replaces the rows and
                    // shows the empty view when no shop matched.
                    if (resultString[0].equals("1")) {
                        page_num = 2;
                        RefreshAdapter(newinfo);
                        if (subinfo.size() == 0) {
                            noContentView.setVisibility(View.VISIBLE);
                        } else {
                            noContentView.setVisibility(View.GONE);
                        }
                        // The unfiltered city key stores whatever filtered list came back, so
                        // InitAdapter later shows that list.
                        CityCacheStroe.getInstance(AppLoader.getInstance()).addCityList(AppLoader.getInstance(), cityName.getCity(), newinfo, null);

                    } else if (resultString[0].equals("2")) {
                        // Example: page_num is 2, page 2 returns 20 rows, so page_num becomes 3.
                        // An empty page leaves it at 2, so the next pull asks again.
                        if (subinfo.size() > 0) {
                            page_num++;
                        }
                        addAdapter(newinfo);

                    } else if (resultString[0].equals("3")) {
                        // Type 3 (first load) does not toggle the empty view, so a city with no
                        // shops shows a blank list.
                        loadingView.dismiss();
                        RefreshAdapter(newinfo);
                        CityCacheStroe.getInstance(AppLoader.getInstance()).addCityList(AppLoader.getInstance(), cityName.getCity(), newinfo, null);

                    }


                    // Type 4 (search) resets paging and toggles the empty view like type 1, but
                    // leaves the cache as it was.
                    if (resultString[0].equals("4")) {
                        page_num = 2;
                        RefreshAdapter(newinfo);
                        if (subinfo.size() == 0) {
                            noContentView.setVisibility(View.VISIBLE);
                        } else {
                            noContentView.setVisibility(View.GONE);
                        }

                    }
                } else {
                    loadingView.dismiss();
                    parentlist.onRefreshComplete();
                }
            } else {
                try {
                    loadingView.dismiss();
                    parentlist.onRefreshComplete();
                } catch (Exception ex) {
                }
            }
        } catch (Exception ex) {
            // The outer catch also takes JSON errors, such as a missing "result_list". The inner
            // try keeps view errors from escaping.
            try {
                loadingView.dismiss();
                parentlist.onRefreshComplete();
            } catch (Exception e) {
            }
        }

        return null;
    }

    @Override
    public Object DoBackgroundDealWith(Object obj) {
        HashMap<String, Object> newContent = (HashMap<String, Object>) obj;
        BusinessOperation loadingData = new GetNetData(null, null);

        String[] result = new String[2];
        String[] responseHolder = new String[1]; // 保存事务操作返回结果
        try {

            String url;
            HashMap<String, Object> urlParam = new HashMap<>();
            Object content;
            url = "http://webapi.shopfinder.example/app/V1_2/user/business_search";
            urlParam.put("url", url);
            content = newContent.get("param");

            urlParam.put("param", content);
            // On any exception the holder stays null, which CompleteDealWith treats like a failed
            // request.
            responseHolder[0] = (String) loadingData.OperationGet(urlParam);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The type code rides along with the response so CompleteDealWith can tell which loader
        // started the request.
        result[0] = (String) newContent.get("type");
        result[1] = responseHolder[0];
        return result;
    }
}
