/*
 * Outer ScrollView that an InScrollView can stop from intercepting touches. It records whether its
 * first child is scrolled to within 5 pixels of the bottom, and InScrollView reads that flag to
 * decide which view scrolls. Flings run at a quarter of the given velocity, and each scroll change
 * is sent with scrollEdge to the listeners.
 */
package com.mivaro.mobile.components.view.tab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;

public class OutScrollView extends ScrollView {

    private ArrayList<OnScrollListener> scrollListeners = new ArrayList<OnScrollListener>();

    /**
     * Cleared by InScrollView so this view stops intercepting touches meant for the inner view.
     */
    private boolean canScroll = true;

    private boolean atBottom = false;

    public interface OnScrollListener {
        void onScrolled(int left, int top, int scrollEdge);
    }

    public OutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OutScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY >> 2);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, no touch is intercepted and atBottom keeps its last value.
        if (canScroll) {
            View child = getChildAt(0);
            // Example: with child height 2000, no bottom padding and view height 800, the test is
            // 1995 <= scrollY + 800, which holds from scrollY 1195.
            if (child.getHeight() + getPaddingBottom() - 5 <= this.getScrollY() + getHeight()) {
                this.atBottom = true;
            } else {
                this.atBottom = false;
            }
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                // Runs whether or not canScroll is set.
                if (child.getHeight() + getPaddingBottom() - 5 <= this.getScrollY() + getHeight()) {
                    this.atBottom = true;
                } else {
                    this.atBottom = false;
                }
                break;
        }

        return super.onTouchEvent(ev);
    }

    public void setCanScroll(boolean can) {
        this.canScroll = can;
    }

    public boolean isAtBottom() {
        return atBottom;
    }

    private int scrollEdge;

    public void setScrollEdge(int edge) {
        scrollEdge = edge;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : scrollListeners) {
            listener.onScrolled(l, t, scrollEdge);
        }
    }
}
