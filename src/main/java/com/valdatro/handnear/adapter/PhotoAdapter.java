/*
 * Shows moment photos as square cells in a three-column grid sized from the width the caller
 * passes in. The constructor computes the cell side once. getView applies that side to each newly
 * inflated cell and loads the bean's getMin_image_url image into the cached ImageView, with a
 * default background as the placeholder.
 */
package com.valdatro.handnear.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.ImageBean;
import com.valdatro.handnear.utils.DisplayUtils;
import com.valdatro.handnear.utils.ImageLoader;

import java.util.List;

/**
 * 发布瞬间单个照片适配器
 */
public class PhotoAdapter extends BaseAdapter {
    private Context context;
    private int itemSize;
    private int selectedPosition = -1;
    private List<ImageBean> photos;// 照片集合

    private LayoutInflater inflater;

    public PhotoAdapter(Context context, int viewWidth, List<ImageBean> datas) {
        this.context = context;
        this.photos = datas;
        inflater = LayoutInflater.from(context);
        // Two 5dp gaps separate three columns, so the side is (width - 2 gaps) / 3. For example, a
        // 1080px width with 5dp = 15px gives (1080 - 30) / 3 = 350px.
        int horizontalSpacing = DisplayUtils.dipToPx(context, 5.0F);// 图片间的间距
        itemSize = (viewWidth - 2 * horizontalSpacing) / 3;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing rather than throwing.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the layout resolve against the grid
            // without attaching the view here.
            convertView = inflater.inflate(R.layout.item_moment_photo, parent, false);
            holder = new PhotoHolder();
            holder.photoView = (ImageView) convertView.findViewById(R.id.img_photo);
            // The size is set only at inflation. Recycled cells keep it, which holds because
            // itemSize is fixed after construction.
            holder.photoView.setLayoutParams(new RelativeLayout.LayoutParams(itemSize, itemSize));
            convertView.setTag(holder);
        } else {
            holder = (PhotoHolder) convertView.getTag();
        }
        ImageBean imageBean = photos.get(position);
        ImageLoader.loadImage(context, imageBean.getMin_image_url(), holder.photoView, R.drawable.bg_moment_pic_default);
        return convertView;
    }

    public class PhotoHolder {
        public ImageView photoView;
    }
}
