/*
 * Read-only view of a call's outcome: success flag, code and payload.
 */
package com.mivaro.mobile.ebuy.snsdk.net.response;

public interface ResultInfo {
    boolean isSuccess();
    int getCode();
    Object getPayload();
}
