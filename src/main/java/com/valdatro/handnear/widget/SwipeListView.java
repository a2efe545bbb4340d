/*
 * Wraps the caller's adapter in MenuAdapter so that every row is a MenuRow: the adapter's view
 * plus a strip of menu buttons laid out past the right edge. onTouchEvent tracks the row under the
 * finger. Once a mostly horizontal drag passes the touch slop, it scrolls that row sideways
 * instead of the list. Menus are built once per new row through the menu creator and kept when a
 * row is recycled. touchRow and openRow are shared by the touch code, the button clicks and
 * getView, which closes any row it reuses.
 */
package com.valdatro.handnear.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * 可侧滑的列表：每行左滑露出行尾的菜单按钮（由 setMenuCreator 给的监听器往 ItemContainer 里加
 * SwipeMenuItem），点按钮时回调 OnMenuItemClickListener。回调返回 false 时菜单收起。
 * 同一时间只有一行的菜单是打开的。
 */
public class SwipeListView extends ListView {
    private OnItemsLoadedListener menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * Minimum drag in pixels before a move counts as a swipe, taken from the system's scaled slop.
     */
    private int touchSlop;

    private float downX;
    private float downY;
    private boolean swiping = false;
    /** Row under the finger since ACTION_DOWN, or null. */
    private MenuRow touchRow;
    /** Row whose menu is open, or null. */
    private MenuRow openRow;
    /**
     * The row's scroll when the finger went down, so dragging an already open row continues from
     * where it is.
     */
    private int startScrollX;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * May be called after setAdapter: the menus are built when the rows are.
     */
    public void setMenuCreator(OnItemsLoadedListener menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed through unwrapped. Otherwise every adapter row the list shows
        // comes from MenuAdapter.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            touchRow = null;
            // The adapter position is turned into a child index by subtracting the first visible
            // position.
            int position = pointToPosition((int) downX, (int) downY);
            if (position != INVALID_POSITION) {
                View child = getChildAt(position - getFirstVisiblePosition());
                // Children that are not a MenuRow, such as header or footer views, are never
                // swiped.
                if (child instanceof MenuRow) {
                    touchRow = (MenuRow) child;
                }
            }
            // Touching any other row, or empty space, snaps the open menu shut at once without
            // animation.
            if (openRow != null && openRow != touchRow) {
                openRow.scrollTo(0, 0);
                openRow = null;
            }
            // A touch on no row gives 0, and no swipe can start because touchRow is null.
            startScrollX = touchRow != null ? touchRow.getScrollX() : 0;
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            // A swipe starts only when the row has buttons, the drag passes the slop, and it is
            // more horizontal than vertical. For example, dx 30 and dy 10 with slop 16 qualifies,
            // while dx 30 and dy 40 leaves the list to scroll.
            if (!swiping && touchRow != null && touchRow.getMenuWidth() > 0
                    && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                swiping = true;
                // Keeps a parent such as a pager or scroll view from taking over the gesture once
                // the swipe has begun.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The list stops its own handling, so no click or long click follows the swipe.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (swiping) {
                // Dragging left makes dx negative, so the scroll grows, clamped to 0 through the
                // menu width. Example: start 0, dx -80 and menu 120 give 80, while dx -200 gives
                // 120.
                int x = (int) (startScrollX - dx);
                touchRow.scrollTo(Math.max(0, Math.min(x, touchRow.getMenuWidth())), 0);
                // Returning here keeps the list from scrolling or pressing items while the row
                // moves.
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (swiping) {
                swiping = false;
                // Past half the menu width the menu opens fully, otherwise it closes.
                if (touchRow.getScrollX() > touchRow.getMenuWidth() / 2) {
                    touchRow.scrollTo(touchRow.getMenuWidth(), 0);
                    openRow = touchRow;
                } else {
                    touchRow.scrollTo(0, 0);
                    openRow = null;
                }
                // Consumed, so the list does not treat the release as a click on the row.
                return true;
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    private void onMenuButtonClick(MenuRow row, int index) {
        boolean keepOpen = false;
        if (menuItemClickListener != null) {
            // The listener gets the adapter position stored on the row by getView, which stays
            // current after recycling.
            keepOpen = menuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        }
        // Without a listener keepOpen stays false, so the menu always closes after a button tap.
        if (!keepOpen) {
            row.scrollTo(0, 0);
            if (openRow == row) {
                openRow = null;
            }
        }
    }

    public interface OnMenuItemClickListener {
        /**
         * @param position the adapter position of the row
         * @param menu the row's menu
         * @param index the button's index in the menu
         * @return true to keep the menu open
         */
        boolean onMenuItemClick(int position, ItemContainer menu, int index);
    }

    /**
     * A row: the adapter's view at full width, and the menu buttons laid out just past its right
     * edge. Swiping scrolls the row sideways to bring the menu into view.
     */
    private class MenuRow extends ViewGroup {
        private View content;
        private LinearLayout menuView;
        private ItemContainer menu;
        /**
         * Adapter position, updated each time getView returns this row.
         */
        private int position;

        MenuRow(Context context, View content, ItemContainer menu) {
            super(context);
            this.menu = menu;
            this.content = content;
            addView(content);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                ImageView button = new ImageView(context);
                button.setScaleType(ImageView.ScaleType.CENTER);
                button.setBackground(item.getBackground());
                // Icon 0 means no image, so the button shows only its background.
                if (item.getIcon() != 0) {
                    button.setImageResource(item.getIcon());
                }
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuButtonClick(MenuRow.this, index);
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
        }

        /**
         * Inserting at index 0 keeps the child order as content, then menu strip.
         */
        void setContent(View newContent) {
            removeView(content);
            content = newContent;
            addView(newContent, 0);
        }

        int getMenuWidth() {
            // This is a measured width, so it is 0 until the row has been measured. A row without
            // buttons also gives 0 and cannot be swiped.
            return menuView.getMeasuredWidth();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The content width is forced to the row width and its height comes from its own
            // layout params. The menu then gets exactly that height and whatever width its buttons
            // ask for.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // The row reports only the content size. The menu lies outside its bounds and is
            // reached by scrolling the row.
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            content.layout(0, 0, width, height);
            // Placed just right of the content. With a row 1080 wide and a menu 240 wide, the
            // strip spans x 1080 to 1320 and is fully visible at scrollX 240.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
        }
    }

    /**
     * Passes everything to the caller's adapter and puts each of its views into a MenuRow.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row;
            // A recycled row keeps the menu built when it was first created, for the view type it
            // had then.
            if (convertView instanceof MenuRow) {
                row = (MenuRow) convertView;
                // A recycled row starts closed.
                row.scrollTo(0, 0);
                // Clearing openRow stops a later touch from closing a row that now shows other
                // data.
                if (openRow == row) {
                    openRow = null;
                }
                // The caller's adapter gets its own old view back to reuse. If it returns a
                // different view, the row swaps it in.
                View content = adapter.getView(position, row.content, parent);
                if (content != row.content) {
                    row.setContent(content);
                }
            } else {
                View content = adapter.getView(position, null, parent);
                ItemContainer menu = new ItemContainer(getContext());
                // The view type is set before the creator runs, so the creator can build a
                // different menu per type.
                menu.setViewType(adapter.getItemViewType(position));
                if (menuCreator != null) {
                    // Called once per new row rather than on every getView, so the menu can depend
                    // only on the view type, not the position.
                    menuCreator.onItemsLoaded(menu);
                }
                row = new MenuRow(getContext(), content, menu);
            }
            row.position = position;
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the caller's adapter, so its notifyDataSetChanged refreshes
            // this list.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // Reusing the caller's view types means ListView hands back only a row of the same
            // type, so its menu matches.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
