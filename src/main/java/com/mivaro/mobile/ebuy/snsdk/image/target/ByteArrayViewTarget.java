/*
 * Binds raw image bytes loaded by Glide to a View, as ImageView content when the view is an
 * ImageView and as the background otherwise. On start, clear and failure it first passes null to
 * GifUtil through applyBytes and then sets the placeholder, cleared or error drawable. On success
 * it hands the bytes to GifUtil, and the listener gets the view plus a Drawable that ImageUtils
 * decodes from the same bytes.
 */
package com.mivaro.mobile.ebuy.snsdk.image.target;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.b.drawable.DrawableHolder;
import com.mivaro.mobile.ebuy.snsdk.b.drawable.ViewCallback;
import com.mivaro.mobile.ebuy.snsdk.cache.GifUtil;
import com.mivaro.mobile.ebuy.snsdk.image.util.ImageUtils;

public class ByteArrayViewTarget extends ViewTarget<View, byte[]> {

    private ViewCallback listener;

    public ByteArrayViewTarget(View view) {
        super(view);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        // GifUtil gets null before the error drawable is set, so the error drawable is the last
        // thing put on the view.
        applyBytes(null);
        setDrawable(errorDrawable);
        if (listener != null) {
            listener.onLoaded(view, new DrawableHolder());
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        applyBytes(null);
        setDrawable(placeholder);
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
        super.onLoadCleared(drawable);
        applyBytes(null);
        setDrawable(drawable);
    }

    @Override
    public void onResourceReady(byte[] resource, Transition<? super byte[]> transition) {
        applyBytes(resource);
        if (listener != null) {
            // Resources come from the view when there is one and are null otherwise.
            listener.onLoaded(view, new DrawableHolder(ImageUtils.decodeDrawable(view != null ? view.getResources() :
                            null,
                    resource)));
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    public void setListener(ViewCallback listener) {
        this.listener = listener;
    }

    public void setDrawable(Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Chooses the same way as setDrawable: ImageView content or the background.
     */
    protected void applyBytes(byte[] resource) {
        if (view instanceof ImageView) {
            GifUtil.setGifImage((ImageView) view, resource);
        } else {
            GifUtil.setGifBackground(view, resource);
        }
    }
}
