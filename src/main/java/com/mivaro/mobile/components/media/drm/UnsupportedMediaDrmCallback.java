package com.mivaro.mobile.components.media.drm;

import android.annotation.TargetApi;
import android.os.Build;

import com.google.android.exoplayer.c.h;

import java.util.UUID;

/**
 * Both requests always fail with an exception, so a DRM session built on this callback never gets
 * a response.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class UnsupportedMediaDrmCallback implements h {

    @Override
    public byte[] a(UUID uuid, com.google.android.exoplayer.c.d.a_2 request) throws Exception {
        throw new Exception("");
    }

    @Override
    public byte[] a(UUID uuid, com.google.android.exoplayer.c.d.c request) throws Exception {
        throw new Exception("");
    }
}
