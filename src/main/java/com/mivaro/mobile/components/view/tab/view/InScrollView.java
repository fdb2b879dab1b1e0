/*
 * Passes vertical drags between this inner ScrollView and an enclosing OutScrollView by switching
 * the outer view's scroll flag. While the outer view is at its bottom, a touch-down gives
 * scrolling to this view. A downward, mostly vertical drag with this view near its top gives it
 * back. Otherwise this view declines all events, and with no outer view set it acts as a plain
 * ScrollView.
 */
package com.mivaro.mobile.components.view.tab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class InScrollView extends ScrollView {
    private OutScrollView outScrollView;
    /**
     * lastX is reset only on ACTION_DOWN; lastY also follows each drag step that keeps scrolling
     * in this view.
     */
    private int lastX;
    private int lastY;

    public InScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public InScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY >> 2);
    }

    public void setOutScrollView(OutScrollView outScrollView) {
        this.outScrollView = outScrollView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        if (outScrollView != null) {
            if (outScrollView.isAtBottom()) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    lastY = (int) ev.getY();
                    lastX = (int) ev.getX();
                    setOutScrollable(false);
                } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                    // Only a release with this view scrolled fully to its top gives scrolling back
                    // to the outer view.
                    if (this.getScrollY() == 0) {
                        setOutScrollable(true);
                    }
                } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    int offset = this.computeVerticalScrollOffset();
                    int scrollY = this.getScrollY();
                    int y = (int) ev.getY();
                    float dx = Math.abs(ev.getX() - lastX);
                    float dy = Math.abs(ev.getY() - lastY);
                    // Example: touch-down at y 300, then a move to y 340 with x moved 10. Since
                    // 300 < 340 and 10 < 40, this counts as a downward drag, and at scrollY 0 the
                    // outer view is re-enabled and false is returned. A downward drag with both
                    // offset and scrollY above 5 falls through to ScrollView.
                    if (lastY < y && dx < dy) {// 手指滑向下，手指不会滑向左边
                        if (offset <= 5 || scrollY <= 5) {
                            setOutScrollable(true);
                            return result;
                        }
                    } else {
                        // Upward or mostly horizontal moves keep the gesture here, and the next
                        // step is measured from this y.
                        setOutScrollable(false);
                        lastY = y;
                    }
                }
            } else {
                // Declining ACTION_DOWN means Android sends this view no more events of the
                // gesture.
                return result;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setOutScrollable(boolean canScrollable) {
        this.outScrollView.setCanScroll(canScrollable);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        if (outScrollView != null) {
            if (outScrollView.isAtBottom()) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    lastY = (int) ev.getY();
                    lastX = (int) ev.getX();
                    setOutScrollable(false);
                } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                    if (this.getScrollY() == 0) {
                        setOutScrollable(true);
                    }
                } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    int offset = this.computeVerticalScrollOffset();
                    int scrollY = this.getScrollY();
                    int y = (int) ev.getY();
                    float dx = Math.abs(ev.getX() - lastX);
                    float dy = Math.abs(ev.getY() - lastY);
                    if (lastY < y && dx < dy) {
                        if (offset <= 5 || scrollY <= 5) {
                            setOutScrollable(true);
                            return result;
                        }
                    } else {
                        setOutScrollable(false);
                        lastY = y;
                    }
                }
            } else {
                return result;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
