/*
 * Stand-in for the UC WebView SDK's SslErrorHandler (com.uc.webview.export, not served): answers
 * the platform web view's SSL error handler.
 */
package com.uc.webview.export;

public class SslErrorHandler {

    private final android.webkit.SslErrorHandler core;

    SslErrorHandler(android.webkit.SslErrorHandler core) {
        this.core = core;
    }

    public void proceed() {
        core.proceed();
    }

    public void cancel() {
        core.cancel();
    }
}
