/*
 * Stand-in for ExoPlayer r1.5 (com.google.android.exoplayer, not served by Maven Central): chooses decoders; only DEFAULT is used.
 */
package com.google.android.exoplayer;

public interface MediaCodecSelector {

    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
