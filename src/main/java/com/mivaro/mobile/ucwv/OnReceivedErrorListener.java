/*
 * Error callbacks: one gets a code, description and failing URL, the other the request and error
 * response.
 */
package com.mivaro.mobile.ucwv;

public interface OnReceivedErrorListener {
    void onReceivedError(com.uc.webview.export.WebView view, int errorCode, String description, String failingUrl);

    void onReceivedHttpError(com.uc.webview.export.WebView view, com.uc.webview.export.WebResourceRequest request, com.uc.webview.export.WebResourceResponse errorResponse);
}
