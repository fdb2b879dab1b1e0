/*
 * Stand-in for ExoPlayer r1.5 (com.google.android.exoplayer, not served by Maven Central): DRM sessions over the platform MediaDrm; refuses schemes the device lacks.
 */
package com.google.android.exoplayer.drm;

import android.media.MediaDrm;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public class StreamingDrmSessionManager<T> {

    public interface EventListener {
    }

    public final UUID uuid;
    public final MediaDrmCallback callback;

    private StreamingDrmSessionManager(UUID uuid, MediaDrmCallback callback) {
        this.uuid = uuid;
        this.callback = callback;
    }

    public static StreamingDrmSessionManager<FrameworkMediaCrypto> newFrameworkInstance(UUID uuid,
            Looper playbackLooper, MediaDrmCallback callback, HashMap<String, String> optionalKeyRequestParameters,
            Handler eventHandler, EventListener eventListener) throws UnsupportedDrmException {
        if (!MediaDrm.isCryptoSchemeSupported(uuid)) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
        }
        // The looper, key request parameters, handler and listener are ignored here, and no
        // MediaDrm is opened, unlike ExoPlayer.
        return new StreamingDrmSessionManager<>(uuid, callback);
    }
}
