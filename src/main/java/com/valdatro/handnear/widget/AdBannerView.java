/*
 * A ViewPager fills the view, and its inner adapter builds one ImageView per product on demand.
 * The adapter reads the product list and the Handler from the outer fields. setData swaps both and
 * forces every page to be rebuilt, so each page's click listener always carries an index into the
 * current list.
 */
package com.valdatro.handnear.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.ProductBean;
import com.valdatro.handnear.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：一页一张图（ProductBean 的 recommend_image），左右滑动翻页。
 * 点一张图时向 setData 给的 Handler 发消息，what 为 0，obj 为这张图的序号（Integer）。
 */
public class AdBannerView extends RelativeLayout {
    private ViewPager pager;
    private Handler handler;
    /**
     * Starts empty, so the pager shows zero pages until setData runs. setData may store null,
     * which getCount treats as an empty list.
     */
    private List<ProductBean> images = new ArrayList<ProductBean>();

    public AdBannerView(Context context) {
        this(context, null);
    }

    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(new BannerAdapter());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The list is kept, not copied; call again after changing it so the pages are rebuilt.
     */
    public void setData(Handler handler, ArrayList<ProductBean> images) {
        this.handler = handler;
        this.images = images;
        // Without this the pager keeps the pages built from the old list, since getCount is only
        // re-read after a change notice.
        pager.getAdapter().notifyDataSetChanged();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images != null ? images.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are built again after every setData.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            // Crops to fill the page, so images of another aspect ratio are cut at the edges
            // rather than letterboxed.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadImage(getContext(), images.get(position).getRecommend_image(), imageView,
                    R.drawable.shouyemorentu);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handler != null) {
                        // position is the page index captured when the page was built. Because
                        // every page is rebuilt on setData, it matches the list the Handler's
                        // owner passed last.
                        handler.obtainMessage(0, Integer.valueOf(position)).sendToTarget();
                    }
                }
            });
            // The page must be added here and returned as its own key: isViewFromObject compares
            // that key by identity, and destroyItem removes it.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
