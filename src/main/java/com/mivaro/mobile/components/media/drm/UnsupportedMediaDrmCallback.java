/*
 * A DRM callback that throws a plain Exception for every key request and every provisioning
 * request. Any protected session that needs a license or provisioning therefore fails through the
 * session manager's error path.
 */
package com.mivaro.mobile.components.media.drm;

import android.annotation.TargetApi;
import android.os.Build;

import com.google.android.exoplayer.drm.ExoMediaDrm;
import com.google.android.exoplayer.drm.MediaDrmCallback;

import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class UnsupportedMediaDrmCallback implements MediaDrmCallback {

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
        throw new Exception("");
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws Exception {
        throw new Exception("");
    }
}
