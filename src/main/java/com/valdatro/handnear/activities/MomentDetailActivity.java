/*
 * Shows one moment with its images or shared link, praise list and paged comments, and lets a
 * logged-in user praise it, comment, reply and delete comments. onCreate reads the user, tech and
 * blog ids, builds the views, then loadMoment binds any cached copy at once and asks
 * BlogCommentManager for the server copy, which DetailResponseHandler passes to bindMoment.
 * Adapter taps and comment, praise, delete and page results all arrive as messages on
 * CommentActionHandler. That handler updates the shared fields moment, commentNum, replyMode,
 * selectedComment and commentIndex. Changes are written back to MomentsCacheStroe and
 * CommentsCacheStroe, so comments that failed to send stay listed and counted.
 */
package com.valdatro.handnear.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.CommentListAdapter;
import com.valdatro.handnear.adapter.PhotoAdapter;
import com.valdatro.handnear.bean.CommentBean;
import com.valdatro.handnear.bean.ImageBean;
import com.valdatro.handnear.bean.MomentBean;
import com.valdatro.handnear.bean.PraiseBean;
import com.valdatro.handnear.blog.BlogCommentManager;
import com.valdatro.handnear.cache.CommentsCacheStroe;
import com.valdatro.handnear.cache.MomentsCacheStroe;
import com.valdatro.handnear.constants.BlogType;
import com.valdatro.handnear.constants.CommentType;
import com.valdatro.handnear.constants.State;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.thirdpart.actionsheet.ActionSheet;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.utils.BaseHandler;
import com.valdatro.handnear.utils.DateUtils;
import com.valdatro.handnear.utils.DisplayUtils;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.IdGenerator;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.widget.CustomLoadingView;
import com.valdatro.handnear.widget.NoScrollGridView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Serves as the comment box's TextWatcher, as the click listener for the send, share, comment and
 * praise views, and as the listener of the delete action sheet.
 */
public class MomentDetailActivity extends BaseActivity2 implements TextWatcher,OnClickListener,ActionSheet.ActionSheetListener{

    /**
     * 用于加载循环动画，显示加载详情中状态
     */
    private CustomLoadingView loadingView;

    /**
     * 无网络界面
     */
    private RelativeLayout noNetworkLayout;

    /**
     * 无内容布局
     */
    private LinearLayout noContentLayout;

    /**
     * 重新获取按钮
     */
    private TextView reloadText;


    /**
     * Prompt inside noContentLayout; showEmptyState and the response handler set it to the empty,
     * deleted or off-shelf message.
     */
    private TextView noContentText;

    /**
     * 标题栏TextView
     */
    private TextView titleText;


    /**
     * Stays grey and disabled until afterTextChanged sees non-blank input; sendComment checks
     * isEnabled, so blank text is never sent.
     */
    private TextView sendButton;//发送按钮
    private EditText commentInput;//输入框


    /**
     * Starts INVISIBLE; it is shown only for a logged-in user who taps comment, chooses reply, or
     * arrives with inputflag 1.
     */
    private RelativeLayout editLayout;//编辑布局

    private TextView contentText;

    private ImageView avatarImage;

    private TextView dateText;

    private TextView commentsText;

    private NoScrollGridView imageGrid;

    /**
     * Shares the images list with this activity, so bindMoment refills that list in place and then
     * notifies this adapter.
     */
    private PhotoAdapter photoAdapter;


    private CommentListAdapter commentAdapter;

    /**
     * Starts as an empty bean from initViews and is replaced whole by bindMoment or loadMoment;
     * praise, send and delete edit it and cache it again.
     */
    private MomentBean moment;

    private LinearLayout praiseLayout;

    private TextView praiseListText;

    private PullToRefreshListView listView;

    private ListView listViewInner;

    private TextView praiseText;

    private TextView praiseAnimText;

    /**
     * Read at start and again in sendComment, so a login made while this screen is open is used
     * for the sent comment.
     */
    private int userId;

    /**
     * Together with blogId, the key under which MomentsCacheStroe stores and removes this moment.
     */
    private int techId;

    private int blogId;

    private TextView techNameText;

    /**
     * Avatar URL supplied by the caller; used for the header and the comment adapter when the
     * moment has no tech_head_img.
     */
    private String headUrl;

    private RelativeLayout shareLayout;

    private TextView shareText;

    private ImageView shareImage;

    private BlogCommentManager requestManager;

    private View headerView;

    /**
     * Guards addHeaderView, because bindMoment runs more than once (cached copy, server copy,
     * pull-down) and the header must be added only once.
     */
    private boolean headerAdded;

    /**
     * The same list object goes to PhotoAdapter and, on a grid tap, to PictureBrowserActivity; it
     * is cleared and refilled, never replaced.
     */
    private ArrayList<ImageBean> images = new ArrayList<ImageBean>();

    private final String emptyValue = "";

    /**
     * Passed on unchanged as key_title to the picture browser.
     */
    private String keyTitle;

    //当前系统的年份
    private Calendar now = Calendar.getInstance();

    //当前年份,用于判断微说日期中是否显示年份
    private String currentYear = now.get(Calendar.YEAR) + "";

    /**
     * Stamps the local send time of a new comment in the same pattern, before the server has
     * answered.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Comment last picked in the adapter (message 1); it is the reply target in sendComment and
     * the deletion target in onActionSheetItemClick and deleteComment.
     */
    private CommentBean selectedComment;

    private int pageNum = 1;//评论列表的页面,默认是第一页

    /**
     * 当前正在删除或已删除的评论标识
     */
    private int commentIndex;


