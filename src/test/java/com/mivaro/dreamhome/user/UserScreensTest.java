/*
 * Drives the user screens of the app under Robolectric against a shared StandInServer whose route
 * tables (AppRoutes, UserRoutes, TaskRoutes) are filled before each test, so every screen shows
 * known members, mana and stone records and invited friends. Many tests sign in through login,
 * open a screen from its intent action with open, poll with await until the network reply has been
 * bound to views, and then read views, adapter rows or the intent a click starts. The server is
 * started once for the class. A test that swaps a route or the base URL puts it back in a finally
 * block, so later tests see the normal routes.
 */
package com.mivaro.dreamhome.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.SuningApplication;
import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.task.RegisterTaskActivity;
import com.mivaro.dreamhome.user.model.UserInfo;
import com.mivaro.mobile.ebuy.snsdk.storage.PreferenceHelper;
import com.mivaro.stub.server.AppRoutes;
import com.mivaro.stub.server.StandInServer;
import com.mivaro.stub.server.StandInServer.Reply;
import com.mivaro.stub.server.TaskRoutes;
import com.mivaro.stub.server.UserRoutes;

import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    /**
     * Pattern for the ranking screens' update-time label: the fixed prefix, then four, two and two
     * digits joined by hyphens, a space, and hours and minutes; the tests check this shape only,
     * not a particular time.
     */
    private static final String NOW = "更新时间：\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}";

    /**
     * Shared by every test in the class; a test that replaces one of its routes restores it with
     * UserRoutes.install(SERVER).
     */
    private static StandInServer SERVER;

    /** Before the Application starts, so that it reads the stand-in's address. */
    @BeforeClass
    public static void startServer() {
        SERVER = StandInServer.startAll();
    }

    @Before
    public void setUp() {
        AppRoutes.MEMBERS.clear();
        // Lily (C1/u1) is the member most tests sign in as; her mana 120 gives rank Lv3, and her
        // stone count 8 is the total the stone page shows.
        member("C1", "u1", "Lily", "01", "120", "8");
        // Bo's 300 is the highest mana, so he heads the mana ranking; Cy, next, holds the most
        // stones (9) and heads the stone ranking.
        member("C2", "u2", "Bo", "00", "300", "2");
        member("C3", "u3", "Cy", "99", "50", "9");
        // Di (C4/u4) has no friend list and no records, which makes him the empty case for the
        // invite and friends-ranking screens.
        member("C4", "u4", "Di", "01", "10", "1");
        // The two mana records differ in type (1 and 0), and the second has an empty amount, so
        // both label prefixes and the empty value get covered.
        UserRoutes.MANA.put("u1", Arrays.asList(record("Harvest", "1", "2026-12-01 08:00", "20"),
                record("Invite", "0", "2026-12-02 09:00", "")));
        // The mana page is expected to show 15 as its pending figure, the sum of these two
        // amounts, 5 + 10.
        UserRoutes.MANA_PENDING.put("u1", Arrays.asList(record("Walk", "1", "2026-12-03", "5"),
                record("Shop", "1", "2026-12-04", "10")));
        UserRoutes.STONES.put("u1", Arrays.asList(record("Picked", "", "2026-12-05 10:00", "1.5")));
        TaskRoutes.FRIENDS.clear();
        // u1's three invited friends, in the order the invite list shows them.
        TaskRoutes.FRIENDS.put("u1", Arrays.asList(new String[] {"Cy", "2026-11-01"}, new String[] {"Bo", "2026-11-02"},
                new String[] {"Di", "2026-11-03"}));
    }

    /**
     * Stores one member profile as JSON under its customer number. The rank is derived from the
     * number of digits in mana, so "120" becomes "Lv3" and "50" becomes "Lv2". Values are pasted
     * in without escaping, so they must not contain quotes.
     */
    private static void member(String cust, String userId, String nick, String type, String mana, String stone) {
        AppRoutes.MEMBERS.put(cust, "{\"userId\":\"" + userId + "\",\"nickName\":\"" + nick + "\",\"residentType\":\""
                + type + "\",\"rank\":\"Lv" + mana.length() + "\",\"mana\":\"" + mana + "\",\"stone\":\"" + stone + "\"}");
    }

    /**
     * Builds one record as JSON with its description, type, time and amount (upVal); an empty
     * amount is passed through as an empty string.
     */
    private static String record(String desc, String type, String time, String value) {
        return "{\"desc\":\"" + desc + "\",\"type\":\"" + type + "\",\"updateTime\":\"" + time + "\",\"upVal\":\"" + value + "\"}";
    }

    /** Signs in as the member with this customer number the way the app does at start: stored login, then the profile. */
    private static void login(String cust) throws InterruptedException {
        PreferenceHelper.getInstance().putString("userPhone", "encrypted-phone");
        PreferenceHelper.getInstance().putString("userCust", cust);
        // Clearing the cached profile first keeps isLoggedIn false until the new profile arrives,
        // so the wait below cannot pass on the previous member's data.
        SuningApplication.getInstance().getUserService().setUserInfo(null);
        SuningApplication.getInstance().getUserService().loadUserInfo(null);
        await(() -> SuningApplication.getInstance().getUserService().isLoggedIn());
    }

    /** Starts the screen the manifest maps the Navigator's intent to. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // Asks the package manager which activity handles the intent and takes the first match, so
        // the screen is reached by its action, and the call throws if the manifest maps no
        // activity to it.
        String name = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0)
                .get(0).activityInfo.name;
        // setup() runs the activity through create, start, resume and visible, so the screen has
        // sent its requests by the time this returns.
        return Robolectric.buildActivity((Class<T>) Class.forName(name), intent).setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 600 times 25 ms, about 15 seconds, idling the main looper each round so that
        // replies posted from network threads get bound to views; the final assert fails the test
        // if the condition never held.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(AdapterView<?> list, int position) {
        // Asks the adapter for a new row view with no convertView instead of reading a laid-out
        // child, so rows can be checked even when the list has not been measured.
        return list.getAdapter().getView(position, null, list);
    }

    private static Intent clicked(Activity activity, int id) {
        // Robolectric records intents started from the activity instead of launching them; this
        // returns the next one, which is the one the click started.
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void myHomeShowsProfileAndOpensItsEntries() throws Exception {
        // Only stores the login and clears the profile, unlike login, so the home screen itself
        // has to load the profile before the nickname appears.
        PreferenceHelper.getInstance().putString("userPhone", "encrypted-phone");
        PreferenceHelper.getInstance().putString("userCust", "C1");
        SuningApplication.getInstance().getUserService().setUserInfo(null);
        Activity home = open(new Intent("suning.intent.action.MyHome"));
        await(() -> "Lily".equals(text(home, R.id.user_nick)));
        // Resident type 01 maps to this label, and mana "120" yields rank Lv3 through member.
        assertEquals("普通居民", text(home, R.id.user_identity));
        assertEquals("Lv3", text(home, R.id.user_rank));

        assertEquals("suning.intent.action.Setting", clicked(home, R.id.myhome_setting).getAction());
        assertEquals("suning.intent.action.StoneRecord", clicked(home, R.id.rl_assets).getAction());
        assertEquals("suning.intent.action.TaskCenter", clicked(home, R.id.rl_get_mana).getAction());
        assertEquals("suning.intent.action.InvitedFriend", clicked(home, R.id.rl_invitation_friends).getAction());
        // The help entry opens the web screen, with the page path appended to the current base
        // URL.
        Intent help = clicked(home, R.id.rl_desc);
        assertEquals("suning.intent.action.WEB", help.getAction());
        assertEquals(AppConfig.baseUrl + "xj/s/js.html", help.getDataString());
    }

    @Test
    public void manaRecordsShowBothTabsWithTypedAmounts() throws Exception {
        login("C1");
        Activity page = open(new Intent("suning.intent.action.ManaRecord"));
        AdapterView<?> grid = page.findViewById(R.id.gv_mana_record);
        // The large number is C1's mana, and the pending figure below is 5 + 10 from MANA_PENDING.
        await(() -> "120".equals(text(page, R.id.tv_record_common_num)));
        assertEquals("未生效魔力值15", text(page, R.id.tv_noeffect_mana));
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Harvest", text(row(grid, 0), R.id.tv_record_item_title));
        assertEquals("2026-12-01 08:00", text(row(grid, 0), R.id.tv_record_item_time));
        // A type 1 record gets one prefix before its amount and a type 0 record another; the empty
        // amount of the second record is shown as 0.
        assertEquals("限时魔力值20", text(row(grid, 0), R.id.tv_record_item_num));
        assertEquals("永久魔力值0", text(row(grid, 1), R.id.tv_record_item_num));

        // The rows are read right after the click, without waiting, so the pending records are
        // already loaded when the tab switches.
        page.findViewById(R.id.tv_uneffect_magic_value).performClick();
        assertEquals("Walk", text(row(grid, 0), R.id.tv_record_item_title));
        assertEquals("限时未生效魔力值5", text(row(grid, 0), R.id.tv_record_item_num));
        assertEquals("suning.intent.action.TaskCenter", clicked(page, R.id.tv_reconver).getAction());

        // C2 has no records, so the page shows his mana with the no-record view in place of the
        // grid and a pending figure of 0.
        login("C2");
        Activity empty = open(new Intent("suning.intent.action.ManaRecord"));
        await(() -> "300".equals(text(empty, R.id.tv_record_common_num)));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_norecord).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.gv_mana_record).getVisibility());
        assertEquals("未生效魔力值0", text(empty, R.id.tv_noeffect_mana));
    }

    @Test
    public void stoneRecordsShowTotalOrTheCachedCountOnFailure() throws Exception {
        login("C1");
        Activity page = open(new Intent("suning.intent.action.StoneRecord"));
        // 8 is C1's stone count from the profile, not a sum of the records, whose only amount is
        // 1.5.
        await(() -> "8".equals(text(page, R.id.tv_record_common_num)));
        AdapterView<?> grid = page.findViewById(R.id.gv_stone_content);
        assertEquals("Picked", text(row(grid, 0), R.id.tv_record_item_title));
        assertEquals("1.5", text(row(grid, 0), R.id.tv_record_item_num));

        AppRoutes.MEMBERS.remove("C1"); // the server no longer knows the account; the cached profile stands
        // The page is opened again; its total still reads 8, while the record area now shows its
        // no-record view.
        Activity failed = open(new Intent("suning.intent.action.StoneRecord"));
        await(() -> "8".equals(text(failed, R.id.tv_record_common_num)));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.tv_norecord).getVisibility());
    }

    @Test
    public void invitedFriendsListAndInviteButtons() throws Exception {
        login("C1");
        Activity page = open(new Intent("suning.intent.action.InvitedFriend"));
        // The has-friends block appears only after the friend list has loaded, which makes it the
        // signal to wait for.
        await(() -> page.findViewById(R.id.ll_has_invited_friend).getVisibility() == View.VISIBLE);
        AdapterView<?> list = page.findViewById(R.id.lv_friend_info);
        assertEquals("Bo", text(row(list, 1), R.id.tv_friend_name));
        assertEquals("2026-11-02", text(row(list, 1), R.id.tv_friend_time));
        // Remaining invites are the limit minus the three friends listed for u1.
        assertEquals("邀请1好友+10魔力值，剩余邀请次数" + (TaskRoutes.inviteLimit - 3) + "次", text(page, R.id.tv_residue_friend));
        // Both invite buttons start RegisterTaskActivity by explicit class, so the component is
        // checked instead of an action.
        assertEquals(RegisterTaskActivity.class.getName(), clicked(page, R.id.tv_invite_now).getComponent().getClassName());

        // u4 has no friend list, so the empty block shows and the list block is gone.
        login("C4");
        Activity none = open(new Intent("suning.intent.action.InvitedFriend"));
        await(() -> none.findViewById(R.id.ll_no_invited_friend).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.ll_has_invited_friend).getVisibility());
        assertEquals(RegisterTaskActivity.class.getName(), clicked(none, R.id.tv_invite_friend).getComponent().getClassName());
    }

    @Test
    public void rankingShowsManaAndFriendsRankingsWithBadges() throws Exception {
        login("C1");
        Activity page = open(new Intent("suning.intent.action.Ranking"));
        AdapterView<?> mana = page.findViewById(R.id.rank_list);
        // Four members give four mana rows. Bo's 300 is the highest, so he is first with the
        // rank_one badge, and Di's 10 is the lowest, shown as the plain number 4.
        await(() -> mana.getAdapter().getCount() == 4);
        assertTrue(text(page, R.id.update_time).matches(NOW));
        assertEquals("Bo", text(row(mana, 0), R.id.rank_item_nick));
        assertEquals("300", text(row(mana, 0), R.id.rank_item_value));
        // The badge is compared by the resource its background drawable was created from, since
        // two loads of a drawable give different instances.
        assertEquals(shadowOf(page.getDrawable(R.drawable.rank_one)).getCreatedFromResId(),
                shadowOf(row(mana, 0).findViewById(R.id.rank_item_number).getBackground()).getCreatedFromResId());
        assertEquals("4", text(row(mana, 3), R.id.rank_item_number));

        // The friends tab loads a second list, in which row 1 is Cy with 9 stones.
        page.findViewById(R.id.ranking_energy_stone_tv).performClick();
        AdapterView<?> friends = page.findViewById(R.id.rank_friends_list);
        await(() -> friends.getAdapter().getCount() == 3);
        assertEquals("Cy", text(row(friends, 1), R.id.rank_item_nick));
        assertEquals("9", text(row(friends, 1), R.id.rank_item_stone));

        // u4 has no friends, so the no-friends block shows, and its invite button leads to the
        // register-task action.
        login("C4");
        Activity lonely = open(new Intent("suning.intent.action.Ranking"));
        await(() -> lonely.findViewById(R.id.ll_no_friends).getVisibility() == View.VISIBLE);
        assertEquals("suning.intent.action.RegistTask", clicked(lonely, R.id.rank_invitation).getAction());
    }

    @Test
    public void rankingPagerShowsManaAndStonePages() throws Exception {
        login("C1");
        // RankingBActivity is started by class rather than by intent; its mana page fills
        // magic_list, with Bo first.
        Activity page = Robolectric.buildActivity(RankingBActivity.class).setup().get();
        AdapterView<?> mana = page.findViewById(R.id.magic_list);
        await(() -> mana.getAdapter() != null);
        assertEquals("Bo", text(row(mana, 0), R.id.rank_item_nick));
        assertTrue(text(page, R.id.update_time).matches(NOW));

        // The click switches the pager to the stone page, and the idle lets the switch finish
        // before stone_list is looked up; Cy, with the most stones, is first.
        page.findViewById(R.id.ranking_energy_stone_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> stone = page.findViewById(R.id.stone_list);
        await(() -> stone.getAdapter() != null);
        assertEquals("Cy", text(row(stone, 0), R.id.rank_item_nick));
        assertEquals("9", text(row(stone, 0), R.id.rank_item_value));
        assertTrue(text(page, R.id.update_time).matches(NOW)); // the page's own update time, not a placeholder
        // Switching back to the mana page must still leave a formatted update time.
        page.findViewById(R.id.ranking_magic_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(page, R.id.update_time).matches(NOW));
    }

    @Test
    public void rankingsArrivingAfterThePagerClosedAreDropped() throws Exception {
        // Holds back the ranking replies: each request to p/ph.do blocks on this semaphore, which
        // starts with no permits.
        Semaphore closed = new Semaphore(0);
        SERVER.route("p/ph.do", call -> {
            closed.acquireUninterruptibly();
            // The reply is a successful but empty ranking, delivered only after the screen is
            // gone.
            return Reply.json("{\"code\":\"XJ0000\",\"data\":{\"updateTime\":\"2026-12-01 08:00\",\"phList\":[]}}");
        });
        try {
            // The screen is created, sends its requests and is destroyed while they are still
            // blocked.
            Robolectric.buildActivity(RankingBActivity.class).setup().pause().stop().destroy();
        } finally {
            // Two permits free both blocked ranking requests, and reinstalling UserRoutes puts the
            // normal ranking route back for later tests.
            closed.release(2);
            UserRoutes.install(SERVER);
        }
        for (int i = 0; i < 40; i++) { // both rankings come back meanwhile
            // About a second of idling lets the late replies reach the destroyed screen; the test
            // passes as long as handling them throws nothing.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void residentTypesMapToTheirLabels() throws Exception {
        // Pairs of resident type code and expected label. 42 is not a known code, so it comes
        // after 01 and expects the 01 label still on screen.
        String[][] types = {{"00", "创始居民"}, {"99", "系统居民"}, {"01", "普通居民"}, {"42", "普通居民"}};
        ActivityController<MyHomeActivity> controller = Robolectric.buildActivity(MyHomeActivity.class).setup();
        Activity home = controller.get();
        for (String[] type : types) { // each resume binds the cached profile; an unknown code keeps the label shown
            // The profile is built from JSON in place, bypassing the server, and its empty
            // nickName is what makes the nick view fall back to "--".
            SuningApplication.getInstance().getUserService().setUserInfo(new UserInfo(new JSONObject(
                    "{\"userId\":\"u9\",\"nickName\":\"\",\"residentType\":\"" + type[0] + "\"}")));
            controller.pause().resume();
            assertEquals(type[1], text(home, R.id.user_identity));
        }
        assertEquals("--", text(home, R.id.user_nick));
    }

    @Test
    public void failuresShowNoDataAndPlaceholders() throws Exception {
        // With no cached profile and every request failing, the screens fall back to their
        // placeholders.
        SuningApplication.getInstance().getUserService().setUserInfo(null);
        // Points the base URL at a port where nothing answers, so every request fails.
        AppConfig.baseUrl = "http://127.0.0.1:1/";
        try {
            Activity page = open(new Intent("suning.intent.action.Ranking"));
            await(() -> page.findViewById(R.id.no_data_tv).getVisibility() == View.VISIBLE);
            // A failed request shows the network-error toast.
            assertEquals(page.getString(R.string.login_network_error), ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, page.findViewById(R.id.ll_no_friends).getVisibility());
            Activity stones = open(new Intent("suning.intent.action.StoneRecord"));
            // The stone total shows "--" when there is neither a reply nor a cached profile.
            await(() -> "--".equals(text(stones, R.id.tv_record_common_num)));
        } finally {
            // Restores the configured base URL so the remaining tests reach the server again.
            AppConfig.baseUrl = AppConfig.BASE_URL;
        }
    }
}
