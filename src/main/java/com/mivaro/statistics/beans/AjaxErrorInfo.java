package com.mivaro.statistics.beans;

/**
 * A failed XMLHttpRequest of a traced page; the message holds its status and URL.
 */
public class AjaxErrorInfo extends JsErrorInfo {

    /**
     * It has JsErrorInfo's fields and timestamp; only the class tells the two apart.
     */
    public AjaxErrorInfo(String pageUrl, String title, String message) {
        super(pageUrl, title, message);
    }
}
