/*
 * Fetches the current shop's photo list from a web API on a background task, then builds a
 * thumbnail grid on the UI thread. loadPhotos runs the request through TaskExecutor and parses the
 * NetInfo envelope with fastjson. It posts message 1 with the parsed ShopListInfo list to
 * photoHandler, or message 2 on failure. The handler turns each entry into a ShopPhotosBean
 * holding both URLs and fills the grid. A tap hands every large URL plus the tapped position to
 * PictureActivity. onCreate and onResume also record a user-behaviour entry for the shop-photo
 * module and ignore any exception from it.
 */
package com.valdatro.handnear.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.ShopPhotoAdapter;
import com.valdatro.handnear.bean.ShopPhotosBean;
import com.valdatro.handnear.callback.ObjectAdapter;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.info.ShopListInfo;
import com.valdatro.handnear.utils.Constants;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpDataLoader;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.UserBehavorStore;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopPhotoActivity extends BaseActivity {

    /**
     * An HttpDataLoader bound to photoHandler; convert takes a map with "url" and "param", and its
     * result is cast to String and treated as a failure when null.
     */
    private ObjectAdapter dataRequester;

    private LinearLayout noContentLayout;

    /**
     * Rebuilt from scratch on each message 1; the click listener reads it at tap time, so it
     * always reflects the latest list.
     */
    private ArrayList<ShopPhotosBean> photos;

    /**
     * Created without a Looper argument, so it binds to the thread that creates the activity; the
     * background task only posts to it. Message 1 carries the list in obj, and message 2 signals
     * failure.
     */
    private Handler photoHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // One bean per entry, in the same order, so 3 entries give 3 beans and grid
                    // position i matches list index i.
                    photos = new ArrayList<ShopPhotosBean>();
                    @SuppressWarnings("unchecked")
                    ArrayList<ShopListInfo> tmplist = (ArrayList<ShopListInfo>)msg.obj;
                    ShopPhotosBean itemBean;
                    int length = tmplist.size();
                    for (int i = 0; i < length; i++) {
                        itemBean = new ShopPhotosBean();
                        itemBean.setMaxUrl(tmplist.get(i).getMax_url());
                        itemBean.setMinUrl(tmplist.get(i).getMin_url());
                        photos.add(itemBean);
                    }
                    TextView textView = (TextView)findViewById(R.id.tv_title);
                    textView.setText(R.string.shop_photo);
                    // Only the empty case acts: it shows the no-content layout, but the adapter is
                    // still set, so the grid stays empty.
                    if (photos != null && photos.size() > 0) {
                    } else {
                        noContentLayout.setVisibility(View.VISIBLE);
                    }
                    ShopPhotoAdapter mAdapter = new ShopPhotoAdapter(ShopPhotoActivity.this, photos);
                    // The grid sits inside the pic_back container, so it is looked up through that
                    // view.
                    GridView gridview = (GridView)findViewById(R.id.pic_back).findViewById(R.id.grid_view);
                    gridview.setAdapter(mAdapter);
                    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            Intent intent = new Intent(ShopPhotoActivity.this, PictureActivity.class);
                            // Every large URL is copied so the viewer can page through all photos;
                            // tapping the third cell sends index 2 with the full array.
                            String[] serial = new String[photos.size()];
                            for (int i = 0; i < photos.size(); i++) {
                                serial[i] = photos.get(i).getMaxUrl();
                            }
                            intent.putExtra("url", serial);
                            intent.putExtra("index", arg2);
                            startActivity(intent);
                        }
                    });

                    break;

                case 2:
                    noContentLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // 用户行为
            UserBehavorStore.getInstance(AppLoader.getInstance()).updateBehavorData(AppLoader.getInstance(), Constants.USER_BEHAVIOR_MODULE_SHOPPIC_ID, -1,
                AppLoader.getShopId(), HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Behaviour-logging failures are swallowed so they cannot stop the screen from opening.
        try {
            // 用户行为
            UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(Constants.USER_BEHAVIOR_MODULE_SHOPPIC_ID, AppLoader.getShopId(),
                HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId(), -1);
        } catch (Exception e) {
        }
        setContentView(R.layout.activity_shop_photo);
        // Must exist before loadPhotos, because the background task calls dataRequester.convert.
        dataRequester = new HttpDataLoader(photoHandler, this);
        loadPhotos();
        noContentLayout = (LinearLayout)findViewById(R.id.no_content_layout);
    }

    /**
     * Also makes the title-bar back button visible before the request starts.
     */
    private void loadPhotos() {
        ((ImageButton)findViewById(R.id.pp_upbar).findViewById(R.id.btn_title_left)).setVisibility(View.VISIBLE);
        TaskExecutor.executeHttp(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> content = new HashMap<String, Object>();
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("business_id", AppLoader.getShopId());
                content.put("url", "http://webapi.shopguide.example/app/V1/business/image_list");
                content.put("param", param);
                String result = (String)dataRequester.convert(content);
                // A null response, a null envelope or a nonzero code all fall through to message
                // 2; the early return after message 1 keeps both messages from being sent.
                if (result != null) {
                    NetInfo netInfo = JSON.parseObject(result, NetInfo.class);
                    if (netInfo != null && netInfo.getCode() == 0) {
                        ArrayList<ShopListInfo> info = (ArrayList<ShopListInfo>)JSON.parseArray(
                            netInfo.getData(), ShopListInfo.class);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = info;
                        photoHandler.sendMessage(msg);
                        return;
                    }
                }
                photoHandler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Closes the screen; the public View-parameter signature is the shape a layout onClick handler
     * needs.
     */
    public void leftButtonClickAction(View v) {
        finish();
    }

}
