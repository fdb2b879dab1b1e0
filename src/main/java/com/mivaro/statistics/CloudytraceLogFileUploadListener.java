package com.mivaro.statistics;

/**
 * Told whether a log-file upload reached the collector.
 */
public interface CloudytraceLogFileUploadListener
{
    /**
     * The tag says which upload the result is for, so one listener can serve several uploads.
     */
    void onUploadResult(String tag, boolean success);
}
