/*
 * Lays out three equal-width TextView tabs in a horizontal bar and keeps one option list per tab,
 * each set by its own setter. Clicking a tab toggles a PopupWindow with a ListView shown under the
 * bar. openTab records which tab is open, and the popup's dismiss listener resets it and restores
 * the tab color. At most one popup is showing at a time, because opening always closes the
 * previous one first.
 */
package com.valdatro.handnear.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valdatro.handnear.adapter.ZoneFilterAdapter;
import com.valdatro.handnear.bean.ZoneFilterBean;
import com.valdatro.handnear.callback.PositionConsumer;
import com.valdatro.handnear.utils.DisplayUtils;

import java.util.List;

/**
 * 筛选栏：一到三个标签（左、中、右），点一个标签就在栏下弹出它的选项列表（区域、分类、排序、退款原因）。
 * 选中一项后：该项打勾，标签换成它的名字，弹窗收起，再把这一项和标签序号（0 左，1 中，2 右）交给监听器。
 */
public class PopSelectionView extends LinearLayout {
    private static final int TAB_COLOR = Color.parseColor("#666666");
    private static final int TAB_OPEN_COLOR = Color.parseColor("#FF36BFC7");

    /**
     * Three tabs are always built. setColumns only hides the unused ones, so indexes 0 to 2 stay
     * valid for every setter.
     */
    private TextView[] tabs = new TextView[3];
    @SuppressWarnings("unchecked")
    private List<ZoneFilterBean>[] datas = new List[3];
    private PositionConsumer listener;
    /** Item look of the lists, handed to ZoneFilterAdapter: 0 default, 1 the second item layout. */
    private int popStyle = 0;
    private PopupWindow popup;
    /** Tab whose list is showing, -1 when none. */
    private int openTab = -1;

    public PopSelectionView(Context context) {
        this(context, null);
    }

    public PopSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        // 12 dp of vertical padding, e.g. 36 px at density 3.
        int padding = DisplayUtils.dipToPx(context, 12);
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(14);
            tab.setTextColor(TAB_COLOR);
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second click on the open tab closes it. A click on another tab closes the
                    // current popup and opens the new one.
                    if (openTab == index) {
                        closePopup();
                    } else {
                        openPopup(index);
                    }
                }
            });
            // Width 0 with weight 1 gives each visible tab an equal share. Gone tabs take no
            // share, so with two columns each tab gets half the bar.
            addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            tabs[i] = tab;
        }
    }

    /**
     * Shows the first count tabs with the given titles; the other tabs are hidden.
     */
    public void setColumns(int count, String left, String middle, String right) {
        // Titles are set even on hidden tabs. A count of 3 or more shows all three, and 0 or less
        // hides them all.
        String[] titles = { left, middle, right };
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setText(titles[i]);
            tabs[i].setVisibility(i < count ? View.VISIBLE : View.GONE);
        }
    }

    public void setPop_style(int popStyle) {
        this.popStyle = popStyle;
    }

    public void setOnPopSelectItemListener(PositionConsumer listener) {
        this.listener = listener;
    }

    public void setLeftDatas(List<ZoneFilterBean> data) {
        datas[0] = data;
    }

    public void setMiddDatas(List<ZoneFilterBean> data) {
        datas[1] = data;
    }

    public void setRightDatas(List<ZoneFilterBean> data) {
        datas[2] = data;
    }

    /**
     * Indexes outside 0 to 2 are ignored.
     */
    public void updateTitle(int type, String title) {
        if (type >= 0 && type < tabs.length) {
            tabs[type].setText(title);
        }
    }

    public void closePopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    private void openPopup(final int index) {
        // Dismissing the old popup runs its dismiss listener, which clears openTab and resets that
        // tab's color before the new tab is marked.
        closePopup();
        // The list is captured here, so a setter call made while this popup is open does not
        // change what a click reads.
        final List<ZoneFilterBean> data = datas[index];
        final ZoneFilterAdapter adapter = new ZoneFilterAdapter(getContext(), data);
        adapter.setPopStyle(popStyle);
        ListView listView = new ListView(getContext());
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZoneFilterBean item = data.get(position);
                // Leaves only the chosen item checked. The comparison is by reference, so an equal
                // but distinct object is unchecked.
                for (ZoneFilterBean bean : data) {
                    bean.setChecked(bean == item);
                }
                tabs[index].setText(item.getName());
                // Closed before the listener is called, so openTab is already -1 and the tab color
                // reset when the listener runs.
                closePopup();
                if (listener != null) {
                    listener.accept(item, index);
                }
            }
        });
        // The width is the bar's current width, so the bar must be laid out before a tab is
        // clicked. Passing true makes the popup focusable, so it takes touches while shown.
        popup = new PopupWindow(listView, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tabs[index].setTextColor(TAB_COLOR);
                openTab = -1;
            }
        });
        // Set after the old popup's dismiss listener has run, so that listener cannot clear it.
        openTab = index;
        tabs[index].setTextColor(TAB_OPEN_COLOR);
        popup.showAsDropDown(this);
    }
}
