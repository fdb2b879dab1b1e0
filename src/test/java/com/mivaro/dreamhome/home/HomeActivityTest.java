/*
 * Runs the home screen under Robolectric against a shared local test server, whose HomeRoutes
 * state each test seeds: stones, totals, plant ripeness, operation slots, brands and the notice.
 * Screens are opened through the Navigator, resolved from the manifest, and then driven by taps.
 * run() steps frames on the looper clock, and await() also lets real time pass for the network.
 * The user service is app-wide, so login() and logout change what every later screen in the same
 * test sees. Checks cover stones, the plant's countdown and harvest, slots and their links, the
 * new-user dialog, the first-use guide, the entry points and releasing the sound player.
 */
package com.mivaro.dreamhome.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.dreamhome.Navigator;
import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.SuningApplication;
import com.mivaro.dreamhome.home.view.GuideOverlay;
import com.mivaro.dreamhome.user.model.UserInfo;
import com.mivaro.statistics.CloudytraceTestBase;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.stub.server.HomeRoutes;
import com.mivaro.stub.server.StandInServer;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Started once when the class loads and shared by every test.
     */
    static final StandInServer SERVER = StandInServer.startAll();

    /**
     * One Application serves the whole test, and the Navigator's intents are recorded on its
     * shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        assertNotNull(SERVER); // before the first test's Application reads its setting
    }

    /** Frames only as the tests' clock moves: the home's animations never stop. */
    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
    }

    /** Opens the screen that answers the intent the app sends through the Navigator. */
    private Activity open(Runnable navigate) throws Exception {
        // The Navigator is given the Application, so the started intent is read from the
        // Application's shadow.
        navigate.run();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Resolves the intent against the manifest and builds the first matching activity by name,
        // so a wrong mapping fails here. setup() runs create through visible.
        String name = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    private Activity openHome() throws Exception {
        return open(() -> new Navigator(app).openHome());
    }

    /** Lets the screen's clock run for ms, frame by frame. */
    private static void run(long ms) {
        // Steps 16 ms per frame and rounds the count up. So run(200) makes 13 steps and moves 208
        // ms, while run(4000) makes exactly 250 steps.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // the first screen of a run waits longest: the app's start-up calls go out first
        for (long end = System.currentTimeMillis() + 90000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            // Each round sleeps 20 ms of real time for network threads and moves the looper 20 ms.
            // After 90 s the final assert fails.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void login(String json) throws Exception {
        // Sets the user on the app-wide service; the user stays set for screens opened later in
        // the same test.
        SuningApplication.getInstance().getUserService().setUserInfo(new UserInfo(new JSONObject(json)));
    }

    private static String text(Activity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The stone views on screen (those still taking part, i.e. fully shown). */
    private static TextView stone(Activity home, String text) {
        ViewGroup stones = (ViewGroup) home.findViewById(R.id.stones_view);
        for (int i = 0; i < stones.getChildCount(); i++) {
            TextView view = (TextView) stones.getChildAt(i);
            // A matching view with alpha 0 is skipped, so null comes back until the stone has
            // appeared.
            if (view.getText().toString().equals(text) && view.getAlpha() > 0) {
                return view;
            }
        }
        return null;
    }

    private static GuideOverlay guide(Activity home) {
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        // Only the decor's direct children are searched, so the guide is found only if it was
        // added there.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideOverlay) {
                return (GuideOverlay) decor.getChildAt(i);
            }
        }
        return null;
    }

    private static String startedAction(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getAction();
    }

    @Test
    public void loggedOutStonesAskForLogin() throws Exception {
        Activity home = openHome();
        String prompt = home.getString(R.string.stone_logout);
        await(() -> stone(home, prompt) != null);
        stone(home, prompt).performClick();
        assertEquals("suning.intent.action.Login", startedAction(home));
        // the screen's own requests (here the operation slots) reach the performance SDK's collector
        StatisticsService.getInstance().getHandler().sendEmptyMessage(1);
        // Looks for an http record whose host URL contains the operation slots path.
        await(() -> CloudytraceTestBase.received("http").stream().anyMatch(
                e -> e.getAsJsonObject().get("requestHostUrl").getAsString().contains("s/op/dis.do")));
    }

    @Test
    public void loggedInPicksStonesAndShowsTheServersTotal() throws Exception {
        // A LinkedHashMap keeps s1 before s2. The server route holds this same map, so its
        // removals show up here.
        Map<String, String> stones = new LinkedHashMap<String, String>();
        stones.put("s1", "1.5");
        stones.put("s2", "2");
        HomeRoutes.STONES.put("u2", stones);
        HomeRoutes.STONE_TOTAL.put("u2", new java.math.BigDecimal("10"));
        login("{\"userId\":\"u2\",\"stone\":\"10\"}");
        Activity home = openHome();
        // The total already reads 10 right after setup, without any wait.
        assertEquals(home.getString(R.string.home_stone_ph, "10"), text(home, R.id.tv_stone_total));
        await(() -> stone(home, "1.5") != null && stone(home, "2") != null);
        // the pickable stones bob
        float y = stone(home, "2").getY();
        // 208 ms of frames must move the stone vertically; a delta of 0 lets any change count.
        run(200);
        assertNotEquals(y, stone(home, "2").getY(), 0f);

        stone(home, "1.5").performClick();
        // Picking 1.5 raises the total from 10 to 11.5, and the server drops s1 from the list.
        await(() -> text(home, R.id.tv_stone_total).equals(home.getString(R.string.home_stone_ph, "11.5")));
        assertFalse(stones.containsKey("s1"));
        // the last pick empties the list: the stones show "generating"
        stone(home, "2").performClick();
        // Picking 2 gives 13.5, and with the list now empty the generating stone shows.
        await(() -> text(home, R.id.tv_stone_total).equals(home.getString(R.string.home_stone_ph, "13.5")));
        await(() -> stone(home, home.getString(R.string.stone_generating)) != null);
    }

    @Test
    public void plantCountsDownRipensAndHarvestResetsIt() throws Exception {
        // A full growth of 3600 s, so after a harvest the countdown reads one hour, as 01 and 00.
        HomeRoutes.growSeconds = 3600;
        // The server's plant ripens 3 s from now in real time, while the screen's countdown runs
        // on the looper clock.
        HomeRoutes.RIPE_AT.put("u3", System.currentTimeMillis() + 3000);
        login("{\"userId\":\"u3\"}");
        Activity home = open(() -> new Navigator(app).openHomeWithScene("1"));
        ViewGroup plant = (ViewGroup) home.findViewById(R.id.plant_view);
        // scene 1 (harvest task) brings the plant to the fore
        assertEquals(plant, ((ViewGroup) plant.getParent()).getChildAt(((ViewGroup) plant.getParent()).getChildCount() - 1));
        String oneMinute = home.getString(R.string.harvest_time_ph, "00", "01");
        // Two children while counting down; with 3 s left the label reads 00 and 01.
        await(() -> plant.getChildCount() == 2 && oneMinute.equals(((TextView) plant.findViewById(R.id.tv_time)).getText().toString()));

        // the countdown ends: the fruits show; a tap before the server's plant is ripe is refused and
        // the countdown shows again, a tap once it is ripe harvests
        run(4000);
        // 4000 ms of frames pass the 3 s countdown, and the plant then has 11 children.
        assertEquals(11, plant.getChildCount());
        // Pushes the server's ripe time 3 s ahead again, so the next tap is refused.
        HomeRoutes.RIPE_AT.put("u3", System.currentTimeMillis() + 3000);
        plant.performClick();
        run(2000);
        await(() -> plant.getChildCount() == 2 && oneMinute.equals(((TextView) plant.findViewById(R.id.tv_time)).getText().toString()));
        run(4000);
        assertEquals(11, plant.getChildCount());
        // Sleeps in real time until the server's plant is ripe, since run() moves only the looper
        // clock.
        Thread.sleep(Math.max(0, HomeRoutes.RIPE_AT.get("u3") - System.currentTimeMillis()));
        plant.performClick();
        run(2000);
        String oneHour = home.getString(R.string.harvest_time_ph, "01", "00");
        // The harvest brings mana to 10 and restarts the countdown at the 3600 s growth.
        await(() -> text(home, R.id.tv_mana).equals(home.getString(R.string.home_mana_ph, "10")));
        assertEquals(2, plant.getChildCount());
        assertEquals(oneHour, ((TextView) plant.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void operationSlotsNoticeAndBrandsShowAndOpenTheirLinks() throws Exception {
        // Seeded before the screen opens, so its first requests already see these entries.
        HomeRoutes.RIGHT.add(HomeRoutes.op(SERVER, "r1", "Daily", SERVER.baseUrl() + "r1.htm"));
        HomeRoutes.BOTTOM.add(HomeRoutes.op(SERVER, "b1", "Shop", SERVER.baseUrl() + "b1.htm"));
        HomeRoutes.BRANDS.add("{\"brId\":\"1\",\"brName\":\"Acme\",\"brTip\":\"new\",\"isClose\":\"0\",\"linkUrl\":\""
                + SERVER.baseUrl() + "acme.htm\"}");
        // isClose 1 marks the second brand as closed; it is still shown.
        HomeRoutes.BRANDS.add("{\"brId\":\"2\",\"brName\":\"Shut\",\"brTip\":\"\",\"isClose\":\"1\",\"linkUrl\":\"x.htm\"}");
        HomeRoutes.notice = "Harvest day";
        Activity home = openHome();
        ViewGroup right = (ViewGroup) home.findViewById(R.id.config_right);
        ViewGroup bottom = (ViewGroup) home.findViewById(R.id.config_bottom);
        await(() -> right.getChildCount() == 1 && bottom.getChildCount() == 1 && text(home, R.id.tv_brand2).startsWith("Shut")
                && text(home, R.id.tv_notice).equals("Harvest day"));
        assertEquals("Daily", ((TextView) right.findViewById(R.id.tv_config)).getText().toString());
        // The icon arrives separately from the slot's text, so it gets its own wait.
        await(() -> ((ImageView) right.findViewById(R.id.iv_config)).getDrawable() != null);

        right.getChildAt(0).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals("suning.intent.action.WEB", web.getAction());
        // Slots and open brands send their linkUrl through the web action, with the URL as intent
        // data.
        assertEquals(SERVER.baseUrl() + "r1.htm", web.getDataString());
        bottom.getChildAt(0).performClick();
        assertEquals(SERVER.baseUrl() + "b1.htm", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.tv_brand1).performClick();
        assertEquals(SERVER.baseUrl() + "acme.htm", shadowOf(home).getNextStartedActivity().getDataString());
        // a closed brand shows but opens nothing
        assertFalse(home.findViewById(R.id.tv_brand2).performClick());
    }

    @Test
    public void newUserSeesRegisterAwardAndClosesIt() throws Exception {
        // A user with a rank, reward mana and a residentType of 00 gets the award dialog as soon
        // as home opens.
        login("{\"userId\":\"u5\",\"rank\":\"12\",\"rewardMana\":\"30\",\"residentType\":\"00\"}");
        Activity home = openHome();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.user_cs_ph, "12"), ((TextView) dialog.findViewById(R.id.tv_rank_ph)).getText().toString());
        assertEquals(home.getString(R.string.award2, "30"), ((TextView) dialog.findViewById(R.id.tv_mana_ph)).getText().toString());
        // The next button closes the dialog.
        dialog.findViewById(R.id.tv_next).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstUseGuidePointsAtAStoneAndDismisses() throws Exception {
        HomeRoutes.RIPE_AT.put("", System.currentTimeMillis() + 3600000L); // no ripe plant to point at
        Activity home = openHome();
        // Waits until the stone has finished scaling in and the guide has been laid out; before
        // that the pixel positions below would be off.
        await(() -> stone(home, home.getString(R.string.stone_logout)) != null && guide(home) != null
                && stone(home, home.getString(R.string.stone_logout)).getScaleX() == 1 && guide(home).getWidth() > 0);
        View guide = guide(home);
        View stone = stone(home, home.getString(R.string.stone_logout));
        int[] at = new int[2];
        stone.getLocationInWindow(at);
        // Draws the guide into a bitmap, which NATIVE graphics make real, then reads alpha as the
        // top byte of each pixel.
        Bitmap shot = Bitmap.createBitmap(guide.getWidth(), guide.getHeight(), Bitmap.Config.ARGB_8888);
        guide.draw(new Canvas(shot));
        // the window is dimmed except around the stone, the circle centred on it
        assertEquals(0xB2, shot.getPixel(1, guide.getHeight() - 1) >>> 24);
        // The guide's bitmap is sampled at the stone's window coordinates, which places the guide
        // at the window origin. The stone's centre is nearly clear, and a point 1.25 widths right
        // and one height down from the stone's corner is dimmed again, which bounds the circle.
        // For an 80-pixel-wide stone, that point lies 100 pixels right of its left edge.
        assertTrue((shot.getPixel(at[0] + stone.getWidth() / 2, at[1] + stone.getHeight() / 2) >>> 24) < 0x40);
        assertEquals(0xB2, shot.getPixel(at[0] + stone.getWidth() * 5 / 4, at[1] + stone.getHeight()) >>> 24);

        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN anywhere removes the guide.
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertNull(guide.getParent());
        // used once: the next home shows no guide
        assertNull(guide(openHome()));
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        Activity home = openHome();
        // Entries and action suffixes pair by index, so both arrays must keep the same order and
        // length.
        int[] entries = {R.id.tv_my_home, R.id.tv_ranking, R.id.tv_stone_record, R.id.tv_mana_record,
                R.id.tv_task_center, R.id.tv_invited_friend, R.id.tv_setting};
        String[] actions = {"MyHome", "Ranking", "StoneRecord", "ManaRecord", "TaskCenter", "InvitedFriend", "Setting"};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals("suning.intent.action." + actions[i], startedAction(home));
        }
    }

    @Test
    public void emptyStoneListShowsGeneratingAndLoggedOutUserHarvestsOnlyOnceLoggedIn() throws Exception {
        // No stones are seeded for u8 here, so its list comes back empty.
        login("{\"userId\":\"u8\"}");
        Activity home = openHome();
        await(() -> stone(home, home.getString(R.string.stone_generating)) != null);

        SuningApplication.getInstance().getUserService().logout();
        HomeRoutes.RIPE_AT.put("", 0L);
        Activity loggedOut = openHome();
        ViewGroup plant = (ViewGroup) loggedOut.findViewById(R.id.plant_view);
        // Waits for the ripe plant's 11 children.
        await(() -> plant.getChildCount() == 11);
        plant.performClick();
        run(2000);
        // Logged out, the tap harvests nothing: the fruits stay and the server's ripe time is
        // untouched.
        assertEquals(11, plant.getChildCount());
        assertEquals(0L, (long) HomeRoutes.RIPE_AT.get(""));
        // once logged in, a later tap harvests
        login("{\"userId\":\"u8\"}");
        Thread.sleep(800);
        plant.performClick();
        run(2000);
        // Logged in, the tap harvests and some of the children are removed.
        assertTrue(plant.getChildCount() < 11);
    }

    @Test
    public void leavingHomeReleasesItsSoundPlayer() {
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // The listener keeps the shadow of the last player created, and a one-element array lets
        // the lambda write it.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);
        Robolectric.buildActivity(HomeActivity.class).setup().destroy();
        // Destroying the screen leaves the player in the END state, the state a released
        // MediaPlayer is in.
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
    }
}
