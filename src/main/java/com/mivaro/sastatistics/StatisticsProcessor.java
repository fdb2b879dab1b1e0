package com.mivaro.sastatistics;

import android.content.Context;

import com.mivaro.sastatistics.http.StatisticsHttpClient;
import com.mivaro.sastatistics.tools.Tracker;

/**
 * The app's entry to the analytics SDK: {@link #init} once from the Application (main thread), then
 * click events and page resume/pause. Calls made before init are dropped.
 */
public final class StatisticsProcessor {

    /** viewtp of records made by native screens; H5 ones are "h5". */
    private static final String VIEW_NATIVE = "native";

    /**
     * Regex form of "$@$"; the $ is escaped because it is an anchor in regex.
     */
    private static final String SEPARATOR = "\\$@\\$";

    private static Tracker tracker;

    /**
     * @param serverUrl the collector's base URL (settings and uploads go to paths under it)
     */
    public static void init(Context context, String appKey, String serverUrl) {
        StatisticsHttpClient.getInstance().setServerUrl(serverUrl);
        // The application context is used, so the tracker keeps no activity alive.
        tracker = Tracker.getInstance(context.getApplicationContext());
        tracker.setAppKey(appKey);
        tracker.onStart();
    }

    /**
     * A custom event whose keys and values are each joined by "$@$".
     */
    public static void setCustomEvent(String event, String keys, String values) {
        if (tracker != null) {
            // A limit of -1 keeps trailing empty fields, so keys and values stay aligned by
            // position. "a$@$b" with "1$@$" gives [a, b] and [1, ""].
            tracker.trackCustomEventStrings(event, keys.split(SEPARATOR, -1), values.split(SEPARATOR, -1), VIEW_NATIVE);
        }
    }

    /**
     * A page comes to the front; refer, when given, names it instead of the context's class.
     */
    public static void onResume(Context context, String refer) {
        if (tracker != null) {
            tracker.onCommonResume();
            tracker.onActivityResume(context, refer);
        }
    }

    /**
     * The app went to the background: the records leave, with the launch record, and the next resume
     * sends the queue.
     */
    public static void onAppBackground() {
        if (tracker != null) {
            tracker.onAppBackground();
        }
    }

    public static void onPause(Context context, String refer, String newpageid, String newpn, String commif) {
        if (tracker != null) {
            tracker.onActivityPause(context, refer, newpageid, newpn, commif, VIEW_NATIVE, null);
        }
    }
}
