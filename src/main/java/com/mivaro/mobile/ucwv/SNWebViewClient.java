/*
 * SNWebViewClient forwards UC WebView page events to its owning SuningWebView and adds a few
 * behaviours of its own. Before a navigation is handed to the view's redirect handling, it
 * completes protocol-relative URLs and passes them through the network layer's URL rewriter. After
 * each load it supplies a page title when none was set during the load. SSL errors are cancelled
 * unless a subclass overrides isVerifySsl. HTTP auth challenges are answered from an in-memory
 * token table keyed by host concatenated with realm.
 */
package com.mivaro.mobile.ucwv;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;

import com.mivaro.mobile.ebuy.snsdk.net.NetProvider;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;
import com.mivaro.mobile.ucwv.config.ConfigManager;
import com.mivaro.statistics.tools.JSUCWebViewClient;
import com.uc.webview.export.HttpAuthHandler;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

public class SNWebViewClient extends JSUCWebViewClient {

    private static final String TAG = "SNWebViewClient";

    private Context mContext;
    protected SuningWebView mWebview;
    /**
     * Holds the URL being loaded with its query string cut off; it is updated both when a page
     * starts and when a navigation is intercepted.
     */
    private String curLoadUrl;
    /**
     * Set to true by the first onPageFinished that reaches a live view; this class never sets it
     * back to false except through the setter.
     */
    private boolean isLoadedOneFinish = false;
    /**
     * Keys are hostname + realm joined with no separator, so host "h" with realm "r" is stored
     * under "hr". Hashtable rejects null values, so a null token cannot be stored.
     */
    private Map<String, AuthenticationToken> authenticationTokens = new Hashtable<String, AuthenticationToken>();

    public SNWebViewClient(Context context, SuningWebView webview) {
        super();
        this.mContext = context;
        this.mWebview = webview;
    }
    
    public boolean isLoadedOneFinish() {
        return isLoadedOneFinish;
    }

    public void setLoadedOneFinish(boolean isLoadedOneFinish) {
        this.isLoadedOneFinish = isLoadedOneFinish;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.errorWithTag(this, "onPageStarted url==" + url);
        setCurLoadUrl(url);
        super.onPageStarted(view, url, favicon);
        // Clearing the flag before the load means onPageFinished will push a title unless
        // something marks the title as refreshed while the page is loading.
        mWebview.isFreshedTitle = false;
        mWebview.onBeforPageLoad(view, url);
    }

    private void setCurLoadUrl(String url) {
        if (url != null && url.contains("?")) { // 去除?后的参数
            curLoadUrl = url.substring(0, url.indexOf("?"));
        } else {
            curLoadUrl = url;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.debug(this, "onPageFinished url==" + url);
        // Once the view is destroyed, the callback returns before calling super or touching the
        // view.
        if (mWebview.hasDestroyed()) {
            return;
        } 
        isLoadedOneFinish = true;
        mWebview.onAfterPageLoad(view, url);
        if (!mWebview.isFreshedTitle) {
            // 标题为空或是URL时，使用空标题
            String title = mWebview.getTitle();
            if (title == null || title.toLowerCase().startsWith("http://") 
                    || title.toLowerCase().startsWith("https://")) {
                title = "";
            }
            mWebview.handleTitle(title);

        }
        super.onPageFinished(view, url);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling refuses the page that has the certificate problem; the method is final, so
        // subclasses can change the outcome only through isVerifySsl.
        if (isVerifySsl()) {
            handler.cancel();
        } else {
            handler.proceed();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug(this, "shouldOverrideUrlLoading url==" + url);
        boolean urlLoading = false;
        String finalUrl = url;
        if (url.startsWith("//")) {
            finalUrl = "http:" + url;
        }
        try {
            URL parsedUrl = new URL(finalUrl);
            SuningHurlStack.UrlRewriter urlRewriter = NetProvider
                    .getInstance().getUrlRewriter();
            if (urlRewriter != null) {
                finalUrl = urlRewriter.rewrite(parsedUrl).toString();
            }
        } catch (MalformedURLException e) {
            Logger.errorWithException(this, e);
        }
        setCurLoadUrl(finalUrl);
        // A true result means the page-load listener or the plugin manager took the navigation, so
        // the WebView does not load it itself.
        urlLoading = mWebview.handleRedirect(view, finalUrl);
        Logger.debug(TAG, "urlLoading url==" + finalUrl);
        return urlLoading;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.debug(this, "onReceivedError errorCode==" + errorCode + ";description==" + description + ";failingUrl==" + failingUrl);
        if (mWebview == null || mWebview.hasDestroyed()) {
            return;
        }
        mWebview.onReceivedError(view, errorCode, description, failingUrl);
        // Turns image loading back on, in case it was limited while the failed page was loading.
        ConfigManager.resetImageSetting(mWebview);
        mWebview.hideLoadView();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);

        mWebview.onReceivedHttpError(view, request, errorResponse);
    }

    /**
     * Returning false makes onReceivedSslError proceed instead of cancel.
     */
    protected boolean isVerifySsl() {
        return true;
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView view,
                                          HttpAuthHandler handler, String host, String realm) {
        final AuthenticationToken token = getAuthenticationToken(host, realm);

        if (token != null) {
            // A token found by the fallback lookup in getAuthenticationToken answers the
            // challenge; otherwise super decides.
            handler.proceed(token.getUserName(), token.getPassword());
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    /**
     * Set the authentication token.
     *
     * @param authenticationToken
     * @param hostname
     * @param realm
     */
    public final void setAuthenticationToken(AuthenticationToken authenticationToken,
                                       String hostname, String realm) {
        // Null host or realm is treated as "", so a token stored with both null lands under the ""
        // key, which is the last fallback in getAuthenticationToken.
        if (hostname == null) {
            hostname = "";
        }

        if (realm == null) {
            realm = "";
        }

        authenticationTokens.put(hostname.concat(realm), authenticationToken);
    }

    /**
     * Removes the authentication token.
     *
     * @param hostname
     * @param realm
     *
     * @return the authentication token or null if did not exist
     */
    public final AuthenticationToken removeAuthenticationToken(String hostname,
            String realm) {
        // Unlike setAuthenticationToken, this does not turn null into "", so hostname must not be
        // null.
        return authenticationTokens.remove(hostname.concat(realm));
    }

    /**
     * Gets the authentication token.
     *
     * In order it tries:
     * 1- host + realm
     * 2- host
     * 3- realm
     * 4- no host, no realm
     *
     * @param hostname
     * @param realm
     *
     * @return the authentication token
     */
    public final AuthenticationToken getAuthenticationToken(String hostname,
                                            String realm) {
        AuthenticationToken token = null;

        // Lookup order for host "h" and realm "r": key "hr", then "h", then "r", then "". The
        // first key that has a token wins.
        token = authenticationTokens.get(hostname.concat(realm));

        if (token == null) {
            // try with just the hostname
            token = authenticationTokens.get(hostname);
            // Try the realm
            if (token == null) {
                token = authenticationTokens.get(realm);
            }
            // if no host found, just query for default
            if (token == null) {
                token = authenticationTokens.get("");
            }
        }

        return token;
    }

    /**
     * Destroy all tokens
     */
    public final void clearAuthenticationTokens() {
        authenticationTokens.clear();
    }

    /**
     * Only the Context reference is released; the view reference and stored tokens stay in place.
     */
    public void destroy() {
        if (mContext != null) {
            mContext = null;
        }
    }

}
