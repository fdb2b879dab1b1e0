package com.mivaro.statistics.tools;

import com.uc.webview.export.WebView;

/**
 * SNInstrumentation's web view calls for the UC web view.
 */
public class SNUcInstrument {

	/**
	 * 初始化webview
	 */
	public static WebView setWebViewListener(WebView webview, String pageTitle,
			JSUCWebViewClient client, JSUCWebChromeClient chromeClient) {
		if (null != webview) {
			webview.setWebViewClient(null == client ? new JSUCWebViewClient() : client);
			webview.setWebChromeClient(null == chromeClient ? new JSUCWebChromeClient() : chromeClient);
		}
		return webview;
	}

	/**
	 * 关闭webview前调用该方法
	 */
	public static void quitWebView(WebView webview) {
		webview.loadUrl("javascript:if(typeof quitWebView==\"function\")quitWebView()");
	}
}
