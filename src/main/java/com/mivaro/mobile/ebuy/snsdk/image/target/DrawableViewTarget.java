/*
 * Shows a Glide-loaded Drawable in a View, as ImageView content or as the background of other
 * views. It keeps any Animatable result so that Glide's onStart and onStop can resume or pause it.
 * As a Transition.ViewAdapter it lets a Glide transition read and replace the shown drawable
 * through getCurrentDrawable and setDrawable. Each load event ends with a drawable being set, and
 * failures and successes are also reported to the listener together with the view.
 */
package com.mivaro.mobile.ebuy.snsdk.image.target;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.b.drawable.DrawableHolder;
import com.mivaro.mobile.ebuy.snsdk.b.drawable.ViewCallback;

public class DrawableViewTarget extends ViewTarget<View, Drawable> implements Transition.ViewAdapter {

    private Animatable animatable;

    private ViewCallback listener;

    public DrawableViewTarget(View view) {
        super(view);
    }

    public void setDrawable(Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public Drawable getCurrentDrawable() {
        return view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground();
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        applyDrawable(null);
        setDrawable(errorDrawable);
        if (listener != null) {
            listener.onLoaded(view, new DrawableHolder());
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        applyDrawable(null);
        setDrawable(placeholder);
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
        super.onLoadCleared(drawable);
        applyDrawable(null);
        setDrawable(drawable);
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        // A Glide transition returns true only when it has already set the drawable through this
        // adapter, and in that case only the animation is started, so the drawable is not set
        // twice. With no transition, or one that declines, the resource is set directly.
        if (transition == null || !transition.transition(resource, this)) {
            applyDrawable(resource);
        } else {
            startAnimation(resource);
        }
        if (listener != null) {
            listener.onLoaded(view, new DrawableHolder(resource));
        }
    }

    @Override
    public void onStart() {
        if (animatable != null) {
            animatable.start();
        }
    }

    @Override
    public void onStop() {
        if (animatable != null) {
            animatable.stop();
        }
    }

    public void setListener(ViewCallback listener) {
        this.listener = listener;
    }

    /**
     * The animation starts before the drawable is set, and passing null clears the stored
     * Animatable so that a later onStart does nothing.
     */
    private void applyDrawable(Drawable resource) {
        startAnimation(resource);
        setDrawable(resource);
    }

    /**
     * A null or non-animatable resource resets the field, so onStop cannot stop a drawable that is
     * no longer shown.
     */
    private void startAnimation(Drawable resource) {
        if (resource instanceof Animatable) {
            animatable = (Animatable) resource;
            animatable.start();
        } else {
            animatable = null;
        }
    }
}
