/*
 * Runs the dreamhome analytics SDK under Robolectric against a local StandInServer with
 * AnalyticsRoutes and checks what the collector receives. The checks cover click events, page
 * records with their session id, clicks held in the tracker's preference store while the collector
 * is down, activity recreation, and fetched settings that shorten the upload period. Setup points
 * the "dreamhome.server" property at the server, resets the routes' static state and the shared
 * Tracker, then blocks until the first resume has fetched settings. Results are polled with await,
 * which advances the main looper by 500 ms and sleeps 100 ms between probes.
 */
package com.mivaro.sastatistics.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.base.tracking.ClickTracker;
import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.stub.server.AnalyticsRoutes;
import com.mivaro.stub.server.StandInServer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Click and page tracking through the analytics SDK to the stand-in collector. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Holds the property's value from before the test so stopServer can put it back after the
     * server is gone.
     */
    private final String setting = System.getProperty("dreamhome.server");

    private StandInServer server;
    private Tracker tracker;
    private ActivityController<Activity> screen;
    private Activity activity;

    @Before
    public void startSdk() throws Exception {
        server = new StandInServer();
        AnalyticsRoutes.install(server);
        server.start();
        // AnalyticsRoutes keeps received, down and period in static fields, so they are reset
        // after start; otherwise batches and flags from an earlier test would leak into this one.
        AnalyticsRoutes.received.clear();
        AnalyticsRoutes.down = false;
        AnalyticsRoutes.period = 1;
        // Set before AppConfig.init, whose AppConfig.TRACE_URL is handed to
        // StatisticsProcessor.init just below.
        System.setProperty("dreamhome.server", server.baseUrl());
        AppConfig.init("prd");
        // as the Application does; the tracker lives on across tests like in one process
        StatisticsProcessor.init(RuntimeEnvironment.getApplication(), "dreamhome", AppConfig.TRACE_URL);
        // The same Tracker instance carries over between tests, so its settings and page state are
        // cleared before every test.
        tracker = Tracker.getInstance(null);
        // Cleared so that the await below only passes once this test's own settings fetch has
        // stored new settings.
        tracker.appSetting = null;
        tracker.resetPageState();
        screen = Robolectric.buildActivity(Activity.class).setup();
        activity = screen.get();
        // the first resume fetches the settings, queued behind init's own task
        StatisticsProcessor.onResume(activity, "");
        // await returns once appSetting is non-null; setup fails with an AssertionError if it
        // never is.
        await(() -> tracker.appSetting);
    }

    @After
    public void stopServer() {
        server.stop();
        System.setProperty("dreamhome.server", setting);
    }

    @Test
    public void clickArrivesAsCustomEvent() throws Exception {
        // The nanoTime suffix gives each run a unique element id, so a click still queued from an
        // earlier test cannot satisfy the probe.
        String ele = "ele" + System.nanoTime();
        ClickTracker.trackClick("page1", "mod1", ele, "tp1", "prd1");
        // arrivedClick returns {batch, event}; index 1 is the custom event itself.
        JsonObject event = await(() -> arrivedClick(ele))[1];
        assertEquals("comclick", event.get("event_name").getAsString());
        JsonObject detail = event.getAsJsonObject("event_detail");
        assertEquals("page1", detail.get("pageid").getAsString());
        assertEquals("mod1", detail.get("modid").getAsString());
        assertEquals("tp1", detail.get("eletp").getAsString());
        assertEquals("prd1", detail.get("prdid").getAsString());
    }

    @Test
    public void pageArrivesWithSessionAndName() throws Exception {
        String page = "page" + System.nanoTime();
        // Resuming under a unique page name and then pausing ends the page visit, which gives the
        // record that the probe below looks for.
        StatisticsProcessor.onResume(activity, page);
        StatisticsProcessor.onPause(activity, "", "", "title", "");
        // Walks every received batch's biz.info_page array and returns the first batch holding a
        // record whose pg_nm equals the page name.
        JsonObject batch = await(() -> {
            for (JsonObject b : AnalyticsRoutes.received) {
                for (JsonElement p : b.getAsJsonObject("biz").getAsJsonArray("info_page")) {
                    if (p.getAsJsonObject().get("pg_nm").getAsString().equals(page)) {
                        return b;
                    }
                }
            }
            return null;
        });
        String sid = batch.getAsJsonObject("sys").get("sid").getAsString();
        assertFalse(sid.isEmpty());
        // The batch's sys.sid must match the session id that the tracker keeps in its preference
        // store under "sessionID".
        assertEquals(tracker.preferenceStore.get("sessionID", ""), sid);
    }

    @Test
    public void keepsDataWhileCollectorIsDownAndSendsItWhenBack() throws Exception {
        // With down set, uploads do not reach received, so the click has to stay in the tracker's
        // store.
        AnalyticsRoutes.down = true;
        String ele = "ele" + System.nanoTime();
        ClickTracker.trackClick("page3", "mod3", ele);
        // queued as stored: Base64 values in JSON, whose "=" padding Gson escapes
        String encoded = Base64.getEncoder().withoutPadding().encodeToString(ele.getBytes(StandardCharsets.UTF_8));
        // wait_send_queue holds comma-separated keys, and each key maps to a stored batch; the
        // wait ends once one of them contains the click.
        await(() -> {
            for (String key : tracker.preferenceStore.get("wait_send_queue", "").split(",")) {
                if (tracker.preferenceStore.get(key, "").contains(encoded)) {
                    return key;
                }
            }
            return null;
        });
        AnalyticsRoutes.down = false;
        // the app's last started screen stops: the launch record leaves at once
        screen.pause().stop();
        await(() -> {
            for (JsonObject batch : AnalyticsRoutes.received) {
                if (batch.getAsJsonObject("biz").getAsJsonArray("info_launch").size() > 0) {
                    return batch;
                }
            }
            return null;
        });
        // back from the background, the first resume sends the queue
        screen.start().resume();
        StatisticsProcessor.onResume(activity, "");
        // A type of "cache" on the batch shows that the click came from the stored queue, not from
        // a fresh upload.
        assertEquals("cache", await(() -> arrivedClick(ele))[0].get("type").getAsString());
    }

    @Test
    public void aRotationIsNoTripToTheBackground() {
        // the screen is recreated for a configuration change: it stops, but the app stays in front
        screen.recreate();
        // appVisible must stay true across the stop and restart of a recreate.
        assertTrue(tracker.appVisible);
    }

    @Test
    public void fetchedSettingsSetTheUploadPeriod() throws Exception {
        tracker.appSetting = null;
        tracker.setReportPeriod(120);
        // Runs the fetch synchronously on the test thread, so the fetched period replaces the
        // local 120 before the click is tracked.
        new SettingFetchTask(tracker).run();
        String ele = "ele" + System.nanoTime();
        ClickTracker.trackClick("page4", "mod4", ele);
        // with the local period of 120 ticks it would take two minutes
        await(() -> arrivedClick(ele));
    }

    /** The batch and the custom event of the click on element ele that arrived, or null. */
    private static JsonObject[] arrivedClick(String ele) {
        // Scans every batch's info_customevent array in order and returns the first match; events
        // without an eleid in event_detail are skipped by the null check.
        for (JsonObject batch : AnalyticsRoutes.received) {
            for (JsonElement event : batch.getAsJsonObject("biz").getAsJsonArray("info_customevent")) {
                JsonElement eleid = event.getAsJsonObject().getAsJsonObject("event_detail").get("eleid");
                if (eleid != null && ele.equals(eleid.getAsString())) {
                    return new JsonObject[] {batch, event.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    private static <T> T await(Supplier<T> probe) throws InterruptedException {
        // Each of up to 150 rounds runs main-looper work due within the next 500 ms of looper
        // time, then probes, then sleeps 100 ms of real time; the probe's first non-null result
        // ends the wait.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            T found = probe.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not reached in time");
    }
}
