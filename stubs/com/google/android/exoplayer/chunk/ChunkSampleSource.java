/*
 * Stand-in for ExoPlayer r1.5 (com.google.android.exoplayer, not served by Maven Central): samples from a chunk source, buffered under a load control.
 */
package com.google.android.exoplayer.chunk;

import android.os.Handler;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.smoothstreaming.SmoothStreamingChunkSource;

public class ChunkSampleSource {

    public interface EventListener {
    }

    /**
     * Loads nothing, unlike ExoPlayer, which loads and buffers chunks.
     */
    public ChunkSampleSource(SmoothStreamingChunkSource chunkSource, DefaultLoadControl loadControl,
            int bufferSizeContribution, Handler eventHandler, EventListener eventListener, int eventSourceId) {
    }
}
