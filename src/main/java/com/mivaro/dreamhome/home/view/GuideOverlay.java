/*
 * Dims the whole window and cuts a soft-edged circular hole around one registered view at a time,
 * drawing that view's tip picture beside it. The constructor adds the overlay full-size to the
 * window's decor view, and callers then register views with addTarget. When the overlay is sized,
 * onSizeChanged turns every target into a HighlightSpot holding the hole bounds, the decoded tip
 * bitmap and where to draw it. onDraw paints the spot at currentStep, and each touch-down advances
 * currentStep until the last spot is passed, when the overlay removes itself from its parent.
 */
package com.mivaro.dreamhome.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay to show guides
 */

public class GuideOverlay extends View {

    /**
     * Filled by addTarget but read only in onSizeChanged, so targets added after the last size
     * change get no spot until the next one.
     */
    private List<HighlightTarget> targets = new ArrayList<>();
    private List<HighlightSpot> spots = new ArrayList<>();
    /**
     * Index into spots of the spot now shown; it only ever increases.
     */
    private int currentStep = 0;
    private Paint clearPaint = new Paint();
    private Paint shadowPaint;

    public GuideOverlay(Context context, Window window) {
        super(context);

        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR)); // only draw out side.
        // The INNER blur softens the rim of the cleared circle inward, so the hole fades into the
        // dim backdrop instead of ending on a hard edge.
        clearPaint.setMaskFilter(new BlurMaskFilter(10.f, BlurMaskFilter.Blur.INNER));
        // software layer for the mask filter.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Default paint, so tip bitmaps are drawn normally over the dim layer.
        shadowPaint = new Paint();

        attachToWindow(window);
    }

    private void attachToWindow(Window window) {
        ((ViewGroup) window.getDecorView()).addView(this,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        targets.clear();
    }

    /**
     * Add a spot to highlight
     *
     * @param view  The actual view to display the tip.
     * @param resId The resource id of the drawable that contains the tip picture
     * @param pos   1: under the target, 2: under the enlarged target,
     *              3: over the target at left, 4: over the target at right;
     *              any other value draws no tip
     */
    public void addTarget(View view, int resId, int pos) {
        // Null views are dropped silently, so steps follow only the non-null views passed in.
        if (view != null) {
            targets.add(new HighlightTarget(view, resId, pos));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touch-down counts, so one tap moves one step however many move or up events follow.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            currentStep++;
            // Past the last spot the overlay detaches itself; with no spots at all, the first tap
            // removes it.
            if (currentStep >= spots.size()) {
                ViewParent parent = getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(this);
                }
            } else {
                invalidate();

            }

        }
        // Every touch is consumed, so views beneath the overlay get no input while it is shown.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // Only half the status bar height is taken off each window y coordinate before the hole is
        // placed.
        statusBarHeight = statusBarHeight / 2;

        // Spots are rebuilt from scratch on each size change, re-reading each target's current
        // window location and decoding its bitmap again.
        spots.clear();
        int[] location = new int[2]; // xy
        for (HighlightTarget target : targets) {
            target.view.getLocationInWindow(location);
            location[1] -= statusBarHeight;
            Rect rect = new Rect(location[0], location[1],
                    location[0] + target.view.getWidth(),
                    location[1] + target.view.getHeight());

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), target.resId);
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();

            Point point = new Point();

            switch (target.position) {

                case 1:
                    // tip drawn under the target
                    point.x = rect.centerX() - (bw / 2);
                    // Example: a 200 px wide target at left 100 with a 120 px tip gives centerX
                    // 200 and x 140, so the tip is centered under the target, 20 px below its
                    // bottom.
                    point.y = rect.bottom + 20;
                    break;

                case 2:
                    // tip drawn under the target
                    rect.right += rect.width() / 2;
                    rect.bottom += rect.height() / 2;
                    point.x = rect.centerX() - (bw / 2);
                    point.y = rect.bottom + 10;
                    break;

                case 3:
                    // tip drawn over the target
                    point.x = rect.left;
                    // The tip's bottom edge sits on the target's top, with left edges aligned.
                    point.y = rect.top - bh;
                    break;

                case 4:
                    // tip drawn over the target at right.
                    point.x = rect.right - bw - 20;
                    point.y = rect.top - bh;
                    break;

                default:
                    // Any other position puts the bitmap's bottom-right corner at (0,0), entirely
                    // off the canvas, so only the hole shows.
                    point.x = -bw;
                    point.y = -bh;
                    break;
            }

            HighlightSpot spot = new HighlightSpot(rect, bitmap, point);
            spots.add(spot);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Black at alpha 0xB2 of 0xFF, about 70 % opaque, covers the window before the current
        // hole is cleared out of it.
        canvas.drawColor(0xB2000000);

        if (currentStep < spots.size()) {
            // only draw the specific area.
            spots.get(currentStep).draw(canvas, clearPaint, shadowPaint);
        }
    }

    /**
     * Definition of an target used to highlight
     */
    private static class HighlightTarget {

        private final View view;
        private final int resId;
        private final int position;


        private HighlightTarget(View view, int resId, int pos) {
            this.view = view;
            this.resId = resId;
            this.position = pos;
        }

    }

    /**
     * Definition of an spot used to highlight
     */
    private static class HighlightSpot {

        private final Rect bounds;
        private final Bitmap bitmap;
        private final Point offset; // the position to draw bitmap


        private HighlightSpot(Rect bounds, Bitmap bitmap, Point offset) {
            this.bounds = bounds;
            this.bitmap = bitmap;
            this.offset = offset;
        }

        private void draw(Canvas canvas, Paint paint, Paint shadowPaint) {
            int w = bounds.width();
            int h = bounds.height();

            // The radius is half the longer side: a 200x80 rect gets radius 100, reaching its left
            // and right edges, while its corners, about 108 px from the center, fall just outside.
            int r = w < h ? h / 2 : w / 2;
            canvas.drawCircle(
                    bounds.centerX(), bounds.centerY(),
                    r, paint);
            // Drawn after the clear, so the tip stays visible even where it overlaps the hole.
            canvas.drawBitmap(bitmap, offset.x, offset.y, shadowPaint);
        }

    }

}
