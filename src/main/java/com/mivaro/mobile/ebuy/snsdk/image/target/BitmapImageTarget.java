package com.mivaro.mobile.ebuy.snsdk.image.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.a.a.g.a.c;
import com.a.a.g.b.b_2;
import com.mivaro.mobile.ebuy.snsdk.b.drawable.DrawableHolder;
import com.mivaro.mobile.ebuy.snsdk.b.drawable.ViewCallback;

/**
 * Reports each load outcome to the listener with no view attached, so the first argument of
 * onLoadResult is always null here.
 */
public class BitmapImageTarget extends c<Bitmap> {

    private ViewCallback listener;

    public void setListener(ViewCallback listener) {
        this.listener = listener;
    }

    @Override
    public void c(Drawable drawable) {
        super.c(drawable);
        // An empty DrawableHolder signals that loading has started and no image is ready yet.
        if (listener != null) {
            listener.onLoadResult(null, new DrawableHolder());
        }
    }

    @Override
    public void a(Bitmap resource, b_2<? super Bitmap> transition) {
        if (listener != null) {
            listener.onLoadResult(null, new DrawableHolder(null, resource));
        }
    }
}
