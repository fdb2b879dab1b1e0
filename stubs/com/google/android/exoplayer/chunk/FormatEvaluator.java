/*
 * Stand-in for ExoPlayer r1.5 (com.google.android.exoplayer, not served by Maven Central): picks a format per chunk; AdaptiveEvaluator goes by the bandwidth meter.
 */
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.upstream.BandwidthMeter;

public interface FormatEvaluator {

    final class AdaptiveEvaluator implements FormatEvaluator {

        /**
         * Ignores the meter, unlike ExoPlayer.
         */
        public AdaptiveEvaluator(BandwidthMeter bandwidthMeter) {
        }
    }
}
