/*
 * Binds ProductBean items to list rows. Each row shows an image, name, duration and price, a
 * struck-through original price, and sale and recommend icons. It reports one row when the list is
 * empty and returns a prompt view for that row. Item rows keep their child views in a
 * ProductViewHolder set as the tag. Each bind sets every view in the holder.
 */
package com.valdatro.handnear.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.ProductBean;
import com.valdatro.handnear.utils.ImageLoader;

import java.util.List;

public class ProductListAdapter2 extends BaseListAdapter<ProductBean, String> {


    public ProductListAdapter2(List data) {

        super(data);
    }

    @Override
    public int getCount() {

        // One row for an empty list, so the prompt view can be shown.
        return items.size() == 0 ? 1 : items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        if (items.size() == 0) {
            view = View.inflate(AppLoader.getInstance(), R.layout.listview_empty_view, null);
            ((TextView) view.findViewById(R.id.tv_prompt)).setText("暂无项目");

        } else {
            ProductBean bean = items.get(position);
            ProductViewHolder holder;
            // A recycled LinearLayout is replaced by a newly inflated row rather than having its
            // tag cast to ProductViewHolder.
            if (convertView == null || convertView instanceof LinearLayout) {
                convertView = View.inflate(AppLoader.getInstance(), R.layout.shop_project_item, null);
                holder = new ProductViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ProductViewHolder) convertView.getTag();
            }

            ImageLoader.loadImage(AppLoader.getInstance(), bean.getGoods_face_image(), holder.pictureView, R.drawable.icon_product_adv_default);
            holder.nameText.setText(bean.getGoods_name());
            holder.durationText.setText("时长:" + bean.getDuration() + "分钟");
            // The sale price is written first; the not-on-sale branch below overwrites it with the
            // regular price.
            holder.priceText.setText(bean.getSale_price());
            if (bean.getIs_on_sale() == 0) {
                holder.costPriceText.setVisibility(View.GONE);
                // %5.2f pads the value to width five with two decimals and trim drops the padding,
                // so 9.5 becomes " 9.50" and then "9.50".
                holder.priceText.setText(String.format("%5.2f", Float.valueOf(bean.getGoods_price())).trim());
            } else {
                // When the product is on sale, the regular price appears as the 原价: label followed
                // by the money sign and the two-decimal amount.
                String str = "原价: " + AppLoader.getInstance().getString(R.string.money_sign) +
                        String.format("%5.2f", Float.valueOf(bean.getGoods_price())).trim();
                // The strikethrough starts after the four-character label and runs to the end, so
                // it covers the money sign and amount but not the label.
                int startLength = "原价: ".length();
                int endLength = str.length();
                SpannableString sp = new SpannableString(str);
                sp.setSpan(new StrikethroughSpan(), startLength, endLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.costPriceText.setText(sp);
                holder.costPriceText.setVisibility(View.VISIBLE);
            }
            // Both icons follow their flags, where 0 hides the icon and any other value shows it;
            // the sale icon uses the same flag that decides the original-price line.
            holder.preferentialIcon.setVisibility(bean.getIs_on_sale() == 0 ? View.GONE : View.VISIBLE);
            holder.recommendIcon.setVisibility(bean.getIs_recommend() == 0 ? View.GONE : View.VISIBLE);

            view = convertView;
        }
        return view;
    }

    /**
     * Holds the row's child views, found once by id when the row is inflated.
     */
    public class ProductViewHolder {

        public final ImageView pictureView;
        public final TextView nameText;
        public final ImageView preferentialIcon;
        public final ImageView recommendIcon;
        public final TextView durationText;
        public final TextView priceText;
        public final TextView costPriceText;


        public ProductViewHolder(View rootView) {

            pictureView = (ImageView) rootView.findViewById(R.id.iv_picture);
            nameText = (TextView) rootView.findViewById(R.id.tv_name);
            preferentialIcon = (ImageView) rootView.findViewById(R.id.iv_preferential_icon);
            recommendIcon = (ImageView) rootView.findViewById(R.id.iv_recommend_icon);
            durationText = (TextView) rootView.findViewById(R.id.tv_duration);
            priceText = (TextView) rootView.findViewById(R.id.tv_price);
            costPriceText = (TextView) rootView.findViewById(R.id.tv_cost_price);


        }
    }
}
