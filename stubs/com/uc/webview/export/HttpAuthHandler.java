/*
 * Stand-in for the UC WebView SDK's HttpAuthHandler (com.uc.webview.export, not served): answers
 * the platform web view's HTTP auth request.
 */
package com.uc.webview.export;

public class HttpAuthHandler {

    private final android.webkit.HttpAuthHandler core;

    HttpAuthHandler(android.webkit.HttpAuthHandler core) {
        this.core = core;
    }

    public void proceed(String username, String password) {
        core.proceed(username, password);
    }

    public void cancel() {
        core.cancel();
    }
}
