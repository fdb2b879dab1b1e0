package com.mivaro.statistics.beans;

/**
 * A script error reported by a traced page.
 */
public class JsErrorInfo {

    public final String pageUrl, title, message;

    /**
     * Set at construction, so it marks when the SDK recorded the error.
     */
    public final long time = System.currentTimeMillis();

    public JsErrorInfo(String pageUrl, String title, String message) {
        this.pageUrl = pageUrl;
        this.title = title;
        this.message = message;
    }
}
