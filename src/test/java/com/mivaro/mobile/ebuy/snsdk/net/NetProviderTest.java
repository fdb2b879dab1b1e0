package com.mivaro.mobile.ebuy.snsdk.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.login.model.VerifyCodeCheckResult;
import com.mivaro.dreamhome.login.request.NeedVerifyCodeTask;
import com.mivaro.mobile.ebuy.snsdk.connection.ConnectionFactory;
import com.mivaro.mobile.ebuy.snsdk.connection.ConnectionManager;
import com.mivaro.mobile.ebuy.snsdk.net.okhttp.OkHttpStack;
import com.mivaro.mobile.ebuy.snsdk.net.request.BaseRequest;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResponseException;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;
import com.mivaro.stub.server.NetRoutes;
import com.mivaro.stub.server.StandInServer;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class NetProviderTest {

    /**
     * Read once when the test instance is built, before any test changes the property, so
     * stopServer can put it back; null means it was unset.
     */
    private final String setting = System.getProperty("dreamhome.server");
    private StandInServer server;
    /**
     * These three are written from request hooks that may run off the test thread, so atomic
     * holders are used; JUnit builds a new instance per test, so they start empty each time.
     */
    private final AtomicReference<ResultInfo> result = new AtomicReference<ResultInfo>();
    private final AtomicReference<ResponseException> error = new AtomicReference<ResponseException>();
    private final AtomicInteger retries = new AtomicInteger();
    private boolean onMainThread;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        NetRoutes.install(server);
        server.start();
        pointAppAt(server.baseUrl());
        NetProvider.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
        pointAppAt(setting);
    }

    private static void pointAppAt(String url) {
        // Null clears the property instead of setting it, since System.setProperty rejects a null
        // value.
        if (url == null) {
            System.clearProperty("dreamhome.server");
        } else {
            System.setProperty("dreamhome.server", url);
        }
        // The config is initialised again after every change, so the new or cleared property is
        // read.
        AppConfig.init("prd");
    }

    /** Runs a first-commit request through the queue and waits for its result on the main thread. */
    private ResultInfo run() throws InterruptedException {
        // Anonymous subclass that keeps the real parsing and retry behaviour and only records the
        // error and the latest retry count.
        NeedVerifyCodeTask task = new NeedVerifyCodeTask("", "13800000000") {
            @Override
            public ResultInfo parseNetworkResponse(ResponseException e) {
                error.set(e);
                return super.parseNetworkResponse(e);
            }

            @Override
            protected void onRetry(int retryCount, Request<JSONObject> req) {
                retries.set(retryCount);
            }
        };
        task.setResultCallback(new BaseRequest.ResultCallback() {
            @Override
            public <T> void onResult(BaseRequest<T> request, ResultInfo info) {
                // Checked inside the callback itself, because the thread it runs on is what the
                // first test asserts.
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                result.set(info);
            }
        });
        task.execute();
        // Polls at most 500 times at 20 ms, about 10 seconds. Each pass idles the main looper so a
        // result posted there is delivered. On timeout null is returned and the caller's assertion
        // fails.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void requestReachesServerAndItsResultReachesTheCallbackOnTheMainThread() throws Exception {
        ResultInfo info = run();
        assertTrue(info.isSuccess());
        assertTrue(onMainThread);
        // the token the server made from the posted form comes back parsed
        assertEquals(NetRoutes.TOKENS.get(NetRoutes.TOKENS.size() - 1), ((VerifyCodeCheckResult) info.getPayload()).getToken());
        assertTrue(((VerifyCodeCheckResult) info.getPayload()).getToken().startsWith("StarHome-"));
    }

    @Test
    public void serverErrorReachesTheErrorHookWithTheServersReply() throws Exception {
        // Replaces the default route for this test only, so the error path sees status 503 with
        // body "busy".
        server.route("common/sms/login/needVerifyCode.do", call -> new StandInServer.Reply(503, "text/plain",
                "busy".getBytes(StandardCharsets.UTF_8)));
        assertFalse(run().isSuccess());
        assertEquals(503, error.get().statusCode);
        assertEquals("busy", new String(error.get().response.networkResponse.data, StandardCharsets.UTF_8));
    }

    @Test
    public void unreachableServerGivesNoConnectionErrorAfterTheRetries() throws Exception {
        int port;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        pointAppAt("http://127.0.0.1:" + port + "/");
        assertFalse(run().isSuccess());
        // The retry hook saw a count of 2 before the request failed, and the error carries type 4.
        assertEquals(2, retries.get());
        assertEquals(4, error.get().errorType);
    }

    @Test
    public void httpClientAndConnectionFactoryDownloadBytes() throws Exception {
        byte[] bytes = new byte[70000];
        // Fills the bytes with i * 31 cut to a byte, so the content is not uniform; e.g. index 9
        // gives 279, which is stored as 23.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31);
        }
        String url = NetRoutes.file(server, "dreamhome.apk", bytes);
        Response response = NetProvider.getInstance().getHttpClient()
                .newCall(new okhttp3.Request.Builder().url(url).build()).execute();
        assertEquals(200, response.code());
        assertArrayEquals(bytes, response.body().bytes());

        // The provider opens a plain connection, so ConnectionFactory reads the same file the
        // OkHttp client got.
        ConnectionManager.getInstance().setProvider(u -> (HttpURLConnection) u.openConnection());
        HttpURLConnection connection = ConnectionFactory.openConnection(new URL(url));
        assertArrayEquals(bytes, connection.getInputStream().readAllBytes());
    }

    @Test
    public void okHttpStackSendsTheRequestsOwnMethod() throws Exception {
        AtomicReference<String> method = new AtomicReference<String>();
        server.route("okhttp/photo.do", call -> {
            method.set(call.method);
            return StandInServer.Reply.json("{}");
        });
        OkHttpStack stack = new OkHttpStack();
        // With a null factory and OkHttp forced on, the request goes through OkHttp, and the route
        // records the method it sees.
        stack.setConnectionFactory(null);
        stack.setUseOkHttp(true);
        stack.performRequest(new StringRequest(Request.Method.DELETE, server.baseUrl() + "okhttp/photo.do", null, null),
                Collections.<String, String>emptyMap());
        assertEquals("DELETE", method.get());
    }
}
