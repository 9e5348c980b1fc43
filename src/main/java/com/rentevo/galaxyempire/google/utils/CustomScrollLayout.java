/*
 * Pages horizontally between full-size children laid side by side, moving between them by changing
 * its own scroll offset. onInterceptTouchEvent takes over a gesture once the finger has moved
 * sideways past the touch slop. From then on, onTouchEvent drags the content and, on release,
 * picks the next page from fling velocity or from the nearest position. snapToScreen starts a
 * Scroller animation that computeScroll advances frame by frame. Page changes are reported to the
 * OnValueChangeListener by index.
 */
package com.rentevo.galaxyempire.google.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

/**
 * 自定义的左右滑动控件
 */
public class CustomScrollLayout extends ViewGroup {
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    /**
     * Page shown first; currentScreen starts here.
     */
    private int startScreen = 0;
    private Scroller scroller;
    /**
     * Index of the page shown, or of the page a running snap is heading to. It is updated when the
     * snap starts, not when it ends.
     */
    private int currentScreen;
    /**
     * Shared by both touch handlers. The intercept handler records the down position, so the first
     * drag step in onTouchEvent is measured from it.
     */
    private float lastTouchX;
    private float lastTouchY;
    private int touchState = TOUCH_STATE_REST;
    private int touchSlop;
    /**
     * Obtained on the first touch event and recycled only on ACTION_UP.
     */
    private VelocityTracker velocityTracker;
    private OnValueChangeListener scrollListener;
    private ImageView[] dots;

    public CustomScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        currentScreen = startScreen;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Marks positon as current by disabling its dot and re-enabling the dot of currentScreen; it
     * does not change currentScreen itself.
     */
    private void setCurDot(int positon) {
        if (positon == currentScreen) {
            return;
        } else {
            System.out.println(positon);
            dots[positon].setEnabled(false);
            dots[currentScreen].setEnabled(true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.e("ScrollLayout", "onLayout");
        // Places children left to right from x 0 at their measured widths, and GONE children take
        // no space. At width 480, three children sit at 0-480, 480-960 and 960-1440.
        int childLeft = 0;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                final int childWidth = childView.getMeasuredWidth();
                childView.layout(childLeft, 0, childLeft + childWidth,
                        childView.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.e("ScrollLayout", "onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Both dimensions must be EXACTLY, such as match_parent or a fixed size; wrap_content
        // throws here.
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException(
                    "ScrollLayout only canmCurScreen run at EXACTLY mode!");
        }

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
        }

        // The children are given the same width and height as the scrollLayout
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child gets the same specs, so every page is as wide as this layout. That is
            // what lets a page index be derived as scrollX divided by width.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Reapplies the page offset after a remeasure. At width 480, page 2 is scrolled to 960.
        scrollTo(currentScreen * width, 0);
    }

    /**
     * According to the position of current layout scroll to the destination
     * page.
     */
    public void snapToNearestScreen() {
        final int screenWidth = getWidth();
        // Rounds to the nearest page by adding half a width. At width 480, scrollX 700 gives
        // (700+240)/480 = 1, and scrollX 730 gives 970/480 = 2.
        final int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
        // The listener is told before the snap starts, even when the page does not change.
        if (scrollListener != null) {
            scrollListener.onValueChanged(whichScreen);
        }
        snapToScreen(whichScreen);
    }

    public void snapToScreen(int whichScreen) {
        // Clamps to a valid page: -1 becomes 0, and 5 with three children becomes 2.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        // If the content is already aligned, nothing animates and currentScreen is left as it was.
        if (getScrollX() != (whichScreen * getWidth())) {

            final int delta = whichScreen * getWidth() - getScrollX();
            scroller.startScroll(getScrollX(), 0,
                    delta, 0, Math.abs(delta) * 2);
            currentScreen = whichScreen;
            // Forces a draw, and drawing calls computeScroll, which drives the animation.
            invalidate(); // Redraw the layout
        }
    }

    public int getCurScreen() {
        return currentScreen;
    }

    @Override
    public void computeScroll() {
        // Moves to the scroller's current position and requests another frame until the animation
        // finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * get the touch event x/y, then scroll
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        final int action = event.getAction();
        final float x = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                Log.e("ScrollLayout", "event down!");
                // A new touch stops a running snap where it is, so the finger catches the page.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchX = x;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Positive when the finger moves left, which scrolls toward later pages. No bounds
                // are applied, so a drag can overshoot the ends; the snap on release clamps it
                // back.
                final int deltaX = (int) (lastTouchX - x);
                lastTouchX = x;
                scrollBy(deltaX, 0);
                break;
            }
            case MotionEvent.ACTION_UP: {
                Log.e("ScrollLayout", "event : up");
                final VelocityTracker velocityTracker = this.velocityTracker;
                // 1000 gives velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();
                Log.e("ScrollLayout", "velocityX:" + velocityX);
                // A rightward fling faster than 600 px/s goes back one page unless already on the
                // first. The listener then receives the updated currentScreen.
                if (velocityX > 600 && currentScreen > 0) {
                    // Fling enough to move left
                    Log.e("ScrollLayout", "snap left");
                    snapToScreen(currentScreen - 1);
                    if (scrollListener != null) {
                        scrollListener.onValueChanged(currentScreen);
                    }
                } else if (velocityX < -600 && currentScreen < getChildCount() - 1) {
                    // Fling enough to move right
                    Log.e("ScrollLayout", "snap right");
                    snapToScreen(currentScreen + 1);
                    if (scrollListener != null) {
                        scrollListener.onValueChanged(currentScreen);
                    }
                } else {
                    // A slow release, or a fling toward an end page, settles on the nearest page.
                    snapToNearestScreen();
                }

                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }

                touchState = TOUCH_STATE_REST;
                break;
            }

            case MotionEvent.ACTION_CANCEL:
                touchState = TOUCH_STATE_REST;
                break;
        }

        // Always consumed, so this view receives the rest of the gesture.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.e("ScrollLayout", "onInterceptTouchEvent-slop:" + touchSlop);
        final int action = ev.getAction();
        // Once scrolling, later moves are taken without checking the slop again.
        if ((action == MotionEvent.ACTION_MOVE)
                && (touchState != TOUCH_STATE_REST)) {
            return true;
        }

        final float x = ev.getX();
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                lastTouchY = y;
                // A down during a running snap starts intercepting at once.
                touchState = scroller.isFinished() ? TOUCH_STATE_REST
                        : TOUCH_STATE_SCROLLING;
                break;

            case MotionEvent.ACTION_MOVE:
                final int xDiff = (int) Math.abs(lastTouchX - x);
                if (xDiff > touchSlop) {
                    touchState = TOUCH_STATE_SCROLLING;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchState = TOUCH_STATE_REST;
                break;
        }

        // Returning true sends the rest of the gesture to onTouchEvent instead of the children.
        return touchState != TOUCH_STATE_REST;
    }

    public void setOnScrollListener(OnValueChangeListener onScroll) {
        scrollListener = onScroll;
    }
}
