/*
 * Stacks three children in a RelativeLayout: a centered square thumbnail from a local Uri, a
 * full-size TouchImageView that stays hidden until loaded, and a progress bar on top. The
 * constructor builds them, so getImageView is non-null until recycle. setUrl hands the
 * TouchImageView to ImageLoader. When the loader sets a bitmap, the image zooms in over the
 * configured duration and the thumbnail and progress bar are hidden. A null bitmap shows a failure
 * toast and hides them instead.
 */
package com.valdatro.handnear.widget.touchgallery.touchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valdatro.handnear.R;
import com.valdatro.handnear.callback.ImageLoadCallback;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.ToastUtil;

@SuppressWarnings("deprecation")
public class UrlTouchImageView extends RelativeLayout {

    /**
     * In this class the thumbnail Uri is read only by initViews during construction, so
     * setSmallPicUri afterwards does not change the image already shown.
     */
    private Uri mSmallPicUri;
    protected TouchImageView mTouchImageView;
    protected ProgressBar mProgressBar;
    protected ImageView mSmallImage;
    protected Context mContext;
    /**
     * Length of the zoom-in animation in milliseconds; setDuration keeps it at 100 or more.
     */
    private int duration = 400;

    public UrlTouchImageView(Context ctx) {
        this(ctx, Uri.EMPTY);
    }

    public UrlTouchImageView(Context ctx, Uri bmpUri) {
        super(ctx);
        mContext = ctx;
        mSmallPicUri = bmpUri;

        initViews();
    }

    public TouchImageView getImageView() {
        return mTouchImageView;
    }

    public Uri getSmallPicUri() {
        return mSmallPicUri;
    }

    public void setSmallPicUri(Uri uri) {
        mSmallPicUri = uri;
    }

    protected void initViews() {

        mSmallImage = new ImageView(mContext);
        // Uri.EMPTY is what the one-argument constructor passes, so that path hides the thumbnail.
        if (mSmallPicUri != null && mSmallPicUri != Uri.EMPTY) {
            mSmallImage.setImageURI(mSmallPicUri);
        } else { // 如果缩略图路径为空则隐藏 小图片
            mSmallImage.setVisibility(GONE);
        }
        // The side length comes from a dimension resource, so the thumbnail has a fixed square
        // size centered in the layout.
        int width = getResources().getDimensionPixelSize(R.dimen.photo_smail_pic_width); // 缩略图的边长
        LayoutParams imageLayoutParams = new LayoutParams(width, width);
        imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageLayoutParams.setMargins(30, 0, 30, 0);
        mSmallImage.setLayoutParams(imageLayoutParams);
        mSmallImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mSmallImage);

        mTouchImageView = new TouchImageView(mContext);
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mTouchImageView.setLayoutParams(params);
        addView(mTouchImageView);
        // It is added after the thumbnail, so it draws above it once visible; it stays GONE until
        // onBitmapSet.
        mTouchImageView.setVisibility(GONE);

        mProgressBar = new ProgressBar(mContext, null);
        LayoutParams progressLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressLayoutParams.setMargins(30, 0, 30, 0);
        mProgressBar.setLayoutParams(progressLayoutParams);
        mProgressBar.setIndeterminateDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_loading));
        mProgressBar.setIndeterminate(false);
        mProgressBar.setMax(100);
        // The progress bar is added last, so it draws above both images while loading.
        addView(mProgressBar);
    }

    public void setUrl(String mDefaultUrl) {
        Log.d("[debug][UrlTouchImageView]", "开启异步任务下载图片  url:" + mDefaultUrl);
        // A null or empty URL skips loading and hides both placeholders, leaving the layout blank.
        if (mDefaultUrl != null && !mDefaultUrl.isEmpty()) {
            ImageLoader.loadImage(mContext, mDefaultUrl, getImageView(), R.drawable.icon_product_adv_default, new ImageLoadCallback() {
                @Override
                public void onBitmapSet(Bitmap bitmap, ImageView v) {
                    // MATRIX hands sizing and position to the image matrix instead of a fixed fit.
                    v.setScaleType(ImageView.ScaleType.MATRIX);
                    // Scales both axes from 0.3 to 1.0 about the view's center; with the default
                    // 400 ms the image grows from 30% to full size in 0.4 seconds.
                    ScaleAnimation animation = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(duration);
                    v.setAnimation(animation);
                    v.setVisibility(VISIBLE);
                    mProgressBar.setVisibility(GONE);
                    mSmallImage.setVisibility(GONE);
                }

                @Override
                public void onBitmapSaved(Bitmap bitmap, String url) {

                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    // Only the null case is handled here; a successful load becomes visible
                    // through onBitmapSet.
                    if (bitmap == null) {
                        ToastUtil.showMessageByKey(mContext, "TOAST_MSG_ORIGNAL_IMAGE_DOWNLOAD_FAIL");
                        mSmallImage.setVisibility(GONE);
                        mProgressBar.setVisibility(GONE);
                    }
                }
            });
        } else {
            mSmallImage.setVisibility(GONE);
            mProgressBar.setVisibility(GONE);
        }
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        mTouchImageView.setScaleType(scaleType);
    }

    public void setDuration(int duration){
        // Values below 100 reset to the 400 default rather than clamping: setDuration(50) gives
        // 400, and setDuration(100) gives 100.
        if (duration < 100) this.duration = 400;
        else this.duration = duration;
    }

    public int getDuration(){
        return duration;
    }

    /**
     * Afterwards getImageView returns null and setScaleType would throw NullPointerException, so
     * call this only once the view is no longer used.
     */
    public void recycle(){
        if (mSmallImage != null){
            mSmallImage = null;
        }
        if (mTouchImageView != null){
            mTouchImageView.release();
            mTouchImageView = null;
        }
    }
}
