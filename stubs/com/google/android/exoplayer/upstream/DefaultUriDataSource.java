/*
 * Stand-in for ExoPlayer r1.5 (com.google.android.exoplayer, not served by Maven Central): reads http(s), file and asset URIs for chunk sources.
 */
package com.google.android.exoplayer.upstream;

import android.content.Context;

public class DefaultUriDataSource {

    public DefaultUriDataSource(Context context, BandwidthMeter listener, String userAgent) {
    }
}
