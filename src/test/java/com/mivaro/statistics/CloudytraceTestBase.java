package com.mivaro.statistics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.google.gson.JsonElement;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.stub.server.StandInServer;
import com.mivaro.stub.server.TraceRoutes;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Starts the SDK against the stand-in collector, as the Application does. */
public abstract class CloudytraceTestBase {

    protected StandInServer server;

    protected Application app;

    @Before
    public void startSdk() throws Exception {
        server = new StandInServer();
        TraceRoutes.install(server);
        server.start();
        // RECEIVED is written by server threads, so it is cleared under its own lock.
        synchronized (TraceRoutes.RECEIVED) {
            TraceRoutes.RECEIVED.clear();
        }
        app = RuntimeEnvironment.getApplication();
        // The app key and server URL must be set before start.
        CloudytraceStatisticsProcessor.setAppKey("dreamhome").setServerUrl(server.baseUrl()).start(app);
        // Runs the tasks that start queued on the SDK worker thread.
        idleWorker();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void idleWorker() {
        // Runs only what is due now on the SDK handler's looper. Delayed messages need idleFor.
        shadowOf(StatisticsService.getInstance().getHandler().getLooper()).idle();
    }

    /** Uploads everything queued and returns what the collector holds of one type. */
    protected static List<JsonElement> uploaded(String type) {
        // Message 1 makes the service upload everything queued.
        StatisticsService.getInstance().getHandler().sendEmptyMessage(1);
        idleWorker();
        return received(type);
    }

    /** What the collector holds of one type; screen tests read it too. */
    public static List<JsonElement> received(String type) {
        synchronized (TraceRoutes.RECEIVED) {
            List<JsonElement> list = TraceRoutes.RECEIVED.get(type);
            // A copy, so callers can iterate without the lock. A type that never arrived gives an
            // empty list.
            return list == null ? new ArrayList<JsonElement>() : new ArrayList<JsonElement>(list);
        }
    }

    /** A base URL on a loopback port that nothing listens on. */
    public static String closedPortUrl() throws IOException {
        // Port 0 binds any free port. Closing the socket leaves that port unbound, so connections
        // to it should be refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            return "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
    }
}
