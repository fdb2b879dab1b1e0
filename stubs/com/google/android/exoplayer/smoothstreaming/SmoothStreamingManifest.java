/*
 * Stand-in for ExoPlayer r1.5 (com.google.android.exoplayer, not served by Maven Central): a parsed SmoothStreaming manifest (its protection element).
 */
package com.google.android.exoplayer.smoothstreaming;

import java.util.UUID;

public class SmoothStreamingManifest {

    public static class ProtectionElement {

        public final UUID uuid;
        public final byte[] data;

        public ProtectionElement(UUID uuid, byte[] data) {
            this.uuid = uuid;
            this.data = data;
        }
    }

    /** Null when the stream is not protected. */
    public final ProtectionElement protectionElement;

    public SmoothStreamingManifest(ProtectionElement protectionElement) {
        this.protectionElement = protectionElement;
    }
}
