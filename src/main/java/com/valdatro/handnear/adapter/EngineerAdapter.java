/*
 * Binds a list of EngineerBean records to list rows. getView inflates a row layout only when no
 * recycled view is offered. It keeps an EngineerViewHolder in the view's tag, so the child-view
 * lookups run once per inflated row, and then rewrites the bound widgets from the bean at that
 * position. The engineer list is read on every getCount and getView call, so it must not shrink
 * without a matching data-set notification.
 */
package com.valdatro.handnear.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.EngineerBean;
import com.valdatro.handnear.utils.ImageLoader;

import java.util.List;

public class EngineerAdapter extends BaseAdapter {

    /**
     * Holds the row's child views, looked up once when the row is inflated and reused each time
     * that recycled row is bound again.
     */
    public class EngineerViewHolder {
        public final View root;
        public final ImageView engineerIcon;
        public final FrameLayout engineerIconLayout;
        public final TextView engineerName;
        public final ImageView sexIcon;
        public final TextView engineerNo;
        public final ImageView starIcon;
        public final TextView notBusyStatus;
        public final TextView busyStatus;
        public final TextView engineerType;
        public final TextView completedOrdersLabel;
        public final TextView completedOrdersCount;
        public final TextView completedOrdersHint;
        public final TextView favouriteCount;
        public final TextView shopName;
        public final TextView distanceV1_6;
        public final TextView distance;
        public final LinearLayout detailsLayout;

        public EngineerViewHolder(View view) {
            engineerIcon = (ImageView) view.findViewById(R.id.engineer_icon);
            engineerIconLayout = (FrameLayout) view.findViewById(R.id.engineer_icon_layout);
            engineerName = (TextView) view.findViewById(R.id.engineer_name);
            sexIcon = (ImageView) view.findViewById(R.id.engineer_sex_icon);
            engineerNo = (TextView) view.findViewById(R.id.tv_engineer_no);
            starIcon = (ImageView) view.findViewById(R.id.engineer_is_star);
            notBusyStatus = (TextView) view.findViewById(R.id.engineer_time_status_not_busy);
            busyStatus = (TextView) view.findViewById(R.id.engineer_time_status_busy);
            engineerType = (TextView) view.findViewById(R.id.engineer_type);
            completedOrdersLabel = (TextView) view.findViewById(R.id.tv_completed_orders);
            completedOrdersCount = (TextView) view.findViewById(R.id.tv_completed_orders_count);
            completedOrdersHint = (TextView) view.findViewById(R.id.tv_completed_orders_hint);
            favouriteCount = (TextView) view.findViewById(R.id.engineer_favourate_count);
            shopName = (TextView) view.findViewById(R.id.engineer_shop);
            distanceV1_6 = (TextView) view.findViewById(R.id.engineer_distance_v1_6);
            distance = (TextView) view.findViewById(R.id.engineer_distance);
            detailsLayout = (LinearLayout) view.findViewById(R.id.ll_click_to_show_details);

            // This view is hidden once, when the row is created; getView never touches it, so it
            // stays hidden through every later rebind of the same row.
            distanceV1_6.setVisibility(View.GONE);
            root = view;
        };
    }

    @Override
    public Object getItem(int position) {
        // Delegates to getEngineer, so a position outside the list fails with List.get's
        // IndexOutOfBoundsException.
        return getEngineer(position);
    }

    /**
     * The list is stored by reference as passed in, not copied, so later changes to the caller's
     * list show on the next getCount and getView.
     */
    private List<EngineerBean> engineers;
    private Context context;

    public EngineerAdapter(Context context, List<EngineerBean> engineers) {
        this.engineers = engineers;
        this.context = context;
    }

    @Override
    public int getCount() {
        return engineers.size();
    }

    public EngineerBean getEngineer(int position) {
        return engineers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids follow the position and not the engineer shown
        // there.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EngineerBean bean = getEngineer(position);
        View view;
        EngineerViewHolder holder;
        // A null convertView means there is no recycled row: inflate a fresh one and attach its
        // holder as the tag. Otherwise reuse the holder stored earlier on that view.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_engineer_item_v1_6_0, null);
            holder = new EngineerViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (EngineerViewHolder) view.getTag();
        }
        // Each widget set below is set on every call, because a recycled row still shows the
        // previous engineer's values.
        ImageLoader.loadImage(context, bean.getEngineer_icon_url(), holder.engineerIcon,
                R.drawable.default_person);
        holder.engineerName.setText(bean.getEngineer_name());
        holder.engineerNo.setText("(工号" + bean.getEngineer_no() + ")");
        // 技能
        holder.engineerType.setText(bean.getSort_name());
        // Concatenating with an empty string makes this a CharSequence; passing the bare int to
        // setText would be read as a string resource id.
        holder.completedOrdersCount.setText("" + bean.getOrders_num());
        holder.shopName.setText(bean.getShop_name());
        // 性别
        if (bean.getGender() == 0) {
            holder.sexIcon.setImageResource(R.drawable.sex_man_icon);
        } else if (bean.getGender() == 1) {
            holder.sexIcon.setImageResource(R.drawable.sex_woman_icon);
        } else {
            holder.sexIcon.setImageResource(R.drawable.sex_woman_icon);
        }

        // 是否推荐
        int isStar = bean.getIs_star();
        // The star icon is hidden only for 0 and visible for any other is_star value.
        if (isStar == 0) {
            holder.starIcon.setVisibility(View.GONE);
        } else {
            holder.starIcon.setVisibility(View.VISIBLE);
        }

        int isBusy = bean.getIs_busy();
        // Only 0 means not busy. INVISIBLE rather than GONE keeps the hidden label's space, so the
        // row layout does not shift between the two states.
        if (isBusy == 0) {
            holder.notBusyStatus.setVisibility(View.VISIBLE);
            holder.busyStatus.setVisibility(View.INVISIBLE);
        } else {
            holder.notBusyStatus.setVisibility(View.INVISIBLE);
            holder.busyStatus.setVisibility(View.VISIBLE);
        }

        return view;
    }

}
