/*
 * Tests the header bar built in code, which is put on the page through getRootView. The first test
 * sets a title, a back listener, a text action and a custom action view, then checks that clicks
 * reach the right listeners in order and that both actions sit in one actions layout. A second
 * test shows that an overlong title is held to at most half of the bar's width.
 */
package com.mivaro.mobile.components.view.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.Screenshot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeaderBarTest {

    @Test
    public void showsTitleAndRunsBackAndActions() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeaderBar bar = new HeaderBar(activity);
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(bar.getRootView());
        activity.setContentView(page);

        final List<String> clicks = new ArrayList<>();
        bar.setTitle("Invited friends");
        bar.setBackClickListener(v -> clicks.add("back"));
        // addTextAction returns the TextView it creates, so the test can click it directly.
        TextView share = bar.addTextAction("Share", v -> clicks.add("share"));
        ImageView menu = new ImageView(activity);
        menu.setImageDrawable(new ColorDrawable(Color.BLUE));
        menu.setOnClickListener(v -> clicks.add("menu"));
        // The text action and this view are the two children of the actions layout that are
        // counted below.
        bar.addActionView(menu);
        shadowOf(Looper.getMainLooper()).idle();
        Screenshot.save(activity.getWindow().getDecorView(), "header_bar");

        View root = bar.getRootView();
        assertEquals("Invited friends", ((TextView) root.findViewById(R.id.cpt_tv_title)).getText().toString());
        root.findViewById(R.id.cpt_iv_back).performClick();
        share.performClick();
        menu.performClick();
        assertEquals(Arrays.asList("back", "share", "menu"), clicks);
        assertEquals(2, ((LinearLayout) root.findViewById(R.id.cpt_ll_actions)).getChildCount());
        // An action view is laid out at least 25dp wide even though its ColorDrawable has no size
        // of its own.
        assertTrue(menu.getWidth() >= activity.getResources().getDimensionPixelSize(R.dimen.cpt_space_25dp));
    }

    @Test
    public void capsALongTitleAtHalfTheBarWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeaderBar bar = new HeaderBar(activity);
        activity.setContentView(bar.getRootView());
        bar.setTitle("A title far too long to fit into half of the title bar of this screen");
        shadowOf(Looper.getMainLooper()).idle();

        View title = bar.getRootView().findViewById(R.id.cpt_fl_title_container);
        assertTrue(title.getWidth() > 0);
        // The title container gets some width, but no more than half of the root view's width.
        assertTrue(title.getWidth() <= bar.getRootView().getWidth() / 2);
    }
}
