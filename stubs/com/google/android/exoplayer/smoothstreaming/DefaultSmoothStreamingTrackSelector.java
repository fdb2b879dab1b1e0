/*
 * Stand-in for ExoPlayer r1.5 (com.google.android.exoplayer, not served by Maven Central): selects the video, audio or text stream elements.
 */
package com.google.android.exoplayer.smoothstreaming;

import android.content.Context;

public final class DefaultSmoothStreamingTrackSelector {

    public static final int TYPE_AUDIO = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_TEXT = 2;

    public final int streamElementType;

    private DefaultSmoothStreamingTrackSelector(int streamElementType) {
        this.streamElementType = streamElementType;
    }

    public static DefaultSmoothStreamingTrackSelector newVideoInstance(Context context,
            boolean filterVideoRepresentations, boolean filterProtectedHdContent) {
        // Context and both filter flags are ignored; ExoPlayer uses them to drop unplayable video
        // or protected HD tracks.
        return new DefaultSmoothStreamingTrackSelector(TYPE_VIDEO);
    }

    public static DefaultSmoothStreamingTrackSelector newAudioInstance() {
        return new DefaultSmoothStreamingTrackSelector(TYPE_AUDIO);
    }

    public static DefaultSmoothStreamingTrackSelector newTextInstance() {
        return new DefaultSmoothStreamingTrackSelector(TYPE_TEXT);
    }
}
