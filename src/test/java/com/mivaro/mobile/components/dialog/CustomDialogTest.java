/*
 * Checks CustomDialog, a dialog fragment assembled with CustomDialog.Builder, under Robolectric
 * with native graphics so that drawn pixels can be read. Each test shows a dialog on a plain
 * activity through show, which commits the fragment and idles the main looper before returning the
 * dialog's content view. The tests then check which title, message, button and divider views are
 * visible, read corner pixels of the buttons to tell rounded corners from square ones, and click
 * buttons to see their listeners run. The last test recreates the activity to check that the
 * restored dialog still runs the listener it was built with.
 */
package com.mivaro.mobile.components.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomDialogTest {

    /**
     * A fresh activity for each test, since JUnit makes a new instance of the class for each test
     * method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private View show(CustomDialog dialog) {
        // The fragment transaction runs on the main looper, so the idle is needed before getView
        // returns the inflated content.
        dialog.show(activity.getFragmentManager(), "custom");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getView();
    }

    @Test
    public void showsTitleMessageAndTwoButtonsThatRunAndDismiss() throws Exception {
        final List<String> clicks = new ArrayList<>();
        CustomDialog dialog = new CustomDialog.Builder()
                .setTitle("Pick stones")
                .setMessage("Sign in to keep the stones you pick?")
                .setLeftButton("Later", R.color.cpt_djh_title_normal, R.color.cpt_grey_secound, v -> clicks.add("left"))
                .setRightButton("Sign in", R.color.cpt_no_transparent_white, R.color.cpt_color_twenty_one,
                        v -> clicks.add("right"))
                .build();
        View root = show(dialog);
        // Writes the whole window to target/custom_dialog.png for viewing; nothing is asserted on
        // the file.
        Screenshot.save(dialog.getDialog().getWindow().getDecorView(), "custom_dialog");

        assertEquals("Pick stones", ((TextView) root.findViewById(R.id.tv_cdialog_title)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_cdialog_content).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.view_cdialog_btn_divider).getVisibility());
        // The left button rounds its bottom-left corner only, the right one its bottom-right.
        View left = root.findViewById(R.id.btn_cdialog_left);
        View right = root.findViewById(R.id.btn_cdialog_right);
        Bitmap l = Screenshot.draw(left);
        Bitmap r = Screenshot.draw(right);
        // A pixel value of 0 is fully transparent. The left button's bottom-left corner is cut
        // away by its rounding while its bottom-right corner is painted, and the right button is
        // the mirror image.
        assertEquals(0, l.getPixel(0, l.getHeight() - 1));
        assertNotEquals(0, l.getPixel(l.getWidth() - 1, l.getHeight() - 1));
        assertEquals(0, r.getPixel(r.getWidth() - 1, r.getHeight() - 1));
        assertNotEquals(0, r.getPixel(0, r.getHeight() - 1));

        right.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("right"), clicks);
        // The click both ran the right listener and removed the fragment, so a button dismisses
        // the dialog after running its action.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void loneButtonRoundsBothBottomCornersWithoutTitleOrDivider() {
        CustomDialog dialog = new CustomDialog.Builder()
                .setMessage("Stones saved.")
                .setRightButton("OK", -1, R.color.cpt_color_twenty_one, null)
                .build();
        View root = show(dialog);

        assertEquals(View.GONE, root.findViewById(R.id.tv_cdialog_title).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.btn_cdialog_left).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.view_cdialog_btn_divider).getVisibility());
        Bitmap ok = Screenshot.draw(root.findViewById(R.id.btn_cdialog_right));
        // Alone, the right button is transparent at both bottom corners but painted at its
        // top-left, so only its bottom is rounded.
        assertEquals(0, ok.getPixel(0, ok.getHeight() - 1));
        assertEquals(0, ok.getPixel(ok.getWidth() - 1, ok.getHeight() - 1));
        assertNotEquals(0, ok.getPixel(0, 0));
    }

    @Test
    public void showListenerFiresOnTheFirstShow() {
        final List<String> shown = new ArrayList<>();
        CustomDialog dialog = new CustomDialog.Builder().setMessage("Stones saved.").build();
        // The listener is set after build and before show, and the first show calls it exactly
        // once.
        dialog.setShowListener(d -> shown.add("shown"));
        show(dialog);
        assertEquals(Arrays.asList("shown"), shown);
    }

    @Test
    public void buttonKeepsTheCallersActionAcrossARotation() {
        final List<String> clicks = new ArrayList<>();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        new CustomDialog.Builder().setMessage("Allow storage?").setRightButton("OK", v -> clicks.add("ok"))
                .build().show(controller.get().getFragmentManager(), "custom");
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity; the fragment manager restores the dialog,
        // which is found again below by its tag.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        CustomDialog dialog = (CustomDialog) controller.get().getFragmentManager().findFragmentByTag("custom");
        assertTrue(dialog.getDialog().isShowing());
        // The click still reaches the lambda handed to the builder before the rotation, which
        // appends to this test's list.
        dialog.getView().findViewById(R.id.btn_cdialog_right).performClick();
        assertEquals(Arrays.asList("ok"), clicks);
    }
}
