package com.mivaro.mobile.ebuy.snsdk.imageloader;

import android.app.Activity;
import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.b.retriever.GlideRetriever;
import com.mivaro.mobile.ebuy.snsdk.b.retriever.ImageLoaderRetriever;
import com.mivaro.mobile.ebuy.snsdk.b.retriever.RequestManagerRetriever;

/**
 * Holds one retriever shared by all callers; configure should run before the first getImageLoader.
 */
public class ImageLoaderManager {

    private static volatile ImageLoaderManager instance;

    private volatile RequestManagerRetriever imageLoader;

    private int loaderType = -1;

    public static ImageLoaderManager getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderManager.class) {
                if (instance == null) {
                    instance = new ImageLoaderManager();
                }
            }
        }

        return instance;
    }

    /**
     * loaderType is set to the placeholder id, so the lazy fallback in resolveLoader reuses it.
     */
    public void configure(boolean vipPlacehodlerEnabled, int vipPlaceholder) {
        if (vipPlacehodlerEnabled) {
            imageLoader = new ImageLoaderRetriever(vipPlaceholder);
        } else {
            imageLoader = new GlideRetriever(vipPlaceholder);
        }
        // Written without synchronization, unlike imageLoader, so a racing resolveLoader may read
        // the old -1.
        loaderType = vipPlaceholder;
    }

    public static ImageLoader getImageLoader(Context context) {
        return getInstance().resolveLoader().get(context);
    }

    public static ImageLoader getImageLoader(Activity activity) {
        return getInstance().resolveLoader().get(activity);
    }

    /**
     * With no configure call, falls back to ImageLoaderRetriever with loaderType, which is -1 by
     * default.
     */
    private RequestManagerRetriever resolveLoader() {
        if (imageLoader == null) {
            synchronized (this) {
                if (imageLoader == null) {
                    imageLoader = new ImageLoaderRetriever(loaderType);
                }
            }
        }
        return imageLoader;
    }
}
