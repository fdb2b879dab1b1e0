package com.mivaro.mobile.ebuy.snsdk.image.target;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.a.a.g.a.f;
import com.a.a.g.b.b_2;
import com.mivaro.mobile.ebuy.snsdk.b.drawable.DrawableHolder;
import com.mivaro.mobile.ebuy.snsdk.b.drawable.ViewCallback;
import com.mivaro.mobile.ebuy.snsdk.cache.GifUtil;
import com.mivaro.mobile.ebuy.snsdk.image.util.ImageUtils;

/**
 * Shows byte data on any view, using the image drawable for an ImageView and the background
 * otherwise.
 */
public class ByteArrayViewTarget extends f<View, byte[]> {

    private ViewCallback listener;

    public ByteArrayViewTarget(View view) {
        super(view);
    }

    @Override
    public void b(Drawable errorDrawable) {
        super.b(errorDrawable);
        // Clears the previous bytes first so an old GIF does not stay on the view under the error
        // drawable.
        applyBytes(null);
        setDrawable(errorDrawable);
    }

    @Override
    public void c(Drawable placeholder) {
        super.c(placeholder);
        applyBytes(null);
        setDrawable(placeholder);
        if (listener != null) {
            listener.onLoadResult(a, new DrawableHolder());
        }
    }

    @Override
    public void a(Drawable drawable) {
        super.a(drawable);
        applyBytes(null);
        setDrawable(drawable);
    }

    @Override
    public void a(byte[] resource, b_2<? super byte[]> transition) {
        // The bytes are applied to the view before the listener is called, so the listener already
        // sees the new image on the view.
        applyBytes(resource);
        if (listener != null) {
            listener.onLoadResult(a, new DrawableHolder(ImageUtils.decodeDrawable(a != null ? a.getResources() :
                            null,
                    resource)));
        }
    }

    /**
     * Does nothing on start and stop; GIF playback is handled by GifUtil.
     */
    @Override
    public void d() {

    }

    @Override
    public void e() {

    }

    public void setListener(ViewCallback listener) {
        this.listener = listener;
    }

    public void setDrawable(Drawable drawable) {
        if (a instanceof ImageView) {
            ((ImageView) a).setImageDrawable(drawable);
        } else {
            // Views other than ImageView only take a background, so the drawable replaces the
            // whole background.
            a.setBackgroundDrawable(drawable);
        }
    }

    protected void applyBytes(byte[] resource) {
        if (a instanceof ImageView) {
            GifUtil.setGifImage((ImageView) a, resource);
        } else {
            GifUtil.setGifBackground(a, resource);
        }
    }
}
