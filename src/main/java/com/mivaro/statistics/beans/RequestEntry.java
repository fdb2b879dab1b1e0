package com.mivaro.statistics.beans;

/**
 * A request seen by the SDK: its URL, error code (empty when none) and the net-check results.
 */
public class RequestEntry {

    /**
     * Null until set; InfoEntry and the HTTP wrappers fill it.
     */
    private String requestHostUrl;

    /**
     * "" means no error; InfoEntry.setSuccess(true) writes it back.
     */
    private String exceptionCode = "";

    /**
     * The net-check results start as "" so that readers never get null.
     */
    private String dnsValue = "";

    private String tracerouteValue = "";

    private String pingValue = "";

    public String getRequestHostUrl() {
        return requestHostUrl;
    }

    public void setRequestHostUrl(String requestHostUrl) {
        this.requestHostUrl = requestHostUrl;
    }

    public String getExceptionCode() {
        return exceptionCode;
    }

    public void setExceptionCode(String exceptionCode) {
        this.exceptionCode = exceptionCode;
    }

    /** True when a net check of this entry runs even if its host was checked in the last 30 minutes. */
    public boolean ignoreInterval() {
        return false;
    }

    public String getDnsValue() {
        return dnsValue;
    }

    public void setDnsValue(String dnsValue) {
        this.dnsValue = dnsValue;
    }

    public String getTracerouteValue() {
        return tracerouteValue;
    }

    public void setTracerouteValue(String tracerouteValue) {
        this.tracerouteValue = tracerouteValue;
    }

    public String getPingValue() {
        return pingValue;
    }

    public void setPingValue(String pingValue) {
        this.pingValue = pingValue;
    }
}
