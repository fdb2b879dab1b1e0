package com.mivaro.dreamhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.base.intent.AdIntentRouter;
import com.mivaro.dreamhome.base.web.SuningWebActivity;
import com.mivaro.dreamhome.base.update.UpdateService;
import com.mivaro.dreamhome.index.DirectMailActivity;
import com.mivaro.dreamhome.index.IntroActivity;
import com.mivaro.dreamhome.index.download.DirectMailService;
import com.mivaro.dreamhome.setting.SettingActivity;
import com.mivaro.dreamhome.user.model.UserInfo;
import com.mivaro.mobile.ebuy.snsdk.storage.PreferenceHelper;
import com.mivaro.statistics.CloudytraceTestBase;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.stub.server.AppRoutes;
import com.mivaro.stub.server.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The start path: splash, intro, settings, the update check and ad routing, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    /**
     * Started once when the class loads; the app's base URL must equal its address, as the first
     * splash test checks.
     */
    static final StandInServer SERVER = StandInServer.startAll();
    /**
     * Profile JSON served for member c7 and used to log a user in.
     */
    static final String PROFILE = "{\"userId\":\"u7\",\"telephone\":\"13800000007\",\"name\":\"Lin\",\"idCard\":\"110101199003070017\"}";

    private Application app;

    @BeforeClass
    public static void startServer() {
        // Fails the class early if the shared server is null.
        assertNotNull(SERVER);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted in every test because Robolectric sets up a fresh application for each test.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // Clears the shared route state so that each test starts with no ads, no update package
        // and version 1.0.0.
        AppRoutes.ADS.clear();
        AppRoutes.apk = null;
        AppRoutes.version = "1.0.0";
    }

    @Test
    public void splashShowsCachedAdThenIntroOnFirstLaunchAndHomeAfter() {
        assertEquals(SERVER.baseUrl(), AppConfig.BASE_URL);
        AppRoutes.ADS.add(AppRoutes.ad(SERVER, "spring", SERVER.baseUrl() + "spring.htm"));
        // Runs the ad service once, so the ad list is stored in the dm_list preference and its
        // image is cached.
        refreshAdCache();
        assertTrue(PreferenceHelper.getInstance().getString("dm_list", "").contains("spring.htm"));

        ActivityController<DirectMailActivity> controller = Robolectric.buildActivity(DirectMailActivity.class).setup();
        Activity splash = controller.get();
        assertNull(splash.getActionBar()); // each screen draws its own header
        TextView skip = splash.findViewById(R.id.tv_index_second_left);
        // The skip label starts its countdown at five seconds.
        assertTrue(skip.getText().toString().contains("5"));
        splash.findViewById(R.id.fl_index_dm).performClick();
        assertEquals(SERVER.baseUrl() + "spring.htm", String.valueOf(shadowOf(app).getNextStartedActivity().getData()));
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS); // the countdown no longer navigates
        // Once the ad has been opened, the countdown ending starts no further screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        skip.performClick();
        // Skipping on a first launch leads to the intro action.
        assertEquals("suning.intent.action.INTRO", shadowOf(app).getNextStartedActivity().getAction());
        // The first splash is torn down before a second launch is built.
        controller.pause().stop().destroy();

        // the countdown ends on a later launch, which is no longer the first
        Robolectric.buildActivity(DirectMailActivity.class).setup();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals("suning.intent.action.HOME", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void emptyAdListDropsTheCachedAds() {
        // The link is relative; only the cached image matters here.
        AppRoutes.ADS.add(AppRoutes.ad(SERVER, "old", "old.htm"));
        refreshAdCache();
        assertNotNull(DirectMailService.pickCachedImage(app));
        // An empty list from the server removes the earlier ads instead of keeping them.
        AppRoutes.ADS.clear();
        refreshAdCache();
        assertNull(DirectMailService.pickCachedImage(app));
    }

    @Test
    public void anAdImageWhoseServerIsDownIsTracedAsAnError() throws Exception {
        String dead = CloudytraceTestBase.closedPortUrl();
        // Moves the ad's URLs from the live server onto dead, so fetching its image fails.
        AppRoutes.ADS.add(AppRoutes.ad(SERVER, "gone", "gone.htm").replace(SERVER.baseUrl(), dead));
        refreshAdCache();
        // Sends message 1 to the statistics handler, then waits until an httpError entry arrives
        // whose host URL begins with the image address under dead.
        StatisticsService.getInstance().getHandler().sendEmptyMessage(1);
        waitFor(() -> CloudytraceTestBase.received("httpError").stream().anyMatch(
                e -> e.getAsJsonObject().get("requestHostUrl").getAsString().startsWith(dead + "ad/gone.png")));
    }

    @Test
    public void introSkipAndCompletionOpenHome() {
        // Every source the intro plays reports a length of 2000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Robolectric.buildActivity(IntroActivity.class).setup().get().findViewById(R.id.tv_intro_skip).performClick();
        assertEquals("suning.intent.action.HOME", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void introLeftAndResumedOpensHomeWithoutAnotherPlayer() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // A one-element array, so that the listener lambda can update the count.
        int[] players = {0};
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players[0]++);
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        SurfaceView view = intro.get().findViewById(R.id.sv_index_intro);
        SurfaceHolder.Callback surface = shadowOf(view).getFakeSurfaceHolder().getCallbacks().iterator().next();
        // Plays the display creating the intro's surface.
        surface.surfaceCreated(view.getHolder());
        // Leaving the intro and coming back sends it on to the home action.
        intro.pause().resume();
        assertEquals("suning.intent.action.HOME", shadowOf(app).getNextStartedActivity().getAction());
        // A second surface creation after resuming must not build another player, so exactly one
        // player exists overall.
        surface.surfaceCreated(view.getHolder());
        assertEquals(1, players[0]);
    }

    @Test
    public void settingsShowProfileDialFeedbackAndLogout() throws Exception {
        AppRoutes.MEMBERS.put("c7", PROFILE);
        // Stores the phone and member id that the settings screen reads.
        PreferenceHelper.getInstance().putString("userPhone", "13800000007");
        PreferenceHelper.getInstance().putString("userCust", "c7");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView idCard = settings.findViewById(R.id.tv_user_idcard);
        // The profile arrives in the background, so the id-card field is polled until it is
        // filled.
        waitFor(() -> idCard.getText().toString().equals("110101199003070017"));
        assertEquals("Lin", ((TextView) settings.findViewById(R.id.tv_user_name)).getText().toString());

        settings.findViewById(R.id.ll_callus).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
        settings.findViewById(R.id.rl_tickling).performClick();
        // The feedback row opens appsubmit.htm under the app's web base URL.
        assertEquals(AppConfig.WEB_BASE_URL + "appsubmit.htm", shadowOf(app).getNextStartedActivity().getDataString());

        settings.findViewById(R.id.tv_logout).performClick();
        // Idling lets the logout confirmation dialog appear; clicking its sure button confirms.
        ShadowLooper.idleMainLooper();
        shadowOf(org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOn(R.id.tv_sure);
        waitFor(settings::isFinishing);
        // Confirming sends the logout for c7 to the server, clears the stored member id and opens
        // the login action.
        assertTrue(AppRoutes.LOGGED_OUT.contains("c7"));
        assertEquals("", PreferenceHelper.getInstance().getString("userCust", ""));
        assertEquals("suning.intent.action.Login", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void newerVersionGoesToTheInstallerAndTheSameVersionDoesNot() throws Exception {
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        // Robolectric creates no service on bind, so the created instance's binder is handed to
        // bindService for this component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdateService.class),
                service.onBind(null));
        AppRoutes.version = "2.0.0";
        // A real package with version code 2, built by aapt.
        AppRoutes.apk = packageOfVersion(2);
        // No app screen is used: a bare activity run from setup to destroy must still lead to the
        // install intent awaited below.
        Robolectric.buildActivity(Activity.class).setup().destroy();
        // peek leaves the intent in the queue so the assertion below can take it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(app).peekNextStartedActivity().getAction()));
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());

        final boolean[] done = new boolean[1];
        AppRoutes.version = "1.0.0";
        // With the server back on the current version and serving no package, the check must
        // finish with a null file.
        AppRoutes.apk = null;
        service.checkForUpdate(new UpdateService.UpdateCallback() {
            public void onStart() {
            }

            public void onFinish(com.mivaro.dreamhome.base.update.UpdateInfo info, File file) {
                assertNull(file);
                done[0] = true;
            }
        });
        // done is set only inside onFinish, so this wait proves that the callback ran.
        waitFor(() -> done[0]);
    }

    @Test
    public void adCodesOpenTheirScreensAndLoggedOutUsersLogIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(AdIntentRouter.openAd(activity, AdIntentRouter.buildAdUrl("01010002") + "a1"));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("suning.intent.action.WEB", web.getAction());
        assertEquals("a1", web.getStringExtra("adId"));
        assertEquals(SuningWebActivity.class.getName(), app.getPackageManager().resolveActivity(web, 0).activityInfo.name);

        assertTrue(AdIntentRouter.openAd(activity, AdIntentRouter.buildAdUrl("01020002")));
        assertEquals("suning.intent.action.Login", shadowOf(app).getNextStartedActivity().getAction());
        SuningApplication.getInstance().getUserService().setUserInfo(new UserInfo(new JSONObject(PROFILE)));
        assertTrue(AdIntentRouter.openAd(activity, AdIntentRouter.buildAdUrl("01020002")));
        assertEquals("suning.intent.action.Ranking", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(!AdIntentRouter.openAd(activity, AdIntentRouter.buildAdUrl("09990000")));
    }

    private void refreshAdCache() {
        DirectMailService service = Robolectric.buildService(DirectMailService.class).create().get();
        // Called directly with a null intent; the service stops itself when it is done, which is
        // what the wait watches for.
        service.onStartCommand(null, 0, 1);
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    /** A package of the given version code, built by aapt as the build does. */
    private static byte[] packageOfVersion(int versionCode) throws Exception {
        File dir = Files.createTempDirectory("apk").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        // A minimal manifest in which only the version code varies; the version name is fixed at
        // 2.0.0.
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"com.mivaro.dreamhome\" android:versionCode=\"" + versionCode + "\" android:versionName=\"2.0.0\"/>")
                .getBytes("UTF-8"));
        File apk = new File(dir, "new.apk");
        // Needs aapt on the PATH and the framework resources at that path; inheritIO shows aapt's
        // output in the test log.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
        return Files.readAllBytes(apk.toPath());
    }

    private static void waitFor(BooleanSupplier condition) {
        // Up to 1000 rounds of 20 ms, about 20 seconds, each running pending main-looper tasks so
        // that results posted from background threads are delivered.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails the test if the condition never held within the rounds.
        assertTrue(condition.getAsBoolean());
    }
}
