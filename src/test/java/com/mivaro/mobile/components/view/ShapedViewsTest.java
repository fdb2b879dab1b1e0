/*
 * Draws the circular, rounded-corner, bordered and square image views with a solid red 40 px
 * bitmap and checks chosen pixels of each rendering. Corners outside the shape must be
 * transparent, centres must show the image, and the border colour must appear at the edge. The
 * square view must take its height from its width. A second test only checks that the rounded
 * views accept a shape drawable resource.
 */
package com.mivaro.mobile.components.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.mobile.commonview.CircleImageView;
import com.mivaro.mobile.commonview.shape.RoundImageView;
import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.Screenshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapedViewsTest {

    @Test
    public void imageViewsDrawTheirShapesAndBorders() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout row = new LinearLayout(activity);
        activity.setContentView(row);
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);

        CircleImageView circle = new CircleImageView(activity, null);
        // With a 4 px blue border, pixel (1, 40) on the left edge at mid-height is blue, while (2,
        // 2) lies outside the circle and stays transparent.
        circle.setBorderWith(4);
        circle.setBorderColor(Color.BLUE);
        RoundImageView round = new RoundImageView(activity, null);
        round.setRoundRadius(20);
        round.setRoundType(9);
        HomeRoundImageView home = new HomeRoundImageView(activity, null);
        home.setRoundRadius(20);
        home.setBorderWith(4);
        home.setBorderColor(Color.GREEN);
        // The square view gets 60 px of width and a wrap-content height; after layout its height
        // also measures 60.
        SquareImageView square = new SquareImageView(activity, null);
        for (ImageView view : new ImageView[] {circle, round, home}) {
            row.addView(view, new LinearLayout.LayoutParams(80, 80));
            view.setImageBitmap(red);
        }
        row.addView(square, new LinearLayout.LayoutParams(60, LinearLayout.LayoutParams.WRAP_CONTENT));
        square.setImageBitmap(red);
        shadowOf(Looper.getMainLooper()).idle();
        Screenshot.save(activity.getWindow().getDecorView(), "shaped_views");

        Bitmap c = Screenshot.draw(circle);
        assertEquals(0, c.getPixel(2, 2));
        assertEquals(Color.RED, c.getPixel(40, 40));
        assertEquals(Color.BLUE, c.getPixel(1, 40));
        // Type 9 rounds the two bottom corners only.
        Bitmap r = Screenshot.draw(round);
        assertEquals(Color.RED, r.getPixel(0, 0));
        assertEquals(0, r.getPixel(0, 79));
        assertEquals(0, r.getPixel(79, 79));
        // The home view rounds its corners by 20 px and draws a 4 px green border, so its corner
        // is transparent, (40, 1) is green and the centre is red.
        Bitmap h = Screenshot.draw(home);
        assertEquals(0, h.getPixel(0, 0));
        assertEquals(Color.GREEN, h.getPixel(40, 1));
        assertEquals(Color.RED, h.getPixel(40, 40));
        assertEquals(60, square.getHeight());
    }

    @Test
    public void roundImageViewsShowAShapeResource() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (ImageView view : new ImageView[] {new RoundImageView(activity, null), new HomeRoundImageView(activity, null)}) {
            // Only checks that each view still has a drawable after it is given a shape resource.
            view.setImageResource(R.drawable.cpt_bg_suning_toast);
            assertNotNull(view.getDrawable());
        }
    }
}
