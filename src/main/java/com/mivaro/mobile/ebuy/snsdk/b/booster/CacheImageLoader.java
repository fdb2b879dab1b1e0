/*
 * Loads images through ImageCacheLoader, either into views or into bare callbacks. GIF urls take a
 * drawable path and other urls a bitmap path. Each entry first makes the url absolute with
 * ImageUtils. It then picks the ImageCacheLoader call by whether the target is an ImageView and
 * whether the url is relative. The ViewRequest overload adds a one-shot fallback to the request's
 * tag url and hands the work to displayWithListener or load. The paused flag, set by onDestroy and
 * cleared by onStart, makes every entry return early, and onDestroy also destroys the shared cache
 * loader.
 */
package com.mivaro.mobile.ebuy.snsdk.b.booster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.CacheExpiry;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageCacheLoader;
import com.mivaro.mobile.ebuy.snsdk.imageloader.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.b.drawable.DrawableHolder;
import com.mivaro.mobile.ebuy.snsdk.b.drawable.ViewCallback;
import com.mivaro.mobile.ebuy.snsdk.image.util.ImageUtils;
import com.mivaro.mobile.ebuy.snsdk.b.viewtarget.ViewRequest;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;

/**
 * Loader backed by ImageCacheLoader; unlike the Glide-based loader, an empty url resets the view to
 * its placeholder.
 */
public class CacheImageLoader implements ImageLoader {

    /**
     * One cache loader serves every request from this instance; onDestroy destroys it.
     */
    private ImageCacheLoader imageCache;
    private boolean paused;
    /**
     * Default placeholder for display(String, View). setPlaceholder uses it as a resource id only
     * when it is above zero.
     */
    private int placeholderResId = -1;

    public CacheImageLoader(Context context, int placeholderResId) {
        imageCache = new ImageCacheLoader(context);
        this.placeholderResId = placeholderResId;
    }

    @Override
    public void display(String url, View target) {
        displayWithPlaceholder(url, target, placeholderResId);
    }

    public void displayWithPlaceholder(String url, View target, int placeholderResId) {
        displayWithListener(url, target, placeholderResId, null);
    }

    /**
     * A null listener is allowed, because each callback checks it before forwarding.
     */
    public void displayWithListener(String url, final View view, int placeholder, final ViewCallback listener) {
        if (paused || view == null) {
            return;
        }

        // Unlike the loading paths, an empty url resets the view at once and never calls the
        // listener.
        if (TextUtils.isEmpty(url)) {
            setPlaceholder(view, placeholder);
            return;
        }

        // The GIF and relative checks below run on this converted form, not on the caller's url.
        String absoluteUrl = ImageUtils.toAbsoluteUrl(url);

        // GIF results arrive as a Drawable and are wrapped without resources. Other results arrive
        // as a Bitmap and are wrapped with the target's resources.
        if (ImageUtils.isGifUrl(absoluteUrl)) {
            ImageCacheLoader.DrawableCallback callback = new ImageCacheLoader.DrawableCallback() {
                @Override
                public void onLoaded(String url, Drawable result) {

                    if(listener != null){
                        // DrawableCallback receives only the url and the drawable, so the outer
                        // view is what gets passed on.
                        listener.onLoaded(view, new DrawableHolder(result));
                    }

                }
            };
            if (view instanceof ImageView) {
                imageCache.displayImageDrawable(absoluteUrl, (ImageView) view, placeholder, callback);
            } else {
                imageCache.displayViewDrawable(absoluteUrl, view, placeholder, callback);
            }
        } else {

            ImageCacheLoader.BitmapCallback callback = new ImageCacheLoader.BitmapCallback() {
                @Override
                public void onLoaded(Bitmap result, View target, String res, CacheExpiry cacheExpiry) {

                    if(listener != null){
                        // If target is null, the holder is built with null resources instead of
                        // failing.
                        listener.onLoaded(target, new DrawableHolder(target != null ? target.getResources() : null, result));
                    }

                }
            };

            // Relative urls use the Auto variants; absolute urls use the plain variants.
            if (ImageUtils.isRelativeUrl(absoluteUrl)) {

                if (view instanceof ImageView) {
                    imageCache.displayImageAuto(absoluteUrl, (ImageView) view, placeholder, callback);
                } else {
                    imageCache.displayViewAuto(absoluteUrl, view, placeholder, callback);
                }

            } else {
                if (view instanceof ImageView) {
                    imageCache.displayImage(absoluteUrl, (ImageView) view, placeholder, callback);
                } else {
                    imageCache.displayView(absoluteUrl, view, placeholder, callback);
                }
            }
        }
    }

    @Override
    public void load(String url, final ViewCallback listener) {
        // With no view there is nothing to reset, so an empty url is dropped and the listener is
        // never called.
        if (paused || TextUtils.isEmpty(url)) {
            return;
        }

        String absoluteUrl = ImageUtils.toAbsoluteUrl(url);

        if (ImageUtils.isGifUrl(absoluteUrl)) {
            imageCache.displayUrlDrawable(absoluteUrl, new ImageCacheLoader.DrawableCallback() {
                @Override
                public void onLoaded(String url, Drawable result) {
                    if(listener != null){
                        // This path has no view, so the listener receives null as its view.
                        listener.onLoaded(null, new DrawableHolder(result));
                    }
                }
            });

        } else {

            ImageCacheLoader.BitmapCallback callback = new ImageCacheLoader.BitmapCallback() {
                @Override
                public void onLoaded(Bitmap result, View target, String res, CacheExpiry cacheExpiry) {
                    if(listener != null){
                        listener.onLoaded(target, new DrawableHolder(target != null ? target.getResources() : null, result));
                    }
                }
            };

            // Relative urls go to displayUrl; all others go to displayUrlAuto.
            if (ImageUtils.isRelativeUrl(absoluteUrl)) {
                imageCache.displayUrl(absoluteUrl, callback);
            } else {
                imageCache.displayUrlAuto(absoluteUrl, callback);
            }
        }
    }

