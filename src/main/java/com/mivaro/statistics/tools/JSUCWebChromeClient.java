package com.mivaro.statistics.tools;

import com.uc.webview.export.WebChromeClient;

/**
 * The UC web view's chrome client that {@link SNUcInstrument} attaches, as JSWebChromeClient is
 * for the platform web view.
 */
public class JSUCWebChromeClient extends WebChromeClient {
}
