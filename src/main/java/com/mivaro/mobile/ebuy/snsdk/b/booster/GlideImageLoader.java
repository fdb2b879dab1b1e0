/*
 * Turns load and display calls into Glide requests from one shared RequestManager. GIF urls become
 * byte-array requests that ask for GifDrawable decoding; other urls become drawable or bitmap
 * requests. Each entry makes the url absolute and builds RequestOptions from the placeholder, plus
 * size and the isLoaded flag for a ViewRequest. It then hands the request to one of the project's
 * view or image targets, which deliver results to a ViewCallback. An empty url is ignored and
 * leaves the view as it was.
 */
package com.mivaro.mobile.ebuy.snsdk.b.booster;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.mobile.ebuy.snsdk.imageloader.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.b.drawable.DrawableHolder;
import com.mivaro.mobile.ebuy.snsdk.b.drawable.ViewCallback;
import com.mivaro.mobile.ebuy.snsdk.image.target.BitmapImageTarget;
import com.mivaro.mobile.ebuy.snsdk.image.target.ByteArrayImageTarget;
import com.mivaro.mobile.ebuy.snsdk.image.target.ByteArrayViewTarget;
import com.mivaro.mobile.ebuy.snsdk.image.target.DrawableViewTarget;
import com.mivaro.mobile.ebuy.snsdk.image.util.ImageUtils;
import com.mivaro.mobile.ebuy.snsdk.b.viewtarget.ViewRequest;

/**
 * Loader backed by Glide's RequestManager; once onDestroy sets paused, every request is dropped
 * until onStart.
 */
public class GlideImageLoader implements ImageLoader {

    private RequestManager glideRequests;
    private boolean paused;
    /**
     * Default placeholder for display(String, View); only values above zero are passed to Glide.
     */
    private int placeholder = -1;

    public GlideImageLoader(RequestManager glideRequests, int placeholder) {
        this.glideRequests = glideRequests;
        this.placeholder = placeholder;
    }

    @Override
    public void display(String url, View target) {
        displayWithPlaceholder(url, target, placeholder);
    }

    public void displayWithPlaceholder(String url, View target, int placeholderResId) {
        // An empty url or a null view returns at once, and the view keeps whatever it showed.
        if (paused || TextUtils.isEmpty(url) || target == null) {
            return;
        }

        String absoluteUrl = ImageUtils.toAbsoluteUrl(url);

        if (ImageUtils.isGifUrl(absoluteUrl)) {
            // The placeholder is set on this options object before apply attaches it to the
            // byte-array request.
            RequestBuilder<byte[]> builder = glideRequests.as(byte[].class);
            RequestOptions options = RequestOptions.decodeTypeOf(GifDrawable.class);
            if (placeholderResId > 0) {
                options.placeholder(placeholderResId);
            }

            builder.apply(options);
            builder.load(absoluteUrl).into(new ByteArrayViewTarget(target));

        } else {
            RequestBuilder<Drawable> builder = glideRequests.asDrawable();
            if (placeholderResId > 0) {
                builder.apply(RequestOptions.placeholderOf(placeholderResId));
            }

            builder.load(absoluteUrl).into(new DrawableViewTarget(target));
        }
    }

    @Override
    public void load(String url, final ViewCallback listener) {
        if (paused || TextUtils.isEmpty(url)) {
            return;
        }

        String absoluteUrl = ImageUtils.toAbsoluteUrl(url);

        if (ImageUtils.isGifUrl(absoluteUrl)) {
            RequestBuilder<byte[]> builder = glideRequests.as(byte[].class);
            // These targets have no view, so results reach only the listener, and no placeholder
            // or size is applied.
            ByteArrayImageTarget target = new ByteArrayImageTarget();
            target.setListener(listener);

            builder.load(absoluteUrl).into(target);
        } else {
            RequestBuilder<Bitmap> builder = glideRequests.asBitmap();
            BitmapImageTarget target = new BitmapImageTarget();
            target.setListener(listener);

            builder.load(absoluteUrl).into(target);
        }
    }

