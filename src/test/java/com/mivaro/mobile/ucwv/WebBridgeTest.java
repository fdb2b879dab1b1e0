/*
 * Tests the bridge between a BusyWebView's pages and its native plugins under Robolectric. Each
 * test builds the view with one extra plugin, AdPlugin, and reaches the inner WebView and its
 * shadow. js() calls the exposed JavaScript interface the way a page would, then idles the main
 * looper, where the answer is delivered as a javascript: URL. The tests cover plugin dispatch and
 * its error statuses, passing the page title to the host interface, and refusing to load URLs a
 * plugin claims.
 */
package com.mivaro.mobile.ucwv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.mivaro.dreamhome.base.web.EmptyPluginInterface;
import com.mivaro.mobile.ucwv.plugin.Plugin;
import com.mivaro.mobile.ucwv.plugin.PluginEntry;
import com.mivaro.mobile.ucwv.ui.BusyWebView;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    /** A plugin that takes over ad links. */
    public static class AdPlugin extends Plugin {
        @Override
        public boolean onOverrideUrlLoading(String url) {
            // Claims any URL that carries an adTypeCode parameter.
            return url.contains("adTypeCode=");
        }
    }

    private BusyWebView webView;
    private WebView core;
    private ShadowWebView engine;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the Ad entry is listed here; the App plugin still answers, so it is registered
        // apart from this list.
        webView = new BusyWebView(activity) {
            @Override
            protected List<PluginEntry> listPluginEntrys() {
                return Collections.singletonList(new PluginEntry("Ad", AdPlugin.class.getName()));
            }
        };
        activity.setContentView(webView);
        // The inner WebView is the first child, and its shadow exposes the history, the last
        // loaded URL and the registered clients.
        core = (WebView) webView.getChildAt(0);
        engine = shadowOf(core);
    }

    private void js(String service, String action, String callbackId, String args) {
        ((ExposedJsApi) engine.getJavascriptInterface("_snappNative")).exec(service, action, callbackId, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appPluginRunsAndAnswersThroughQueue() {
        // Two history entries give backHistory a page to go back to.
        engine.pushEntryToHistory("http://127.0.0.1/a.htm");
        engine.pushEntryToHistory("http://127.0.0.1/b.htm");

        js("App", "backHistory", "App1", "[]");
        assertEquals(1, engine.getGoBackInvocations());
        // A reply carries the callback id, a success flag, a status, a result array and a trailing
        // false; success has status 0.
        assertEquals("javascript:snapp.callbackFromNative(\"App1\",true,0,[\"true\"],false);", engine.getLastLoadedUrl());

        js("Nope", "x", "Nope2", "[]");
        // An unknown service fails with status 1 and returns its name; an unknown action on a
        // known service fails with status 2 and returns the action.
        assertEquals("javascript:snapp.callbackFromNative(\"Nope2\",false,1,[\"Nope\"],false);", engine.getLastLoadedUrl());
        js("App", "fly", "App3", "[]");
        assertEquals("javascript:snapp.callbackFromNative(\"App3\",false,2,[\"fly\"],false);", engine.getLastLoadedUrl());
    }

    @Test
    public void pageTitleReachesHostScreen() {
        final String[] shown = new String[1];
        webView.setPluginInterface(new EmptyPluginInterface() {
            @Override
            public void showTitle(String title) {
                shown[0] = title;
            }
        });
        // Calls the view's chrome client directly, as the engine would when a page title arrives.
        engine.getWebChromeClient().onReceivedTitle(core, "Dream page");
        assertEquals("Dream page", shown[0]);
    }

    @Test
    public void urlTakenByPluginIsNotLoaded() {
        String ad = "http://127.0.0.1/a.htm?adTypeCode=01010001";
        assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(core, ad));
        // The ad URL is claimed by the plugin and never loaded, so the last loaded URL is the
        // second one.
        webView.loadNewUrl(ad);
        webView.loadNewUrl("http://127.0.0.1/b.htm");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/b.htm", engine.getLastLoadedUrl());
        assertFalse(engine.getWebViewClient().shouldOverrideUrlLoading(core, "http://127.0.0.1/c.htm"));
    }
}
