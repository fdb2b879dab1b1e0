package com.mivaro.statistics.agent.tracing;

import com.mivaro.statistics.tools.StatisticsService;

/**
 * Queues the performance records found by the agent for the next upload.
 */
public final class TraceMachine {

    /** A low-frame-rate window: its length, the page shown and the frames counted in it. */
    public static void syncAdrData(long spendMs, String page, String host, long fps) {
        StatisticsService.getInstance().record("fps", "page", page, "host", host, "spend", spendMs, "fps", fps);
    }
}
