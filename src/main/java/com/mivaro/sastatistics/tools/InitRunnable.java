package com.mivaro.sastatistics.tools;

final class InitRunnable implements Runnable {
    final Tracker owner;

    InitRunnable(Tracker tracker) {
        this.owner = tracker;
    }

    /**
     * Calls the tracker's initializer first, then resets page state. Keep this order.
     */
    @Override
    public final void run() {
        Tracker.access$1400(this.owner);
        this.owner.resetPageState();
    }
}
