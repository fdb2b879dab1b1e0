package com.mivaro.statistics.tools;

import com.mivaro.statistics.beans.SocketEntry;

public final class SocketInstrumentation {

    /** Keeps a checked socket entry for the next upload. */
    public static void syncList(SocketEntry entry) {
        // This is the same lock the worker thread takes when it drains the list.
        synchronized (SNInstrumentation.mSocketList) {
            SNInstrumentation.mSocketList.add(entry);
        }
    }
}
