/*
 * Stand-in for ExoPlayer r1.5 (com.google.android.exoplayer, not served by Maven Central): the DRM request types.
 */
package com.google.android.exoplayer.drm;

public interface ExoMediaDrm {

    interface KeyRequest {
    }

    interface ProvisionRequest {
    }
}
