/*
 * Glide target without a view that receives an image as raw bytes and reports each outcome to a
 * ViewCallback, always passing null as the view.
 */
package com.mivaro.mobile.ebuy.snsdk.image.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.b.drawable.DrawableHolder;
import com.mivaro.mobile.ebuy.snsdk.b.drawable.ViewCallback;
import com.mivaro.mobile.ebuy.snsdk.image.util.ImageUtils;

public class ByteArrayImageTarget extends SimpleTarget<byte[]> {

    private ViewCallback listener;

    public void setListener(ViewCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        super.onLoadFailed(drawable);
        // A failure reaches the listener as an empty DrawableHolder, and nothing is reported when
        // no listener is set.
        if (listener != null) {
            listener.onLoaded(null, new DrawableHolder());
        }
    }

    @Override
    public void onResourceReady(byte[] resource, Transition<? super byte[]> transition) {
        // Decoding happens only when a listener exists, since the decoded Drawable is used for
        // nothing but the callback.
        if (listener != null) {
            // Resources are null because this target has no view, and decoding is left to GifUtil
            // with an empty key.
            listener.onLoaded(null, new DrawableHolder(ImageUtils.decodeDrawable(null, resource)));
        }
    }
}
