/*
 * Stand-in for ExoPlayer r1.5 (com.google.android.exoplayer, not served by Maven Central): receives subtitle cues.
 */
package com.google.android.exoplayer.text;

public interface TextRenderer {
}
