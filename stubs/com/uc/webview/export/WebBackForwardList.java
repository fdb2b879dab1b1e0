/*
 * Stand-in for the UC WebView SDK's WebBackForwardList (com.uc.webview.export, not served): a type the
 * app passes on, holding the platform web view's android.webkit.WebBackForwardList.
 */
package com.uc.webview.export;

public class WebBackForwardList {

    final android.webkit.WebBackForwardList core;

    WebBackForwardList(android.webkit.WebBackForwardList core) {
        this.core = core;
    }
}
