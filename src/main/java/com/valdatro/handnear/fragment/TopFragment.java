/*
 * Builds the home screen for one city. The city and a type string come from the arguments. Cached
 * star technicians and recommended projects are drawn first; then both lists are requested from
 * the server, and each section is redrawn when its reply arrives. Replies reach a static
 * TopHandler that holds the fragment weakly; it parses the JSON, stores the result in Topinfo,
 * writes it to the per-city cache and calls showStars or showProjects. Clicks on the city title,
 * the three category entries and the feature entries go through onClick and openFeature to other
 * screens.
 */
package com.valdatro.handnear.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.activities.AdvInfoActivity;
import com.valdatro.handnear.activities.BigBenefitActivity;
import com.valdatro.handnear.activities.CitySelectActivity;
import com.valdatro.handnear.activities.EngineerHomeDetailActivity;
import com.valdatro.handnear.activities.GrabCouponActivity;
import com.valdatro.handnear.activities.MainTabActivity;
import com.valdatro.handnear.activities.ProductionDetailActivity;
import com.valdatro.handnear.activities.RecommandProjectListActivity;
import com.valdatro.handnear.activities.SeekServiceByTypeActivity;
import com.valdatro.handnear.activities.SpecialRecommendationActivity;
import com.valdatro.handnear.activities.StarFindActivity;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.info.RecommandListInfo;
import com.valdatro.handnear.info.Topinfo;
import com.valdatro.handnear.info.TopStarInfo;
import com.valdatro.handnear.utils.BaseHandler;
import com.valdatro.handnear.utils.CityCacheStroe;
import com.valdatro.handnear.utils.CityInfo;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.ImageLoader;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页：当前城市的明星技师、推荐项目（Topinfo），以及各功能入口
 */
