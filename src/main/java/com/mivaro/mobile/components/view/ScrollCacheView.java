/*
 * A ScrollView that tells its listeners when a scroll settles, whether it ended with the finger
 * lifting or with a fling. It reads the superclass's private scroller by reflection so it can tell
 * when a fling reaches its end. The field touched links the two paths. Lifting the finger clears
 * it and schedules a check 500 ms later, while any fling step sets it, so the delayed check
 * notifies only when no fling followed the touch.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 可以缓存和侦听scrollBy，scrollTo和fling导致的滚动状态变化效果。
 */
public class ScrollCacheView extends ScrollView {

    /**
     * Created on the first call to addScrollListener; null means there is nothing to notify.
     */
    private ArrayList<ScrollListener> scrollListeners;

    private OverScroller scroller;
    private boolean touched;

    public ScrollCacheView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollCacheView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        try {
            // Reads ScrollView's private mScroller field. If the field is missing, cannot be
            // accessed or is not an OverScroller, scroller stays null and only the touch-release
            // path notifies.
            Field scrollerField = ScrollView.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Object scrollerObj = scrollerField.get(ScrollCacheView.this);
            Logger.errorWithTag(this, scrollerObj.toString());
            if (scrollerObj instanceof OverScroller) {
                this.scroller = (OverScroller) scrollerObj;
            }
        } catch (NoSuchFieldException e) {
            Logger.errorWithException(this, e);
            this.scroller = null;
        } catch (IllegalAccessException e) {
            Logger.errorWithException(this, e);
            this.scroller = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            touched = false;
            // A new task is posted on every release, and each task checks touched when it runs.
            postDelayed(new TouchFinishTask(), 500);
        }
        return super.dispatchTouchEvent(ev);
    }

    private class TouchFinishTask implements Runnable {

        @Override
        public void run() {
            if (!touched) {
                Logger.errorWithTag(this, "touch finished.");
                notifyScrolled();
            }
        }

    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
                                   int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        boolean finished = false;
        // Only steps not driven by a finger, such as a fling, are checked here.
        if (scroller != null && !isTouchEvent) {
            touched = true;

            int startY = scroller.getStartY(); // 开始滚动的位置
            int currY = scroller.getCurrY(); // 当前滚动的位置
            int finalY = scroller.getFinalY(); // 结束滚动的位置
            // When the fling started at 0 or at scrollRangeY, the step counts as finished right
            // away, so each such step notifies. Otherwise a step counts as finished only once the
            // current position reaches the final one.
            boolean isFirstOrLast = startY == 0 || startY == scrollRangeY; // 是否是接近两端，如果是，执行惯性滚动后，可能产生回弹，也可能没有回弹
            finished = isFirstOrLast ? isFirstOrLast : currY == finalY; // 滚动结束
            if (finished) {
                Logger.errorWithTag(this, "scroll finished.");
                notifyScrolled();
            }
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public void addScrollListener(ScrollListener listener) {
        if (scrollListeners == null) {
            scrollListeners = new ArrayList<ScrollListener>();
        }
        scrollListeners.add(listener);
    }

    /**
     * Notifies the listeners added through addScrollListener, if any.
     */
    private void notifyScrolled() {
        if (scrollListeners != null) {
            // Listeners receive the current scroll offsets, not deltas.
            ArrayList<ScrollListener> listeners = scrollListeners;
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                listeners.get(i).onScrolled(getScrollX(),
                        getScrollY());
            }
        }
    }

    /**
     * Interface definition for a callback to be invoked when ScrollView has
     * scrolled.
     *
     */
    public interface ScrollListener {
        /**
         * Called when scroll of ScrollView has scrolled.
         *
         * @param x Current horizontal scroll origin.
         * @param y Current vertical scroll origin.
         */
        void onScrolled(int x, int y);
    }

}
