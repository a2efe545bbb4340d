/*
 * Horizontal tab strip bound to a ViewPager: setViewPager builds one child per adapter page, an
 * icon button when the adapter implements IconProvider and a text view otherwise, and installs an
 * inner listener that moves the indicator, scrolls the strip and marks the selected tab before
 * passing each event to the listener given to setOnPageChangeListener. onMeasure decides whether
 * the tabs fit (stretched to equal widths, no scrolling) or overflow (maxScrollX and scrollPerPage
 * computed). Touch drags scroll the strip, or fake-drag the pager when there is nothing to scroll;
 * flings and page-following scrolls share one scroller advanced in computeScroll. onDraw paints
 * the bottom line, indicator, dividers and edge glows.
 */
package com.valdatro.handnear.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.utils.DisplayUtils;

public class PagerTab extends ViewGroup {
    private int measuredContentWidth;
    private int measuredContentHeight;
    private ViewPager viewPager;
    private int tabCount;
    /**
     * Page index of the indicator; set from the pager after the first layout and recomputed by
     * clampIndicator from the indicator position.
     */
    private int currentPosition = 0;
    private float positionOffset;
    /**
     * Last page reported by onPageSelected, reset to -1 when the pager goes idle; it only scales
     * the strip's scroll duration in updateIndicatorOffset.
     */
    private int selectedPosition = 0;
    /**
     * Shared by onInterceptTouchEvent and onTouchEvent so a drag detected in either is continued
     * by the other.
     */
    private boolean isDragging = false;

    private ScrollerCompat scroller;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    private EdgeEffectCompat leftEdgeEffect;
    private EdgeEffectCompat rightEdgeEffect;

    private float lastMotionX;
    /**
     * Raw scroller x from the previous computeScroll; it may lie outside 0..maxScrollX during
     * overscroll and is compared with the new value to detect crossing an edge.
     */
    private int currentScrollX;
    /**
     * Zero when all tabs fit; handleDrag and fling use this to choose between scrolling the strip
     * and fake-dragging the pager.
     */
    private int maxScrollX = 0;
    /**
     * Strip scroll per page of the pager, so that reaching the last page scrolls exactly to
     * maxScrollX.
     */
    private int scrollPerPage = 0;

    private ViewPager.OnPageChangeListener pageChangeListener;
    private PageChangeForwarder pageChangeForwarder = new PageChangeForwarder();

    private float indicatorHeight;
    /**
     * Left edge of the indicator in content coordinates; it keeps the attribute value until the
     * first page scroll callback.
     */
    private float indicatorLeft;
    private int indicatorWidth;
    private Paint indicatorPaint;
    private float dividerMargin;
    private float dividerWidth;
    private Paint dividerPaint;

    private int tabBackgroundRes;
    private float textSize;
    private boolean textBold = false;
    /**
     * getContext() is usable here because field initializers run after the super constructor has
     * stored the context.
     */
    private int tabPadding = DisplayUtils.dipToPx(getContext(), 5);
    private int textColorRes;

    private boolean smoothScroll = true;

    private int indicatorColor;
    private int dividerColor;

    public PagerTab(Context context) {
        this(context, null);
    }

