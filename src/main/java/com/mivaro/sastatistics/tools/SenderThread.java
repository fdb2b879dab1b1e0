package com.mivaro.sastatistics.tools;

/**
 * Thread started by {@link Tracker#startDataSync} for its scheduler.
 */
final class SenderThread extends Thread {

    /**
     * The scheduler is set once at construction and cannot be changed afterwards.
     */
    final SendScheduler scheduler;

    SenderThread(SendScheduler scheduler) {
        this.scheduler = scheduler;
    }
}