    //标识是从缓存加载还是从服务端加载
    private boolean fromCache;

    /**
     * Receives the adapter's item actions and the results of the send, praise, delete and
     * comment-page requests; all are handled by CommentActionHandler.
     */
    private Handler messageHandler = new CommentActionHandler(this);

    //当前评论的模式,评论或回复
    //默认是评论
    private int replyMode = 1;

    /**
     * When the caller passes 1 and the user is logged in, onCreate opens the input and keyboard at
     * once.
     */
    private int inputFlag;

    /**
     * Receives the moment detail responses of loadTechBlogInfo from the first load, the reload
     * button and pull-down.
     */
    private Handler netHandler = new DetailResponseHandler(this);

    /**
     * Server comment count; the shown count adds the failed comments held in CommentsCacheStroe,
     * e.g. 5 from the server plus 2 unsent shows 7. Message 4 moves it by one after a delete or
     * send succeeds.
     */
    private int commentNum;//评论数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus(false);
        // The layout must be set before initViews, because every view below is found in it.
        setContentView(R.layout.activity_moment_detail);

        userId = HandNearUserInfo.getInstance(AppLoader.getAppContext()).getUserId();

        // The caller must supply an extras bundle with tech_id, blog_id and head_url; getExtras()
        // is dereferenced directly.
        techId = getIntent().getExtras().getInt("tech_id");

        blogId = getIntent().getExtras().getInt("blog_id");

        headUrl = getIntent().getExtras().getString("head_url");

        // initViews must run before loadMoment, which uses requestManager, loadingView and
        // headerView.
        initViews();

