/*
 * Exercises three form widgets under Robolectric: the tab menu, the password show/hide switch and
 * the resend-code countdown button. Each test builds its widget alone in a fresh activity and
 * drives it with clicks or by advancing the main looper's clock. It then checks the text, colours,
 * enabled state and listener calls that result. The countdown's seconds come from Robolectric's
 * paused main looper, so idling for a duration makes them pass at once.
 */
package com.mivaro.mobile.components.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.Screenshot;
import com.mivaro.mobile.components.view.tabmenu.MenuItem;
import com.mivaro.mobile.components.view.tabmenu.MenuItemView;
import com.mivaro.mobile.components.view.tabmenu.TabMenu;

import java.time.Duration;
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
public class FormViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void tabMenuSelectsTheClickedTabAndTellsTheListener() throws Exception {
        TabMenu menu = new TabMenu(activity, null);
        activity.setContentView(menu);
        List<MenuItem> items = new ArrayList<>();
        for (String title : new String[] {"Tasks", "Mana", "Stones"}) {
            MenuItem item = new MenuItem();
            item.setTitle(title);
            items.add(item);
        }
        // Collects every position reported to the listener, so the test can check that the one
        // click on index 2 arrived exactly once.
        final List<Integer> clicked = new ArrayList<>();
        menu.setOnItemClickListener((position, tab) -> clicked.add(position));
        // The listener is set before the data, and the three titles become three children of the
        // menu's layout, in order.
        menu.setData(items);

        LinearLayout tabs = menu.findViewById(R.id.common_title_menu_layout);
        TextView stones = tabs.getChildAt(2).findViewById(R.id.djh_menu_one_text);
        assertEquals("Stones", stones.getText().toString());
        // Every tab starts in the normal colour; only the clicked one changes to the selected
        // colour, and the others keep the normal one.
        int normal = activity.getColor(R.color.cpt_djh_title_normal);
        int selected = activity.getColor(R.color.cpt_no_transparent_white);
        assertEquals(normal, stones.getCurrentTextColor());

        stones.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Screenshot.save(activity.getWindow().getDecorView(), "tab_menu");
        assertEquals(Arrays.asList(2), clicked);
        assertEquals(selected, stones.getCurrentTextColor());
        TextView tasks = tabs.getChildAt(0).findViewById(R.id.djh_menu_one_text);
        assertEquals(normal, tasks.getCurrentTextColor());
        assertEquals(2, ((MenuItemView) tabs.getChildAt(2)).getIndex());
    }

    @Test
    public void switchButtonShowsAndHidesThePassword() {
        EditText password = new EditText(activity);
        password.setText("secret");
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        SwitchButtonView toggle = new SwitchButtonView(activity, null);
        // The switch acts on the field it is given, and its first child is the clickable toggle.
        toggle.setOperateView(password);

        toggle.getChildAt(0).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // After the password is shown, the cursor sits at 6, the end of "secret".
        assertEquals(6, password.getSelectionStart());
        toggle.getChildAt(0).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void regetCodeButtonCountsDownThenReenables() {
        RegetCodeButton button = new RegetCodeButton(activity, null);
        final boolean[] finished = {false};
        button.setCountDownListener(() -> finished[0] = true);
        button.setTime(3);
        button.startCountDown();
        String second = activity.getString(R.string.cpt_app_time_second);
        // Starting the countdown shows the full 3 at once, followed by the seconds string, and
        // disables the button.
        assertEquals("3" + second, button.getText().toString());
        assertFalse(button.isEnabled());

        // Two simulated seconds take the count from 3 to 1; one more second ends it, restores the
        // resend text, re-enables the button and calls the listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1" + second, button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.cpt_reget_checkcode), button.getText().toString());
        assertTrue(button.isEnabled());
        assertTrue(finished[0]);
    }
}
