/*
 * Shows one gallery image loaded from a URL, stacked in a RelativeLayout: a small centered
 * preview, a full-size TouchImageView kept hidden until loading ends, and a centered progress bar
 * added last so it draws on top. setUrl hands the URL and the hidden TouchImageView to BitmapUtil
 * and reacts through a URLImageCallback. A null bitmap before loading hides preview and spinner,
 * while a completed load reveals the full image with a grow-in animation and hides both.
 */
package com.valdatro.handnear.thirdpart.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valdatro.handnear.R;
import com.valdatro.handnear.interfac.URLImageCallback;
import com.valdatro.handnear.utils.BitmapUtil;
import com.valdatro.handnear.utils.ToastUtil;

public class UrlTouchImageView extends RelativeLayout
{
    
    /**
     * Default grow-in animation length in milliseconds, also used when setDuration gets a value
     * under 100.
     */
    public static final int DURATION_DEFAULT = 400;
    
    protected Context mContext;
    protected TouchImageView mImageView;
    protected ProgressBar mProgressBar;
    protected ImageView mSmallImageView;
    
    private int mDuration = DURATION_DEFAULT;
    
    private Uri smallPicUri;
    
    public UrlTouchImageView(Context ctx)
    {
        super(ctx);
        mContext = ctx;
        init();
    }
    
    /**
     * Only this constructor assigns smallPicUri before init runs; the other two leave it null, so
     * the preview is hidden.
     */
    public UrlTouchImageView(Context ctx, Uri smallPicUri)
    {
        super(ctx);
        mContext = ctx;
        this.smallPicUri = smallPicUri;
        init();
    }
    
    public UrlTouchImageView(Context ctx, AttributeSet attrs)
    {
        super(ctx, attrs);
        mContext = ctx;
        init();
    }
    
    public TouchImageView getImageView()
    {
        return mImageView;
    }
    
    /**
     * 初始化UI
     */
    protected void init()
    {
        mSmallImageView = new ImageView(mContext);
        // A null Uri or the Uri.EMPTY instance hides the preview so it takes no space.
        if (smallPicUri == null || smallPicUri == Uri.EMPTY)
        {
            mSmallImageView.setVisibility(View.GONE);
        }
        else
        {
            mSmallImageView.setImageURI(smallPicUri);
        }
        
        // The same dimension sets both width and height, giving a square preview centered with 30
        // px side margins.
        int picHeight = getResources().getDimensionPixelSize(R.dimen.photo_smail_pic_width);
        RelativeLayout.LayoutParams smallImgParams = new RelativeLayout.LayoutParams(picHeight, picHeight);
        smallImgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        smallImgParams.setMargins(30, 0, 30, 0);
        mSmallImageView.setLayoutParams(smallImgParams);
        mSmallImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mSmallImageView);
        
        mImageView = new TouchImageView(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(params);
        addView(mImageView);
        // The full image stays GONE until imageLoadComplete, so the preview and spinner show while
        // it loads.
        mImageView.setVisibility(View.GONE);
        
        mProgressBar = new ProgressBar(mContext, null);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        params1.setMargins(30, 0, 30, 0);
        mProgressBar.setLayoutParams(params1);
        mProgressBar.setIndeterminateDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_loading));
        mProgressBar.setIndeterminate(false);
        mProgressBar.setMax(100);
        
        addView(mProgressBar);
        
    }
    
    /** 下载图片 */
    public void setUrl(String imageUrl)
    {
        Log.d("[debug][UrlTouchImageView]", "开启异步任务下载图片" + "  url:" + imageUrl);
        
        // A missing URL is reported at once as a failed download; the full image also stays
        // hidden, so the page shows nothing.
        if (imageUrl == null || imageUrl.isEmpty())
        {
            ToastUtil.showMessageByKey(mContext, "TOAST_MSG_ORIGNAL_IMAGE_DOWNLOAD_FAIL");
            mSmallImageView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            return;
        }
        
        BitmapUtil.loadImageBitmap(mContext, imageUrl, getImageView(), R.drawable.icon_product_adv_default,
                new URLImageCallback()
                {
                    
                    @Override
                    public void imageLoaded(Bitmap imageDrawable, String imageUrl)
                    {
                        
                    }
                    
                    @Override
                    public void imageLoadBefore(Bitmap imageDrawable)
                    {
                        // A null bitmap here is treated as a failed download and handled the same
                        // way as a missing URL.
                        if (imageDrawable == null)
                        {
                            ToastUtil.showMessageByKey(mContext, "TOAST_MSG_ORIGNAL_IMAGE_DOWNLOAD_FAIL");
                            mSmallImageView.setVisibility(View.GONE);
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }
                    
                    @Override
                    public void imageLoadComplete(Bitmap imageDrawable, ImageView imageView)
                    {
                        // MATRIX scaling is set on every completed load, replacing any scale type
                        // given earlier through setScaleType.
                        imageView.setScaleType(ImageView.ScaleType.MATRIX);
                        
                        // Grows from 30% to full size in both axes around the view's center.
                        // mDuration is read only at this point, so a setDuration call made after
                        // setUrl still applies to a load that has not finished.
                        ScaleAnimation animation = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(mDuration);
                        imageView.setAnimation(animation);
                        imageView.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                        mSmallImageView.setVisibility(View.GONE);
                    }
                    
                });
    }
    
    /**
     * 設置圖片大小的方式
     * 
     * @param scaleType
     */
    public void setScaleType(ImageView.ScaleType scaleType)
    {
        mImageView.setScaleType(scaleType);
    }
    
    /**
     * 設定放大縮小時間
     * 
     * @param duration
     */
    public void setDuration(int duration)
    {
        // Values under 100 fall back to the default: setDuration(50) stores 400, while
        // setDuration(100) stores 100.
        if (duration < 100)
        {
            mDuration = DURATION_DEFAULT;
        }
        else
        {
            mDuration = duration;
        }
    }
    
    /**
     * 取得放大縮小時間
     * 
     * @return
     */
    public int getDuration()
    {
        return mDuration;
    }
    
    /**
     * 清除資源
     */
    public void recycle()
    {
        // Clears the child references and calls the TouchImageView's own recycle before dropping
        // it.
        if (mSmallImageView != null)
        {
            mSmallImageView = null;
        }
        if (mImageView != null)
        {
            mImageView.recycle();
            mImageView = null;
        }
    }
    
}
