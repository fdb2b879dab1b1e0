/*
 * A single shared instance gathers the SDK's data and sends it to a collector server. Builder
 * setters fill the info map, which heads every upload. record() queues typed records. A dedicated
 * HandlerThread runs loadConfig, which swaps in the collector's StatisticsConfig and starts the
 * message 1 timer. Message 1 drains the records and SNInstrumentation's traced lists into one
 * batch, posts it as JSON and re-arms itself every UPLOAD_PERIOD. A failed batch goes back into
 * the record queue. serverUrl must be set before the queued loadConfig runs, or no settings load
 * and nothing is sent.
 */
package com.mivaro.statistics.tools;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.mivaro.statistics.CloudytraceListener;
import com.mivaro.statistics.CloudytraceLogFileUploadListener;
import com.mivaro.statistics.agent.fps.CloudytraceFpsStateMonitor;
import com.mivaro.statistics.agent.outenum.AppLaunchType;
import com.mivaro.statistics.agent.outenum.ModuleDataType;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Core of the performance SDK. Holds what the builder sets, loads the collector's settings, queues
 * records (pages, custom, perf, exception, launch, module, location, fps, crash) and, on its own
 * worker thread, uploads them with the traced HTTP and web-view lists: handler message 1 sends
 * everything (also every 3 minutes), 16 the HTTP error list.
 */
public final class StatisticsService {

    /** The collector's paths under its base URL; calls there are never traced. */
    static final String COLLECTOR = "cloudytrace/", CONFIG_PATH = COLLECTOR + "config.do",
            UPLOAD_PATH = COLLECTOR + "upload.do", LOG_PATH = COLLECTOR + "log.do";

    /**
     * Three minutes between periodic full sends.
     */
    private static final long UPLOAD_PERIOD = 180000L;

    /**
     * Created lazily in getInstance; the constructor starts the worker thread.
     */
    private static StatisticsService instance;

    /** Network type when last looked at: wifi, mobile or none. */
    public String netType = "none";

    /**
     * Serialises upload bodies and parses the collector's settings.
     */
    private final Gson gson = new Gson();

    /**
     * Bound to the cloudytrace thread's looper, so queued tasks, settings loads and uploads run
     * one at a time in posting order.
     */
    private final Handler handler;

    /**
     * Volatile because loadConfig replaces it on the worker thread while any thread reads it
     * through getConfig. It starts as a default config with HTTP collection and every switch off.
     */
    private volatile StatisticsConfig config = new StatisticsConfig();

    /** appKey, channel, environment, user and device fields sent with every upload. */
    private final Map<String, Object> info = Collections.synchronizedMap(new LinkedHashMap<String, Object>());

    /**
     * Queued records by type in insertion order. Guarded by locking on the map itself and emptied
     * by takeAll.
     */
    private final Map<String, List<Object>> records = new LinkedHashMap<>();

    /**
     * Open module timings by id, each holding code, method and start time until ended.
     */
    private final Map<String, Object[]> modules = new HashMap<>();

    /**
     * Trace names keyed by activity class name.
     */
    private final Map<String, String> pageNames = new HashMap<>();

    /**
     * Cached log text per tag, guarded by locking on this map.
     */
    private final Map<String, StringBuilder> logFiles = new HashMap<>();

    /**
     * 512 * 1024 = 524288, compared against the StringBuilder's character count, not bytes.
     */
    private long logFileCacheSize = 512 * 1024;

    /**
     * page is the class name of the last resumed activity and stays empty until the first
     * onResume.
     */
    private String serverUrl, page = "", pageValue;

    /**
     * Start of the open page visit; 0 means none is open, so onPause records at most once per
     * onResume.
     */
    private long pageStart;

    /**
     * fpsPaused starts true so the frame monitor reads as paused before the first onResume.
     * crashHandlerSet stops the crash handler from being installed twice.
     */
    private boolean fpsPaused = true, updateRatio, crashHandlerSet;

    /**
     * Set by enableLocation; readNetType needs it.
     */
    private Context context;

    private CloudytraceListener listener;

