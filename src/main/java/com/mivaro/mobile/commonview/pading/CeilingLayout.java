/*
 * A vertical LinearLayout that holds a header view and a content view, both made by subclasses,
 * with the content wrapped in a FrameLayout. A negative top padding equal to the header's height
 * places the header above the top edge. scrollY then runs from -headerHeight, where the header is
 * in view, to 0, where it is scrolled out. onInterceptTouchEvent decides when a vertical drag
 * belongs to this layout, and the two touch methods share lastTouchY and dragging. onTouchEvent
 * then scrolls by the finger's travel through moveByDelta, which keeps scrollY inside that range.
 */
package com.mivaro.mobile.commonview.pading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 天花板Style的Layout<br/>
 */
public abstract class CeilingLayout<V extends View> extends LinearLayout {

    private View headerView;

    private FrameLayout contentContainer;

    V contentView;

    private int headerHeight;

    private float lastTouchY = -1;

    private int touchSlop;

    private boolean interceptEnabled = true;

    private boolean dragging = false;


    public CeilingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // This goes through the override below, which throws for anything but VERTICAL.
        setOrientation(VERTICAL);

        // The minimum travel in pixels before a move is treated as a drag in
        // onInterceptTouchEvent.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Both create methods run from this constructor, before the subclass's field initializers
        // and constructor body, so they cannot rely on subclass state.
        headerView = createHeaderView(context, attrs);
        if (headerView == null)
            throw new NullPointerException("HeaderView can not be null.");
        contentView = createContentView(context, attrs);
        if (contentView == null)
            throw new NullPointerException("ContentView can not be null.");

