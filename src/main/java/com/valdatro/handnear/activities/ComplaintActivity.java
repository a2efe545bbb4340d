/*
 * Collects a complaint about one order and posts it to a web service: a reason picked from a
 * drop-down popup, a free-text remark, and up to three evidence images taken from the album picker
 * or the camera. The evidence lives in evidenceImages. Every change to it (camera, album or
 * browser result) edits that list and then redraws the three slots through showEvidence, which
 * fills the first slots and turns the next one into the upload button. Bitmaps are looked up in
 * ImageCache, with decoding from file paths as a fallback, both for display and for upload.
 * Submission validates the input, runs the HTTP request as a background task, and reports back
 * through ResultHandler, which re-enables the submit button and finishes the activity on success.
 */
package com.valdatro.handnear.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.ReasonAdapter;
import com.valdatro.handnear.bean.ImageBean;
import com.valdatro.handnear.bean.ImageItem;
import com.valdatro.handnear.bean.ReasonBean;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.thirdpart.actionsheet.ActionSheet;
import com.valdatro.handnear.utils.AlbumImageCache;
import com.valdatro.handnear.utils.AppPaths;
import com.valdatro.handnear.utils.DisplayUtils;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.ImageCache;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.widget.CustomHorizontalLoadingView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 功    能：申诉维权页
 */
