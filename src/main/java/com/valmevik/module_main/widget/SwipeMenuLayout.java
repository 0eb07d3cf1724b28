/*
 * Swipe-to-reveal row: children are laid side by side and later ones are shown by scrolling the
 * group left. onInterceptTouchEvent claims horizontal drags past the paging slop, onTouchEvent
 * scrolls within the range set in onLayout, and release animates open or closed through the
 * Scroller and computeScroll. The static currentOpen links all instances, so touching one row
 * closes another row that is open.
 */
package com.valmevik.module_main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class SwipeMenuLayout extends ViewGroup {
    /**
     * Shared by every instance; set by smoothOpen and cleared by smoothClose and by detaching the
     * open row.
     */
    public static SwipeMenuLayout currentOpen;
    public float moveX;
    public float lastX;
    public float downX;
    public Scroller scroller;
    public boolean isOpen;
    public int touchSlop;
    /**
     * Set when a down lands on the content area while some row is open; it makes the next up close
     * this row.
     */
    public boolean wasOpenOnDown;
    public int minScrollX, maxScrollX;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScroller(context);
    }

    private void initScroller(Context context) {

        // Horizontal movement must pass this distance before the row takes the gesture from its
        // children.
        touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = 0;
        int height = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // Width is the sum of the children and height the tallest: children of 1080 and 200
            // under an exact 1080 spec measure the row at 1080, leaving 200 off screen to scroll
            // into.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            width += childView.getMeasuredWidth();
            height = Math.max(height, childView.getMeasuredHeight());
        }
        setMeasuredDimension(measureDimension(widthMeasureSpec, width),
                measureDimension(heightMeasureSpec, height));
    }

    private int measureDimension(int measureSpec, int contentSize) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.AT_MOST:
                return Math.min(contentSize, specSize);
            case MeasureSpec.EXACTLY:
                return specSize;
            case MeasureSpec.UNSPECIFIED:
            default:
                return contentSize;
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int offset = getPaddingLeft();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            // Clickable children take the down events themselves; drags still reach this layout
            // through onInterceptTouchEvent.
            view.setClickable(true);
            view.layout(offset, getPaddingTop(), view.getMeasuredWidth() + offset,
                    getPaddingTop() + view.getMeasuredHeight());
            offset += view.getMeasuredWidth();
        }
        // With children of 1080 and 200 and no padding, the range is 0 to 1280, so fully open
        // means scrollX 1280 - 1080 = 200.
        minScrollX = getChildAt(0).getLeft();
        maxScrollX = getChildAt(childCount - 1).getRight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getWidth() - getScrollX() is the right edge of the visible content; when open by
                // 200 on a 1080 row, only touches left of 880 count, so taps on the revealed menu
                // are left alone.
                if (currentOpen != null && ev.getX() < getWidth() - getScrollX()) {
                    if (currentOpen != this) {
                        currentOpen.smoothClose();
                    }
                    wasOpenOnDown = true;
                }
                downX = ev.getRawX();
                lastX = ev.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                lastX = ev.getRawX();
                moveX = ev.getRawX();
                // Past the slop, the parent is told not to intercept and the row takes the move
                // events; below it, the parent may still claim the gesture, for example to scroll
                // a list.
                if (Math.abs(moveX - downX) > touchSlop) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Consuming this up keeps a tap on an open row's content from reaching the child;
                // it only closes the row.
                if ((wasOpenOnDown || isOpen) && ev.getX() < getWidth() - getScrollX()) {
                    smoothClose();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getRawX();
                // Finger moving left gives a positive step that opens the row: lastX 500 and moveX
                // 480 scroll by 20.
                int scrollX = (int) (lastX - moveX);
                // Past either end the row snaps to the bound and lastX is not advanced on these
                // paths.
                if (getScrollX() + scrollX < minScrollX) {
                    snapToClosed();
                    return true;
                } else if (getScrollX() + getWidth() + scrollX > maxScrollX) {
                    snapToOpened();
                    return true;
                }
                scrollBy(scrollX, 0);
                lastX = moveX;
                break;
            case MotionEvent.ACTION_UP:
                moveX = event.getRawX();
                // Only direction counts: any net left movement since the down opens the row and
                // any net right movement closes it, with no distance threshold.
                if (moveX - downX < 0f) {
                    smoothOpen();
                } else if (moveX - downX > 0f) {
                    smoothClose();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void snapToOpened() {

        scrollTo(maxScrollX - getWidth(), 0);
        isOpen = true;
    }

    private void snapToClosed() {

        scrollTo(minScrollX, 0);
        isOpen = false;
    }

    public void smoothOpen() {

        currentOpen = this;
        // Animates from the current offset to maxScrollX - getWidth(), the fully open position,
        // using the Scroller's default duration.
        scroller.startScroll(getScrollX(), 0, maxScrollX - getWidth() - getScrollX(), 0);
        invalidate();
        isOpen = true;
    }

    private void smoothClose() {

        currentOpen = null;
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
        invalidate();
        wasOpenOnDown = false;
        isOpen = false;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // While the animation runs, each frame scrolls and invalidates again, which brings another
        // computeScroll call.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Snaps closed without animation so the row does not come back open when reattached, and
        // the static field no longer points at a detached view.
        if (this == currentOpen) {
            currentOpen.snapToClosed();
            currentOpen = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
