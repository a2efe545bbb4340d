/*
 * Lists the stored level-1 push messages of the current shop in a pull-to-refresh list. onCreate
 * queues work on TaskExecutor; when push is enabled it asks MessageManager for the shop's messages
 * with initHandler as the reply target, and initHandler then builds the list and adapter in
 * setupListView. Pulling from the top refetches through pushHandler, which rebuilds the same list
 * in place. The activity is also the Wrapper of an HttpDataLoader: unwrap builds a paged request
 * map and wrap appends the parsed reply to the adapter. All three handlers end the refresh
 * indicator whatever message they get.
 */
package com.valdatro.handnear.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.MessageAdapter;
import com.valdatro.handnear.bean.MessageDataBean;
import com.valdatro.handnear.callback.ObjectAdapter;
import com.valdatro.handnear.callback.Wrapper;
import com.valdatro.handnear.info.NetInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.utils.Constants;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpDataLoader;
import com.valdatro.handnear.utils.MessageEquene;
import com.valdatro.handnear.utils.MessageInfo;
import com.valdatro.handnear.utils.MessageManager;
import com.valdatro.handnear.utils.SearchTask;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.UserBehavorStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MessageManagerActivity extends BaseActivity implements Wrapper
{
    /**
     * Built in onCreate around refreshDoneHandler and this activity; unwrap passes it the request
     * map through convert.
     */
    private ObjectAdapter requestHelper;

    /**
     * Backs the adapter's rows: setupListView creates it, pushHandler clears and refills it in
     * place, and item clicks index into it.
     */
    private ArrayList<MessageDataBean> messageList;
    private MessageAdapter messageAdapter;

    private PullToRefreshListView pullToRefreshListView;

    private LinearLayout emptyLayout;

    /**
     * Starts at 1 and is read and raised only in unwrap.
     */
    private int page = 1;

    /**
     * Created with the activity on the main thread, so its messages run there and only after
     * onCreate has returned; what 1 builds the list, any other value only ends the refresh.
     */
    private Handler initHandler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            // 推动收报刷新UI
            switch (msg.what)
            {
            case 1:
                setupListView();
            break;
            default:
            break;
            }
            pullToRefreshListView.onRefreshComplete();
        }
    };
    /**
     * Ends the refresh indicator; it is handed to the HttpDataLoader and to the 2-second timer
     * used for pulls from the bottom.
     */
    private Handler refreshDoneHandler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {

            case 1:
                pullToRefreshListView.onRefreshComplete();
            break;
            default:
            break;
            }
            pullToRefreshListView.onRefreshComplete();
        }
    };

    /**
     * 推送刷新UI用
     */
    private Handler pushHandler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            // what 2, sent by the refresh listener when push is off, skips the rebuild and only
            // ends the refresh.
            switch (msg.what)
            {
            // 推动收报刷新UI
            case 1:
                // This local list is never filled; the loop adds to the activity field, which
                // is emptied first so the stored messages are listed once.
                ArrayList<MessageDataBean> messageList = new ArrayList<MessageDataBean>();
                MessageManagerActivity.this.messageList.clear();
                MessageManager messagemanager = MessageManager
                        .getInstance(AppLoader.getAppContext());
                // Same shop and level filter as setupListView, rebuilt into the activity's own
                // list so the adapter keeps the same list instance.
                HashMap<String, MessageEquene> meq = MessageManager.getList();
                Set<String> keyset2 = meq.keySet();
                for (String key : keyset2)
                {
                    if (key.equals(HandNearUserInfo.getInstance(AppLoader.getAppContext())
                            .getShopId()))
                    {
                        HashMap<String, MessageInfo> miq = meq.get(key)
                                .getList();
                        Set<String> keyset = miq.keySet();
                        for (String key1 : keyset)
                        {
                            MessageInfo info = miq.get(key1);
                            if (info.getMessage_level() == 1)
                            {
                                MessageDataBean data = new MessageDataBean();
                                data.setContent(info.getPush_content());
                                data.setDate(info.getPush_time());
                                data.setTitle(info.getMessage_title());
                                if (info.getPush_obj_id() == 0)
                                {
                                    data.setUrlString(-1);
                                } else
                                {
                                    data.setUrlString(info.getPush_type());
                                }
                                data.setPush_id(info.getPush_obj_id());
                                MessageManagerActivity.this.messageList
                                        .add(data);
                            }
                        }
                    }
                }
                messageAdapter.setMessages(MessageManagerActivity.this.messageList);
                messageAdapter.notifyDataSetChanged();
            break;
            default:
            break;
            }
            pullToRefreshListView.onRefreshComplete();
        }
    };

    @Override
    protected void onResume()
    {

        super.onResume();
        // Tracking errors are swallowed so the screen still resumes.
        try
        {
            UserBehavorStore.getInstance(AppLoader.getAppContext()).updateBehavorData(
                    AppLoader.getAppContext(), Constants.USER_BEHAVIOR_MODULE_MESSAGE_ID);
        } catch (Exception e)
        {
        }
    }

    @Override
    protected void onPause()
    {
        // Cleared on every pause of this screen, before the superclass runs.
        MessageManager.glmessage_num = 0;
        super.onPause();
    }

    private void setupListView()
    {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView_message);
        ListView listView = pullToRefreshListView.getRefreshableView();
        // A fresh list replaces any earlier one; the adapter built below is bound to this
        // instance.
        messageList = new ArrayList<MessageDataBean>();

        MessageManager messagemanager = MessageManager.getInstance(AppLoader
                .getAppContext());
        HashMap<String, MessageEquene> meq = MessageManager.getList();
        Set<String> keyset2 = meq.keySet();
        for (String key : keyset2)
        {
            // Reads only the queue keyed by the current shop id, and in it only messages of level
            // 1; rows follow the HashMap's key order.
            if (key.equals(HandNearUserInfo.getInstance(AppLoader.getAppContext())
                    .getShopId()))
            {
                HashMap<String, MessageInfo> miq = meq.get(key).getList();
                Set<String> keyset = miq.keySet();
                for (String key1 : keyset)
                {
                    MessageInfo info = miq.get(key1);
                    if (info.getMessage_level() == 1)
                    {
                        MessageDataBean data = new MessageDataBean();
                        data.setContent(info.getPush_content());
                        data.setDate(info.getPush_time());
                        data.setTitle(info.getMessage_title());
                        // A push_obj_id of 0 gives urlString -1 whatever the push_type:
                        // push_obj_id 0 with push_type 2 gives -1, while push_obj_id 7 with
                        // push_type 2 gives 2.
                        if (info.getPush_obj_id() == 0)
                        {
                            data.setUrlString(-1);
                        } else
                        {
                            data.setUrlString(info.getPush_type());
                        }
                        data.setPush_id(info.getPush_obj_id());
                        messageList.add(data);
                    }
                }
            }
        }
        // 没有任何消息时显示空页面
        if ((null == messageList) || (0 >= messageList.size()))
        {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        messageAdapter = new MessageAdapter(MessageManagerActivity.this,
                messageList);
        listView.setAdapter(messageAdapter);

        pullToRefreshListView
                .setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>(){

                    @Override
                    public void onPullEvent(
                            PullToRefreshBase<ListView> refreshView,
                            com.handmark.pulltorefresh.library.PullToRefreshBase.State state,
                            PullToRefreshBase.Mode direction)
                    {
                    }
                });

        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView)
                    {

                        // A pull from the top reloads stored messages through pushHandler when
                        // push is on, or sends what 2 to just end the refresh; a pull from the
                        // bottom loads nothing and only ends the indicator after 2000 ms.
                        if (pullToRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
                        {
                            if (HandNearUserInfo.getInstance(AppLoader.getAppContext())
                                    .isPush())
                            {
                                MessageManager
                                        .getInstance(AppLoader.getAppContext())
                                        .getSpecialMessage(
                                                HandNearUserInfo.getInstance(
                                                        AppLoader.getAppContext())
                                                        .getShopId(),
                                                pushHandler);
                            } else
                            {
                                pushHandler.sendEmptyMessage(2);
                            }
                        } else if (pullToRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END)
                        {
                            new Timer().schedule(new TimerTask(){

                                @Override
                                public void run()
                                {
                                    refreshDoneHandler.sendEmptyMessage(1);
                                }
                            }, 2000);
                        }
                    }
                });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3)
            {
                // The row id, not the position, selects the bean in messageList.
                MessageDataBean infoBean = messageList.get((int) arg3);
                if (infoBean.getUrlString() == -1)
                {

                } else if (infoBean.getUrlString() == 0)
                {

                } else if (infoBean.getUrlString() == 1)
                {

                } else if (infoBean.getUrlString() == 2)
                {

                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 记录用户行为
        try
        {
            // Tracking errors are swallowed so they cannot stop the screen from opening.
            UserBehavorStore.getInstance(AppLoader.getAppContext()).addDateList(Constants.USER_BEHAVIOR_MODULE_MESSAGE_ID);
        } catch (Exception e)
        {
        }

        requestHelper = new HttpDataLoader(refreshDoneHandler, this);
        setContentView(R.layout.activity_message_manager);
        View vTitle = findViewById(R.id.include_message);
        ((TextView) vTitle.findViewById(R.id.tv_title_extern)).setText("消息推送");
        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_title_left_extern);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0)
            {
                finish();
            }
        });

        // The no-push branch sends what 1 straight to initHandler, so the list is built from
        // whatever MessageManager already holds; with push on, getSpecialMessage is given
        // initHandler for its reply.
        if (HandNearUserInfo.getInstance(AppLoader.getAppContext()).isPush())
        {
            TaskExecutor.executeHttp(new Runnable(){
                @Override
                public void run()
                {
                    MessageManager.getInstance(AppLoader.getAppContext())
                            .getSpecialMessage(
                                    HandNearUserInfo.getInstance(AppLoader.getAppContext())
                                            .getShopId(), initHandler);
                }
            });
        } else
        {
            TaskExecutor.executeHttp(new Runnable(){
                @Override
                public void run()
                {

                    initHandler.sendEmptyMessage(1);
                }
            });
        }

        // Looked up after the work is queued; handler messages run on the main thread only once
        // onCreate returns, so setupListView finds it set.
        emptyLayout = (LinearLayout) findViewById(R.id.no_content_layout);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadMore(View view)
    {
        startLoadTask();
    }

    private void startLoadTask()
    {
        SearchTask task = new SearchTask(MessageManagerActivity.this, null);
        task.execute();
    }

    @Override
    public Object wrap(Object content)
    {
        // Expects a String array whose first element is the JSON reply; a null NetInfo leaves the
        // list untouched, and null is returned either way.
        String[] contents = (String[]) content;
        String s = contents[0];
        NetInfo info = JSON.parseObject(s, NetInfo.class);
        if (null != info)
        {
            ArrayList<MessageInfo> pagelist = (ArrayList<MessageInfo>) JSON
                    .parseArray(info.getData(), MessageInfo.class);
            for (int i = 0; i < pagelist.size(); i++)
            {
                // Only title, date and content are set here, so appended rows do not get urlString
                // or push_id from the reply.
                MessageDataBean info2 = new MessageDataBean();
                info2.setTitle(pagelist.get(i).getMessage_title());
                info2.setDate(pagelist.get(i).getPush_time());
                info2.setContent(pagelist.get(i).getPush_content());
                messageAdapter.addMessage(info2);
            }
            messageAdapter.notifyDataSetChanged();
            pullToRefreshListView.onRefreshComplete();
        }
        return null;
    }

    @Override
    public Object unwrap(Object content)
    {
        // Returned even when building fails, and then its only element stays null.
        String[] cont = new String[1];
        try
        {
            HashMap<String, Object> param = new HashMap<String, Object>();
            HashMap<String, Object> others = new HashMap<String, Object>();

            String[] key =
            { "province", "city", "business_list" };
            String[] value =
            { "广东", "深圳", "" };
            String[] business_idStrings =
            { "1001", "1002" };
            // The loop adds every id but the last with a trailing comma, then the last one closes
            // the bracket, so {"1001","1002"} gives "[1001,1002]"; the array needs at least one
            // id.
            String bus = "[";
            int k = 0;
            for (; k < business_idStrings.length - 1; k++)
            {
                bus = bus + business_idStrings[k] + ",";
            }
            bus += business_idStrings[k]+"]";
            value[2] = bus;
            // page rises on every request built, so each load asks for the next page.
            page = page + 1;
            for (int i = 0; i < key.length; i++)
            {
                param.put(key[i], value[i]);
            }
            // Because page starts at 1 and is raised first, the first request sends page_num 2 and
            // the next one 3.
            param.put("page_num", page);
            // The url and the param map go to convert together in one map.
            others.put("url",
                    "http://webapi.app.example/app/V1/push/message_list");
            others.put("param", param);
            cont[0] = (String) requestHelper.convert(others);
        } catch (Exception e)
        {

        }
        return cont;
    }
}
