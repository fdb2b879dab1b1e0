package com.mivaro.statistics;

/**
 * Told when the collector's settings are in and collection starts.
 */
public interface CloudytraceListener
{
    /**
     * Takes no arguments: the start of collection is the whole message.
     */
    void onStatisticsStart();
}
