package com.mivaro.mobile.ebuy.snsdk.image.target;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.a.a.g.a.f;
import com.a.a.g.b.b_2;
import com.mivaro.mobile.ebuy.snsdk.b.drawable.DrawableHolder;
import com.mivaro.mobile.ebuy.snsdk.b.drawable.ViewCallback;

/**
 * Tracks the last Animatable shown so that lifecycle start and stop can resume or pause it.
 */
public class DrawableViewTarget extends f<View, Drawable> implements b_2.a_2 {

    private Animatable animatable;

    private ViewCallback listener;

    public DrawableViewTarget(View view) {
        super(view);
    }

    public void setDrawable(Drawable drawable) {
        if (a instanceof ImageView) {
            ((ImageView) a).setImageDrawable(drawable);
        } else {
            a.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void b(Drawable errorDrawable) {
        super.b(errorDrawable);
        applyDrawable(null);
        setDrawable(errorDrawable);
    }

    @Override
    public void c(Drawable placeholder) {
        super.c(placeholder);
        applyDrawable(null);
        setDrawable(placeholder);
        if (listener != null) {
            listener.onLoadResult(a, new DrawableHolder());
        }
    }

    @Override
    public void a(Drawable drawable) {
        super.a(drawable);
        applyDrawable(null);
        setDrawable(drawable);
    }

    @Override
    public void a(Drawable resource, b_2<? super Drawable> transition) {
        // Without a transition, or when the transition does not apply the resource itself, the
        // drawable is set directly; otherwise only the animation state is updated.
        if (transition == null || !transition.a(resource, this)) {
            applyDrawable(resource);
        } else {
            startAnimation(resource);
        }
        if (listener != null) {
            listener.onLoadResult(a, new DrawableHolder(resource));
        }
    }

    @Override
    public void d() {
        // Null when the current drawable is not animated, so nothing runs.
        if (animatable != null) {
            animatable.start();
        }
    }

    @Override
    public void e() {
        if (animatable != null) {
            animatable.stop();
        }
    }

    public void setListener(ViewCallback listener) {
        this.listener = listener;
    }

    private void applyDrawable(Drawable resource) {
        // Starts the animation before the drawable is set, and a null or static drawable clears
        // the stored Animatable so stale animations are not restarted.
        startAnimation(resource);
        setDrawable(resource);
    }

    private void startAnimation(Drawable resource) {
        if (resource instanceof Animatable) {
            animatable = (Animatable) resource;
            animatable.start();
        } else {
            animatable = null;
        }
    }
}
