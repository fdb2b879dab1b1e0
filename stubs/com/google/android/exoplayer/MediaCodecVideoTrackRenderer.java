/*
 * Stand-in for ExoPlayer r1.5 (com.google.android.exoplayer, not served by Maven Central): video renderer, built from its sample source.
 */
package com.google.android.exoplayer;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;

public class MediaCodecVideoTrackRenderer extends TrackRenderer {

    public interface EventListener {
    }

    /**
     * Every argument is ignored, unlike ExoPlayer, which decodes video to a surface.
     */
    public MediaCodecVideoTrackRenderer(Context context, ChunkSampleSource source, MediaCodecSelector selector,
            int videoScalingMode, long allowedJoiningTimeMs, StreamingDrmSessionManager<FrameworkMediaCrypto> drm,
            boolean playClearSamplesWithoutKeys, Handler eventHandler, EventListener eventListener,
            int maxDroppedFrameCountToNotify) {
    }
}
