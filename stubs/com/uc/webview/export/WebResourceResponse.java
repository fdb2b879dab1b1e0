/*
 * Stand-in for the UC WebView SDK's WebResourceResponse (com.uc.webview.export, not served): a type the
 * app passes on, holding the platform web view's android.webkit.WebResourceResponse.
 */
package com.uc.webview.export;

public class WebResourceResponse {

    final android.webkit.WebResourceResponse core;

    WebResourceResponse(android.webkit.WebResourceResponse core) {
        this.core = core;
    }
}
