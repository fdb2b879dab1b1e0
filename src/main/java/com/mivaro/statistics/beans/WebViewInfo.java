package com.mivaro.statistics.beans;

/**
 * One page load in a traced WebView: URL, title, start and finish times, and the error if any.
 */
public class WebViewInfo implements Cloneable {

    public String url, title, errorInfo;

    public long startTime, endTime;

    public int errorCode;

    public WebViewInfo(String title) {
        this.title = title;
    }

    /**
     * A field copy is enough here: the fields are primitives and Strings, so changes to the copy
     * do not affect this object.
     */
    public WebViewInfo copy() {
        try {
            return (WebViewInfo) clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because this class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }
}
