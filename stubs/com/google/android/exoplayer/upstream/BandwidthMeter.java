/*
 * Stand-in for ExoPlayer r1.5 (com.google.android.exoplayer, not served by Maven Central): estimates bandwidth from transfers.
 */
package com.google.android.exoplayer.upstream;

public interface BandwidthMeter {

    interface EventListener {
    }
}
