/*
 * Checks the HTTP tracing in SNInstrumentation across HttpURLConnection, the Apache client, OkHttp
 * 3 and OkHttp 2. Each traced call should carry a hiro_trace_id header and leave an entry uploaded
 * as "http"; calls that fail to connect should leave "httpError" entries. Further tests check that
 * wrapped OkHttp bodies keep their length, search, and fail on short responses, and that finished
 * OkHttp 3 calls leave callRequest empty. Remaining tests cover entries sent by count or by timer,
 * and WebView and UC WebView listeners recording page loads and script errors. Results come from
 * CloudytraceTestBase's uploaded and received.
 */
package com.mivaro.statistics.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.CloudytraceTestBase;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.stub.server.StandInServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.ByteString;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SNInstrumentationTest extends CloudytraceTestBase {

    /**
     * Keys entries by requestHostUrl; a later entry with the same URL replaces an earlier one.
     */
    private static Map<String, JsonObject> byUrl(List<JsonElement> entries) {
        Map<String, JsonObject> map = new HashMap<>();
        for (JsonElement e : entries) {
            map.put(e.getAsJsonObject().get("requestHostUrl").getAsString(), e.getAsJsonObject());
        }
        return map;
    }

    @Test
    public void callsThroughEachHttpStackFillEntriesThatReachCollector() throws Exception {
        final List<String> traceIds = new ArrayList<>();
        // Stores the hiro_trace_id header of each request the handler answers, null when it is
        // absent, and replies with the 8-byte body {"id":1}.
        server.route("/item", call -> {
            traceIds.add(call.headers.get("hiro_trace_id"));
            return StandInServer.Reply.json("{\"id\":1}");
        });
        String base = server.baseUrl();

        // Each stack uses its own path prefix, so the entries can be told apart by URL below; each
        // body is read to the end.
        HttpURLConnection conn = (HttpURLConnection) SNInstrumentation.openConnection(new URL(base + "url/item?x=1"));
        try (InputStream in = conn.getInputStream()) {
            in.readAllBytes();
        }
        EntityUtils.toString(SNInstrumentation.execute(new DefaultHttpClient(), new HttpGet(base + "apache/item"))
                .getEntity());
        SNInstrumentation.newCall3(SNInstrumentation.initOKHttpClient3(),
                new okhttp3.Request.Builder().url(base + "ok3/item").build()).execute().body().string();
        SNInstrumentation.buildOKHttpClient3(new okhttp3.OkHttpClient.Builder()).newCall(
                new okhttp3.Request.Builder().url(base + "ok3b/item").build()).execute().body().string();
        SNInstrumentation.newCall(new com.squareup.okhttp.OkHttpClient(),
                new com.squareup.okhttp.Request.Builder().url(base + "ok2/item").build()).execute().body().string();

        assertEquals(5, traceIds.size());
        assertTrue(!traceIds.contains(null));
        // The lookups below use URLs without "?x=1", so the recorded requestHostUrl leaves out the
        // query string.
        Map<String, JsonObject> http = byUrl(uploaded("http"));
        for (String stack : new String[] {"url", "apache", "ok3", "ok3b", "ok2"}) {
            JsonObject entry = http.get(base + stack + "/item");
            assertNotNull(stack, entry);
            assertEquals(stack, "200", entry.get("statusCode").getAsString());
            // "8" is the length of {"id":1}: brace, quote, i, d, quote, colon, 1, brace.
            assertEquals(stack, "8", entry.get("responseLength").getAsString());
            assertTrue(stack, entry.get("endTime").getAsLong() > 0);
        }
        // dnsStart is checked only for the two OkHttp stacks.
        assertTrue(http.get(base + "ok2/item").get("dnsStart").getAsLong() > 0);
        assertTrue(http.get(base + "ok3/item").get("dnsStart").getAsLong() > 0);
    }

    @Test
    public void failingCallsRecordErrorEntries() throws Exception {
        // closedPortUrl frees its port before returning, so connections to it are refused.
        String dead = closedPortUrl();
        assertThrows(IOException.class,
                () -> SNInstrumentation.openConnection(new URL(dead + "url")).getInputStream());
        assertThrows(IOException.class, () -> SNInstrumentation.newCall3(SNInstrumentation.initOKHttpClient3(),
                new okhttp3.Request.Builder().url(dead + "ok3").build()).execute());

        Map<String, JsonObject> errors = byUrl(uploaded("httpError"));
        // exceptionCode holds the simple class name of the exception thrown by the failed call.
        assertEquals("ConnectException", errors.get(dead + "url").get("exceptionCode").getAsString());
        assertEquals("ConnectException", errors.get(dead + "ok3").get("exceptionCode").getAsString());
    }

    private String item() {
        // Registers the same 8-byte reply used above and returns its URL.
        server.route("/item", call -> StandInServer.Reply.json("{\"id\":1}"));
        return server.baseUrl() + "item";
    }

    private static okhttp3.ResponseBody ok3(String url) throws IOException {
        return SNInstrumentation.newCall3(SNInstrumentation.initOKHttpClient3(),
                new okhttp3.Request.Builder().url(url).build()).execute().body();
    }

    private static com.squareup.okhttp.ResponseBody ok2(String url) throws IOException {
        return SNInstrumentation.newCall(new com.squareup.okhttp.OkHttpClient(),
                new com.squareup.okhttp.Request.Builder().url(url).build()).execute().body();
    }

    @Test
    public void okHttpBodiesKeepTheirLengthWhileRead() throws Exception {
        okhttp3.ResponseBody body3 = ok3(item());
        com.squareup.okhttp.ResponseBody body2 = ok2(item());
        body3.source().readByte();
        body2.source().readByte();
        // Reading one byte from each wrapped source leaves contentLength at the full 8 bytes.
        assertEquals(8, body3.contentLength());
        assertEquals(8, body2.contentLength());
    }

    @Test
    public void okHttp2BodyFindsAnyByteOfASet() throws Exception {
        // indexOfElement returns the first position holding any byte of the set; in {"id":1} that
        // is the colon at index 5 (0 brace, 1 quote, 2 i, 3 d, 4 quote, 5 colon).
        assertEquals(5, ok2(item()).source().indexOfElement(ByteString.encodeUtf8(":}")));
    }

    @Test
    public void finishedOkHttp3CallsAreNotKept() throws Exception {
        ok3(item()).close();
        // Closing the body after the call completes leaves callRequest empty.
        assertTrue(SNInstrumentation.callRequest.isEmpty());
    }

    @Test
    public void bodiesCutShortFailWhenRead() throws Exception {
        // The server thread answers two connections, one for each OkHttp stack; each reply
        // declares Content-Length 8 but sends only the 5 bytes {"id", and then try-with-resources
        // closes the socket.
        try (ServerSocket cut = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                for (int i = 0; i < 2; i++) {
                    try (Socket socket = cut.accept()) {
                        socket.getInputStream().read(new byte[8192]);
                        socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 8\r\n\r\n{\"id\"".getBytes());
                    } catch (IOException ignored) {
                    }
                }
            }).start();
            String url = "http://127.0.0.1:" + cut.getLocalPort() + "/item";
            // string() has to read all 8 declared bytes and hits the end of the stream after 5, so
            // each stack throws IOException.
            assertThrows(IOException.class, () -> ok3(url).string());
            assertThrows(IOException.class, () -> ok2(url).string());
        }
    }

    @Test
    public void batchesGoWhenCountOrTimerSays() {
        // The bound is inclusive, so 101 entries are synced; idling the worker alone is enough for
        // them to reach the collector, with no timer advanced.
        for (int i = 0; i <= 100; i++) {
            HttpInformationEntry entry = new HttpInformationEntry();
            entry.setRequestHostUrl(server.baseUrl() + "batch/" + i);
            entry.setStatusCode("200");
            SNInstrumentation.SyncHttpList(entry);
        }
        idleWorker();
        assertTrue(received("http").size() >= 101);

        CloudytraceStatisticsProcessor.setCustomData("timer", "t", 1);
        // A single custom record is only received once the worker's looper has been advanced three
        // minutes, so that upload comes from the timer.
        shadowOf(StatisticsService.getInstance().getHandler().getLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(1, received("custom").size());
    }

    @Test
    public void webViewListenersRecordPageLoadsAndScriptErrors() {
        WebView webView = new WebView(app);
        SNInstrumentation.setWebViewListener(webView, "Rules", null, null);
        // setWebViewListener installs a JSWebViewClient on the view; the test drives it directly.
        JSWebViewClient client = (JSWebViewClient) shadowOf(webView).getWebViewClient();
        String page = server.baseUrl() + "h5/rules.html";
        client.onPageStarted(webView, page, null);
        client.onPageFinished(webView, page);
        assertTrue(client.isJsInjected());
        // After the page finishes, the view has loaded a URL containing "cloudytrace:js:", and
        // isJsInjected reports true.
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("cloudytrace:js:"));
        // A console message with the "cloudytrace:js:" prefix is recorded as a jsError with the
        // prefix removed, as the assert at the end shows.
        shadowOf(webView).getWebChromeClient().onConsoleMessage(new ConsoleMessage(
                "cloudytrace:js:boom @rules.js:3", "rules.js", 3, ConsoleMessage.MessageLevel.ERROR));
        SNInstrumentation.quitWebView(webView);
        // quitWebView makes the view load a URL containing "quitWebView()".
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("quitWebView()"));

        com.uc.webview.export.WebView ucView = new com.uc.webview.export.WebView(app);
        JSUCWebViewClient ucClient = new JSUCWebViewClient();
        // The UC view takes the client passed in, so its callbacks are driven on ucClient.
        SNUcInstrument.setWebViewListener(ucView, "Web", ucClient, null);
        ucClient.onPageStarted(ucView, page + "?uc", null);
        ucClient.onPageFinished(ucView, page + "?uc");

        // The WebView load is listed first and the UC load second, each carrying the title given
        // to its listener.
        List<JsonElement> loads = uploaded("webview");
        assertEquals(page, loads.get(0).getAsJsonObject().get("url").getAsString());
        assertEquals("Rules", loads.get(0).getAsJsonObject().get("title").getAsString());
        assertEquals("Web", loads.get(1).getAsJsonObject().get("title").getAsString());
        assertEquals("boom @rules.js:3", uploaded("jsError").get(0).getAsJsonObject().get("message").getAsString());
    }
}
