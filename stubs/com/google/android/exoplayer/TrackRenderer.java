/*
 * Stand-in for ExoPlayer r1.5 (com.google.android.exoplayer, not served by Maven Central): the renderer base type; nothing is rendered on this host.
 */
package com.google.android.exoplayer;

public abstract class TrackRenderer {
}
