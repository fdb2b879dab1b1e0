package com.mivaro.statistics.tools;

import java.util.Map;

/**
 * The collector's settings for this app, read from its JSON by field name. Until they arrive
 * (and when this device is not in the sampled share) everything is off.
 */
public class StatisticsConfig {

    /** 0 = HTTP off, 1 = every URL, other = only URLs matching a white-list regex. */
    private int httpCollectMode;

    /**
     * These default to false. Gson fills the fields by name from the collector's JSON, so renaming
     * a field stops it from being read.
     */
    private boolean httpErrorSamp, collectionAllError, fpsCheck, jsCollect, okHttp3Collect;

    private boolean logFileSampling, realTimeLogSampling;

    /** Frames per second below which a one-second window counts as a stutter. */
    private int smThreshold;

    /**
     * This is null when the JSON has no white list.
     */
    private Map<String, String> urlWhiteList;

    private String customSampling;

    /**
     * Gson builds the object through the no-argument constructor, so a rate missing from the JSON
     * keeps 100.
     */
    private int resUrlSamplingRate = 100, noResUrlSamplingRate = 100;

    /** Share of devices, in percent, that collect at all. */
    int ratio = 100;

    public int getHttpCollectMode() {
        return httpCollectMode;
    }

    public boolean isHttpErrorSamp() {
        return httpErrorSamp;
    }

    public boolean isCollectionAllError() {
        return collectionAllError;
    }

    public int getSmThreshold() {
        return smThreshold;
    }

    public Map<String, String> getUrlWhiteList() {
        return urlWhiteList;
    }

    public String getCustomSampling() {
        return customSampling;
    }

    public int getResUrlSamplingRate() {
        return resUrlSamplingRate;
    }

    public void setResUrlSamplingRate(int resUrlSamplingRate) {
        this.resUrlSamplingRate = resUrlSamplingRate;
    }

    public int getNoResUrlSamplingRate() {
        return noResUrlSamplingRate;
    }

    public void setNoResUrlSamplingRate(int noResUrlSamplingRate) {
        this.noResUrlSamplingRate = noResUrlSamplingRate;
    }

    boolean isFpsCheck() {
        return fpsCheck;
    }

    boolean isJsCollect() {
        return jsCollect;
    }

    boolean isOkHttp3Collect() {
        return okHttp3Collect;
    }

    boolean isLogFileSampling() {
        return logFileSampling;
    }

    boolean isRealTimeLogSampling() {
        return realTimeLogSampling;
    }
}
