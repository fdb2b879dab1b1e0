/*
 * Turns tagged console messages from the injected page script into script and XHR error records
 * for the next upload.
 */
package com.mivaro.statistics.tools;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.mivaro.statistics.beans.AjaxErrorInfo;
import com.mivaro.statistics.beans.JsErrorInfo;
import com.mivaro.statistics.beans.WebViewInfo;

/**
 * Chrome client that files the errors the injected script reports against the page bound to it.
 */
public class JSWebChromeClient extends WebChromeClient {

    private static final String JS = "cloudytrace:js:", AJAX = "cloudytrace:ajax:";

    private WebViewInfo pageData;

    public void bindPageData(WebViewInfo pageData) {
        this.pageData = pageData;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        String text = message.message();
        // Untagged messages, or any that arrive before a page is bound, get the default handling.
        if (pageData == null || text == null || !text.startsWith("cloudytrace:")) {
            return super.onConsoleMessage(message);
        }
        if (text.startsWith(JS)) {
            synchronized (SNInstrumentation.mJsErrorList) {
                // The bound object is read now, so the error gets the URL and title it holds at
                // this moment.
                SNInstrumentation.mJsErrorList.add(
                        new JsErrorInfo(pageData.url, pageData.title, text.substring(JS.length())));
            }
        } else if (text.startsWith(AJAX)) {
            synchronized (SNInstrumentation.mAjaxErrorData) {
                // E.g. cloudytrace:ajax:404 /list gives an entry whose message is 404 /list.
                SNInstrumentation.mAjaxErrorData.add(
                        new AjaxErrorInfo(pageData.url, pageData.title, text.substring(AJAX.length())));
            }
        }
        // Tagged messages of an unknown kind are also consumed and dropped.
        return true;
    }
}
