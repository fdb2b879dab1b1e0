package com.mivaro.statistics.tools;

import android.text.TextUtils;

import com.uc.webview.export.WebView;

/**
 * SNInstrumentation's web view calls for the UC web view.
 */
public class SNUcInstrument {

	/**
	 * 初始化webview, its page loads recorded by the client
	 */
	public static WebView setWebViewListener(WebView webview, String pageTitle,
			JSUCWebViewClient client, JSUCWebChromeClient chromeClient) {
		// A null web view is returned as is, with no clients attached.
		if (null != webview) {
			if (null == client) {
				client = new JSUCWebViewClient();
			}
			// as TimeUtils.getPageTitle: the page's title, or the screen's class name while it has none
			String title = TextUtils.isEmpty(pageTitle) ? webview.getTitle() : pageTitle;
			// The title falls back to the simple class name of the web view's context when neither
			// the argument nor the loaded page has one.
			client.init(TextUtils.isEmpty(title) ? webview.getContext().getClass().getSimpleName() : title);
			webview.setWebViewClient(client);
			webview.setWebChromeClient(null == chromeClient ? new JSUCWebChromeClient() : chromeClient);
		}
		return webview;
	}

	/**
	 * 关闭webview前调用该方法
	 */
	public static void quitWebView(WebView webview) {
		// The typeof check lets pages without the injected script take this call without raising a
		// script error.
		webview.loadUrl("javascript:if(typeof quitWebView==\"function\")quitWebView()");
	}
}