        addContentView(context, contentView);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The header is inserted at index 0 after the content was added, so it sits above the
        // content container.
        addView(headerView, 0, params);
    }

    /**
     * 添加ContentView
     */
    protected void addContentView(Context context, V contentView) {

        contentContainer = new FrameLayout(context);
        contentContainer.addView(contentView,
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(contentContainer,
                new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
    }


    /**
     * 隐藏headerView
     */
    protected void hideHeader() {
        // getHeight is 0 before the first layout, so the measured height is used instead. Example:
        // a 120 px header gives a top padding of -120 and scrollY -120, the end of the range where
        // isHeaderVisible returns true.
        headerHeight = headerView.getHeight();
        if (headerHeight == 0) {
            headerHeight = headerView.getMeasuredHeight();
        }
        setPadding(getPaddingLeft(), -headerHeight,
                getPaddingRight(), getPaddingBottom());
        setScrollY(-headerHeight);
    }

    /**
     * 设置content容器的高度
     *
     * @param h 新高度
     */
    private void setContentHeight(int h) {
        // contentContainer is assigned only by the base addContentView; if a subclass overrides
        // that method, the field stays null and this method does nothing.
        if (contentContainer != null) {
            LinearLayout.LayoutParams params = (LayoutParams) contentContainer.getLayoutParams();
            // Skips requestLayout when the height is already right, since onSizeChanged calls this
            // on every size change.
            if (params.height != h) {
                params.height = h;
                contentContainer.requestLayout();
            }
        }
    }

    /**
     * 尺寸变化时隐藏header并调整content高度
     */
    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        hideHeader();
        // The content container gets the layout's full height, so it fills the view below the
        // header, which the negative padding pushes above the top.
        setContentHeight(h);

        // The changed LayoutParams are applied by a layout request posted to run after the current
        // pass, not from inside onSizeChanged.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    public void setOrientation(int orientation) {
        if (LinearLayout.VERTICAL != orientation) {
            throw new IllegalArgumentException("This View only supports VERTICAL orientation.");
        }
        super.setOrientation(orientation);
    }


    //------------------------------------------just for drag operation(begin)------------------------------------------------

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = false;

        // Interception also runs with the header fully hidden (scrollY 0), so a drag down can pull
        // it back. Once interceptEnabled is false, it stays off until
        // setInterceptTouchEventEnabled(true) is called.
        if (isInterceptEnabled()) {
            // getAction is not masked, so pointer down and up events fall to default and just
            // report the current drag state.
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    dragging = false;
                    break;
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = event.getY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        intercepted = true;
                        break;
                    }

                    // lastTouchY moves only once travel passes touchSlop, so small moves add up.
                    // Example with touchSlop 8: DOWN at y 100, a MOVE to 105 is ignored, and a
                    // MOVE to 110 gives deltaY 10 and a decision.
                    final float deltaY = event.getY() - lastTouchY;
                    if (Math.abs(deltaY) > touchSlop) {
                        lastTouchY = event.getY();

                        // 头部已隐藏且向上滚动时, 关闭拦截, 交给contentView处理
                        if (getScrollY() == 0 && deltaY < 0) {
                            interceptEnabled = false;
                        } else {
                            // The drag is taken when any part of the header is shown or the finger
                            // moves down. For example, scrollY 0 with deltaY +10 starts a drag.
                            dragging = isHeaderVisible() || deltaY > 0;
                            if (dragging) {
                                // The content view gets this move itself. Once true is returned,
                                // the child receives ACTION_CANCEL and the rest of the gesture
                                // comes to onTouchEvent.
                                contentView.onTouchEvent(event);
                            }
                        }
                    }
                    intercepted = dragging;
                    break;
                default:
                    intercepted = dragging;
                    break;
            }
        }

        return intercepted;
    }

    /**
     * 消耗拖动事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;

        switch (event.getAction()) {
            // Reached when no child handled the DOWN event.
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    // The finishing event is consumed only if the header is still at least partly
                    // shown.
                    consumed = isHeaderVisible();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 因为失去了intercept机会, 需要在此处理拖动
                final float deltaY = event.getY() - lastTouchY;
                // Updated on every move, so each deltaY is the travel since the previous event.
                lastTouchY = event.getY();
                if (isHeaderVisible() || deltaY > 0) {
                    // Dividing by 1.0f keeps the header moving one pixel for each pixel of finger
                    // travel.
                    moveByDelta(deltaY / 1.0f);

                    // 当头部View可见时消耗事件
                    consumed = true;
                } else {
                    // Once the header is fully scrolled away and the finger does not move down, the
                    // drag ends and further moves are not consumed.
                    dragging = false;
                }
                break;
        }

        return consumed;
    }

    //------------------------------------------just for drag operation(end)------------------------------------------------

    public V getContentView() {
        return contentView;
    }

    public View getHeaderView() {
        return headerView;
    }


    /**
     * Turns interception back on after onInterceptTouchEvent switched it off on an upward drag
     * with the header hidden.
     */
    protected void setInterceptTouchEventEnabled(boolean enabled) {
        interceptEnabled = enabled;
    }

    private boolean isInterceptEnabled() {
        return interceptEnabled;
    }

    protected boolean isHeaderVisible() {
        return getScrollYValue() < 0;
    }

    protected void moveByDelta(float delta) {
        // The delta is negated because scrollY falls as the header comes into view, and the int
        // cast drops any fraction.
        int deltaY = -(int) delta;
        final int offset = getScrollYValue() + deltaY;

        // Keeps scrollY within [-headerHeight, 0]. Example with headerHeight 120 and scrollY -50:
        // a finger move of +30 gives offset -80 and scrollBy(0, -30), while +100 gives -150, which
        // is set to -120.
        if (offset < -headerHeight) {
            setScrollYTo(-headerHeight);
        } else if (offset > 0) {
            setScrollYTo(0);
        } else {
            setScrollYBy(deltaY);
        }
    }

    private void setScrollYTo(int scrollY) {
        scrollTo(0, scrollY);
    }

    private void setScrollYBy(int deltaY) {
        scrollBy(0, deltaY);
    }

    private int getScrollYValue() {
        return getScrollY();
    }

    /**
     * 创建具体的contentView
     */
    protected abstract V createContentView(Context context, AttributeSet attrs);

    /**
     * 创建具体的HeaderView
     */
    protected abstract View createHeaderView(Context context, AttributeSet attrs);
}
