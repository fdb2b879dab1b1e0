/*
 * When executed, calls the tracker's saveExitData and then resetPageState, in that order.
 */
package com.mivaro.sastatistics.tools;

final class InitRunnable implements Runnable {
    final Tracker owner;

    InitRunnable(Tracker tracker) {
        this.owner = tracker;
    }

    @Override
    public final void run() {
        this.owner.saveExitData();
        this.owner.resetPageState();
    }
}
