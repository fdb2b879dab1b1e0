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
     * Defers sendBizData onto whatever executor runs this task.
     */
    @Override
    public final void run() {
        this.owner.sendBizData(this.data);
    }
}