    public PagerTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // readAttributes recycles this array, so it must not be read after that call.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.PagerTab);
        setBackgroundColor(Color.WHITE);
        readAttributes(mTypedArray);
        // Must follow readAttributes because the paints take the colors and divider width read
        // there.
        initPaints();
    }

    private void readAttributes(TypedArray mTypedArray) {
        this.dividerMargin = mTypedArray.getDimension(R.styleable.PagerTab_pagerTabDividerMargin, DisplayUtils.dipToPx(getContext(), 6));
        this.dividerWidth = mTypedArray.getDimension(R.styleable.PagerTab_pagerTabDividerWidth, 1);
        this.dividerColor = mTypedArray.getColor(R.styleable.PagerTab_pagerTabDividerColor, Color.parseColor("#dadada"));

        this.indicatorHeight = mTypedArray.getDimension(R.styleable.PagerTab_pagerTabIndicatorHeight, DisplayUtils.dipToPx(getContext(), 3));
        this.indicatorLeft = mTypedArray.getDimension(R.styleable.PagerTab_pagerTabIndicatorLeft, DisplayUtils.dipToPx(getContext(), 10));

        this.indicatorColor = mTypedArray.getColor(R.styleable.PagerTab_pagerTabIndicatorColor, getContext().getResources().getColor(R.color.blue_color));
        this.textSize = mTypedArray.getDimension(R.styleable.PagerTab_pagerTabTextSize, DisplayUtils.dipToPx(getContext(), 14));

        // -1 marks "no background"; addTextTab only applies a background resource when this is
        // set.
        this.tabBackgroundRes = mTypedArray.getResourceId(R.styleable.PagerTab_pagerTabBackground, -1);
        this.textColorRes = mTypedArray.getResourceId(R.styleable.PagerTab_pagerTabTextColor, R.drawable.pager_tab_text_select_black);
        this.textBold = mTypedArray.getBoolean(R.styleable.PagerTab_pagerTabTextBold, false);

        mTypedArray.recycle();

        scroller = ScrollerCompat.create(getContext());
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        leftEdgeEffect = new EdgeEffectCompat(getContext());
        rightEdgeEffect = new EdgeEffectCompat(getContext());
    }

    private void initPaints() {
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(indicatorColor);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dividerWidth);
        dividerPaint.setColor(dividerColor);
    }

    /**
     * Tabs are built once from the adapter's count, so the adapter must already be attached; a
     * null pager or adapter throws.
     */
    public void setViewPager(ViewPager viewPager) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager is null or ViewPager does not have adapter instance.");
        }

        this.viewPager = viewPager;
        populateTabs();
    }

    /**
     * Only rewrites the text of existing text tabs from the adapter; it does not add or remove
     * tabs if the page count changed.
     */
    public void refreshTabTitles() {
        for (int i = 0; i < tabCount; i++) {
            final View childView = getChildAt(i);
            if (childView instanceof TextView) {
                final CharSequence tabTitle = viewPager.getAdapter().getPageTitle(i);
                ((TextView) childView).setText(tabTitle);
            }
        }
    }

    private void populateTabs() {
        // Replaces any listener already on the pager; other code should register through
        // setOnPageChangeListener to receive events after the strip has updated.
        viewPager.setOnPageChangeListener(pageChangeForwarder);
        tabCount = viewPager.getAdapter().getCount();

        for (int i = 0; i < tabCount; i++) {
            if (viewPager.getAdapter() instanceof IconProvider) {
                addIconTab(i, ((IconProvider) viewPager.getAdapter()).getIconResId(i));
            } else {
                addTextTab(i, viewPager.getAdapter().getPageTitle(i));
            }
        }

        // Runs once after the first layout, when tab bounds exist: it removes itself, marks the
        // pager's current tab selected and gives the external listener an onPageSelected for that
        // page. This path bypasses the forwarder, so selectedPosition is not changed.
        ViewTreeObserver vto = getViewTreeObserver();
        if (vto != null) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    currentPosition = viewPager.getCurrentItem();
                    if (getChildAt(currentPosition) != null) {
                        getChildAt(currentPosition).setSelected(true);
                    }
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageSelected(currentPosition);
                    }
                }
            });
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    private void addTextTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);

        if (textBold) {
            tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tab.setTextColor(getContext().getResources().getColorStateList(textColorRes));
        if (tabBackgroundRes != -1) tab.setBackgroundResource(tabBackgroundRes);

        // With more than five tabs each text tab gets a fixed width of one fifth of the screen
        // width minus four divider widths, for example (1080 - 4 * 1) / 5 = 215 px, so the tabs
        // overflow and onMeasure enables scrolling; five or fewer wrap their content.
        if (tabCount > 5) {
            int w = (int) ((DisplayUtils.getScreenWidth(AppLoader.getInstance()) - dividerWidth * 4) / 5);
            LayoutParams param = new LayoutParams(w, LayoutParams.MATCH_PARENT);
            tab.setLayoutParams(param);
        } else {
            tab.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        addTabView(position, tab);
    }

    private void addIconTab(final int position, int resId) {
        ImageButton tab = new ImageButton(getContext());
        tab.setImageResource(resId);
        tab.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addTabView(position, tab);
    }

    /**
     * The click handler captures the page index, and inserting at that index keeps child index
     * equal to page index, which the measuring, drawing and indicator code rely on.
     */
    private void addTabView(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position, smoothScroll);
            }
        });
        tab.setPadding(tabPadding, tabPadding, tabPadding, tabPadding);
        addView(tab, position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the spec sizes are used here; the modes matter only when picking the final measured
        // size below.
        int contentWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int contentHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int contentWidthUsed = 0;
        int contentHeightUsed = 0;
        int ignoreCount = 0;
        // First pass measures each visible tab from its layout params and sums the widths; hidden
        // or missing children are counted in ignoreCount.
        for (int i = 0; i < tabCount; i++) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() == GONE) {
                ignoreCount++;
                continue;
            }

            final LayoutParams childLayoutParams = null != child.getLayoutParams() ? child.getLayoutParams() : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            final int childWidthMeasureSpec;
            if (childLayoutParams.width == LayoutParams.MATCH_PARENT) {
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
            } else if (childLayoutParams.width == LayoutParams.WRAP_CONTENT) {
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST);
            } else {
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childLayoutParams.width, MeasureSpec.EXACTLY);
            }

            final int childHeightMeasureSpec;
            if (childLayoutParams.height == LayoutParams.MATCH_PARENT) {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
            } else if (childLayoutParams.height == LayoutParams.WRAP_CONTENT) {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST);
            } else {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childLayoutParams.height, MeasureSpec.EXACTLY);
            }
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            contentWidthUsed += childWidth;
            if (contentHeightUsed < childHeight) contentHeightUsed = childHeight;
        }

        // Tabs fit: every visible tab is re-measured to the same rounded width at its first-pass
        // height. For example 1000 px over 3 tabs gives (int)(333.33 + 0.5) = 333 px, and
        // scrolling is turned off.
        if (contentWidthUsed <= contentWidth) {
            final int avgWidth = (int) (contentWidth / (tabCount - ignoreCount + 0.0f) + 0.5f);
            for (int i = 0; i < tabCount; i++) {
                View child = getChildAt(i);
                if (child == null || child.getVisibility() == GONE) {
                    continue;
                }

                final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(avgWidth, MeasureSpec.EXACTLY);
                final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }

            maxScrollX = 0;
            scrollPerPage = 0;
        } else {
            // Tabs overflow: for example 1290 px of tabs in 1080 px gives maxScrollX 210, and with
            // 6 visible tabs scrollPerPage is 210 / 5 = 42.
            maxScrollX = contentWidthUsed - contentWidth;
            scrollPerPage = (int) (maxScrollX / (tabCount - ignoreCount - 1.0f) + 0.5f);
        }

        // Exact specs take the given size; otherwise the summed tab widths and tallest tab are
        // reported.
        if (widthMode == MeasureSpec.EXACTLY) {
            measuredContentWidth = contentWidth;
        } else {
            measuredContentWidth = contentWidthUsed;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            measuredContentHeight = contentHeight;
        } else {
            measuredContentHeight = contentHeightUsed;
        }

        final int measuredWidth = measuredContentWidth + getPaddingLeft() + getPaddingRight();
        final int measuredHeight = measuredContentHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are repositioned on every layout pass.
        if (tabCount > 0) {
            int tabTop = 0;
            int tabLeft = 0;
            int contentHeight = b - t;

            for (int i = 0; i < tabCount; i++) {
                View child = getChildAt(i);
                if (child == null || child.getVisibility() == GONE) {
                    continue;
                }

                // Tabs are placed left to right and centred vertically, for example height 48 and
                // child 40 gives top 4; each child's bottom is then raised by 3 dp.
                tabTop = (int) ((contentHeight - child.getMeasuredHeight()) / 2.0f + 0.5f);
                final int tabRight = tabLeft + child.getMeasuredWidth();
                child.layout(tabLeft, tabTop, tabRight, tabTop + child.getMeasuredHeight() - DisplayUtils.dipToPx(getContext(), 3));
                tabLeft = tabRight;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int height = getHeight();

        // A line one pixel above measuredContentHeight runs under the tabs, ending at the last
        // tab's right edge.
        if (tabCount > 0 && getChildAt(tabCount - 1) != null) {
            canvas.drawLine(getLeft(), measuredContentHeight - 1, getChildAt(tabCount - 1).getRight(), measuredContentHeight - 1, dividerPaint);
        }
        // Drawn in content coordinates, so the indicator scrolls with the tabs; it sits at the
        // view's bottom and is indicatorHeight tall.
        canvas.drawRect(indicatorLeft, height - indicatorHeight, indicatorLeft + indicatorWidth, height, indicatorPaint);

        // Vertical dividers at the right edge of every tab except the last, inset by dividerMargin
        // at top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = getChildAt(i);
            if (tab == null || tab.getVisibility() == GONE || tab == null) {
                continue;
            }

            canvas.drawLine(tab.getRight(), dividerMargin, tab.getRight(), measuredContentHeight - dividerMargin, dividerPaint);
        }

        // An edge effect draws along its top edge, so the canvas is rotated 270 degrees to place
        // the glow on the left side, and by 90 degrees plus a shift of maxScrollX + width for the
        // right side of the scrolled content. draw returns true while still animating, which
        // triggers another frame.
        boolean leftNeedsInvalidate = false;
        if (!leftEdgeEffect.isFinished()) {
            int restoreCount = canvas.save();
            int left = getHeight() - getPaddingTop() - getPaddingBottom();
            int top = getWidth();

            canvas.rotate(270);
            canvas.translate(-left + getPaddingTop(), 0);
            leftEdgeEffect.setSize(left, top);
            leftNeedsInvalidate |= leftEdgeEffect.draw(canvas);
            canvas.restoreToCount(restoreCount);
        }

        boolean rightNeedsInvalidate = false;
        if (!rightEdgeEffect.isFinished()) {
            int restoreCount = canvas.save();
            int right = getWidth();
            int top = getHeight() - getPaddingTop() - getPaddingBottom();

            canvas.rotate(90);
            canvas.translate(-getPaddingTop(), -(maxScrollX + right));
            rightEdgeEffect.setSize(top, right);
            rightNeedsInvalidate |= rightEdgeEffect.draw(canvas);
            canvas.restoreToCount(restoreCount);
        }

        if (leftNeedsInvalidate || rightNeedsInvalidate) {
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Once a drag is under way every move is taken from the children.
        if (this.isDragging && action == MotionEvent.ACTION_MOVE) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                final float downX = event.getX();
                lastMotionX = downX;
                // A touch landing while the scroller is still running counts as a drag, so it
                // catches an ongoing fling.
                isDragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                final float moveX = event.getX();
                final int xDiff = (int) Math.abs(moveX - lastMotionX);
                if (xDiff > touchSlop) {
                    isDragging = true;
                    lastMotionX = moveX;
                    // Keeps ancestors from taking over the horizontal gesture once it exceeds the
                    // slop.
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                break;
        }

        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is created on demand and recycled on up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                final float downX = event.getX();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionX = downX;
                break;
            case MotionEvent.ACTION_MOVE:
                final float moveX = event.getX();
                final float deltaX = moveX - lastMotionX;
                // The slop check repeats here because touches can reach this method without
                // onInterceptTouchEvent having set isDragging.
                if (!isDragging && Math.abs(deltaX) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    lastMotionX = moveX;
                    handleDrag(deltaX);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    final VelocityTracker tracker = velocityTracker;
                    // Velocity in pixels per second, capped at the system maximum.
                    tracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float xVelocity = tracker.getXVelocity();
                    fling(xVelocity);
                }
                // falls through to release the drag state
            case MotionEvent.ACTION_CANCEL:
                // Ending any fake drag lets the pager settle on a page after the finger lifts.
                if (viewPager != null && viewPager.isFakeDragging()) viewPager.endFakeDrag();
                isDragging = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }

        return true;
    }

    private void handleDrag(float dx) {
        // When the strip cannot scroll, the drag is passed to the pager, whose fake drag is
        // started on the first move and reused for later ones.
        if (maxScrollX <= 0) {
            if (viewPager.isFakeDragging() || viewPager.beginFakeDrag()) {
                viewPager.fakeDragBy(dx);
            }
        } else {
            // The finger delta is negated because moving right must lower scrollX. The result is
            // clamped to 0..maxScrollX, with the excess pulling an edge glow. For example scrollX
            // 10 and dx 30 gives -30, clamped to -10, with a pull of 30 / width on the left glow.
            int scrollByX = -(int) (dx + 0.5);
            if (getScrollX() + scrollByX < 0) {
                scrollByX = 0 - getScrollX();
                leftEdgeEffect.onPull(Math.abs(dx) / getWidth());
            }
            if (getScrollX() + scrollByX > maxScrollX) {
                scrollByX = maxScrollX - getScrollX();
                rightEdgeEffect.onPull(Math.abs(dx) / getWidth());
            }

            scrollBy(scrollByX, 0);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void fling(float initialVelocity) {
        if (maxScrollX <= 0) {
            if (viewPager.isFakeDragging()) viewPager.endFakeDrag();
        } else if (!(Math.abs(initialVelocity) <= minFlingVelocity)) {
            scroller.fling(getScrollX(), 0, -(int) (initialVelocity + 0.5), 0, 0, maxScrollX, 0, 0, 270, 0);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void computeScroll() {
        // The scroller position may pass the bounds during a fling; crossing an edge from inside
        // feeds the current velocity to that edge's glow, while the view's own scroll stays
        // clamped to 0..maxScrollX.
        if (scroller.computeScrollOffset()) {
            int oldX = currentScrollX;
            currentScrollX = scroller.getCurrX();
            if (currentScrollX < 0 && oldX >= 0) {
                leftEdgeEffect.onAbsorb((int) scroller.getCurrVelocity());
            } else if (currentScrollX > maxScrollX && oldX <= maxScrollX) {
                rightEdgeEffect.onAbsorb((int) scroller.getCurrVelocity());
            }

            int xScroll = currentScrollX;
            if (currentScrollX < 0) xScroll = 0;
            else if (currentScrollX > maxScrollX) xScroll = maxScrollX;
            scrollTo(xScroll, 0);
        }

        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * An adapter implementing this gets icon tabs; the index is the page index.
     */
    public interface IconProvider {
        int getIconResId(int index);
    }

    /**
     * Keeps the indicator between the first and last tab, then derives currentPosition and
     * positionOffset from where its left edge falls. For example, with 200 px tabs at 0, 200 and
     * 400 and indicatorLeft 250, the tab at 400 is the first one to the right, giving position 1
     * and offset 50 / 200 = 0.25.
     */
    private void clampIndicator() {
        final View firstTab = getChildAt(0);
        if (indicatorLeft < firstTab.getLeft()) {
            indicatorLeft = firstTab.getLeft();
            indicatorWidth = firstTab.getWidth();
        }

        final View lastTab = getChildAt(tabCount - 1);
        if (indicatorLeft > lastTab.getLeft()) {
            indicatorLeft = lastTab.getLeft();
            indicatorWidth = lastTab.getWidth();
        }

        for (int i = 0; i < tabCount; i++) {
            final View tab = getChildAt(i);
            if (indicatorLeft < tab.getLeft()) {
                currentPosition = i - 1;
                View prevTab = getChildAt(currentPosition);
                positionOffset = (indicatorLeft - prevTab.getLeft()) / (prevTab.getWidth() + 0.0f);
                break;
            }
        }
    }

    /**
     * Called for every pager scroll step. The indicator moves by the page fraction of the current
     * tab's width, and its width blends toward the next tab: tab 200 px at 0, next tab 300 px,
     * offset 0.5 gives left 100 and width 250.
     */
    public void updateIndicatorOffset(int position, float positionOffset) {
        if (position >= tabCount) {
            return;
        }

        final View tab = getChildAt(position);
        indicatorLeft = (int) (tab.getLeft() + tab.getWidth() * positionOffset + 0.5);

        int nextPosition = position + 1;
        if (positionOffset > 0 && nextPosition < tabCount) {
            View nextTab = getChildAt(nextPosition);
            indicatorWidth = (int) (tab.getWidth() * (1 - positionOffset) + nextTab.getWidth() * positionOffset + 0.5);
        } else {
            indicatorWidth = tab.getWidth();
        }
        clampIndicator();

        // Strip target follows the pages, for example scrollPerPage 42, position 2, offset 0.5
        // gives 84 + 21 = 105, clamped to 0..maxScrollX.
        int scrollX = position * scrollPerPage + (int) (scrollPerPage * positionOffset + 0.5);
        if (scrollX < 0) scrollX = 0;
        if (scrollX > maxScrollX) scrollX = maxScrollX;
        // 100 ms per page between the selected page and this one, or 100 ms when no selection is
        // pending; the same page gives 0 ms. Restarting the scroller also replaces any fling in
        // progress.
        int duration = 100;
        if (selectedPosition != -1) {
            duration = Math.abs(selectedPosition - position) * 100;
        }
        scroller.startScroll(getScrollX(), 0, scrollX - getScrollX(), 0, duration);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Exactly one existing tab is marked selected, which drives the text color state list.
     */
    private void setSelectedTab(int position) {
        for (int i = 0; i < tabCount; i++) {
            View tab = getChildAt(i);
            if (tab != null) tab.setSelected(position == i);
        }
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    /**
     * Each pager event updates the strip first, then goes to the external listener.
     */
    private class PageChangeForwarder implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            updateIndicatorOffset(position, positionOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // With no pending selection, the next scroll uses the flat 100 ms duration until
                // onPageSelected sets a page again.
                selectedPosition = -1;
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            setSelectedTab(position);

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }
}
