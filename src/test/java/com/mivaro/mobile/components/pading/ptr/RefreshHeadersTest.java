/*
 * Drives the pull-to-refresh headers and footer through their refresh states under Robolectric
 * with native graphics. One test walks the lion header from pull through release and refreshing to
 * reset, checking its hint text, the lion image's sideways offset and its frame animation. The
 * other checks the label of the plain text header and footer for each state. States are set
 * directly with setState and pull progress with onPull, so neither touch input nor a parent
 * refresh view is involved.
 */
package com.mivaro.mobile.components.pading.ptr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.commonview.pading.FooterLoadingLayout;
import com.mivaro.mobile.commonview.pading.HeaderLoadingLayout;
import com.mivaro.mobile.commonview.pading.LoadingLayout;
import com.mivaro.mobile.commonview.pading.PullRefreshView.RefreshState;
import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.Screenshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RefreshHeadersTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own fully
     * set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void lionHeaderFollowsPullReleaseRefreshAndReset() throws Exception {
        RefreshLoadingLayout header = new RefreshLoadingLayout(activity);
        activity.setContentView(header);
        // Running the pending main-looper tasks lets the header finish layout before its views are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = header.findViewById(R.id.tv_msg);
        ImageView lion = header.findViewById(R.id.iv_lion);
        // The cast assumes the lion image holds an AnimationDrawable, which the refreshing step
        // then expects to be running.
        AnimationDrawable steps = (AnimationDrawable) lion.getDrawable();

        header.setState(RefreshState.PULL_TO_REFRESH);
        // A quarter pull must already move the lion to the right; that offset is kept to compare
        // with the full pull.
        header.onPull(0.25f);
        float halfWay = lion.getTranslationX();
        assertEquals(activity.getString(R.string.pull_to_refresh_header_hint_normal), message.getText().toString());
        assertTrue(halfWay > 0);

        header.setState(RefreshState.RELEASE_TO_REFRESH);
        header.onPull(1f);
        assertEquals(activity.getString(R.string.pull_to_refresh_header_hint_ready), message.getText().toString());
        assertTrue(lion.getTranslationX() > halfWay);

        header.setState(RefreshState.REFRESHING);
        assertEquals(activity.getString(R.string.pull_to_refresh_header_hint_loading), message.getText().toString());
        assertTrue(steps.isRunning());
        // Once refreshing, pulling back to zero leaves the lion where the full pull put it instead
        // of moving it back.
        header.onPull(0f);
        assertTrue(lion.getTranslationX() > halfWay);
        shadowOf(Looper.getMainLooper()).idle();
        Screenshot.save(activity.getWindow().getDecorView(), "refresh_header_lion");

        // Reset stops the frame animation, puts the lion back at offset zero and hides the hint
        // text view.
        header.setState(RefreshState.RESET);
        assertFalse(steps.isRunning());
        assertEquals(0f, lion.getTranslationX(), 0f);
        assertEquals(View.GONE, header.findViewById(R.id.pull_to_refresh_header_hint_textview).getVisibility());
    }

    @Test
    public void textHeaderAndFooterFollowTheirStates() {
        HeaderLoadingLayout header = new HeaderLoadingLayout(activity, null);
        FooterLoadingLayout footer = new FooterLoadingLayout(activity, null);
        assertEquals("pull to refresh", text(header));
        assertEquals("pull to load", text(footer));

        header.setState(RefreshState.RELEASE_TO_REFRESH);
        footer.setState(RefreshState.REFRESHING);
        assertEquals("release to refresh", text(header));
        assertEquals("on loading...", text(footer));

        footer.setState(RefreshState.NO_MORE_DATA);
        header.setState(RefreshState.RESET);
        assertEquals("no more data", text(footer));
        assertEquals("pull to refresh", text(header));
    }

    /**
     * Reads the label from the layout's first child, so the cast fails if that child is not a
     * TextView.
     */
    private static String text(LoadingLayout layout) {
        return ((TextView) layout.getChildAt(0)).getText().toString();
    }
}
