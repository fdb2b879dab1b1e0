package com.mivaro.statistics.tools;

import android.text.TextUtils;
import android.webkit.WebView;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.beans.InfoEntry;
import com.mivaro.statistics.tools.netcheck.TaskManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Clock and the SDK's collection rules, decided from the collector's settings.
 */
public final class TimeUtils {

    private static final Pattern RESOURCE = Pattern.compile(".*(jpg|gif|png|bmp|swf|js|css|webp)$");

    private static final Random random = new Random();

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return now();
    }

    public static String getTimeString() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    private static StatisticsConfig config() {
        return StatisticsService.getInstance().getConfig();
    }

    /** A call is traced when HTTP collection is on and it is an http(s) call to anything but the collector. */
    public static boolean isMonitoredUrl(String url) {
        // The mode is checked before the URL, so a null URL is never touched when collection is
        // off. The "http" prefix also admits https.
        return config().getHttpCollectMode() != 0 && url != null && url.startsWith("http")
                && !StatisticsService.getInstance().isCollectorUrl(url);
    }

    /** Sampling: resource URLs (images, scripts, styles) and other URLs each kept at their own rate in percent. */
    public static boolean isCollectableUrl(String url) {
        // The whole URL is matched, case-sensitively, query included. So "a.png?x=1" counts as a
        // non-resource URL. The URL must not be null.
        int rate = RESOURCE.matcher(url).matches() ? config().getResUrlSamplingRate()
                : config().getNoResUrlSamplingRate();
        // A rate of 100 or more keeps every URL without a draw. nextInt(100) gives 0 to 99, so a
        // rate of 30 keeps about 30 in 100 and a rate of 0 or less keeps none.
        return rate >= 100 || random.nextInt(100) < rate;
    }

    /** The URL without query and fragment, as white-list patterns are written. */
    public static String normalizeUrl(String url) {
        // The cut is at whichever of '?' and '#' comes first. For example, "a/b#x?y" becomes "a/b"
        // because '#' at 3 precedes '?' at 5.
        int end = url.length();
        for (char c : new char[] {'?', '#'}) {
            int at = url.indexOf(c);
            if (at >= 0 && at < end) {
                end = at;
            }
        }
        return url.substring(0, end);
    }

    /** An entry with no URL, or for the collector itself, is not kept. */
    public static boolean isIgnored(HttpInformationEntry entry) {
        String url = entry.getRequestHostUrl();
        return TextUtils.isEmpty(url) || StatisticsService.getInstance().isCollectorUrl(url);
    }

    /** Marks a failed call: the exception's class as its code, its message as the info. */
    public static void recordException(HttpInformationEntry entry, IOException e) {
        entry.setExceptionCode(e.getClass().getSimpleName());
        // A null message is stored as the text "null".
        entry.setExceptionInfo(String.valueOf(e.getMessage()));
    }

    public static boolean isFpsCheckEnabled() {
        return config().isFpsCheck();
    }

    public static boolean isJsCollectEnabled() {
        return config().isJsCollect();
    }

    public static boolean isOkHttp3CollectEnabled() {
        return config().isOkHttp3Collect();
    }

    /** The page's title, or the screen's class name while the page has none. */
    public static String getPageTitle(WebView webView) {
        String title = webView.getTitle();
        // The title can be null or empty until the page has loaded.
        return TextUtils.isEmpty(title) ? webView.getContext().getClass().getSimpleName() : title;
    }

    public static boolean postNetcheck(InfoEntry entry) {
        return TaskManager.getInstance().addTask(entry);
    }
}