public class ComplaintActivity extends BaseActivity2 implements
        TextWatcher, View.OnClickListener,
        ActionSheet.ActionSheetListener {
    private final String TAG = "Complaint";

    private TextView tvSubmit;// 提交
    private TextView tvReason;// 维权原因
    private ImageView imgPullArrow;// 拉下箭头
    private EditText editRemark;// 维权说明
    private TextView tvPrompt;// 提示（x/200字）
    private TextView tvEvidenceHint;// 提示(上传凭证)
    private ImageView imgEvidence1, imgEvidence2, imgEvidence3;// 凭证
    private CustomHorizontalLoadingView loadingView;// 进度条
    /**
     * Entry i of this list is drawn in evidence view i, and the list size is also the tag of the
     * slot that acts as the upload button.
     */
    private ArrayList<ImageBean> evidenceImages = new ArrayList<ImageBean>();
    /**
     * Tag (0 to 2) of the evidence view tapped last; handleReplaceTagChoice uses it as the list
     * index to remove.
     */
    private int clickedIndex;// 点击的哪个证据图片
    private int[] addressImages = {R.drawable.address_normal, R.drawable.address_pressed,
            R.drawable.address_selector};// 地址图片来源
    private String[] reasonTexts = {"店铺环境或卫生状况差", // 维权原因
            "实际服务项目内容与描述不符", "项目服务时间不够", "无法提供预定技师服务", "没有按照预定时间提供服务",
            "商家接待态度恶劣", "产生了其他无关消费金额", "其它",};
    /**
     * Comes from the launching intent and is sent as order_no. It is null when the caller passed
     * no extra under orderNoKey.
     */
    private String orderNo;// 订单编号
    // ActionSheet的tag
    private final String addTag = "add_tag";
    /**
     * Both tags are compared in onActivityResult's sibling onActionSheetItemClick to send a
     * sheet's button index to the add handler or the replace/delete handler.
     */
    private final String replaceOrDeleteTag = "replace_or_delete_tag";
    /**
     * Intent extra key that callers must use to pass the order number into this screen.
     */
    public final String orderNoKey = "order_no";

    // 全局常量
    private final int msgSuccess = 256;// 正确结果
    /**
     * ResultHandler checks msg.what against these two codes. Any message re-enables the button and
     * hides the loading view, but only these two codes lead to further action.
     */
    private final int msgFailure = 257;// 错误结果
    /**
     * Set by openCamera just before the capture intent starts and read back by handleCameraResult.
     * Because it is static, it holds the last requested path across instances of this activity.
     */
    private static String cameraPhotoPath = "";
    /**
     * Built while the activity is constructed, so handleMessage runs on that thread's looper; the
     * background upload task posts its outcome here.
     */
    private Handler resultHandler = new ResultHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        // 接受传过来的订单号
        this.orderNo = getIntent().getStringExtra(orderNoKey);
        // Must run after setContentView, because every findViewById inside it depends on the
        // inflated layout.
        initViews();
    }

    // 初始视图
    private void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);// 标题栏
        tvTitle.setText("申诉维权");
        ImageButton backBtn = (ImageButton) findViewById(R.id.btn_title_left);// 返回键
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        tvSubmit = (TextView) findViewById(R.id.tv_title_right);// 提交
        tvSubmit.setVisibility(View.VISIBLE);
        tvSubmit.setText("提交");
        tvSubmit.setTextColor(getResources().getColor(R.color.price_green_color));
        tvSubmit.setOnClickListener(this);

        tvReason = (TextView) findViewById(R.id.tv_reason);
        tvReason.setText("点击选择维权原因");
        tvReason.setOnClickListener(this);
        imgPullArrow = (ImageView) findViewById(R.id.img_pull_arrow);
        imgPullArrow.setImageResource(R.drawable.popup_down_arrow);// 拉下箭头
        editRemark = (EditText) findViewById(R.id.edit_remark);// 维权说明
        editRemark.addTextChangedListener(this);// 监听输入字符事件
        tvPrompt = (TextView) findViewById(R.id.tv_prompt);// 提示（x/200字）
        imgEvidence1 = (ImageView) findViewById(R.id.img_evidence_1);// 上传凭证
        imgEvidence2 = (ImageView) findViewById(R.id.img_evidence_2);
        imgEvidence3 = (ImageView) findViewById(R.id.img_evidence_3);
        // These tags are the slot indexes that onClick compares against evidenceImages.size() to
        // tell the upload slot apart from a filled one.
        imgEvidence1.setTag(0);
        imgEvidence2.setTag(1);
        imgEvidence3.setTag(2);// 设置标记
        imgEvidence1.setOnClickListener(this);
        imgEvidence2.setOnClickListener(this);
        imgEvidence3.setOnClickListener(this);
        imgEvidence1.requestFocus();
        tvEvidenceHint = (TextView) findViewById(R.id.tv_complaint_hint);
        // The loading view is shown by showLoadingMessage during submission and hidden again by
        // ResultHandler.
        loadingView = (CustomHorizontalLoadingView) findViewById(R.id.custom_loading_view);
        // 初始显示上传凭证入口
        showEvidence(evidenceImages);
    }

    // 显示证据图片
    private void showEvidence(ArrayList<ImageBean> images) {
        // 默认不显示所有的凭证
        imgEvidence1.setVisibility(View.INVISIBLE);
        imgEvidence2.setVisibility(View.INVISIBLE);
        imgEvidence3.setVisibility(View.INVISIBLE);
        ImageView[] evidenceImgs = {imgEvidence1, imgEvidence2, imgEvidence3};
        // i is declared outside the loop so that after the loop it equals images.size(), which is
        // the index of the first empty slot.
        int i = 0;
        for (i = 0; i < images.size(); i++) {
            // The hint is hidden as soon as at least one image is drawn.
            tvEvidenceHint.setVisibility(View.INVISIBLE);
            ImageBean imageBean = images.get(i);
            // 正式位图
            ImageCache imgCache = ImageCache.getInstance();
            // Lookup order: cached thumbnail, cached full image, thumbnail decoded at 200x200,
            // then full image decoded at half the screen size. The first non-null result wins, and
            // if all four fail the view is given a null bitmap.
            Bitmap bitmap = imgCache.getBitmap(imageBean.getMin_image_url());// 缩略图
            if (bitmap == null) {
                // 缩略图找不到
                bitmap = imgCache.getBitmap(imageBean.getMax_image_url());// 正图
            }
            if (bitmap == null) {
                bitmap = ImageLoader.decodeBitmap(imageBean.getMin_image_url(), 200, 200);
            }
            if (bitmap == null) {
                // 正图找不到
                bitmap = ImageLoader.decodeBitmap(
                        imageBean.getMax_image_url(),
                        DisplayUtils.getScreenWidth(this) / 2,
                        DisplayUtils.getScreenHeight(this) / 2);
            }
            // 显示
            evidenceImgs[i].setVisibility(View.VISIBLE);
            evidenceImgs[i].setImageBitmap(bitmap);
        }
        // 在下一个位置显示上传按钮
        if (i < 3) {
            // With one image, slot 1 gets the upload icon and slot 2 stays invisible. With three
            // images i is 3, so no upload slot is shown.
            evidenceImgs[i].setVisibility(View.VISIBLE);
            evidenceImgs[i].setImageResource(R.drawable.upload_image);
        }
    }

    // 选择图片来源（相册/拍照）
    private void showPhotoSourceSheet() {
        // Button index 0 is the album and 1 is the camera. The addTag tag makes
        // onActionSheetItemClick route the choice to handleAddTagChoice.
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
                .setOtherButtonTitles(
                        new String[]{"相册", "拍照"})
                .setCancelableOnTouchOutside(true)
                .setListener(this).setTag(addTag).show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: reason row, back button, submit text, or one of the three
        // evidence slots.
        if (v.getId() == R.id.tv_reason) {
            // 维权原因
            showReasonPopup(this, v);
        } else if (v.getId() == R.id.btn_title_left) {
            finish();
        } else if (v.getId() == R.id.tv_title_right) {
            submitComplaint();
        } else if (v.getId() == R.id.img_evidence_1 || v.getId() == R.id.img_evidence_2 || v.getId() == R.id.img_evidence_3) {
            // 维权凭证
            clickedIndex = (Integer) v.getTag();
            // With two images, only slot 2 matches the list size, so tapping it opens the source
            // sheet, while slots 0 and 1 open the browser.
            if (clickedIndex == evidenceImages.size()) {
                // 点击上传位置选择图片来源
                setTheme(R.style.ActionSheetStyleIOS7);
                showPhotoSourceSheet();
            } else {
                // Opens the browser at the tapped image with the whole list. Request code 2 makes
                // onActivityResult replace evidenceImages with the list the browser returns.
                Intent intent = new Intent(this, PictureBrowserActivity.class);
                intent.putExtra("key_current_position", clickedIndex);
                intent.putExtra("key_title", "维权凭证");
                intent.putParcelableArrayListExtra("key_datas", evidenceImages);
                intent.putExtra("key_is_hide_topbar", false);
                startActivityForResult(intent, 2);
            }
        }
    }

    // 显示维权原因
    private void showReasonPopup(Context context, View parent) {
        // The row is disabled while the popup is open so that taps cannot stack a second popup;
        // onDismiss enables it again.
        tvReason.setEnabled(false);
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.pop_window, null);
        // 创建一个PopuWidow对象
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_reasons);
        // The current row text is passed so that the matching reason is marked selected. The
        // initial prompt text matches none of the reasons, so nothing is selected at first.
        final ReasonAdapter adapter = new ReasonAdapter(this, buildReasonList(tvReason.getText().toString()));
        // 设置适配器并响应item点击事件
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The chosen text is written into tvReason, which submitComplaint later reads back
                // as the complaint reason.
                ReasonBean reasonBean = adapter.getReasons().get(position);
                tvReason.setText(reasonBean.getReason());
                // Dismissing fires the OnDismissListener below, which restores the row and the
                // arrow.
                popupWindow.dismiss();
            }
        });
        // 当PopupWindow消失时恢复可点击并将箭头还原成向下
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs for every kind of dismissal (item pick, back key or outside touch), so the
                // row cannot stay disabled.
                tvReason.setEnabled(true);
                imgPullArrow
                        .setImageResource(R.drawable.popup_down_arrow);
                Log.d(TAG, "--->onDismiss: popupWindow is dismiss");
            }
        });
        // 设置PopuWidow的弹出和退出动画
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // 可触摸
        popupWindow.setTouchable(true);
        // 设置好SetBackgroundDrawable(new BitmapDrawable())，PopuWindow就可以响应返回键
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置宽度为屏幕宽度
        popupWindow.setWidth(DisplayUtils.getScreenWidth(context));
        // 设置位置
        popupWindow.showAsDropDown(parent, 0,
                DisplayUtils.dipToPx(context, 14));
        // 箭头改为向上
        imgPullArrow.setImageResource(R.drawable.popup_up_arrow);
    }

    // 创建维权原因列表
    private List<ReasonBean> buildReasonList(String curReason) {
        // Builds eight fixed reasons in display order. At most one is selected, because each one
        // is compared for exact equality with curReason.
        List<ReasonBean> reasons = new ArrayList<ReasonBean>();
        ReasonBean reasonBean1 = new ReasonBean("店铺环境或卫生状况差");
        if ("店铺环境或卫生状况差".equals(curReason)) {
            reasonBean1.setIsSelected(true);
        }
        reasons.add(reasonBean1);
        ReasonBean reasonBean2 = new ReasonBean("实际服务项目内容与描述不符");
        if ("实际服务项目内容与描述不符".equals(curReason)) {
            reasonBean2.setIsSelected(true);
        }
        reasons.add(reasonBean2);
        ReasonBean reasonBean3 = new ReasonBean("项目服务时间不够");
        if ("项目服务时间不够".equals(curReason)) {
            reasonBean3.setIsSelected(true);
        }
        reasons.add(reasonBean3);
        ReasonBean reasonBean4 = new ReasonBean("无法提供预定技师服务");
        if ("无法提供预定技师服务".equals(curReason)) {
            reasonBean4.setIsSelected(true);
        }
        reasons.add(reasonBean4);
        ReasonBean reasonBean5 = new ReasonBean("没有按照预定时间提供服务");
        if ("没有按照预定时间提供服务".equals(curReason)) {
            reasonBean5.setIsSelected(true);
        }
        reasons.add(reasonBean5);
        ReasonBean reasonBean6 = new ReasonBean("商家接待态度恶劣");
        if ("商家接待态度恶劣".equals(curReason)) {
            reasonBean6.setIsSelected(true);
        }
        reasons.add(reasonBean6);
        ReasonBean reasonBean7 = new ReasonBean("产生了其他无关消费金额");
        if ("产生了其他无关消费金额".equals(curReason)) {
            reasonBean7.setIsSelected(true);
        }
        reasons.add(reasonBean7);
        // submitComplaint treats this last option specially: it requires a non-empty remark of at
        // most 200 characters.
        ReasonBean reasonBean8 = new ReasonBean("其它");
        if ("其它".equals(curReason)) {
            reasonBean8.setIsSelected(true);
        }
        reasons.add(reasonBean8);
        return reasons;
    }

    /**
     * Required by TextWatcher but not used; only afterTextChanged reacts to input.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The count uses the trimmed text, so surrounding spaces are ignored; "  abc " shows
        // 3/200.
        String content = s.toString().trim();
        int length = content.length();
        tvPrompt.setText(length + "/200字");
        // This only warns. The EditText still keeps the text, and the length limit is enforced at
        // submit only when the reason is the last option.
        if (content.length() > 200) {
            // 超出字符限制
            ToastUtil.showToast(ComplaintActivity.this, "超出字符限制...");
        }
    }

    /**
     * Nothing to restore when a sheet closes; all work happens in onActionSheetItemClick.
     */
    @Override
    public void onActionSheetDismissed(ActionSheet actionSheet,
                          boolean isCancel) {
    }

    @Override
    public void onActionSheetItemClick(ActionSheet actionSheet,
                                   int index) {
        // The tag given when the sheet was built decides how the button index is read.
        String tag = actionSheet.getTag();
        if (addTag.equals(tag)) {
            handleAddTagChoice(index);
        } else if (replaceOrDeleteTag.equals(tag)) {
            handleReplaceTagChoice(index);
        }
    }

    // 处理增加标签的选择结果
    private void handleAddTagChoice(int index) {
        if (index == 0) {
            // 相册
            int canSelectCount = 3 - evidenceImages.size();
            if (canSelectCount > 0) {
                Intent intent = new Intent(this, PhotoMultiSelctActivity.class);
                intent.putExtra("maxSelect", canSelectCount);
                // Request code 1 makes onActivityResult hand the picked items to addPickedImages.
                startActivityForResult(intent, 1);
            }
        } else if (index == 1) {
            openCamera();
        }
    }

    // 处理替换标签/删除标签的选择结果
    private void handleReplaceTagChoice(int index) {
        // Index 0 deletes, 1 opens the album limited to one pick, and 2 opens the camera. Both
        // picking branches come back through the same request codes that the add flow uses.
        if (index == 0) {
            // 删除
            evidenceImages.remove(clickedIndex);
            showEvidence(evidenceImages);
        } else if (index == 1) {
            // 相册
            Intent intent = new Intent(this, PhotoMultiSelctActivity.class);
            intent.putExtra("maxSelect", 1);
            startActivityForResult(intent, 1);
        } else if (index == 2) {
            // 拍照
            openCamera();
        }
    }

    // 相机取图片
    public void openCamera() {
        // The capture intent writes the full-size photo to the file given in EXTRA_OUTPUT, so only
        // the path is needed when the camera returns.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = new File(AppPaths.imageDir);
        if (!dir.exists()) {
            // mkdirs creates missing parent directories; the result is only logged.
            boolean result = dir.mkdirs();
            Log.d(TAG, "--->photo: 创建目录" + dir.getPath() + " 的结果=" + result);
        }
        // The file name is the current time in milliseconds plus ".jpeg", which gives each capture
        // its own file.
        File file = new File(AppPaths.imageDir, String.valueOf(System
                .currentTimeMillis()) + ".jpeg");
        // This must be stored before the intent starts, because handleCameraResult decodes from
        // this path.
        cameraPhotoPath = file.getPath();
        Uri imageUri = Uri.fromFile(file);
        Log.d(TAG, "--->photo: path=" + cameraPhotoPath + "; imageUri=" + imageUri);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Request code 0 routes the result to handleCameraResult.
        startActivityForResult(openCameraIntent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled camera, picker or browser leaves the list
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // 处理相机返回
                    handleCameraResult();
                    break;
                case 1:
                    // 处理相册返回
                    addPickedImages(data);
                    break;
                case 2:
                    // The browser returns the full list, which replaces the current one, for
                    // example after images were removed there.
                    this.evidenceImages = data.getParcelableArrayListExtra("images");
                    showEvidence(evidenceImages);
                    break;
            }
        }
    }

    // 处理相机返回
    private void handleCameraResult() {
        // 大图
        Bitmap sourceBmp = ImageLoader.decodeBitmap(cameraPhotoPath, DisplayUtils.getScreenWidth(this) / 2,
                DisplayUtils.getScreenHeight(this) / 2);
        // Reads the rotation stored with the photo so that it can be shown upright.
        int degree = ImageLoader.readPictureDegree(cameraPhotoPath);
        // 正图
        Bitmap maxBmp = sourceBmp;
        // The rotated copy becomes the kept image, and the unrotated source is recycled because
        // nothing else references it.
        if (degree > 0 && sourceBmp != null) {// 旋转
            maxBmp = ImageLoader.rotateBitmap(sourceBmp, degree);
            sourceBmp.recycle();
        }
        // If decoding failed, nothing is added and the slots stay as they were.
        if (maxBmp != null) {
            ImageCache imgCache = ImageCache.getInstance();
            // 缩略图
            Bitmap thumbnailBmp = ThumbnailUtils.extractThumbnail(maxBmp, 100, 100);
            // The thumbnail path is imageDir followed directly by the photo's file name and the
            // suffix "ztb"; a photo named 1234.jpeg gives imageDir + "1234.jpegztb".
            String min_image_url = AppPaths.imageDir + cameraPhotoPath.substring(cameraPhotoPath.lastIndexOf("/") + 1) + "ztb";
            // 保存到文件
            ImageLoader.saveBitmap(thumbnailBmp, min_image_url);
            // Both bitmaps are cached under their paths, so showEvidence and collectBitmaps find
            // them without decoding again.
            imgCache.putBitmap(cameraPhotoPath, maxBmp);
            imgCache.putBitmap(min_image_url, thumbnailBmp);
            // 显示证据
            ImageBean imageBean = new ImageBean();
            imageBean.setMax_image_url(cameraPhotoPath);
            imageBean.setMin_image_url(min_image_url);
            this.evidenceImages.add(imageBean);
            showEvidence(evidenceImages);
        }
    }

    // 添加选择的图片
    private void addPickedImages(Intent data) {
        // The picker returns its selection under the "images" extra; each item has a full path and
        // a thumbnail path.
        ArrayList<ImageItem> imagesList = data
                .getParcelableArrayListExtra("images");
        for (ImageItem imageItem : imagesList) {
            ImageBean imageBean = new ImageBean();
            imageBean.setMax_image_url(imageItem.getImagePath());
            imageBean.setMin_image_url(imageItem.getThumbnailPath());
            this.evidenceImages.add(imageBean);
            // 图片取到缓存里
            ImageCache imgCache = ImageCache.getInstance();
            AlbumImageCache albumImageCache = AlbumImageCache.getInstance();
            // The album cache is tried first. Any miss is then decoded from file, the full image
            // at half the screen size and the thumbnail at 200x200.
            Bitmap maxBitmap = albumImageCache.getBitmap(imageBean
                    .getMax_image_url());// 正图(正图为空，则取大图)
            Bitmap minBitmap = albumImageCache.getBitmap(imageBean
                    .getMin_image_url());// 缩略图
            if (maxBitmap == null) {
                // 找不到正图
                maxBitmap = ImageLoader.decodeBitmap(imageBean.getMax_image_url(),
                        DisplayUtils.getScreenWidth(this) / 2, DisplayUtils.getScreenHeight(this) / 2);
            }
            if (minBitmap == null) {
                // 找不到缩略图
                minBitmap = ImageLoader.decodeBitmap(imageBean.getMin_image_url(), 200, 200);
            }
            // Each bitmap falls back to the other, so both cache keys get an image whenever either
            // one could be loaded.
            if (maxBitmap == null && minBitmap != null) {
                maxBitmap = minBitmap;
            }
            if (minBitmap == null && maxBitmap != null) {
                minBitmap = maxBitmap;
            }
            // Stored under the picker's original paths, which are the same keys showEvidence and
            // collectBitmaps look up later.
            imgCache.putBitmap(imageItem.getImagePath(), maxBitmap);
            imgCache.putBitmap(imageItem.getThumbnailPath(), minBitmap);
        }
        // 显示证据
        showEvidence(evidenceImages);
    }

    // 收集维权凭证
    private List<Bitmap> collectBitmaps() {
        // Lookup order for each item: cached full image, full image decoded at half the screen
        // size, cached thumbnail, thumbnail decoded at 200x200. Items with no bitmap are skipped,
        // so the result can be shorter than evidenceImages but keeps its order.
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        for (ImageBean imageBean : this.evidenceImages) {
            ImageCache imgCache = ImageCache.getInstance();
            Bitmap sourceBmp = imgCache.getBitmap(imageBean.getMax_image_url());// 正图
            if (sourceBmp == null) {
                sourceBmp = ImageLoader.decodeBitmap(imageBean.getMax_image_url(), DisplayUtils.getScreenWidth(this) / 2, DisplayUtils.getScreenHeight(this) / 2);
                if (sourceBmp == null) {
                    sourceBmp = imgCache.getBitmap(imageBean.getMin_image_url());// 缩略图
                    if (sourceBmp == null) {
                        sourceBmp = ImageLoader.decodeBitmap(imageBean.getMin_image_url(), 200, 200);
                    }
                }
            }
            if (sourceBmp != null) {
                bitmaps.add(sourceBmp);
            }
        }
        return bitmaps;
    }

    // 提交申诉
    private void submitComplaint() {
        int userId = HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId();
        String _remarks = editRemark.getText().toString().trim();// 维权说明
        // While the row still shows its prompt text, no reason has been chosen.
        String _reason = tvReason.getText().toString();
        if ("点击选择维权原因".equals(_reason)) {
            // 未选择维权原因
            ToastUtil.showToast(ComplaintActivity.this, "请选择维权原因");
        } else {
            // The remark check applies only to the last reason option; with any other reason the
            // remark is sent as typed, even when empty.
            if ("其它".equals(_reason)) {
                // 选择维权其它原因，需输入维权说明
                if (_remarks.length() == 0) {
                    // 未输入维权说明
                    ToastUtil.showToast(ComplaintActivity.this, "维权说明不能为空");
                    return;
                } else if (_remarks.length() > 200) {
                    // 维权说明过长
                    ToastUtil.showToast(ComplaintActivity.this, "维权说明不能超过200字符");
                    return;
                }
            }
            // Network availability is checked before the button is disabled, so a missing network
            // leaves the form usable.
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtil.showMessageByKey(this, "TOAST_MSG_NO_NETWORK");
            } else {
                // Stays disabled until ResultHandler handles the outcome message, which blocks
                // double submission.
                tvSubmit.setEnabled(false);// 不可点击
                showLoadingMessage("努力提交中...");
                // Bitmaps are gathered on the calling thread before the task starts; the task only
                // uploads them.
                final List<Bitmap> images = collectBitmaps();
                final String _content;
                JSONObject params = new JSONObject();
                try {
                    params.put("user_id", userId);//用户ID
                    params.put("order_no", orderNo);//订单号
                    params.put("reason", _reason);//维权原因
                    params.put("remark", _remarks);// 备注
                    // The posted body is the JSON of user_id, order_no, reason and remark, sent
                    // together with the images.
                    _content = params.toString();
                    // The network call runs off the calling thread, and every outcome is posted to
                    // resultHandler.
                    TaskExecutor.executeHttp(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String mResult = HttpClientConnector.postWithImages("https://webapi.service.example/user_app/v1_7/order/complain", _content, images);
                                NetInfo info = JSON.parseObject(mResult, NetInfo.class);
                                // A code of 0 counts as success and any other code as failure. An
                                // unparsable reply or a missing request_no throws and also ends in
                                // failure.
                                if (info.getCode() == 0) {
                                    String requestNo = new org.json.JSONObject(info.getData()).getString("request_no");
                                    // The success message carries the returned request number in
                                    // obj.
                                    Message msg = new Message();
                                    msg.what = msgSuccess;
                                    msg.obj = requestNo;
                                    resultHandler.sendMessage(msg);
                                } else {
                                    resultHandler.sendEmptyMessage(msgFailure);// 失败
                                }
                            } catch (Exception e) {
                                //请求或解析异常
                                resultHandler.sendEmptyMessage(msgFailure);// 失败
                            }
                        }
                    });
                } catch (Exception e) {
                    //解析异常
                    resultHandler.sendEmptyMessage(msgFailure);// 失败
                }
            }
        }
    }

    private void showLoadingMessage(String title) {
        loadingView.setTransparentMode(2);//透明模式
        loadingView.setTitle(title);
        loadingView.show();
    }

    // 利用静态内部类 + 弱引用，避免内存泄露
    private static class ResultHandler extends Handler {
        WeakReference<ComplaintActivity> activityRef;

        public ResultHandler(ComplaintActivity act) {
            activityRef = new WeakReference<ComplaintActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message that arrives after the activity has been collected is dropped, since the
            // weak reference no longer holds it.
            ComplaintActivity act = activityRef.get();
            if (act != null) {
                // Both outcomes re-enable submit and hide the loader before the result is acted
                // on.
                act.tvSubmit.setEnabled(true);// 可点击
                act.loadingView.hide();
                if (msg.what == act.msgSuccess) {
                    // 提交申诉成功
                    act.setResult(18305);
                    act.finish();
                } else if (msg.what == act.msgFailure) {
                    ToastUtil.showToast(act, "提交失败");
                }
            }
        }
    }

}
