package com.mivaro.statistics.agent.tracing;

import com.mivaro.statistics.tools.StatisticsService;

/**
 * Queues the performance records found by the agent for the next upload.
 */
public final class TraceMachine {

    /** A low-frame-rate window: its length, the page shown (class and given name) and the frames counted in it. */
    public static void syncAdrData(long spendMs, String page, String pageName, long fps) {
        // Fields are passed as a name followed by its value: page, host, spend and fps, under the
        // record type "fps".
        StatisticsService.getInstance().record("fps", "page", page, "host", pageName, "spend", spendMs, "fps", fps);
    }
}
