package com.mivaro.statistics.tools;

import com.uc.webview.export.WebViewClient;

/**
 * The UC web view's client that {@link SNUcInstrument} attaches, as JSWebViewClient is for the
 * platform web view.
 */
public class JSUCWebViewClient extends WebViewClient {
}
