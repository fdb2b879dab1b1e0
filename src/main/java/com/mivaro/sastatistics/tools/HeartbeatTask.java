/*
 * On each timer tick, and only while the tracker's appVisible flag is set, it increments
 * lastSendTime and calls sendBizData(1).
 */
package com.mivaro.sastatistics.tools;

import java.util.TimerTask;

final class HeartbeatTask extends TimerTask {
    final Tracker owner;

    HeartbeatTask(Tracker tracker) {
        this.owner = tracker;
    }

    @Override
    public final void run() {
        if(this.owner.appVisible) {
            this.owner.lastSendTime = this.owner.lastSendTime + 1;
            this.owner.sendBizData(1);
        }

    }
}
