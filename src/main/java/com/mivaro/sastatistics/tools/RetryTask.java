/*
 * When run, passes just the system and business data of one HTTP request to the tracker's
 * saveQueueData.
 */
package com.mivaro.sastatistics.tools;

import com.mivaro.sastatistics.http.HttpParam;

final class RetryTask implements Runnable {
    final Tracker owner;
    final HttpParam request;

    RetryTask(Tracker tracker, HttpParam request) {
        this.owner = tracker;
        this.request = request;
    }

    @Override
    public final void run() {
        this.owner.saveQueueData(this.request.sysData, this.request.bizData);
    }
}
