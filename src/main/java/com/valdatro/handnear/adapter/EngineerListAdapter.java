/*
 * Binds a list of EngineerBean items to list rows. Each row shows an engineer's photo, name, sort
 * name, number, order count, an idle or busy badge and a star icon. The items list comes from
 * BaseListAdapter. When that list is empty, getCount reports one row and getView returns a single
 * prompt view for it. Item rows keep their child views in an EngineerViewHolder stored as the
 * view's tag, so recycled rows skip the lookups.
 */
package com.valdatro.handnear.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.EngineerBean;
import com.valdatro.handnear.utils.ImageLoader;

import java.util.List;

public class EngineerListAdapter extends BaseListAdapter<EngineerBean, String> {
    public EngineerListAdapter(List data) {

        super(data);
    }

    @Override
    public int getCount() {

        // Reports one row for an empty list so that getView gets called for the prompt; otherwise
        // there is one row per item.
        return items.size() == 0 ? 1 : items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // The empty branch inflates a new prompt view on every call and ignores convertView.
        if (items.size() == 0) {
            view = View.inflate(AppLoader.getInstance(), R.layout.listview_empty_view, null);
            ((TextView) view.findViewById(R.id.tv_prompt)).setText("暂无技师");
        } else {
            EngineerBean bean = items.get(position);
            EngineerViewHolder holder;
            // A recycled view that is a LinearLayout is not treated as an item row and a new row
            // is inflated instead, so the tag is cast to EngineerViewHolder only on views of other
            // types.
            if (convertView == null || convertView instanceof LinearLayout) {
                convertView = View.inflate(AppLoader.getInstance(), R.layout.shop_engineer_item, null);
                holder = new EngineerViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (EngineerViewHolder) convertView.getTag();
            }
            Context context= AppLoader.getInstance();
            ImageLoader.loadImage(context, bean.getEngineer_icon_url(), holder.pictureView, R.drawable.shouyemorentu);
            holder.nameText.setText(bean.getEngineer_name());
            holder.classifyText.setText(bean.getSort_name());
            holder.engineerNoText.setText("(工号" + bean.getEngineer_no() + ")");
            // The order count fills the format argument of the jxdj_count string resource, and
            // Html.fromHtml renders any markup in the result.
            String jxdjCount = context.getString(R.string.jxdj_count, Integer.valueOf(bean.getOrders_num()));
            holder.jxdjCountText.setText(Html.fromHtml(jxdjCount));
            // An is_busy of 0 gives the green idle badge and 1 gives the red busy badge; any other
            // value sets nothing on the state view.
            if (bean.getIs_busy() == 0) {
                holder.stateText.setText("空闲");
                holder.stateText.setTextColor(Color.parseColor("#38AE24"));
                holder.stateText.setBackgroundResource(R.drawable.idle_bg);
            } else if(bean.getIs_busy() == 1) {
                holder.stateText.setText("忙碌");
                holder.stateText.setTextColor(Color.parseColor("#E25252"));
                holder.stateText.setBackgroundResource(R.drawable.busyness_bg);
            }
            // The star is hidden only when is_star is 0; any other value shows it.
            holder.starIcon.setVisibility(bean.getIs_star() == 0 ? View.GONE : View.VISIBLE);
            view = convertView;
        }
        return view;
    }

    /**
     * Finds the row's child views once by id so later binds reuse the references.
     */
    public class EngineerViewHolder {
        public final TextView stateText;
        public final ImageView pictureView;
        public final TextView nameText;
        public final TextView classifyText;
        public final TextView jxdjCountText;
        public final TextView engineerNoText;
        public final ImageView starIcon;

        public EngineerViewHolder(View rootView) {

            stateText = (TextView) rootView.findViewById(R.id.tv_state);

            pictureView = (ImageView) rootView.findViewById(R.id.iv_picture);

            nameText = (TextView) rootView.findViewById(R.id.tv_name);

            classifyText = (TextView) rootView.findViewById(R.id.tv_classify);

            jxdjCountText = (TextView) rootView.findViewById(R.id.tv_jxdj_count);

            engineerNoText = (TextView) rootView.findViewById(R.id.tv_engineer_no);

            starIcon = (ImageView) rootView.findViewById(R.id.iv_star);

        }
    }
}
