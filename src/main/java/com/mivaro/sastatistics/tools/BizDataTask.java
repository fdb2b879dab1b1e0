/*
 * Holds one business-data record and its tracker, so the record can reach sendData later through a
 * queued Runnable.
 */
package com.mivaro.sastatistics.tools;

import com.mivaro.sastatistics.entity.BizData;

final class BizDataTask implements Runnable {
    final Tracker owner;
    final BizData data;

    BizDataTask(Tracker tracker, BizData data) {
        this.owner = tracker;
        this.data = data;
    }

    /**
     * Defers sendData onto whatever executor runs this task.
     */
    @Override
    public final void run() {
        this.owner.sendData(this.data);
    }
}
