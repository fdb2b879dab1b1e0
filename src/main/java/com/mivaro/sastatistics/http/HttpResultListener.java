/*
 * Receives an upload's outcome together with the batch that was sent.
 */
package com.mivaro.sastatistics.http;

public interface HttpResultListener {

    void onSendFailed(HttpParam httpParam, String result);

    void onSendSuccess(HttpParam httpParam, String result);
}