        loadMoment(userId,blogId);
        inputFlag = getIntent().getExtras().getInt("inputflag");
        keyTitle = getIntent().getExtras().getString("key_title");
        // The input opens only for a logged-in user; a guest with inputflag 1 just sees the
        // detail.
        if(inputFlag==1){
            if(HandNearUserInfo.getInstance(this).isLogon()){
                editLayout.setVisibility(View.VISIBLE);
                setKeyboardVisible(true);
            }
        }
    }

    private void initViews(){
        // One manager sends every request of this screen; each answer returns through netHandler
        // or messageHandler.
        requestManager = new BlogCommentManager(this);

        moment = new MomentBean();

        loadingView = (CustomLoadingView) this.findViewById(R.id.loadingview);

        loadingView.setTitle(this.getResources().getString(R.string.loading));

        // Hidden at start; loadMoment shows it only when a network request is actually made.
        loadingView.hide();

        //初始化无网络显示布局
        noNetworkLayout = (RelativeLayout) findViewById(R.id.rl_no_network);

        noNetworkLayout.setVisibility(View.GONE);

        reloadText = (TextView) noNetworkLayout.findViewById(R.id.tv_reload);

        // Retry from the no-network layout: with a connection the moment is loaded again,
        // otherwise the spinner is only flashed.
        reloadText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //初始化加载动画
                if (!loadingView.isShowing()) {

                    loadingView.setTitle(getResources().getString(R.string.loading));
                }

                loadingView.show();

                //如果仍然没有网络连接，延时后结束加载动画
                //否则重新加载
                if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
                    // The spinner shows for 500 ms and then hides, leaving the no-network layout
                    // in place.
                    loadingView.hideDelayed(500);
                } else {
                    loadMoment(userId,blogId);
                }
            }
        });

        noContentLayout = (LinearLayout) findViewById(R.id.no_content_layout);

        noContentLayout.setVisibility(View.GONE);

        noContentText = (TextView) noContentLayout.findViewById(R.id.tv_prompt);

        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("微说详情");
        ImageButton backBtn = (ImageButton) findViewById(R.id.btn_title_left);
        backBtn.setVisibility(View.VISIBLE);

        editLayout = (RelativeLayout) findViewById(R.id.layout_edit);

        editLayout.setVisibility(View.INVISIBLE);

        sendButton = (TextView) findViewById(R.id.tv_sendcomment_momentinfo);
        // Initial look matches the empty-input branch of afterTextChanged.
        sendButton.setTextColor(Color.parseColor("#9A9A9A"));
        sendButton.setBackgroundColor(Color.TRANSPARENT);
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(this);

        commentInput = (EditText) findViewById(R.id.et_comment_momentinfo);
        commentInput.setHint("评论");
        commentInput.addTextChangedListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.lv_comments_momentinfo);

        // Pull-down reloads the whole moment; pull-up fetches the next comment page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listViewInner = listView.getRefreshableView();

        listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if(listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
                    if(!NetworkUtil.isNetworkAvailable()){
                        ToastUtil.showMessageByKey(MomentDetailActivity.this, "TOAST_MSG_NO_NETWORK");
                        // Reuses message 1024, the comment-load-failure path, which hides the
                        // spinner and stops the refresh indicator.
                        messageHandler.sendEmptyMessage(1024);
                    }else{
                        // Paging restarts, so the next pull-up asks for page 2; the answer goes to
                        // netHandler, and bindMoment replaces the comment list.
                        pageNum = 1;
                        requestManager.loadTechBlogInfo(34, userId, blogId, netHandler);
                    }
                }else if(listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END){
                    if (!NetworkUtil.isNetworkAvailable()){
                        ToastUtil.showMessageByKey(MomentDetailActivity.this, "TOAST_MSG_NO_NETWORK");
                        messageHandler.sendEmptyMessage(1024);
                    }else{
                        // pageNum is raised only when the next page arrives, so a failed
                        // request is asked for again on the next pull-up.
                        loadComments(pageNum + 1);
                    }
                }
            }
        });

        // Inflated without a parent; bindMoment adds it to the list the first time a moment is
        // bound.
        headerView = LayoutInflater.from(this).inflate(R.layout.momentsinfo_header, null);

        avatarImage = (ImageView) headerView.findViewById(R.id.img_avatar);

        praiseLayout = (LinearLayout) headerView.findViewById(R.id.layout_praise);
        praiseListText = (TextView) headerView.findViewById(R.id.tv_praiselist_momentsinfo_item);
        contentText = (TextView) headerView.findViewById(R.id.tv_content_momentsinfo_item);

        dateText = (TextView) headerView.findViewById(R.id.tv_date);
        commentsText = (TextView) headerView.findViewById(R.id.tv_comments_momentsinfo_item);
        praiseText = (TextView) headerView.findViewById(R.id.tv_praise_momentsinfo_item);
        praiseAnimText = (TextView) headerView.findViewById(R.id.tv_praise_anim);
        techNameText = (TextView) headerView.findViewById(R.id.tv_tech_name);
        shareLayout = (RelativeLayout) headerView.findViewById(R.id.layout_share);
        shareText = (TextView) headerView.findViewById(R.id.tv_share);
        shareImage = (ImageView) headerView.findViewById(R.id.img_share);
        shareLayout.setOnClickListener(this);

        imageGrid = (NoScrollGridView) headerView.findViewById(R.id.grid_photos);

        int screenWidth = DisplayUtils.getScreenWidth(this);

        int padding = DisplayUtils.dipToPx(this, 5.0f);

        int paddingLeftRight = DisplayUtils.dipToPx(this, 20.0f);

        // Worked case: a screen 1080 px wide at density 3 gives padding 15 and paddingLeftRight
        // 60, so the grid width is 1080 - 120 - 45 = 915.
        int gridViewWidth = screenWidth - paddingLeftRight * 2 - padding * 3;

        // Continuing the case: 915 / 4 - 60 = 168, and the grid width below becomes 915 - 168 =
        // 747.
        int singlePhotoWidth = gridViewWidth / 4 - paddingLeftRight;

        gridViewWidth = gridViewWidth - singlePhotoWidth;

        // The width computed above; the height wraps the rows of photos.
        imageGrid.setLayoutParams(new FrameLayout.LayoutParams(gridViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        imageGrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The browser gets the whole image list and the tapped position, so it opens on
                // that photo.
                Intent _intent = new Intent();
                _intent.setClass(MomentDetailActivity.this, PictureBrowserActivity.class);
                _intent.putParcelableArrayListExtra("key_datas", images);
                _intent.putExtra("key_current_position", position);
                _intent.putExtra("key_is_hide_topbar", false);
                _intent.putExtra("key_title", keyTitle);
                startActivity(_intent);
            }
        });

        // PhotoAdapter gets the final grid width, so the cells fit the reduced width.
        photoAdapter = new PhotoAdapter(this, gridViewWidth, images);

        imageGrid.setAdapter(photoAdapter);

        commentAdapter = new CommentListAdapter(this);

        // The adapter reports taps to messageHandler as message 1: arg1 holds the mode, arg2 the
        // row index and obj the CommentBean.
        commentAdapter.setHandler(messageHandler);

        listViewInner.setAdapter(commentAdapter);

        // Any touch on the comment list hides the keyboard; returning false lets scrolling and
        // item clicks still go through.
        listViewInner.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try{
                    InputMethodManager imm = (InputMethodManager)MomentDetailActivity.this.getSystemService(INPUT_METHOD_SERVICE);

                    if(imm != null){
                        imm.hideSoftInputFromWindow(commentInput.getWindowToken(),0);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    /**
     * 返回键点击事件，设置返回结果并关闭页面
     * @param view
     */
    public void leftButtonClickAction(View view){
        // The caller always gets RESULT_OK, also via the back key in onKeyDown.
        setResult(Activity.RESULT_OK);
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.tv_sendcomment_momentinfo://发送评论

                sendComment();

                break;

            //点击分享按钮，跳到分享页面
            case R.id.layout_share:

                Intent intent=new Intent(this,SharePagerActivity.class);

                // Shares the link of whichever moment is bound at the time of the tap.
                intent.putExtra("ShareUrl", moment.getLink_addr());

                startActivity(intent);

                break;

            //点击评论
            case R.id.tv_comments_momentsinfo_item://我要评论

                // Guests are sent to log in instead of opening the input.
                if (!HandNearUserInfo.getInstance(this).isLogon()) {

                    startActivityForResult(new Intent(this, LoginActivity.class), 100);

                } else {
                    // Mode 1 is a plain comment, so any earlier reply target is dropped.
                    replyMode = 1;
                    commentInput.setHint("");
                    editLayout.setVisibility(View.VISIBLE);
                    setKeyboardVisible(true);
                }

                break;

            case R.id.tv_praise_momentsinfo_item://点赞

                // The praise view is a TextView whose text is the praise count.
                onPraiseClick((TextView)v);

                break;
            default:
                break;
        }

    }
    @Override
    public void onActionSheetDismissed(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onActionSheetItemClick(ActionSheet actionSheet, int index) {
        // Index 0 is the sheet's only other button, the delete entry.
        if (index == 0) {
            if(NetworkUtil.isNetworkConnected()){
                // Sent comments (SUCCESS) are deleted on the server, with results as message 4 or
                // 200 and arg1 16. Failed ones (FAILURE) are removed locally. A comment in any
                // other state, such as SENDING, is left as it is.
                if(selectedComment.getState()==State.SUCCESS.getValue()){
                    // Message 4 sets the loading view back to mode 1 when the deletion answer
                    // arrives.
                    loadingView.setTransparentMode(2);
                    loadingView.setTitle("删除中...");
                    loadingView.show();

                    requestManager.deleteComment(16, userId, techId, moment, selectedComment,messageHandler);

                }else if(selectedComment.getState()==State.FAILURE.getValue()){

                    deleteComment();

                }
            }else{
                ToastUtil.showMessageByKey(AppLoader.getAppContext(), "TOAST_MSG_NO_NETWORK");
            }
        }
    }
    /**
     * 设置输入法键盘显示
     * @param flag
     */
    private void setKeyboardVisible(boolean flag){
        InputMethodManager imm = (InputMethodManager)commentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (flag) {
            commentInput.requestFocus();
            // toggleSoftInput switches the keyboard rather than forcing it on; focus is requested
            // first so the keyboard serves the comment input.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }else {
            commentInput.clearFocus();
            // Toggles only while the input method is active, so hiding does not open a keyboard
            // that is already closed.
            if (imm.isActive()){
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    /**
     * 显示评论操作菜单
     */
    private void showActionSheet() {
        // The theme is set before the sheet is built so that it takes the IOS7 style. The sheet
        // has a single other button, "删除", which arrives in onActionSheetItemClick as index 0.
        setTheme(R.style.ActionSheetStyleIOS7);
        // The sheet is dismissed by a tap outside or by its cancel button.
        ActionSheet.createBuilder(this,getSupportFragmentManager()).setCancelButtonTitle(
                "取消").setOtherButtonTitles(
                new String[] { "删除" }).setCancelableOnTouchOutside(
                true).setListener(
                MomentDetailActivity.this)
                .show();
    }

    private void onPraiseClick(TextView v){
        // Network is checked before login, so an offline guest gets the no-network toast rather
        // than the login screen.
        if(!NetworkUtil.isNetworkConnected()){

            ToastUtil.showMessageByKey(AppLoader.getAppContext(), "TOAST_MSG_NO_NETWORK");

        }else{
            if(!HandNearUserInfo.getInstance(AppLoader.getAppContext()).isLogon()) {

                startActivity(new Intent(this, LoginActivity.class));

            }else{

                final TextView t = v;

                // The view's text must be the integer count that bindMoment or this method wrote
                // into it.
                int pcount = Integer.valueOf(t.getText().toString());

                // A user can praise a moment only once; has_praised comes from the server data or
                // from this method.
                if(!moment.isHas_praised()){

                    Animation praiseAnimation = AnimationUtils.loadAnimation(
                            this, R.anim.praise_anim);

                    praiseAnimText.setVisibility(View.VISIBLE);

                    praiseAnimText.startAnimation(praiseAnimation);

                    // The animated label is hidden again after 1000 ms.
                    praiseAnimText.postDelayed(new Runnable() {
                        public void run() {
                            praiseAnimText.setVisibility(View.GONE);
                        }
                    }, 1000);

                    // Local state and cache change at once, without waiting for the request's
                    // answer.
                    moment.setHas_praised(true);

                    pcount = pcount + 1;

                    t.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_praise_moments_item_on, 0, 0, 0);

                    requestManager.postComment(19, userId,moment.getBlog_id(),CommentType.COMMENT_TPRAISE, messageHandler);

                    // The current user is put at index 0 so the new name shows first in the praise
                    // list.
                    List<PraiseBean> _prBeans = JSON.parseArray(moment.getPraise_list(), PraiseBean.class);

                    PraiseBean _prBean = new PraiseBean();

                    _prBean.setUser_id(userId);

                    _prBean.setNick_name(HandNearUserInfo.getInstance(AppLoader.getAppContext()).getNickName());

                    _prBeans.add(0, _prBean);

                    moment.setPraise_list(JSON.toJSONString(_prBeans));

                    moment.setPraise_num(pcount);

                    // The praise count, list and flag are stored, so reopening from cache keeps
                    // them.
                    MomentsCacheStroe.getInstance(AppLoader.getAppContext()).cacheAt(AppLoader.getAppContext(), techId, moment, false);

                    t.setText(String.valueOf(pcount));

                    // Redraws the name line from the praise_list JSON just saved.
                    refreshPraiseList();

                }else {
                    ToastUtil.showToast(this, "你已经点过一次赞了!");
                }

            }
        }


    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Trimming means input made only of spaces keeps the button disabled.
        if(editable.toString().trim().length() > 0){

            sendButton.setTextColor(Color.parseColor("#ffffff"));
            sendButton.setBackgroundResource(R.drawable.shop_receive);
            sendButton.setEnabled(true);
        }else{
            sendButton.setTextColor(Color.parseColor("#9A9A9A"));
            sendButton.setBackgroundColor(Color.TRANSPARENT);
            sendButton.setEnabled(false);
        }
    }

    /**
     * 加载评论列表
     * @param pagenum
     */
    private void loadComments(int pagenum){
        // Pages hold 20 comments; a page arrives as message 512, and failure is handled as message
        // 1024.
        requestManager.loadCommentList(20, moment.getBlog_id(),pagenum,20 ,messageHandler);
    }


    /**
     * 发送评论信息
     */
    private void sendComment(){
        if(!HandNearUserInfo.getInstance(AppLoader.getAppContext()).isLogon()) {
            startActivity(new Intent(this, LoginActivity.class));
        }else{
            userId = HandNearUserInfo.getInstance(AppLoader.getAppContext()).getUserId();
            // Guards against sending blank text.
            if(sendButton.isEnabled()){
                setKeyboardVisible(false);
                String commentContent = commentInput.getText().toString();
                CommentBean cBean = new CommentBean();
                // -1 marks a new comment; in reply mode it is replaced by the id of the comment
                // being answered.
                cBean.setComment_id(-1);
                cBean.setBlog_id(blogId);
                cBean.setComment_content(commentContent);
                cBean.setComment_user_id(HandNearUserInfo.getInstance(getApplicationContext()).getUserId());
                cBean.setComment_user_name(HandNearUserInfo.getInstance(getApplicationContext()).getNickName());
                cBean.setComment_user_image(HandNearUserInfo.getInstance(getApplicationContext()).getUserIcon());
                // This UUID is what bindMoment matches, so a comment found both in the failed
                // cache and in the server list is shown once.
                cBean.setLocal_id(IdGenerator.generateUuid().toString());
                // Starts as SENDING; message 4 or 200 with arg1 18 later reports the outcome.
                cBean.setState(State.SENDING.getValue());
                String now = dateFormat.format(new Date());
                cBean.setComment_time(now);
                if(replyMode==1){
                    cBean.setComment_type(CommentType.COMMENT_UTEXT.getValue());
                    cBean.setReply_user_name("");
                    cBean.setReply_user_id(-1);
                    requestManager.sendCommentAndCache(userId, blogId, cBean, messageHandler);
                }else{
                    cBean.setComment_type(CommentType.COMMENT_UREPLY.getValue());
                    cBean.setReply_user_id(selectedComment.getComment_user_id());
                    cBean.setReply_user_name(selectedComment.getComment_user_name());
                    cBean.setComment_id(selectedComment.getComment_id());
                    requestManager.sendCommentAndCache(userId, blogId, cBean, messageHandler);
                }

                // The comment is shown at the top before the server answers; the list is written
                // into the moment's comment_list and cached with the comment itself.
                commentAdapter.getComments().add(0, cBean);
                commentAdapter.notifyDataSetChanged();
                moment.setComment_list(JSON.toJSONString(commentAdapter.getComments()));
                MomentsCacheStroe.getInstance(AppLoader.getAppContext()).cacheAt(AppLoader.getAppContext(), techId, moment, true);
                CommentsCacheStroe.getInstance(AppLoader.getAppContext()).cacheAt(AppLoader.getAppContext(), blogId, cBean);
                commentInput.setHint("");
                commentInput.setText("");
                listViewInner.setSelection(listViewInner.getTop());
                // After each send the next message is a plain comment again.
                replyMode = 1;
            }
        }
    }

    /**
     * With flag true the no-network layout appears only when no cached moment is on screen;
     * otherwise it is hidden. With flag false it is always hidden.
     */
    private void setNoNetworkVisible(boolean flag){
        if(flag){
            if(!fromCache){
                if(noNetworkLayout.getVisibility()==View.GONE){
                    noNetworkLayout.setVisibility(View.VISIBLE);
                }
            }else{
                if(noNetworkLayout.getVisibility()==View.VISIBLE){
                    noNetworkLayout.setVisibility(View.GONE);
                }
            }
        }else {
            if(noNetworkLayout.getVisibility()==View.VISIBLE){
                noNetworkLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called on a parse failure or an unknown response code; the reload button is hidden, so only
     * the message remains.
     */
    private void showEmptyState(MomentDetailActivity act){

        act.setNoNetworkVisible(true);

        act.noContentLayout.setVisibility(View.VISIBLE);

        act.noContentText.setText("暂无内容");

        act.reloadText.setVisibility(View.GONE);
    }

    /**
     * Copies momentBean into the fields and every header view, merges cached failed comments with
     * the server comments, and caches the result. On any exception it shows the empty state and
     * returns before hiding the no-network layout.
     */
    private void bindMoment(MomentDetailActivity act,MomentBean momentBean){
        try {
            act.moment = momentBean;
            //赋值微说的评论量
            act.commentNum = act.moment.getComment_num();

            act.moment.setState(State.SUCCESS.getValue());

            // The divider under the praise list is shown only when the moment has comments.
            if(momentBean.getComment_num()>0){
                act.headerView.findViewById(R.id.view_praise_list_boundry).setVisibility(View.VISIBLE);
            }else{
                act.headerView.findViewById(R.id.view_praise_list_boundry).setVisibility(View.INVISIBLE);
            }

            List<CommentBean> temp = new ArrayList<CommentBean>();

            // Comments that failed to send, kept per blog in CommentsCacheStroe, come first in the
            // merged list.
            List<CommentBean> errorCommentBeans = CommentsCacheStroe.getInstance(AppLoader.getAppContext()).getInvalidComments(act.moment.getBlog_id());

            for(CommentBean commentBean : errorCommentBeans){
                temp.add(commentBean);
            }

            List<CommentBean> commentBeans = JSON.parseArray(act.moment.getComment_list(), CommentBean.class);

            for(CommentBean commentBean : commentBeans){

                int _index = -1;

                // Any value other than -1 marks a match. For example, if the server list and the
                // failed cache both hold local_id X, only the cached copy is kept, with its stored
                // state.
                for(int idx = 0; idx < errorCommentBeans.size(); idx++){

                    if(errorCommentBeans.get(idx).getLocal_id().equals(commentBean.getLocal_id())){
                        _index = 0;
                        break;
                    }
                }

                if(_index==-1){
                    // Server comments are marked SUCCESS, so deleting one goes to the server
                    // rather than being only local.
                    commentBean.setState(State.SUCCESS.getValue());
                    temp.add(commentBean);
                }
            }

            // Comment rows use the moment's own avatar when it has one, and the caller's head_url
            // otherwise.
            if(!TextUtils.isEmpty(act.moment.getTech_head_img())){

                act.commentAdapter.setTechHeadImg(act.moment.getTech_head_img());

            }else{

                act.commentAdapter.setTechHeadImg(act.headUrl);

            }

            act.commentAdapter.setComments(temp);

            List<PraiseBean> praiseBeans = JSON.parseArray(act.moment.getPraise_list(), PraiseBean.class);

            // With no praises the whole row is hidden; the praise icon is set only in the
            // non-empty branch.
            if(praiseBeans.size()==0){

                act.praiseLayout.setVisibility(View.GONE);

            }else{

                act.praiseLayout.setVisibility(View.VISIBLE);

                StringBuffer prasieListStr = new StringBuffer("");

                // Names are joined with commas and no comma after the last, e.g. three praisers
                // give "A,B,C".
                for(int idx = 0; idx < praiseBeans.size(); idx++){

                    prasieListStr.append(praiseBeans.get(idx).getNick_name());

                    if(idx != (praiseBeans.size()-1)){
                        prasieListStr.append(",");
                    }
                }

                act.praiseListText.setText(prasieListStr);

                if(act.moment.isHas_praised()){
                    act.praiseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_praise_moments_item_on, 0, 0, 0);
                }else{
                    act.praiseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_praise_moments_item_off, 0, 0, 0);
                }
            }

            act.techNameText.setText(act.moment.getTech_name());

            String year = "";
            String day = "";
            String time = "";
            String wholeTime = act.moment.getCreate_date();
            // The first four characters are taken as the year and get a slash prefix only when
            // they differ from the current year. Empty strings or strings of 10 characters or
            // fewer leave only the two spaces.
            if (!TextUtils.isEmpty(wholeTime) && wholeTime.length() > 10) {
                String momentCreatedYear = wholeTime.substring(0, 4);
                if (!currentYear.equals(momentCreatedYear)){
                    year = momentCreatedYear + "/";
                }
                day = DateUtils.formatRelativeDay(wholeTime);
                time = DateUtils.formatTimeOfDay(wholeTime);
            }
            act.dateText.setText(year + day + "  " + time);

            // Image moments show the grid and hide the share card; link moments do the opposite;
            // any other type leaves both views as they were.
            if(act.moment.getBlog_type()==BlogType.IMAGE_AND_TEXT_BLOG.getValue()){

                act.imageGrid.setVisibility(View.VISIBLE);
                act.shareLayout.setVisibility(View.GONE);
                // A missing image list leaves the grid empty instead of failing.
                List<ImageBean> imgs = JSON.parseArray(act.moment.getImage_list(), ImageBean.class);
                act.images.clear();
                if (imgs != null) {
                    act.images.addAll(imgs);
                }
                act.photoAdapter.notifyDataSetChanged();

            }else if(act.moment.getBlog_type()==BlogType.SHARE_LINLK_BLOG.getValue()){

                act.imageGrid.setVisibility(View.GONE);
                act.shareLayout.setVisibility(View.VISIBLE);
                act.shareText.setText(act.moment.getLink_title());
                ImageLoader.loadImage(act, act.moment.getLink_image(), act.shareImage, R.drawable.ic_launcher);

            }

            // Falls back to the caller's head_url when the moment has no avatar of its own.
            if(TextUtils.isEmpty(act.moment.getTech_head_img())){
                ImageLoader.loadImage(act, act.headUrl, act.avatarImage, R.drawable.smile);
            }else{
                ImageLoader.loadImage(act, act.moment.getTech_head_img(), act.avatarImage, R.drawable.icon_moment_default_picture);
            }
            if(!act.moment.getContent().isEmpty()){
                act.contentText.setText(act.moment.getContent());
            }else{
                act.contentText.setVisibility(View.GONE);
            }

            // Shown count = server count + cached failed comments.
            act.commentsText.setText("" + (act.commentNum + errorCommentBeans.size()));
            act.commentsText.setOnClickListener(act);

            act.praiseText.setText(String.valueOf(act.moment.getPraise_num()));
            act.praiseText.setOnClickListener(act);

            // Added on the first successful bind only; further binds just refresh the header
            // views.
            if(!act.headerAdded){
                act.headerAdded = true;
                act.listViewInner.addHeaderView(act.headerView);
            }

            act.commentAdapter.notifyDataSetChanged();
            // Stores the freshly bound moment so the next visit can show it before the network
            // answers.
            MomentsCacheStroe.getInstance(AppLoader.getAppContext()).cacheAt(AppLoader.getAppContext(), act.techId, act.moment, true);
            MomentsCacheStroe.getInstance(AppLoader.getAppContext()).getCacheAt(techId, blogId);

        } catch (JSONException e) {

            Log.e("[error]","响应数据解析失败!"+e);
            act.showEmptyState(act);
            return;
        }catch (Exception e){
            Log.e("[error]","响应数据解析失败!"+e);
            act.showEmptyState(act);
            return;
        }

        // Reached only when binding succeeded.
        act.setNoNetworkVisible(false);
    }

    /**
     * Binds the cached copy first, so the screen fills at once, then still asks the server when
     * online; fromCache records which case applied.
     */
    private void loadMoment(int userId, int momentId){
        MomentBean cache = MomentsCacheStroe.getInstance(AppLoader.getAppContext()).getCacheAt(techId, momentId);
        if(cache!=null){
            fromCache = true;
            moment = cache;
            if(cache.getComment_num()>0){
                headerView.findViewById(R.id.view_praise_list_boundry).setVisibility(View.VISIBLE);
            }else{
                headerView.findViewById(R.id.view_praise_list_boundry).setVisibility(View.INVISIBLE);
            }
            bindMoment(this,moment);
        }else{
            fromCache = false;
        }
        // With a connection the server copy is requested even if a cached copy is shown;
        // netHandler binds it again.
        if(NetworkUtil.isNetworkAvailable()){
            if(!loadingView.isShowing()){
                loadingView.setTitle(this.getResources().getString(R.string.loading));
                loadingView.show();
            }
            requestManager.loadTechBlogInfo(34, userId, momentId, netHandler);
        }else{
            // Offline, the no-network layout appears only if there was no cached copy.
            setNoNetworkVisible(true);
        }
    }

    /**
     * Rebuilds the comma-joined names from moment's praise_list; unlike bindMoment it does not
     * touch the praise icon.
     */
    private void refreshPraiseList(){
        List<PraiseBean> praiseBeans = JSON.parseArray(moment.getPraise_list(), PraiseBean.class);
        StringBuffer prasieListStr = new StringBuffer("");
        for(int i = 0; i < praiseBeans.size(); i++){
            PraiseBean pBean = praiseBeans.get(i);
            prasieListStr.append(pBean.getNick_name());
            if(i!=(praiseBeans.size()-1)){
                prasieListStr.append(",");
            }
        }
        if(praiseBeans.size()==0){
            praiseLayout.setVisibility(View.GONE);
        }else{
            praiseLayout.setVisibility(View.VISIBLE);
            praiseListText.setText(prasieListStr);
        }
    }

    /**
     * Local-only removal, used for failed comments: it relies on commentIndex from the adapter,
     * removes the row and the cached comment, and recomputes the count from the failed comments
     * still cached.
     */
    private void deleteComment(){
        commentAdapter.getComments().remove(commentIndex);
        moment.setComment_list(JSON.toJSONString(commentAdapter.getComments()));
        MomentsCacheStroe.getInstance(AppLoader.getAppContext()).cacheAt(AppLoader.getAppContext(), techId, moment, false);
        CommentsCacheStroe.getInstance(AppLoader.getAppContext()).removeCacheAt(AppLoader.getAppContext(), selectedComment.getBlog_id(), selectedComment.getComment_id());
        List<CommentBean> tmpComments = CommentsCacheStroe.getInstance(AppLoader.getAppContext()).getInvalidComments(blogId);
        commentsText.setText("" + (commentNum + tmpComments.size()));
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * 重写onKeyDown方法,按返回键时设置返回结果.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the result before the default handling closes the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            setResult(Activity.RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds the activity only weakly, so a late response does not keep a closed screen in memory;
     * if the activity is gone, the message is dropped.
     */
    private static class DetailResponseHandler extends BaseHandler {
        WeakReference<MomentDetailActivity> activityRef;
        public DetailResponseHandler(MomentDetailActivity act) {
            activityRef = new WeakReference<MomentDetailActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            MomentDetailActivity act = activityRef.get();
            if(act!=null){
                if(act.loadingView.isShowing()){
                    act.loadingView.hide();
                }
                // The manager must put a NetInfo into msg.obj; code 0 means the data field holds
                // the moment JSON.
                NetInfo netInfo = (NetInfo) msg.obj;
                if (netInfo.getCode() == 0) {
                    try {
                        MomentBean momentBean = JSON.parseObject(netInfo.getData(),MomentBean.class);
                        if(momentBean.getComment_num()>0){
                            act.headerView.findViewById(R.id.view_praise_list_boundry).setVisibility(View.VISIBLE);
                        }else{
                            act.headerView.findViewById(R.id.view_praise_list_boundry).setVisibility(View.INVISIBLE);
                        }
                        act.bindMoment(act,momentBean);
                    } catch (JSONException e) {
                        act.showEmptyState(act);
                    }
                }else if(netInfo.getCode() == 16012701){
                    showOffShelf(act);
                }else if(netInfo.getCode()==16012702){
                    showDeleted(act);
                }else{
                    act.showEmptyState(act);
                }
                // Runs for every outcome, so a pull-down never stays stuck refreshing.
                act.listView.onRefreshComplete();
            }
        }
        private void showDeleted(MomentDetailActivity act) {
            if(act.fromCache){
                MomentsCacheStroe.getInstance(AppLoader.getAppContext()).removeCacheAt(act, act.techId+"", act.blogId);
            }
            act.setNoNetworkVisible(true);
            act.noContentLayout.setVisibility(View.VISIBLE);
            act.noContentText.setText("该条微说已删除");
            act.reloadText.setVisibility(View.GONE);
        }
        private void showOffShelf(MomentDetailActivity act){
            if(act.fromCache){
                MomentsCacheStroe.getInstance(AppLoader.getAppContext()).removeCacheAt(act, act.techId+"", act.blogId);
            }
            act.setNoNetworkVisible(true);
            act.noContentLayout.setVisibility(View.VISIBLE);
            act.noContentText.setText("此技师已下架");
            act.reloadText.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on msg.what: 1 is an adapter action, 200 a failed request, 512 a comment page, 4
     * a successful request and 1024 a failed page load. For 200 and 4, arg1 names the request: 16
     * a delete, 18 a sent comment.
     */
    private static class CommentActionHandler extends Handler {
        WeakReference<MomentDetailActivity> activityRef;
        public CommentActionHandler(MomentDetailActivity act) {
            activityRef = new WeakReference<MomentDetailActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            MomentDetailActivity act = activityRef.get();
            if(act!=null){
                switch (msg.what) {

                    case 1:
                        // arg1 picks the action: 1 opens the delete sheet, 2 starts a reply and 3
                        // removes the row locally without asking.
                        act.replyMode = msg.arg1;
                        act.selectedComment = (CommentBean) msg.obj;
                        if(act.replyMode==1){
                            act.commentIndex = msg.arg2;
                            act.showActionSheet();
                            act.commentInput.setHint("评论");
                        }else if(act.replyMode==2){
                            act.editLayout.setVisibility(View.VISIBLE);
                            if(msg.obj!=null){
                                act.commentInput.setHint("回复 "+act.selectedComment.getComment_user_name());
                            }
                            act.setKeyboardVisible(true);
                        }else if(act.replyMode==3){
                            act.commentIndex = msg.arg2;
                            // Back to plain-comment mode so the next send is not a reply.
                            act.replyMode = 1;
                            act.deleteComment();
                        }
                        break;
                    case 200:
                        if(act.loadingView.isShowing()){
                            act.loadingView.hide();
                        }
                        switch (msg.arg1) {
                            case 16:

                                // When arg2 is 12345 the toast says the comment no longer exists;
                                // any other value gives a general delete failure.
                                if(12345 == msg.arg2){
                                    ToastUtil.showToast(act, "此条微说评论不存在，无法进行删除操作!");
                                }else{
                                    ToastUtil.showToast(act, "删除评论失败");
                                }

                                break;

                            case 18:

                                // After a failed send, the comment stays as a failed cached
                                // comment, so it is counted on top of commentNum.
                                List<CommentBean> tmpComments = CommentsCacheStroe.getInstance(AppLoader.getAppContext()).getInvalidComments(act.moment.getBlog_id());

                                act.commentsText.setText("" + (act.commentNum + tmpComments.size()));

                                MomentsCacheStroe.getInstance(AppLoader.getAppContext()).cacheAt(AppLoader.getAppContext(), act.techId, act.moment, true);

                                act.commentAdapter.notifyDataSetChanged();

                                ToastUtil.showToast(act, "评论失败");

                                break;
                            default:
                                break;
                        }
                        break;

                    case 512:

                        if(act.loadingView.isShowing()){
                            act.loadingView.hide();
                        }

                        List<CommentBean> tmps = (List<CommentBean>)msg.obj;
                        // Incremented for every page response, even an empty one.
                        act.pageNum++;

                        // An empty or null page switches the list to its no-more-data state. The
                        // loop below must not run with null, so such a page stops here.
                        if(tmps==null||tmps.size()==0){
                            act.listView.onRefreshComplete();
                            break;
                        }else{
                            act.listView.onRefreshComplete();
                        }

                        for(CommentBean commentBean : tmps){
                            commentBean.setState(State.SUCCESS.getValue());
                            act.commentAdapter.getComments().add(commentBean);
                        }

                        act.commentAdapter.notifyDataSetChanged();

                        break;

                    case 4:
                        // Resets the loading view to mode 1 after mode 2 was set for the delete.
                        act.loadingView.hide();
                        act.loadingView.setTransparentMode(1);
                        switch (msg.arg1) {
                            case 16:

                                // A count of 1 means the row about to be removed is the last, so
                                // the divider is hidden.
                                if(act.commentAdapter.getCount()==1){
                                    act.headerView.findViewById(R.id.view_praise_list_boundry).setVisibility(View.INVISIBLE);
                                }

                                List<CommentBean> tmpComments2 =  CommentsCacheStroe.getInstance(AppLoader.getAppContext()).getInvalidComments(act.blogId);

                                // The server count drops by one and is saved into the moment
                                // before caching.
                                act.commentNum = act.commentNum - 1;
                                act.moment.setComment_num(act.commentNum);

                                act.commentsText.setText("" + (act.commentNum + tmpComments2.size()));

                                MomentsCacheStroe.getInstance(AppLoader.getAppContext()).cacheAt(AppLoader.getAppContext(), act.techId, act.moment, false);

                                // commentIndex was set by message 1 when the row was picked.
                                act.commentAdapter.getComments().remove(act.commentIndex);
                                act.commentAdapter.notifyDataSetChanged();
                                ToastUtil.showToast(act, "删除评论成功");
                                break;
                            case 18:

                                act.headerView.findViewById(R.id.view_praise_list_boundry).setVisibility(View.VISIBLE);

                                // The sent comment now counts on the server side, so commentNum
                                // rises by one and the divider is shown.
                                act.commentNum = act.commentNum + 1;
                                act.moment.setComment_num(act.commentNum);

                                List<CommentBean> tmpComments =  CommentsCacheStroe.getInstance(AppLoader.getAppContext()).getInvalidComments(act.blogId);

                                act.commentsText.setText("" + (act.commentNum + tmpComments.size()));

                                MomentsCacheStroe.getInstance(AppLoader.getAppContext()).cacheAt(AppLoader.getAppContext(), act.techId, act.moment,true);

                                ToastUtil.showToast(act, "评论成功");
                                break;
                            default:
                                break;
                        }
                        break;

                    //获取评论失败
                    case 1024:
                        // Hides the spinner and ends the pull state; the list itself is left
                        // unchanged.
                        if(act.loadingView.isShowing()){
                            act.loadingView.hide();
                        }
                        act.listView.onRefreshComplete();
                        Log.d("[error]","获取评论列表失败!");
                        break;

                }
            }
        }
    }
}
