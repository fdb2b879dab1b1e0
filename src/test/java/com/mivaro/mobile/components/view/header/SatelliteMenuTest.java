/*
 * Opens the popup menu from a header bar action and checks its rows and how a row click is
 * handled. Each entry pairs an id, text, icon and action, but the menu receives only the id, text
 * and icon. Its click listener finds the entry with the clicked item's id and runs that entry's
 * action. Clicking the second row must run that entry's action with the item's text and dismiss
 * the popup.
 */
package com.mivaro.mobile.components.view.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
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
public class SatelliteMenuTest {

    @Test
    public void showsItsEntriesAndRunsTheSelectedOneThenDismisses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeaderBar bar = new HeaderBar(activity);
        activity.setContentView(bar.getRootView());
        // The text action serves only as the anchor, so it gets no click listener.
        View anchor = bar.addTextAction("More", null);
        shadowOf(Looper.getMainLooper()).idle();

        final List<String> selected = new ArrayList<>();
        final List<MenuEntry> entries = Arrays.asList(
                new MenuEntry(0, R.string.cpt_reget_checkcode, R.drawable.cpt_icon_display, item -> selected.add("home")),
                new MenuEntry(1, R.string.pull_to_refresh_header_hint_loading, R.drawable.cpt_icon_hidden,
                        item -> selected.add("refresh " + item.getText())));
        SatelliteMenu menu = new SatelliteMenu(activity.getBaseContext());
        menu.setOffset(-90, 0);
        for (MenuEntry entry : entries) {
            menu.addItem(entry.id, entry.text, entry.icon);
        }
        // Ids are matched one by one, so an id with no entry runs nothing and a repeated id would
        // run every matching action.
        menu.setOnMenuItemClickListener(menuItem -> {
            for (MenuEntry entry : entries) {
                if (entry.id == menuItem.getId()) {
                    entry.action.onSelect(menuItem);
                }
            }
        });
        menu.show(anchor);
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric keeps the most recently shown popup window, which is how the test reaches
        // the menu.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        Screenshot.save(popup.getContentView().getRootView(), "satellite_menu");
        ListView items = popup.getContentView().findViewById(R.id.items);
        assertEquals(2, items.getChildCount());
        TextView second = items.getChildAt(1).findViewById(R.id.title);
        assertEquals(activity.getString(R.string.pull_to_refresh_header_hint_loading), second.getText().toString());
        // The mark view of the second row is invisible, not gone, in this state.
        assertEquals(View.INVISIBLE, items.getChildAt(1).findViewById(R.id.mark).getVisibility());

        // Clicking row 1 delivers the item with id 1, whose action adds "refresh " plus the item's
        // text.
        items.performItemClick(items.getChildAt(1), 1, 1);
        assertEquals(Arrays.asList("refresh " + second.getText()), selected);
        assertFalse(popup.isShowing());
    }
}