public class TopFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument keys shared by newInstance and onCreate. Renaming one side alone leaves the fields
     * null.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Supplies the city name, the coordinates for the project request, and the object forwarded to
     * the category screen.
     */
    private CityInfo locationInfo;
    private String type;
    /**
     * Set from locationInfo in onCreate. It keys both cached lists and is sent with both requests.
     */
    private String cityName;

    /**
     * Single model that both cached data and server replies are written into; the two show methods
     * only read from it.
     */
    private Topinfo topinfo = new Topinfo();

    private View rootView;
    private LinearLayout starLayout;
    private LinearLayout projectLayout;
    private TextView projectTitle;

    private TopHandler handler = new TopHandler(this);

    /**
     * Puts the city as a Parcelable and the type as a string into the arguments, so a fragment
     * recreated by the system gets the same values back.
     */
    public static TopFragment newInstance(CityInfo cityInfo, String type) {
        TopFragment fragment = new TopFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, cityInfo);
        args.putString(ARG_PARAM2, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public no-argument constructor required for fragment recreation; newInstance supplies the
     * arguments.
     */
    public TopFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, locationInfo, type and cityName stay null.
        if (getArguments() != null) {
            locationInfo = getArguments().getParcelable(ARG_PARAM1);
            type = getArguments().getString(ARG_PARAM2);
            // Dereferences locationInfo, so the arguments must hold a non-null city.
            cityName = locationInfo.getCity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_top, container, false);
        TextView cityText = (TextView) rootView.findViewById(R.id.btn_title_left);
        cityText.setText(cityName);
        cityText.setOnClickListener(this);
        starLayout = (LinearLayout) rootView.findViewById(R.id.ll_top_stars);
        projectLayout = (LinearLayout) rootView.findViewById(R.id.ll_top_projects);
        projectTitle = (TextView) rootView.findViewById(R.id.tv_top_projects_title);

        // All nine entries share this fragment as listener. onClick handles the city title and the
        // three categories itself and passes every other ID to openFeature.
        int[] entryIds = {R.id.top_type_1, R.id.top_type_2, R.id.top_type_3, R.id.top_star_find,
                R.id.top_big_benefit, R.id.top_special_recommend, R.id.top_grab_coupon,
                R.id.top_adv_info, R.id.top_recommand_projects};
        for (int id : entryIds) {
            rootView.findViewById(id).setOnClickListener(this);
        }

        // 先显示本城市的缓存，再向服务器请求
        topinfo.setStar_tech_list(CityCacheStroe.getInstance(AppLoader.getInstance()).getTopStarFindCache(cityName));
        // Ads come from the stored user info, not from the city cache, and no request in this
        // class refreshes them.
        topinfo.setAd_list(HandNearUserInfo.getInstance(AppLoader.getInstance()).getActInfo());
        ArrayList<RecommandListInfo> projects = CityCacheStroe.getInstance(AppLoader.getInstance()).getRecommandProjCache(cityName);
        topinfo.setCommodity_list(projects);
        // A missing cache gives a count of 0 instead of failing. A successful reply later replaces
        // it.
        topinfo.setCommodity_count(projects == null ? 0 : projects.size());
        // Draws cached content before any reply arrives, so the page is not empty while waiting.
        // Both show methods accept a null list.
        showStars();
        showProjects();

        // Both requests run on every onCreateView, so each rebuilt view fetches fresh data.
        requestStars();
        requestProjects();
        return rootView;
    }

    private void requestStars() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // A null city is sent as an empty string rather than omitted.
        params.put("city_name", cityName == null ? "" : cityName);
        // Code 1 is the value TopHandler's switch treats as the star list.
        handler.setRequestCode(1);
        HttpClientConnector.sendRequest("http://webapi.wellspa.example/app/v1_4/welcome/star_tech_list", params, handler,
                HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET, HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
    }

    private void requestProjects() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("lat", locationInfo.getLat() == null ? "" : locationInfo.getLat());
        params.put("lng", locationInfo.getIng() == null ? "" : locationInfo.getIng());
        params.put("city", cityName == null ? "" : cityName);
        // Asks for one page of 20. The title can show a larger total from totle_num, while the
        // rows list only what this page returned.
        params.put("page_num", 1);
        params.put("page_size", 20);
        // Code 2 is the value TopHandler's switch treats as the project list.
        handler.setRequestCode(2);
        HttpClientConnector.sendRequest("http://webapi.service.example/user_app/v1_6/user/recommend_commodity_list", params, handler,
                HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET, HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
    }

    private void showStars() {
        // Clears the old avatars first, so a redraw after a reply replaces the cached ones instead
        // of appending to them.
        starLayout.removeAllViews();
        ArrayList<TopStarInfo> stars = topinfo.getStar_tech_list();
        // The null check in the loop condition makes a missing list draw nothing.
        for (int i = 0; stars != null && i < stars.size(); i++) {
            final TopStarInfo star = stars.get(i);
            ImageView image = new ImageView(getActivity());
            int size = getResources().getDimensionPixelSize(R.dimen.top_star_size);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // The right gap is one eighth of the square side, using integer division. For a 64 px
            // size the gap is 8 px; for 60 px it is 7 px.
            params.rightMargin = size / 8;
            starLayout.addView(image, params);
            ImageLoader.loadImage(AppLoader.getInstance(), star.getImg_url(), image, R.drawable.default_person);
            // star is final so each listener opens the engineer page for its own row's tech_id.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), EngineerHomeDetailActivity.class);
                    intent.putExtra("tech_id", star.getTech_id());
                    startActivity(intent);
                }
            });
        }
    }

    private void showProjects() {
        projectLayout.removeAllViews();
        // The title shows the total count, which can differ from the number of rows drawn below
        // it.
        projectTitle.setText(getString(R.string.top_projects_title, topinfo.getCommodity_count()));
        ArrayList<RecommandListInfo> projects = topinfo.getCommodity_list();
        for (int i = 0; projects != null && i < projects.size(); i++) {
            final RecommandListInfo project = projects.get(i);
            TextView row = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.top_project_item, projectLayout, false);
            // Each row reads: name, two spaces, the money sign and price, two spaces, then the
            // shop name. A null shop name becomes an empty string, leaving only the trailing
            // spaces.
            row.setText(project.getGoods_name() + "  " + getString(R.string.money_sign) + project.getGoods_price()
                    + "  " + (project.getShop_name() == null ? "" : project.getShop_name()));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ProductionDetailActivity.class);
                    intent.putExtra("product_id", project.getGoods_id());
                    startActivity(intent);
                }
            });
            projectLayout.addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left: {
                // 选择城市，结果由 MainTabActivity.onActivityResult 处理（结果码20）
                Intent intent = new Intent(getActivity(), CitySelectActivity.class);
                // Called on the activity, so this fragment's own onActivityResult never receives
                // request code 110.
                getActivity().startActivityForResult(intent, 110);
                break;
            }
            case R.id.top_type_1:
            case R.id.top_type_2:
            case R.id.top_type_3: {
                // sort 从1开始，对应 AppPaths.serviceCategories
                Intent intent = new Intent(getActivity(), SeekServiceByTypeActivity.class);
                // top_type_1 gives sort 1, top_type_2 gives 2, and top_type_3 falls through to 3.
                intent.putExtra("sort", v.getId() == R.id.top_type_1 ? 1 : v.getId() == R.id.top_type_2 ? 2 : 3);
                intent.putExtra("cityparcelable", locationInfo);
                startActivity(intent);
                break;
            }
            default:
                // Feature entries and any unknown ID go to openFeature, whose default case does
                // nothing.
                openFeature(v.getId());
                break;
        }
    }

    /**
     * 首页功能入口：明星技师、大聚惠、小编到店、抢券、活动、推荐项目。
     * 活动页的id、简介、大图的键在源码中为空（有意隐藏），这里只给出它读取的标题和分享小图
     */
    private void openFeature(int id) {
        switch (id) {
            case R.id.top_star_find:
                startActivity(new Intent(getActivity(), StarFindActivity.class));
                break;
            case R.id.top_big_benefit:
                startActivity(new Intent(getActivity(), BigBenefitActivity.class));
                break;
            case R.id.top_special_recommend:
                startActivity(new Intent(getActivity(), SpecialRecommendationActivity.class));
                break;
            case R.id.top_grab_coupon:
                startActivity(new Intent(getActivity(), GrabCouponActivity.class));
                break;
            case R.id.top_adv_info: {
                Intent intent = new Intent(getActivity(), AdvInfoActivity.class);
                // Both extras are empty strings, so the ad screen receives no title or small share
                // icon from here.
                intent.putExtra("adv_title", "");
                intent.putExtra("adv_share_small_icon", "");
                startActivity(intent);
                break;
            }
            case R.id.top_recommand_projects: {
                Intent intent = new Intent(getActivity(), RecommandProjectListActivity.class);
                // Only the city name is passed; the list screen receives no coordinates.
                intent.putExtra("city", cityName);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status bar is changed only when the host is MainTabActivity; any other host is left
        // alone.
        if (getActivity() instanceof MainTabActivity) {
            ((MainTabActivity) getActivity()).setStatusBarVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求码1：明星技师；2：推荐项目。失败时保留缓存内容
     */
    static class TopHandler extends BaseHandler {
        /**
         * Weak, so a pending reply does not keep a closed fragment alive. handleMessage drops the
         * reply once the fragment has been collected.
         */
        WeakReference<TopFragment> fragmentRef;

        TopHandler(TopFragment fragment) {
            fragmentRef = new WeakReference<TopFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            TopFragment fragment = fragmentRef.get();
            // Also drops replies that arrive after the fragment is detached, because the show
            // methods need its activity and resources.
            if (fragment == null || fragment.getActivity() == null || fragment.rootView == null) {
                return;
            }
            NetInfo info = (NetInfo) msg.obj;
            // A null reply, a non-zero code or empty data returns here before Topinfo or the cache
            // is touched.
            if (info == null || info.getCode() != 0 || TextUtils.isEmpty(info.getData())) {
                return;
            }
            try {
                switch (msg.what) {
                    case 1: {
                        // The star data text is parsed directly as a JSON array of TopStarInfo.
                        ArrayList<TopStarInfo> stars = (ArrayList<TopStarInfo>) JSON.parseArray(info.getData(), TopStarInfo.class);
                        fragment.topinfo.setStar_tech_list(stars);
                        // Cached under this city's name, so the next onCreateView for the same
                        // city can draw it before its own request returns.
                        CityCacheStroe.getInstance(AppLoader.getInstance()).addTopStarFindList(AppLoader.getInstance(), fragment.cityName, stars);
                        fragment.showStars();
                        break;
                    }
                    case 2: {
                        // Project data is an object. Its result_list array is turned back into
                        // text so fastjson can bind it to RecommandListInfo, and a missing
                        // result_list throws here before anything is stored.
                        JSONObject data = new JSONObject(info.getData());
                        String array = data.getJSONArray("result_list").toString();
                        ArrayList<RecommandListInfo> projects = (ArrayList<RecommandListInfo>) JSON.parseArray(array, RecommandListInfo.class);
                        fragment.topinfo.setCommodity_list(projects);
                        // Uses totle_num when present, otherwise the parsed row count. For
                        // example, 20 rows with no totle_num give a title count of 20.
                        fragment.topinfo.setCommodity_count(data.optInt("totle_num", projects.size()));
                        // Cached per city, the same way as the stars.
                        CityCacheStroe.getInstance(AppLoader.getInstance()).addRecommandProjCacheList(AppLoader.getInstance(), fragment.cityName, projects);
                        fragment.showProjects();
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
                // Exceptions are only printed. A failure before the Topinfo update leaves the
                // screen as it was.
                e.printStackTrace();
            }
        }
    }
}