    @Override
    public void display(String url, final ViewRequest request) {

        if (paused || TextUtils.isEmpty(url)) {
            return;
        }

        if (request == null) {
            return;
        }

        String absoluteUrl = ImageUtils.toAbsoluteUrl(url);

        // Needs a view to draw into or a callback to notify; with neither there is no one to
        // deliver to.
        if (request.getView() == null && request.getCallback() == null) {
            return;
        }

        if (ImageUtils.isGifUrl(absoluteUrl)) {
            RequestBuilder<byte[]> builder = glideRequests.as(byte[].class);
            RequestOptions options = RequestOptions.decodeTypeOf(GifDrawable.class);
            // When isLoaded is true the memory cache is skipped. override fixes the decode size to
            // the request's width and height.
            options.skipMemoryCache(request.isLoaded());
            options.override(request.getWidth(), request.getHeight());

            if (request.getLayoutId() > 0) {
                options.placeholder(request.getLayoutId());
            }

            builder.apply(options);
            if (request.getView() != null) {
                ByteArrayViewTarget target = new ByteArrayViewTarget(request.getView());
                // Without a tag there is no fallback url, so the callback receives the result
                // directly.
                if (TextUtils.isEmpty(request.getTag())) {
                    target.setListener(request.getCallback());
                } else {
                    // on failure, retry once with the fallback url
                    target.setListener(new ViewCallback() {
                        @Override
                        public void onLoaded(View view, DrawableHolder drawableHolder) {
                            // Results that arrive after onDestroy are dropped without a retry.
                            if (paused) {
                                return;
                            }

                            // Clearing the tag before the recursive call sends the retry down the
                            // no-tag branch, so at most one fallback url is tried. Its result,
                            // success or not, goes straight to the caller's callback.
                            if (drawableHolder.hasDrawable()) {
                                if (request.getCallback() != null) {
                                    request.getCallback().onLoaded(view, drawableHolder);
                                }
                            } else {
                                String url = request.getTag();
                                request.setTag("");
                                display(url, request);
                            }
                        }
                    });
                }
                builder.load(absoluteUrl).into(target);
            } else {
                ByteArrayImageTarget target = new ByteArrayImageTarget();
                target.setListener(request.getCallback());
                builder.load(absoluteUrl).into(target);
            }
        } else {
            RequestBuilder<Drawable> builder = glideRequests.asDrawable();
            // Options here carry size and the isLoaded flag, and the placeholder when a layout id is
            // positive.
            RequestOptions options = RequestOptions.skipMemoryCacheOf(request.isLoaded());
            options = options.override(request.getWidth(), request.getHeight());

            if (request.getLayoutId() > 0) {
                options = options.placeholder(request.getLayoutId());
            }
            builder.apply(options);

            if (request.getView() != null) {
                DrawableViewTarget target = new DrawableViewTarget(request.getView());
                if (TextUtils.isEmpty(request.getTag())) {
                    target.setListener(request.getCallback());
                } else {
                    // on failure, retry once with the fallback url
                    target.setListener(new ViewCallback() {
                        @Override
                        public void onLoaded(View view, DrawableHolder drawableHolder) {
                            if (paused) {
                                return;
                            }
                            if (drawableHolder.hasDrawable()) {
                                if (request.getCallback() != null) {
                                    request.getCallback().onLoaded(view, drawableHolder);
                                }
                            } else {
                                // This is the same one-shot fallback as in the GIF branch.
                                String url = request.getTag();
                                request.setTag("");
                                display(url, request);
                            }
                        }
                    });
                }
                builder.load(absoluteUrl).into(target);
            } else {
                // With no view, the bitmap target delivers the result only to the callback.
                BitmapImageTarget target = new BitmapImageTarget();
                target.setListener(request.getCallback());
                // A bitmap request is built with the same options, so BitmapImageTarget receives a
                // Bitmap.
                glideRequests.asBitmap().apply(options).load(absoluteUrl).into(target);
            }
        }
    }

    @Override
    public void onStart() {
        paused = false;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // This only blocks new calls; Glide requests already handed to targets are not cancelled
        // here.
        paused = true;
    }
}
