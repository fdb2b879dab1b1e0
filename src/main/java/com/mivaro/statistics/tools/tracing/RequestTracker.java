/*
 * Keeps one timing record per thread for an HTTP request. getOrCreate returns the thread's tracker
 * or builds one, and the constructor binds that new tracker to the thread. Callers fill the
 * tracker's lazily made entry, and markEnd or recordResponse marks the tracker FINISHED and stamps
 * an end time. finish then passes the entry to SNInstrumentation.SyncHttpList unless
 * TimeUtils.isIgnored returns true for it, and unbinds the tracker so the next getOrCreate on that
 * thread starts afresh.
 */
package com.mivaro.statistics.tools.tracing;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.SNInstrumentation;
import com.mivaro.statistics.tools.TimeUtils;

public final class RequestTracker {

    // One tracker per thread; a new tracker registers itself here
    protected static final ThreadLocal<RequestTracker> current = new ThreadLocal<>();

    private HttpInformationEntry entry;

    /**
     * Only markEnd changes this, from START to FINISHED, and nothing moves it back.
     */
    private int state = TrackState.START;

    protected RequestTracker() {
        current.set(this);
    }

    public static void clearTracker() {
        current.remove();
    }

    public static boolean isAbsent() {
        return current.get() == null;
    }

    public static RequestTracker getOrCreate() {
        RequestTracker requestTracker = current.get();
        if (requestTracker == null) {
            return new RequestTracker();
        }
        return requestTracker;
    }

    public synchronized final void finish() {
        // Before markEnd has run, finish does nothing and the tracker stays bound to the thread.
        if (isFinished()) {
            if(!TimeUtils.isIgnored(getEntry())) {
                SNInstrumentation.SyncHttpList(getEntry());
            }
            current.remove();
        }
    }

    public final void recordResponse(final long contentLength,final int code,final String headers) {

        if(isFinished()) {
            return;
        }

        // A negative length, such as -1, leaves the response length unset.
        if (contentLength>=0) {
            getEntry().setResponseLength(Long.toString(contentLength));
        }
        getEntry().setStatusCode(Integer.toString(code));
        // Pipe characters become spaces and newlines become semicolons; null headers throw
        // here.
        final String responseHead = headers.replace("|", " ").replace("\n", ";");
        getEntry().setResponseHead(responseHead);
        // markEnd marks the tracker finished, so a second recordResponse returns at the check
        // above.
        markEnd();
        // Zero means not yet stamped; a value set earlier is kept.
        if(getEntry().remainingPkgStart == 0)
            getEntry().remainingPkgStart = TimeUtils.now();
    }

    public final HttpInformationEntry getEntry() {
        if (entry == null) {
            entry = new HttpInformationEntry();
        }

        return entry;
    }

    public final void markEnd() {
        if(isFinished()) {
            return;
        }
        state = TrackState.FINISHED;
        getEntry().setEndTime(TimeUtils.now());
    }

    public final boolean isFinished() {
        return state >= TrackState.FINISHED;
    }

    // Tracking states kept as plain int constants
    static final class TrackState {
        public static final int START = 1;
        public static final int RUNNING = 2;
        public static final int FINISHED = 3;

        private static final int[] states = new int[]{START,RUNNING,FINISHED};

        protected TrackState() {}
    }
}