    @Override
    public void display(String url, final ViewRequest request) {
        // The paused check runs before the empty-url reset, so a paused loader leaves the view as
        // it is.
        if (paused) {
            return;
        }

        if (request == null) {
            return;
        }

        // With an empty url the view is reset to the layout id as placeholder and the callback is
        // not called.
        if (TextUtils.isEmpty(url)) {
            setPlaceholder(request.getView(), request.getLayoutId());
            return;
        }

        String absoluteUrl = ImageUtils.toAbsoluteUrl(url);

        // This check comes after the empty-url branch, so an empty url still resets a view even
        // when there is no callback.
        if (request.getView() == null && request.getCallback() == null) {
            return;
        }

        if (request.getView() != null) {
            // With no tag there is no fallback. Relative urls use the sized ImageCacheLoader calls
            // with the request's width and height. Other urls go to displayWithListener, which
            // applies no size.
            if (TextUtils.isEmpty(request.getTag())) {
                View view = request.getView();
                int placeholder = request.getLayoutId();

                if (ImageUtils.isRelativeUrl(absoluteUrl)) {
                    ImageCacheLoader.BitmapCallback callback = new ImageCacheLoader.BitmapCallback() {
                        @Override
                        public void onLoaded(Bitmap result, View target, String res, CacheExpiry cacheExpiry) {

                            // The callback is read when the load finishes, not when it starts, so
                            // a callback swapped in meanwhile is the one notified.
                            if (request.getCallback() != null) {
                                request.getCallback().onLoaded(target, new DrawableHolder(target != null ? target.getResources() : null, result));
                            }
                        }
                    };

                    if (view instanceof ImageView) {
                        imageCache.displayImageSized(absoluteUrl, (ImageView) view, request.getWidth(), request.getHeight(), placeholder, callback);
                    } else {
                        imageCache.displayViewSized(absoluteUrl, view, request.getWidth(), request.getHeight(), placeholder, callback);
                    }
                } else {
                    displayWithListener(absoluteUrl, view, placeholder, request.getCallback());
                }

            } else {
                // on failure, retry once with the fallback url
                displayWithListener(absoluteUrl, request.getView(), request.getLayoutId(), new ViewCallback() {
                    @Override
                    public void onLoaded(View view, DrawableHolder drawableHolder) {
                        // A result that arrives after onDestroy is dropped; it is neither
                        // forwarded nor retried.
                        if (paused) {
                            return;
                        }

                        // The tag is cleared before the recursive display, so the retry takes the
                        // no-tag path and cannot loop. For example, "a.jpg" fails, the tag "b.jpg"
                        // is loaded once, and its result, failed or not, reaches the caller's
                        // callback.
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
        } else {
            // Without a view the result goes only to the callback; on failure the tag url is loaded
            // once, not cleared.
            load(absoluteUrl, new ViewCallback() {
                @Override
                public void onLoaded(View view, DrawableHolder drawableHolder) {
                    // A null holder or an empty one counts as failure. The fallback load passes
                    // the caller's callback straight through, so a second failure is reported as
                    // it comes.
                    if (drawableHolder == null || !drawableHolder.hasDrawable()) {
                        if (!TextUtils.isEmpty(request.getTag())) {
                            load(request.getTag(), request.getCallback());
                        } else {
                            if (request.getCallback() != null) {
                                request.getCallback().onLoaded(view, drawableHolder);
                            }
                        }
                    } else {
                        if (request.getCallback() != null) {
                            request.getCallback().onLoaded(view, drawableHolder);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        // Clears the flag set by onDestroy so that new requests are accepted again.
        paused = false;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // The flag is set before the cache is destroyed, so later calls return at their paused
        // check.
        paused = true;
        imageCache.destroy();
    }

    // a placeholder of -2 leaves the view's current image untouched
    private static void setPlaceholder(View view, int placeholder) {
        if (view == null) {
            return;
        }

        // An OutOfMemoryError while setting the resource is logged rather than thrown to the
        // caller.
        try {
            // ImageViews get their image changed and other views their background. Any value at or
            // below zero except -2, such as the default -1, clears it.
            if (view instanceof ImageView) {
                if (placeholder > 0) {
                    ((ImageView) view).setImageResource(placeholder);
                } else if (placeholder != -2) {
                    ((ImageView) view).setImageDrawable(null);
                }
            } else {
                if (placeholder > 0) {
                    view.setBackgroundResource(placeholder);
                } else if (placeholder != -2) {
                    view.setBackgroundDrawable(null);
                }
            }
        } catch (OutOfMemoryError e) {
            Logger.errorWithException("ImageLoaderBooster", e);
        }
    }
}
