package com.mivaro.mobile.ebuy.snsdk.image.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.b.drawable.DrawableHolder;
import com.mivaro.mobile.ebuy.snsdk.b.drawable.ViewCallback;

/**
 * Reports each load outcome to the listener with no view attached, so the first argument of
 * onLoaded is always null here.
 */
public class BitmapImageTarget extends SimpleTarget<Bitmap> {

    private ViewCallback listener;

    public void setListener(ViewCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        super.onLoadFailed(drawable);
        // An empty DrawableHolder signals that loading failed.
        if (listener != null) {
            listener.onLoaded(null, new DrawableHolder());
        }
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        if (listener != null) {
            listener.onLoaded(null, new DrawableHolder(null, resource));
        }
    }
}
