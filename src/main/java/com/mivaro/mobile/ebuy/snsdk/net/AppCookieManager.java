/*
 * Keeps cookies as a JSON array in the preference string under AppCookies. Each item holds the
 * name, value, domain, path, version, secure, httpOnly and an absolute expiry. The constructor
 * loads this array, and put writes it out in full after each response. Absolute expiries sit in an
 * identity map keyed by cookie object, so a loaded cookie keeps its deadline even though its
 * max-age is recounted from load time.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import com.mivaro.mobile.ebuy.snsdk.storage.PreferenceHelper;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A cookie manager whose cookies outlive the process: after each response's cookies are stored,
 * the whole store is kept in the preferences, and a new manager starts with the cookies kept there
 * that have not expired.
 */
public class AppCookieManager extends CookieManager {

    private static final String PREFS_COOKIES = "AppCookies";

    /** When each held cookie expires (ms since the epoch), -1 for a session cookie. */
    private Map<HttpCookie, Long> expiries = new IdentityHashMap<HttpCookie, Long>();

    public AppCookieManager(CookieStore store, CookiePolicy cookiePolicy) {
        super(store, cookiePolicy);
        long now = System.currentTimeMillis();
        try {
            JSONArray kept = new JSONArray(PreferenceHelper.getInstance().getString(PREFS_COOKIES, "[]"));
            for (int i = 0; i < kept.length(); i++) {
                JSONObject item = kept.getJSONObject(i);
                long expiry = item.getLong("expiry");
                // A negative expiry marks a session cookie and is restored. A non-negative expiry
                // at or before now is dropped.
                if (expiry >= 0 && expiry <= now) {
                    continue;
                }
                HttpCookie cookie = new HttpCookie(item.getString("name"), item.getString("value"));
                cookie.setDomain(item.getString("domain"));
                cookie.setPath(item.getString("path"));
                cookie.setVersion(item.getInt("version"));
                cookie.setSecure(item.getBoolean("secure"));
                cookie.setHttpOnly(item.getBoolean("httpOnly"));
                // Converts back to whole seconds left. An expiry of now + 90500 gives 90.
                cookie.setMaxAge(expiry < 0 ? -1 : (expiry - now) / 1000);
                expiries.put(cookie, expiry);
                getCookieStore().add(null, cookie);
            }
        } catch (JSONException e) {
            Logger.errorWithException(this, e);
        }
    }

    @Override
    public synchronized void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        super.put(uri, responseHeaders);
        long now = System.currentTimeMillis();
        // A fresh map, so cookies no longer in the store lose their entry.
        Map<HttpCookie, Long> held = new IdentityHashMap<HttpCookie, Long>();
        JSONArray kept = new JSONArray();
        try {
            for (HttpCookie cookie : getCookieStore().getCookies()) {
                Long expiry = expiries.get(cookie);
                if (expiry == null) {
                    // A cookie not yet in the map gets its expiry from max-age: 3600 gives now +
                    // 3,600,000.
                    expiry = cookie.getMaxAge() < 0 ? -1 : now + cookie.getMaxAge() * 1000;
                }
                held.put(cookie, expiry);
                kept.put(new JSONObject().put("name", cookie.getName()).put("value", cookie.getValue())
                        .put("domain", cookie.getDomain()).put("path", cookie.getPath())
                        .put("version", cookie.getVersion()).put("secure", cookie.getSecure())
                        .put("httpOnly", cookie.isHttpOnly()).put("expiry", expiry));
            }
        } catch (JSONException e) {
            Logger.errorWithException(this, e);
            // On failure, neither the map nor the preferences change.
            return;
        }
        expiries = held;
        PreferenceHelper.getInstance().putString(PREFS_COOKIES, kept.toString());
    }
}
