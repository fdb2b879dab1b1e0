/*
 * Checks the scrolling and touch-handling views: a gallery that fades its side items, and a scroll
 * view that reports where a touch scroll ends. It also covers nested scroll views that hand the
 * gesture between them, a pager that keeps horizontal drags from its parent, a background that
 * moves on each frame, and a layout whose header can be dragged out of view. Most tests lay the
 * view out as the activity's content, feed it synthetic MotionEvents built by touch, and read back
 * scroll positions, alpha, pixels or listener calls. Timing comes from Robolectric's main-looper
 * clock, or from real sleeping for the moving background.
 */
package com.mivaro.mobile.components.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.mobile.commonview.pading.CeilingLayout;
import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.Screenshot;
import com.mivaro.mobile.components.pading.ptr.MovingBackgroundView;
import com.mivaro.mobile.components.view.tab.view.InScrollView;
import com.mivaro.mobile.components.view.tab.view.OutScrollView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrollingViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static View tall(Context context, int height) {
        TextView view = new TextView(context);
        view.setHeight(height);
        return view;
    }

    /**
     * Setting the view as content and idling the main looper has it measured and laid out before
     * the test reads its children or scroll position.
     */
    private void layout(View view) {
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void galleryFlowFadesTheSideItems() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.needTrans, "true").build();
        GalleryFlow gallery = new GalleryFlow(activity, attrs);
        gallery.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
        layout(gallery);

        Transformation t = new Transformation();
        // After each getChildStaticTransformation call the test reads that child's alpha: 1 for
        // the first child and 105/255, about 0.41, for the second.
        gallery.getChildStaticTransformation(gallery.getChildAt(0), t);
        assertEquals(1f, gallery.getChildAt(0).getAlpha(), 0f);
        gallery.getChildStaticTransformation(gallery.getChildAt(1), t);
        assertEquals(105 / 255f, gallery.getChildAt(1).getAlpha(), 0.001f);
    }

    @Test
    public void scrollCacheViewReportsTheEndOfATouchScroll() {
        ScrollCacheView scroll = new ScrollCacheView(activity, null);
        scroll.addView(tall(activity, 3000));
        layout(scroll);
        final List<Integer> scrolledTo = new ArrayList<>();
        scroll.addScrollListener((x, y) -> scrolledTo.add(y));

        // The up event alone reports nothing; only after the main looper runs for 500 ms does the
        // listener receive the final y of 120, and only once.
        scroll.scrollTo(0, 120);
        scroll.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 10));
        assertTrue(scrolledTo.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of(120), scrolledTo);
    }

    @Test
    public void innerScrollViewLocksTheOuterOneUntilPulledDownAtItsTop() {
        OutScrollView outer = new OutScrollView(activity, null);
        FrameLayout content = new FrameLayout(activity);
        content.addView(tall(activity, 600));
        outer.addView(content);
        InScrollView inner = new InScrollView(activity, null);
        inner.addView(tall(activity, 2000));
        content.addView(inner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 300));
        inner.setOutScrollView(outer);
        layout(outer);

        outer.scrollTo(0, 600);
        outer.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        assertTrue(outer.isAtBottom());
        // A gesture on the inner view locks the outer one: it no longer tracks its position.
        inner.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 100));
        // While locked, moving the outer view back to the top leaves its bottom flag stale, and
        // the outer view declines to intercept.
        outer.scrollTo(0, 0);
        assertFalse(outer.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10)));
        assertTrue(outer.isAtBottom());
        // Pulling down while the inner view is at its top hands scrolling back.
        inner.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 200));
        outer.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        assertFalse(outer.isAtBottom());
    }

    @Test
    public void recommendPagerKeepsHorizontalDragsFromItsParent() {
        final boolean[] disallowed = {false};
        FrameLayout parent = new FrameLayout(activity) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
                disallowed[0] = disallow;
                super.requestDisallowInterceptTouchEvent(disallow);
            }
        };
        GoodsDetailRecommendViewPager pager = new GoodsDetailRecommendViewPager(activity, null);
        parent.addView(pager);
        layout(parent);

        assertTrue(pager.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100)));
        // A move of 30 px down and none across counts as vertical, so the parent is still allowed
        // to intercept.
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 130));
        assertFalse(disallowed[0]);
        // From the down point at (100, 100) this move is 80 px across and 35 px down; the mostly
        // horizontal drag makes the pager claim the gesture and ask its parent to stay out.
        assertTrue(pager.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 180, 135)));
        assertTrue(disallowed[0]);
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 180, 135));
        assertFalse(disallowed[0]);
    }

    @Test
    public void movingBackgroundScrollsOneStepPerFrame() {
        MovingBackgroundView background = new MovingBackgroundView(activity, null);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(background, new FrameLayout.LayoutParams(100, 50));
        layout(frame);

        // Two draws in a row act as two frames: the pixel at mid-width matches between them, while
        // the one near the right edge at x 95 differs, so the pattern shifts between frames.
        Bitmap first = Screenshot.draw(background);
        Bitmap second = Screenshot.draw(background);
        activity.setContentView(new View(activity));

        assertEquals(first.getPixel(50, 25), second.getPixel(50, 25));
        assertNotEquals(first.getPixel(95, 25), second.getPixel(95, 25));
    }

    @Test
    public void movingBackgroundRedrawsByItselfWhileAttached() throws Exception {
        final int[] invalidated = {0};
        layout(new MovingBackgroundView(activity, null) {
            @Override
            public void invalidate() {
                invalidated[0]++;
                super.invalidate();
            }
        });
        // Calls made during layout are discarded, so only those that come while the view stays
        // attached are counted.
        invalidated[0] = 0;
        // A real sleep, not the looper clock, gives the view's own redraw timing room to run;
        // idling then runs anything it posted to the main looper.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        activity.setContentView(new View(activity));
        assertTrue(invalidated[0] > 0);
    }

    /** CeilingLayout has no subclass in the app; this one puts a 50 px header over a
     * clickable text, which takes the touch until the layout intercepts the drag. */
    static class Ceiling extends CeilingLayout<TextView> {
        Ceiling(Context context) {
            super(context, null);
        }

        @Override
        protected TextView createContentView(Context context, AttributeSet attrs) {
            TextView content = new TextView(context);
            content.setClickable(true);
            return content;
        }

        @Override
        protected View createHeaderView(Context context, AttributeSet attrs) {
            return tall(context, 50);
        }
    }

    @Test
    public void ceilingLayoutDragsItsHeaderOutOfViewAndBack() {
        Ceiling ceiling = new Ceiling(activity);
        layout(ceiling);
        // After layout the 50 px header is fully shown, which reads as a scroll of -50.
        assertEquals(-50, ceiling.getScrollY());

        ceiling.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 200));
        // The first 30 px move only lets the layout take over the drag; scrolling follows the next
        // 20 px, from y 170 to 150, so -50 becomes -30.
        ceiling.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 170));
        ceiling.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 150));
        assertEquals(-30, ceiling.getScrollY());
        // Another 150 px upward drag would pass zero, but the scroll stops at 0 with the header
        // fully hidden.
        ceiling.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 0));
        assertEquals(0, ceiling.getScrollY());
        ceiling.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 0));

        ceiling.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 100));
        // Pulling down again, the move to 130 starts the drag and the next 20 px bring the header
        // back to -20.
        ceiling.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 130));
        ceiling.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 150));
        assertEquals(-20, ceiling.getScrollY());
    }
}
