/*
 * Tests CloudytraceStatisticsProcessor end to end against the collector that CloudytraceTestBase
 * starts before each test. The checks cover monitored-URL rules and settings loaded at start, and
 * page, custom, perf, exception, launch and module records reaching the collector. They also cover
 * log file upload, records kept across a failed upload, a netcheck on the loopback host, and the
 * cap on the user log. Records are read through uploaded, which sends message 1 to the service
 * handler and idles its looper before copying TraceRoutes.RECEIVED.
 */
package com.mivaro.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivaro.statistics.agent.outenum.AppLaunchType;
import com.mivaro.statistics.agent.outenum.ModuleDataType;
import com.mivaro.statistics.tools.TimeUtils;
import com.mivaro.stub.server.TraceRoutes;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudytraceStatisticsProcessorTest extends CloudytraceTestBase {

    @Test
    public void startLoadsCollectorSettingsAndNeedsAppKey() {
        // Addresses under the server's base URL count as monitored, but the collector's own upload
        // path does not.
        assertTrue(TimeUtils.isMonitoredUrl(server.baseUrl() + "shop/item"));
        assertFalse("the collector itself is not traced", TimeUtils.isMonitoredUrl(server.baseUrl() + "cloudytrace/upload.do"));
        assertTrue(TimeUtils.isJsCollectEnabled());
        // A null app key makes start throw a RuntimeException.
        assertThrows(RuntimeException.class, () -> CloudytraceStatisticsProcessor.setAppKey(null).start(app));
    }

    @Test
    public void pageCustomLaunchAndModuleRecordsReachCollector() {
        CloudytraceStatisticsProcessor.setPageTraceName(app, "Home");
        // The page record takes its name from setPageTraceName and its value from the string
        // passed to onResume, as the asserts on "Home" and "v1" show.
        CloudytraceStatisticsProcessor.onResume(app, "v1");
        CloudytraceStatisticsProcessor.onPause(app);
        CloudytraceStatisticsProcessor.setCustomData("biz", "stones", 3);
        CloudytraceStatisticsProcessor.setPerfData("load", "120", "home", "1", "ok");
        CloudytraceStatisticsProcessor.setBusiExceptionData("t", "net", "E1", "msg", "stack", "Home", "Home", "pick", "");
        // With a null launch type, the record arrives typed as AppLaunchType.icon, with a spend of
        // 850.
        CloudytraceStatisticsProcessor.setAppLaunchTimeData(null, "Splash", 850);
        // The id that moduleStart returns is what setModuleInitTimeData uses to finish that
        // module's record.
        String id = CloudytraceStatisticsProcessor.moduleStart("plant", "init");
        CloudytraceStatisticsProcessor.setModuleInitTimeData(ModuleDataType.success, id);

        // Every uploaded call triggers another send and returns all records of that type received
        // so far; get(0) is the earliest.
        JsonObject page = uploaded("page").get(0).getAsJsonObject();
        assertEquals("Home", page.get("name").getAsString());
        assertEquals("v1", page.get("value").getAsString());
        assertEquals("stones", uploaded("custom").get(0).getAsJsonObject().get("tag").getAsString());
        assertEquals("load", uploaded("perf").get(0).getAsJsonObject().get("tag").getAsString());
        assertEquals("E1", uploaded("exception").get(0).getAsJsonObject().get("code").getAsString());
        JsonObject launch = uploaded("launch").get(0).getAsJsonObject();
        assertEquals(AppLaunchType.icon.name(), launch.get("type").getAsString());
        assertEquals(850, launch.get("spend").getAsLong());
        assertEquals("plant", uploaded("module").get(0).getAsJsonObject().get("code").getAsString());
    }

    @Test
    public void logFileGoesToCollectorWhenAskedToUpload() {
        assertTrue(CloudytraceStatisticsProcessor.uploadLogFile("sync", "line 1", false, false, false));
        assertTrue(CloudytraceStatisticsProcessor.uploadLogFile("sync", "line 2", false, true, false));
        idleWorker();
        // Reads the most recent file, since LOG_FILES keeps every file received.
        JsonObject file = TraceRoutes.LOG_FILES.get(TraceRoutes.LOG_FILES.size() - 1);
        assertEquals("line 1\nline 2\n", file.get("content").getAsString());
    }

    @Test
    public void failedUploadKeepsRecordsForNextSend() throws Exception {
        // With the server stopped, the upload fails and nothing of type custom is received.
        server.stop();
        CloudytraceStatisticsProcessor.setCustomData("biz", "kept", 1);
        assertTrue(uploaded("custom").isEmpty());
        // startSdk starts a new server, clears RECEIVED and starts the SDK again, so the "kept"
        // record can only come from what the failed upload left stored.
        startSdk();
        assertEquals("kept", uploaded("custom").get(0).getAsJsonObject().get("tag").getAsString());
    }

    @Test
    public void netcheckProbesLoopbackHostAndRecordsResult() throws Exception {
        // The netcheck result arrives as a custom record tagged "probe"; the loop calls uploaded
        // up to 100 times, 100 ms apart, waiting for it for about 10 s.
        assertTrue(CloudytraceStatisticsProcessor.postNetcheck("127.0.0.1", 2, "probe", false));
        JsonObject result = null;
        for (int i = 0; i < 100 && result == null; i++) {
            Thread.sleep(100);
            for (JsonElement e : uploaded("custom")) {
                if ("probe".equals(e.getAsJsonObject().get("tag").getAsString())) {
                    result = e.getAsJsonObject().getAsJsonObject("value");
                }
            }
        }
        assertTrue(result.get("dns").getAsString().contains("127.0.0.1"));
        assertTrue(result.get("ping").getAsString().contains("seq=3"));
        assertTrue(result.get("tracert").getAsString().contains("127.0.0.1: 1 hops"));
        // The code 2 passed to postNetcheck comes back as the string "2" inside the record's value
        // object.
        assertEquals("2", result.get("code").getAsString());
    }

    @Test
    public void userLogKeepsLastThousandLines() {
        for (int i = 0; i < 1005; i++) {
            CloudytraceLog.e("T", "line " + i);
        }
        List<String> log = CloudytraceLog.getUserLog();
        assertEquals(1000, log.size());
        assertTrue(log.get(0).endsWith("E/T line 5"));
    }
}
