/*
 * Stand-in for ExoPlayer r1.5 (com.google.android.exoplayer, not served by Maven Central): chunks of one stream type from a manifest.
 */
package com.google.android.exoplayer.smoothstreaming;

import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;

public class SmoothStreamingChunkSource {

    /**
     * Every argument is ignored; no chunks are fetched.
     */
    public SmoothStreamingChunkSource(ManifestFetcher<SmoothStreamingManifest> manifestFetcher,
            DefaultSmoothStreamingTrackSelector trackSelector, DefaultUriDataSource dataSource,
            FormatEvaluator formatEvaluator, long liveEdgeLatencyMs) {
    }
}
