package com.mivaro.mobile.ebuy.snsdk.image.target;

import android.graphics.drawable.Drawable;

import com.a.a.g.a.c;
import com.a.a.g.b.b_2;
import com.mivaro.mobile.ebuy.snsdk.b.drawable.DrawableHolder;
import com.mivaro.mobile.ebuy.snsdk.b.drawable.ViewCallback;
import com.mivaro.mobile.ebuy.snsdk.image.util.ImageUtils;

/**
 * Receives raw bytes and decodes them itself, so animated GIF data reaches the listener as a
 * drawable.
 */
public class ByteArrayImageTarget extends c<byte[]> {

    private ViewCallback listener;

    public void setListener(ViewCallback listener) {
        this.listener = listener;
    }

    @Override
    public void c(Drawable drawable) {
        super.c(drawable);
        if (listener != null) {
            listener.onLoadResult(null, new DrawableHolder());
        }
    }

    @Override
    public void a(byte[] resource, b_2<? super byte[]> transition) {
        if (listener != null) {
            // Resources are null because this target has no view, and decoding is left to GifUtil
            // with an empty content type.
            listener.onLoadResult(null, new DrawableHolder(ImageUtils.decodeDrawable(null, resource)));
        }
    }
}
