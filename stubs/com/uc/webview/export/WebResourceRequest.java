/*
 * Stand-in for the UC WebView SDK's WebResourceRequest (com.uc.webview.export, not served): a type the
 * app passes on, holding the platform web view's android.webkit.WebResourceRequest.
 */
package com.uc.webview.export;

public class WebResourceRequest {

    final android.webkit.WebResourceRequest core;

    WebResourceRequest(android.webkit.WebResourceRequest core) {
        this.core = core;
    }
}
