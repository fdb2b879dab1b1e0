/*
 * Holds the outcome of a network call behind ResultInfo: a success flag, a code and a payload,
 * plus a retry count and a message that no getter exposes.
 */
package com.mivaro.mobile.ebuy.snsdk.net.response;

public class NetworkResult implements ResultInfo{
    private boolean success;
    private int code;
    private Object payload;
    private int maxRetries;
    private String message;

    public NetworkResult(boolean result){
        this(result, null);
    }

    public NetworkResult(boolean result, Object payload){
        this(result, -1, payload);
    }

    /**
     * The boolean constructors end here: without a given code the code is -1, maxRetries is -1 and
     * the message is empty.
     */
    public NetworkResult(boolean result, int code, Object payload){
        this.success = result;
        this.code = code;
        this.payload = payload;
        this.maxRetries = -1;
        this.message = "";
    }

    /**
     * Chains through the three-argument constructor, so a message alone gives a failure with code
     * -1, maxRetries -1 and a null payload.
     */
    public NetworkResult(String msg){
        this(-1 , msg);
    }

    public NetworkResult(int maxRetries, String message) {
        this(-1, maxRetries, message);
    }

    /**
     * A failure result: code is what getCode returns.
     */
    public NetworkResult(int code, int maxRetries, String message) {
        // The payload stays null on this path.
        this.success = false;
        this.code = code;
        this.maxRetries = maxRetries;
        this.message = message;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public Object getPayload() {
        return payload;
    }
}
