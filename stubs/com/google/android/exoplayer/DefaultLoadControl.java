/*
 * Stand-in for ExoPlayer r1.5 (com.google.android.exoplayer, not served by Maven Central): buffering control over one allocator.
 */
package com.google.android.exoplayer;

import com.google.android.exoplayer.upstream.DefaultAllocator;

public final class DefaultLoadControl {

    public DefaultLoadControl(DefaultAllocator allocator) {
    }
}
