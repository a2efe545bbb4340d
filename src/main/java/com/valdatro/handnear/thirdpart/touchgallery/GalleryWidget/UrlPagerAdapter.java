/*
 * Builds each gallery page as a UrlTouchImageView that loads the bean's max_url image, with a
 * local preview Uri picked from the small-resource list by file name. setPrimaryItem gives the
 * shown page's TouchImageView to the GalleryViewPager.
 */
package com.valdatro.handnear.thirdpart.touchgallery.GalleryWidget;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;

import com.valdatro.handnear.thirdpart.touchgallery.TouchView.UrlTouchImageView;
import com.valdatro.handnear.thirdpart.touchgallery.bean.DetailImageBean;

import java.util.List;

public class UrlPagerAdapter extends BasePagerAdapter
{
    
    private UrlTouchImageView imageHoder;
    
    /**
     * Without small resources no preview is matched, so each page starts with only its spinner.
     */
    public UrlPagerAdapter(Context c, List<DetailImageBean> resources)
    {
        this(c, resources, null);
    }
    
    public UrlPagerAdapter(Context c, List<DetailImageBean> resources, List<Uri> smallRes)
    {
        super(c, resources, smallRes);
    }
    
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        // Stores the shown page's TouchImageView in the pager's mCurrentView; the casts need a
        // GalleryViewPager container and a UrlTouchImageView page.
        super.setPrimaryItem(container, position, object);
        ((GalleryViewPager)container).mCurrentView = ((UrlTouchImageView)object).getImageView();
    }
    
    @Override
    public Object instantiateItem(ViewGroup collection, int position)
    {
        if (imageHoder == null)
        {
            Uri smallPicUri = null;
            
            if (mSmallResources != null && mSmallResources.size() != 0)
            {
                for (int i = 0; i < mSmallResources.size(); i++)
                {
                    smallPicUri = mSmallResources.get(i);
                    String smallFileName = smallPicUri.getPath();
                    smallFileName = smallFileName.substring(smallFileName.lastIndexOf("/"));
                    String bigFileName = mResources.get(position).getMin_url();
                    bigFileName = bigFileName.substring(bigFileName.lastIndexOf("/"));
                    Log.d("",
                            "本地url:" + smallFileName + ",对象的url:" + bigFileName + ",是否匹配:"
                                    + smallFileName.equals(bigFileName));
                    if (smallFileName.equals(bigFileName))
                    {
                        break;
                    }
                }
            }
            
            // The preview Uri goes to the constructor because init reads it while building the
            // view.
            UrlTouchImageView iv = new UrlTouchImageView(mContext, smallPicUri);
            
            String url = mResources.get(position).getMax_url();
            
            iv.setUrl(url);
            
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            
            // Index 0 places the new page first among the container's children.
            collection.addView(iv, 0);
            
            return iv;
            
        }
        else
        {
            return imageHoder;
        }
    }
    
    @Override
    public void recycle()
    {
        if (imageHoder != null)
        {
            imageHoder.recycle();
            imageHoder = null;
        }
        super.recycle();
    }
    
}