    private StatisticsService() {
        // One worker thread per instance, started here and never quit.
        HandlerThread thread = new HandlerThread("cloudytrace");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // After a full send, the timer is re-armed only if no message 1 is already
                // pending, so a realtime send does not start a second periodic chain.
                if (msg.what == 1) {
                    upload(takeAll());
                    if (!hasMessages(1)) {
                        sendEmptyMessageDelayed(1, UPLOAD_PERIOD);
                    }
                } else if (msg.what == 16) {
                    // Message 16 sends only the HTTP error list; the other queues wait for the
                    // next full send.
                    Map<String, List<Object>> batch = new LinkedHashMap<>();
                    take(batch, "httpError", SNInstrumentation.mEHttpInfoList);
                    upload(batch);
                }
            }
        };
    }

    /**
     * Synchronized so concurrent first callers all get the same instance.
     */
    public static synchronized StatisticsService getInstance() {
        if (instance == null) {
            instance = new StatisticsService();
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    public StatisticsConfig getConfig() {
        return config;
    }

    /**
     * Runs the task on the worker thread after everything already queued.
     */
    public void addTask(Runnable task) {
        handler.post(task);
    }

    /** Base URL of the collector, e.g. the app's trace server. */
    public void setServerUrl(String url) {
        // Adds a trailing slash so paths append directly: a base ending in "trace" becomes
        // "trace/". Null stays null.
        serverUrl = url == null || url.endsWith("/") ? url : url + "/";
    }

    boolean isCollectorUrl(String url) {
        // Prefix match on base plus cloudytrace/, so settings, upload and log calls all match. It
        // is false while no server URL is set.
        return serverUrl != null && url.startsWith(serverUrl + COLLECTOR);
    }

    /** Queues one record: field names and values in turn; the time is added. */
    public void record(String type, Object... fields) {
        // Fields pair up as name then value, and an odd trailing name is dropped. For example,
        // ("a", 1, "b") gives {a=1, time=...}.
        Map<String, Object> record = new LinkedHashMap<>();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            record.put(String.valueOf(fields[i]), fields[i + 1]);
        }
        // Put last, so a caller field named time has its value overwritten while keeping its
        // earlier position.
        record.put("time", TimeUtils.now());
        // Same lock as takeAll and the re-queue in upload, so a record is never added between a
        // drain and its clear.
        synchronized (records) {
            List<Object> list = records.get(type);
            if (list == null) {
                records.put(type, list = new ArrayList<>());
            }
            list.add(record);
        }
    }

    // <-- settings from the builder -->

    public void setDebug(boolean debug) {
        // A static switch, so it changes Logger for the whole process.
        Logger.debugEnabled = debug;
    }

    /** Records an uncaught exception and sends it before the previous handler ends the process. */
    public synchronized void setCatchCrash(boolean catchCrash) {
        // Installs at most once. Passing false never removes a handler already installed.
        if (!catchCrash || crashHandlerSet) {
            return;
        }
        crashHandlerSet = true;
        // The prior default handler is kept and called last, so the process still ends as it
        // otherwise would.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // page is the last resumed activity class, or empty if none.
                record("crash", "thread", t.getName(), "page", page, "stack", Log.getStackTraceString(e));
                final CountDownLatch sent = new CountDownLatch(1);
                // The upload runs on the worker thread behind any queued work, while the crashing
                // thread waits on the latch.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        upload(takeAll());
                        sent.countDown();
                    }
                });
                try {
                    // Waits at most 2 seconds. The outcome of the wait is ignored, so a slow
                    // upload only delays the previous handler.
                    sent.await(2, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    public void setCatchNativeCrash(boolean catchNativeCrash) {
        // Stored only as the nativeCrash header field.
        info.put("nativeCrash", catchNativeCrash);
    }

    public void setAppKey(String appKey) {
        info.put("appKey", appKey);
    }

    /**
     * Also stores the context and reads the network type, even when location is off.
     */
    public void enableLocation(boolean enable, Context context) {
        this.context = context;
        netType = readNetType();
        if (enable) {
            try {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // Only the last network-provider fix is used, sent as "longitude,latitude"; no fix
                // leaves the field unset. A SecurityException for a missing permission is a
                // RuntimeException, so it is only logged.
                Location l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (l != null) {
                    info.put("location", l.getLongitude() + "," + l.getLatitude());
                }
            } catch (RuntimeException e) {
                Logger.debug("no location: " + e);
            }
        }
    }

    public void setIsUpdateRatio(boolean updateRatio) {
        // When true, loadConfig applies the collector's ratio to decide whether this device
        // collects.
        this.updateRatio = updateRatio;
    }

    public void setStatisticsListener(CloudytraceListener listener) {
        this.listener = listener;
    }

    public void setChannel(String channel) {
        info.put("channel", channel);
    }

    public void setCellPhoneType(String type) {
        info.put("phoneType", type);
    }

    /** Sets the environment and loads the collector's settings for it. */
    public void setUrlsitOrprd(int env) {
        // env goes into the header and into the settings request's query.
        info.put("env", env);
        // Loading does network I/O, so it runs on the worker thread. Each call queues another
        // load.
        addTask(new Runnable() {
            @Override
            public void run() {
                loadConfig();
            }
        });
    }

    public void setUserId(String userId) {
        info.put("userId", userId);
    }

    public void setUserInfo(String imei, String uuid, String custno) {
        info.put("imei", imei);
        info.put("uuid", uuid);
        info.put("custno", custno);
    }

    // <-- pages and frame rate -->

    public void onResume(Context context, String value) {
        // The full class name, also the key into pageNames.
        page = context.getClass().getName();
        pageValue = value;
        // A second onResume before onPause restarts the timing of the open visit.
        pageStart = TimeUtils.now();
        if (this.context != null) {
            // The network type is refreshed only once enableLocation has supplied a context.
            netType = readNetType();
        }
        fpsPaused = false;
        CloudytraceFpsStateMonitor.getInstance().start();
    }

    public void onPause() {
        fpsPaused = true;
        // Records only while a visit is open, then closes it. For example, resumed at 1000 and
        // paused at 4500 gives stay 3500.
        if (pageStart > 0) {
            record("page", "page", page, "name", pageNames.get(page), "value", pageValue, "start", pageStart,
                    "stay", TimeUtils.now() - pageStart);
            pageStart = 0;
        }
    }

    public void setPageTraceName(Context context, String name) {
        // Keyed by class name, so all instances of an activity share one name; a later call
        // replaces it.
        pageNames.put(context.getClass().getName(), name);
    }

    public boolean isFpsMonitorPaused() {
        return fpsPaused;
    }

    /** The page shown: its class and the name given to it. */
    public String[] getCurrentPageInfo() {
        // The name is null when none was set for the page.
        return new String[] {page, pageNames.get(page)};
    }

    // <-- app data -->

    public void setPerfData(String tag, String time, String sourcedata, String urlsitorprd, String result) {
        record("perf", "tag", tag, "spend", time, "source", sourcedata, "reference", urlsitorprd, "result", result);
    }

    public void setCustomData(String key, String granularity, String tagname, Object value, boolean realTime) {
        // realTime sends message 1, a full send of everything queued, not only this record.
        record("custom", "key", key, "granularity", granularity, "tag", tagname, "value", value);
        if (realTime) {
            handler.sendEmptyMessage(1);
        }
    }

    public void setBusiExceptionData(String errortime, String errortype, String code, String message,
            String exceptionmsg, String cutpageid, String errorpageid, String operation, String filepathurl) {
        record("exception", "errorTime", errortime, "errorType", errortype, "code", code, "message", message,
                "stack", exceptionmsg, "page", cutpageid, "errorPage", errorpageid, "operation", operation,
                "file", filepathurl);
    }

    public void setAppLaunchTimeData(AppLaunchType type, String activity, long ms) {
        // The enum is stored by its constant name.
        record("launch", "type", type.name(), "activity", activity, "spend", ms);
    }

    /** Starts timing a module; the returned id ends it in {@link #setModuleInitTimeData}. */
    public String moduleStart(String code, String method) {
        // A random id keeps concurrent timings of the same module apart.
        String id = UUID.randomUUID().toString();
        synchronized (modules) {
            modules.put(id, new Object[] {code, method, TimeUtils.now()});
        }
        return id;
    }

    public void setModuleInitTimeData(ModuleDataType type, String id) {
        Object[] module;
        synchronized (modules) {
            // Removing means each id ends once; an unknown or repeated id records nothing.
            module = modules.remove(id);
        }
        if (module != null) {
            // spend is the milliseconds since moduleStart. For example, started at 2000 and ended
            // at 2350 gives 350.
            record("module", "type", String.valueOf(type), "code", module[0], "method", module[1],
                    "spend", TimeUtils.now() - (Long) module[2]);
        }
    }

    public void setModuleTime(String traceCode, long start, long end, long complete, long contentLoad,
            long whiteScreen, long repeatCount) {
        record("moduleTime", "code", traceCode, "start", start, "end", end, "complete", complete,
                "contentLoad", contentLoad, "whiteScreen", whiteScreen, "repeat", repeatCount);
    }

    public void setCustomLocation(String custno, String accuracy, String longitude, String latitude,
            String gpstime, String stoptime) {
        record("location", "custno", custno, "accuracy", accuracy, "longitude", longitude, "latitude", latitude,
                "gpsTime", gpstime, "stopTime", stoptime);
    }

    // <-- log files -->

    /**
     * Adds content to the tag's log file (kept to the cache size) when log files are sampled; the
     * file goes to the collector when asked to upload or on the final upload, on the worker thread
     * when async. Returns false when this device does not take log files.
     */
    public boolean uploadLogFile(final String tag, Object content, boolean isDebugLog, boolean isUploadLog,
            final boolean isFinalUpload, boolean async, boolean realTime,
            final CloudytraceLogFileUploadListener listener) {
        // realTime picks which switch applies. Both come from the current collector settings, so
        // before they load, or outside the sampled share, nothing is kept and false is returned.
        if (!(realTime ? isRealTimeLogSampling() : isLogFileSampling())) {
            return false;
        }
        String text = String.valueOf(content);
        if (isDebugLog) {
            Logger.debug(tag + ": " + text);
        }
        synchronized (logFiles) {
            StringBuilder file = logFiles.get(tag);
            if (file == null) {
                logFiles.put(tag, file = new StringBuilder());
            }
            file.append(text).append('\n');
            // Trims the oldest characters. With a cache size of 10 and 14 characters held, the
            // first 4 are deleted.
            if (file.length() > logFileCacheSize) {
                file.delete(0, (int) (file.length() - logFileCacheSize));
            }
        }
        // Text is sent only when asked; otherwise it just accumulates.
        if (isUploadLog || isFinalUpload) {
            Runnable send = new Runnable() {
                @Override
                public void run() {
                    // The body is a copy of the info header plus the tag, the full cached text and
                    // the final flag.
                    Map<String, Object> body = header();
                    synchronized (logFiles) {
                        body.put("tag", tag);
                        body.put("content", String.valueOf(logFiles.get(tag)));
                    }
                    body.put("final", isFinalUpload);
                    boolean ok = post(LOG_PATH, body);
                    // The cache is cleared only on HTTP 200, so after a failed send the text stays
                    // for the next try.
                    if (ok) {
                        synchronized (logFiles) {
                            logFiles.remove(tag);
                        }
                    }
                    // The listener learns whether the collector accepted the file, on whichever
                    // thread ran the send.
                    if (listener != null) {
                        listener.onUploadResult(tag, ok);
                    }
                }
            };
            // When not async, the network I/O runs on the caller's thread.
            if (async) {
                addTask(send);
            } else {
                send.run();
            }
        }
        // true means the text was taken into the cache, not that it was sent.
        return true;
    }

    public void setLogFileCacheSize(long size) {
        // Applies from the next append, which then trims the cached text to the new size.
        logFileCacheSize = size;
    }

    public boolean isLogFileSampling() {
        return config.isLogFileSampling();
    }

    public boolean isRealTimeLogSampling() {
        return config.isRealTimeLogSampling();
    }

    // <-- collector -->

    private void loadConfig() {
        // Without a base URL nothing loads and the all-off settings remain.
        if (serverUrl == null) {
            return;
        }
        try {
            // appKey is URL-encoded and env is appended as the integer stored by setUrlsitOrprd.
            HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + CONFIG_PATH + "?appKey="
                    + URLEncoder.encode(String.valueOf(info.get("appKey")), "UTF-8") + "&env=" + info.get("env"))
                    .openConnection();
            StatisticsConfig loaded;
            try (Reader in = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                // Gson fills fields by name; fields absent from the JSON keep their initial
                // values, so ratio and both sampling rates default to 100.
                loaded = gson.fromJson(in, StatisticsConfig.class);
            } finally {
                conn.disconnect();
            }
            // With the ratio in use, a device outside the sampled share keeps everything off.
            if (loaded == null || updateRatio && new Random().nextInt(100) >= loaded.ratio) {
                // For example, with ratio 30, nextInt(100) yields 0 to 99, so draws of 30 to 99
                // (70% of devices) get the all-off settings.
                loaded = new StatisticsConfig();
            }
            // Published through the volatile field, so readers see either the old settings or the
            // new ones whole.
            config = loaded;
            Logger.debug("collector settings: " + gson.toJson(loaded));
            // Starts the periodic send chain only if none is pending, even across repeated loads.
            if (!handler.hasMessages(1)) {
                handler.sendEmptyMessageDelayed(1, UPLOAD_PERIOD);
            }
            if (listener != null) {
                // Called on the worker thread after each successful load.
                listener.onStatisticsStart();
            }
        } catch (IOException | RuntimeException e) {
            // A failed load keeps the previous settings and schedules no send.
            Logger.error("collector settings not loaded: " + e);
        }
    }

    private Map<String, Object> header() {
        synchronized (info) {
            // Copies under the map's lock, as a synchronized map needs for iteration, giving
            // callers a snapshot they can extend.
            return new LinkedHashMap<>(info);
        }
    }

    private Map<String, List<Object>> takeAll() {
        // Drains every queue into one batch; each list is cleared only after being copied, so a
        // record leaves once unless upload re-queues it.
        Map<String, List<Object>> batch = new LinkedHashMap<>();
        synchronized (records) {
            batch.putAll(records);
            records.clear();
        }
        // Traced lists are taken after the records, each under its own lock; an empty list adds no
        // key.
        take(batch, "http", SNInstrumentation.mHttpInfoList);
        take(batch, "resource", SNInstrumentation.mRHttpInfoList);
        take(batch, "httpError", SNInstrumentation.mEHttpInfoList);
        take(batch, "webview", SNInstrumentation.mWebViewInfoList);
        take(batch, "jsError", SNInstrumentation.mJsErrorList);
        take(batch, "ajaxError", SNInstrumentation.mAjaxErrorData);
        take(batch, "socket", SNInstrumentation.mSocketList);
        take(batch, "codePerf", SNInstrumentation.mCodePerfList);
        return batch;
    }

    private static void take(Map<String, List<Object>> batch, String type, List<?> list) {
        // Copy and clear happen under the list's lock, so entries added during a drain wait for
        // the next batch.
        synchronized (list) {
            if (!list.isEmpty()) {
                batch.put(type, new ArrayList<Object>(list));
                list.clear();
            }
        }
    }

    /** Sends a batch; when the collector cannot take it, its records wait for the next send. */
    private void upload(Map<String, List<Object>> batch) {
        // An empty batch makes no request.
        if (batch.isEmpty()) {
            return;
        }
        Map<String, Object> body = header();
        // netType is the value last read, not refreshed here.
        body.put("netType", netType);
        body.put("records", batch);
        // On failure each type's batch list goes back into records, with records queued meanwhile
        // appended after it, so older entries stay first.
        if (!post(UPLOAD_PATH, body)) {
            synchronized (records) {
                for (Map.Entry<String, List<Object>> e : batch.entrySet()) {
                    List<Object> waiting = records.get(e.getKey());
                    if (waiting != null) {
                        e.getValue().addAll(waiting);
                    }
                    records.put(e.getKey(), e.getValue());
                }
            }
        }
    }

    private boolean post(String path, Object body) {
        // No base URL counts as a failed send.
        if (serverUrl == null) {
            return false;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + path).openConnection();
            try {
                // 15-second connect and read limits bound how long one send can hold the worker
                // thread.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
                }
                // Only HTTP 200 counts as accepted; any other status leads to re-queuing in upload
                // and keeping the cache in uploadLogFile.
                return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            // Always logged, since Logger.error ignores the debug switch.
            Logger.error("upload to collector failed: " + e);
            return false;
        }
    }

    private String readNetType() {
        // Needs the context from enableLocation. A connected wifi network gives wifi, any other
        // connected type gives mobile, and no or a disconnected network gives none.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm == null ? null : cm.getActiveNetworkInfo();
        return net == null || !net.isConnected() ? "none"
                : net.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
