/*
 * Stand-in for ExoPlayer r1.5 (com.google.android.exoplayer, not served by Maven Central): audio renderer, built from its sample source.
 */
package com.google.android.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;

public class MediaCodecAudioTrackRenderer extends TrackRenderer {

    public interface EventListener {
    }

    /**
     * Every argument is ignored, unlike ExoPlayer, which decodes and plays audio.
     */
    public MediaCodecAudioTrackRenderer(ChunkSampleSource source, MediaCodecSelector selector,
            StreamingDrmSessionManager<FrameworkMediaCrypto> drm, boolean playClearSamplesWithoutKeys,
            Handler eventHandler, EventListener eventListener, AudioCapabilities capabilities, int streamType) {
    }
}
