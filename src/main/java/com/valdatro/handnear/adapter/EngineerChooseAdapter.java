/*
 * Lists candidate engineers for a booking and lets the user tick up to maxSelectable of them.
 * getView binds each EngineerBean to a recycled row, picking a full or compact layout by API
 * level, and wires two handlers: the checkbox area toggles membership in selectedEngineers, keyed
 * by engineer id, and the details area opens the engineer's detail screen. Each toggle reports to
 * the EngineerChoseListener whether anything is selected. removeStaleSelections keeps only the
 * selections whose ids still appear in the list, and getSelectedEngineers returns the current
 * picks.
 */
package com.valdatro.handnear.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.activities.EngineerHomeDetailActivity;
import com.valdatro.handnear.bean.EngineerBean;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class EngineerChooseAdapter extends BaseAdapter {

    private ArrayList<EngineerBean> engineers;
    private Context context;
    private EngineerChoseListener selectionListener;
    /**
     * 可选择的技师数上限
     */
    private int maxSelectable;
    /**
     * Selected engineers keyed by engineer id, so picking the same engineer twice cannot add a
     * duplicate; its size is what maxSelectable caps.
     */
    private HashMap<Integer, EngineerBean> selectedEngineers;

    public EngineerChooseAdapter(Context mContext, ArrayList<EngineerBean> list, int customerCount,
                                 EngineerChoseListener engineerChoseChangedListener) {
        context = mContext;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing. A non-null
        // list is kept by reference.
        engineers = list == null ? new ArrayList<EngineerBean>() : list;
        // The customer count becomes the selection cap; with 0 or less, no engineer can be ticked.
        maxSelectable = customerCount;
        selectionListener = engineerChoseChangedListener;
        selectedEngineers = new HashMap<Integer, EngineerBean>();
    }

    /**
     * Builds a new list so callers can change it without touching the selection and skips null
     * values. The order follows HashMap iteration, not the list order.
     */
    public ArrayList<EngineerBean> getSelectedEngineers() {
        ArrayList<EngineerBean> list = new ArrayList<EngineerBean>();
        Set<Map.Entry<Integer, EngineerBean>> set = selectedEngineers.entrySet();
        Iterator<Map.Entry<Integer, EngineerBean>> iter = set.iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, EngineerBean> entry = iter.next();
            EngineerBean value = entry.getValue();
            if (value != null) {
                list.add(value);
            }
        }
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EngineerBean bean = engineers.get(position);
        boolean HEIGH_VERSION;
        // Build.VERSION.SDK is the API level as a string. Above 16 the full layout is used;
        // otherwise the compact layout is used, and long names are shortened further down.
        if (Integer.valueOf(Build.VERSION.SDK).intValue() > 16) {
            HEIGH_VERSION = true;
        } else {
            HEIGH_VERSION = false;
        }
        ViewHolder viewHolder;
        // Every lookup happens once per inflated row, and reused rows get their holder back from
        // the tag. Both layouts must contain every id looked up here.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            if (HEIGH_VERSION) {
                convertView = inflater.inflate(R.layout.activity_engineer_chose_item_v1_6_0, null);
            } else {
                convertView = inflater.inflate(R.layout.activity_engineer_chose_item_v1_6_0_small, null);
            }
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            viewHolder.engineerIcon = (ImageView) convertView.findViewById(R.id.engineer_icon);
            viewHolder.sexIcon = (ImageView) convertView.findViewById(R.id.engineer_sex_icon);
            viewHolder.starIcon = (ImageView) convertView.findViewById(R.id.engineer_is_star);
            viewHolder.engineerNoText = (TextView) convertView.findViewById(R.id.tv_engineer_no);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.engineer_name);
            viewHolder.favouriteCountText = (TextView) convertView.findViewById(R.id.engineer_favourate_count);
            viewHolder.typeText = (TextView) convertView.findViewById(R.id.engineer_type);
            viewHolder.shopText = (TextView) convertView.findViewById(R.id.engineer_shop);
            viewHolder.distanceText = (TextView) convertView.findViewById(R.id.engineer_distance_v1_6);
            viewHolder.notBusyText = (TextView) convertView.findViewById(R.id.engineer_time_status_not_busy);
            viewHolder.busyText = (TextView) convertView.findViewById(R.id.engineer_time_status_busy);
            viewHolder.ordersCountText = (TextView) convertView.findViewById(R.id.tv_completed_orders_count);
            viewHolder.detailsLayout = (LinearLayout) convertView.findViewById(R.id.ll_click_to_show_details);
            viewHolder.checkBoxLayout = (RelativeLayout) convertView.findViewById(R.id.rl_check_box);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (bean != null) {
            // Storing the bean on the details area lets the single shared itemClickListener tell
            // which engineer was clicked.
            viewHolder.detailsLayout.setTag(bean);
            // Detaches the drawable left from the row's previous engineer from this recycled
            // ImageView before the new image is loaded into it.
            Drawable oldDrawable = viewHolder.engineerIcon.getDrawable();
            if (oldDrawable != null) {
                oldDrawable.setCallback(null);
            }
            ImageLoader.loadImage(context, bean.getEngineer_icon_url(), viewHolder.engineerIcon,
                    R.drawable.list_default_person);
            String engineerNumber = bean.getEngineer_no();
            if (TextUtils.isEmpty(engineerNumber)) {
                viewHolder.engineerNoText.setText("");
            } else {
                viewHolder.engineerNoText.setText("("
                        + context.getString(R.string.book_project_chose_engineer_number_hint) + engineerNumber
                        + ")");
            }

            String engineerName = bean.getEngineer_name();
            if (TextUtils.isEmpty(engineerName)) {
                viewHolder.nameText.setText("");
            } else {
                if (!HEIGH_VERSION && engineerName.length() > 2) { // 低版本布局下截断过长的名字
                    // For example, a three-character name shows its first two characters followed
                    // by "...", while names of two characters or fewer are unchanged.
                    engineerName = engineerName.substring(0, 2) + "...";
                }
                viewHolder.nameText.setText(engineerName);
            }

            int orderNumber = bean.getOrders_num();
            // Negative order counts are clamped, so the row shows 0 rather than a negative number.
            if (orderNumber < 0) {
                orderNumber = 0;
            }
            viewHolder.ordersCountText.setText(orderNumber + "");
            viewHolder.favouriteCountText.setText(context
                    .getString(R.string.book_project_chose_engineer_favorate_count)
                    + bean.getGreat_count());

            viewHolder.typeText.setText(bean.getSort_name());
            // Only gender 0 gets the man icon; every other value, not just 1, falls to the woman
            // icon.
            int gender = bean.getGender();
            if (gender == 0) { // 男
                viewHolder.sexIcon.setImageResource(R.drawable.sex_man_icon);
            } else {
                viewHolder.sexIcon.setImageResource(R.drawable.sex_woman_icon);
            }
            // The star and busy flags count only when exactly 1. Any other value hides the star
            // and shows the not-busy label.
            if (bean.getIs_star() == 1) {
                viewHolder.starIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.starIcon.setVisibility(View.GONE);
            }
            if (bean.getIs_busy() == 1) {
                viewHolder.busyText.setVisibility(View.VISIBLE);
                viewHolder.notBusyText.setVisibility(View.GONE);
            } else {
                viewHolder.busyText.setVisibility(View.GONE);
                viewHolder.notBusyText.setVisibility(View.VISIBLE);
            }
            viewHolder.shopText.setText(bean.getShop_name());
            // INVISIBLE hides the distance but keeps its space in the row layout.
            viewHolder.distanceText.setVisibility(View.INVISIBLE);
            // Copied into a final local so the click listener can capture it. The tick is restored
            // from the map because a recycled row still shows the previous engineer's tick.
            final int id = bean.getEngineer_id();
            if (selectedEngineers.containsKey(id)) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
            // A new listener replaces the old one on every bind, so a recycled row always acts on
            // the bean it currently shows.
            viewHolder.checkBoxLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The CheckBox is found inside the clicked layout, and its current state
                    // decides whether this click removes or adds.
                    CheckBox checkBox = (CheckBox) v.findViewById(R.id.check_box);
                    boolean hasCheck = checkBox.isChecked();
                    if (hasCheck) {
                        checkBox.setChecked(false);
                        selectedEngineers.remove(id);
                    } else {
                        // Adding is allowed only while the map is below the cap. For example, with
                        // a cap of 2 and two already ticked, a third click leaves the box unticked
                        // and shows a toast.
                        if (selectedEngineers.size() < maxSelectable) {
                            checkBox.setChecked(true);
                            selectedEngineers.put(id, bean);
                        } else {
                            ToastUtil.showToast(
                                    context,
                                    context.getString(R.string.book_project_chose_engineer_count_beyound));
                        }
                    }
                    // Runs after every click, including one the cap blocked, and passes true
                    // whenever at least one engineer is selected.
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged((selectedEngineers.size() > 0));
                    }
                }
            });
            viewHolder.detailsLayout.setOnClickListener(itemClickListener);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return engineers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself; like getEngineer, it throws for a position outside the list.
        return getEngineer(position);
    }

    public EngineerBean getEngineer(int position) {
        return engineers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared by all rows. It opens EngineerHomeDetailActivity with the engineer's id, the name and
     * a flag for the booking flow, and does nothing when the tag is null.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            EngineerBean bean = (EngineerBean) v.getTag();
            if (bean != null) {
                Intent intent = new Intent(context, EngineerHomeDetailActivity.class);
                intent.putExtra("tech_id", bean.getEngineer_id());
                intent.putExtra("is_from_book_project", true);
                intent.putExtra("engineer_name", bean.getEngineer_name());
                context.startActivity(intent);
            }
        }
    };
    /**
     * Applies the same cap rule as the row click handler, but it is driven by a CheckBox's checked
     * state and reads the bean from that button's tag.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            EngineerBean bean = (EngineerBean) buttonView.getTag();
            if (bean != null) {

                if (isChecked) {
                    if (selectedEngineers.size() >= maxSelectable) {
                        ToastUtil.showToast(context,
                                context.getString(R.string.book_project_chose_engineer_count_beyound));
                        // Calling setChecked(false) fires this listener again with isChecked
                        // false. That runs the remove branch and notifies selectionListener a
                        // second time.
                        buttonView.setChecked(false);
                    } else {
                        selectedEngineers.put(bean.getEngineer_id(), bean);
                    }
                } else {
                    selectedEngineers.remove(bean.getEngineer_id());
                }
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged((selectedEngineers.size() > 0));
                }
            }
        }
    };

    /**
     * Holds every child view of a row, so rebinding avoids repeated findViewById calls.
     */
    class ViewHolder {
        CheckBox checkBox;
        ImageView sexIcon;
        ImageView engineerIcon;
        ImageView starIcon;
        TextView engineerNoText;
        TextView nameText;
        TextView typeText;
        TextView distanceText;

        TextView busyText;
        TextView notBusyText;

        TextView favouriteCountText;
        TextView shopText;
        TextView ordersCountText;
        LinearLayout detailsLayout;
        RelativeLayout checkBoxLayout;
    }

    /**
     * Builds a new map from the current list instead of removing in place, so each kept id maps to
     * the bean now in the list. For example, selections {5, 9} with list ids [9, 12] leave only 9.
     * The listener is then told whether any selection remains.
     */
    public void removeStaleSelections() {
        HashMap<Integer, EngineerBean> tempResultMap = new HashMap<Integer, EngineerBean>();
        for (int i = 0; i < engineers.size(); i++) {
            EngineerBean engineerBean = engineers.get(i);
            if (engineerBean != null) {
                int engineerId = engineerBean.getEngineer_id();
                if (selectedEngineers.containsKey(engineerId)) {
                    tempResultMap.put(engineerId, engineerBean);
                }
            }
        }
        selectedEngineers.clear();
        selectedEngineers = tempResultMap;

        if (selectionListener != null) {
            if (selectedEngineers.size() > 0) {
                selectionListener.onSelectionChanged(true);
            } else {
                selectionListener.onSelectionChanged(false);
            }
        }
    }

    /**
     * Callers learn only whether the selection is non-empty, not which engineers are in it, so
     * they must call getSelectedEngineers to get the picks.
     */
    public interface EngineerChoseListener {
        /**
         * 选择的技师改变时的回调
         *
         * @param hasSelection
         *            true,如果有选择
         */
        void onSelectionChanged(boolean hasSelection);
    }
}
