/*
 * Shows shops with their name, address, sort name, distance and an image loaded through
 * ImageLoader. A row click opens ShopDetailActivity with the shop id under "shop_id". The
 * constructor swaps a null list for an empty one, so the count and item lookups never meet a null
 * list. Rows are inflated once and reused through a ShopItemHolder kept in the view's tag.
 */
package com.valdatro.handnear.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.activities.ShopDetailActivity;
import com.valdatro.handnear.bean.ShopBean;
import com.valdatro.handnear.utils.ImageLoader;

import java.util.ArrayList;

public class ShopAdapter extends BaseAdapter {
    private ArrayList<ShopBean> shops;
    private Context context;

    public ShopAdapter(ArrayList<ShopBean> shops, Context context) {

        this.shops = shops == null ? new ArrayList<ShopBean>() : shops;
        this.context = context;
    }

    @Override
    public int getCount() {
        return shops.size();
    }

    @Override
    public Object getItem(int position) {
        return shops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopItemHolder holder;
        if (convertView == null) {
        	int layout = R.layout.activity_preferential_support_shop_item;
            convertView = LayoutInflater.from(context).inflate(layout, null);
            holder = new ShopItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ShopItemHolder) convertView.getTag();
        }

        // A null entry skips all text and image updates, so a recycled row keeps its old content,
        // and its click does nothing.
        final ShopBean bean = shops.get(position);

        if (bean != null) {
            holder.shopNameView.setText(bean.getShop_name());
            holder.locationView.setText(bean.getShop_addr());
            holder.typeView.setText(bean.getSort_name());
            // 添加图像显示
            ImageLoader.loadImage(context, bean.getShop_image(), holder.iconView, R.drawable.icon_shop_back_rect);

            // The distance label is the resource string with the raw distance value appended; no
            // separator or unit is added here.
            holder.distanceView.setText(context.getString(R.string.distances) + bean.getDistance());
        }

        // A new listener is set on each bind and captures this row's bean, so a reused row never
        // opens the previous shop. It starts the activity from the adapter's context.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bean != null) {
                    int id = bean.getShop_id();
                    Intent intent = new Intent(context, ShopDetailActivity.class);
                    intent.putExtra("shop_id", id);
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the looked-up views of one row, and itemView keeps the row's root view itself.
     */
    public class ShopItemHolder {
        public final ImageView iconView;
        public final TextView shopNameView;
        public final TextView typeView;
        public final TextView locationView;
        public final TextView distanceView;
        public final View itemView;

        public ShopItemHolder(View rootView) {
            iconView = (ImageView) rootView.findViewById(R.id.product_item_icon);
            shopNameView = (TextView) rootView.findViewById(R.id.tv_shop_name);
            typeView = (TextView) rootView.findViewById(R.id.tv_type);
            locationView = (TextView) rootView.findViewById(R.id.tv_shop_location);
            distanceView = (TextView) rootView.findViewById(R.id.tv_shop_distance);

            itemView = rootView;

        }
    }
}
