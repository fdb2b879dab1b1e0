/*
 * Stand-in for ExoPlayer r1.5 (com.google.android.exoplayer, not served by Maven Central): the platform MediaCrypto type.
 */
package com.google.android.exoplayer.drm;

public final class FrameworkMediaCrypto {
}
