/*
 * Stand-in for ExoPlayer r1.5 (com.google.android.exoplayer, not served by Maven Central): subtitle renderer, built from its sample source.
 */
package com.google.android.exoplayer.text;

import android.os.Looper;

import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.chunk.ChunkSampleSource;

public class TextTrackRenderer extends TrackRenderer {

    public TextTrackRenderer(ChunkSampleSource source, TextRenderer textRenderer, Looper textRendererLooper) {
    }
}
