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

    private volatile RequestManagerRetriever retriever;

    private int placeholder = -1;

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
     * The placeholder id is kept, so the lazy fallback in resolveLoader reuses it.
     */
    public void configure(boolean useCacheImageLoader, int placeholder) {
        if (useCacheImageLoader) {
            retriever = new ImageLoaderRetriever(placeholder);
        } else {
            retriever = new GlideRetriever(placeholder);
        }
        // Written without synchronization, unlike retriever, so a racing resolveLoader may read
        // the old -1.
        this.placeholder = placeholder;
    }

    public static ImageLoader getImageLoader(Context context) {
        return getInstance().resolveLoader().get(context);
    }

    public static ImageLoader getImageLoader(Activity activity) {
        return getInstance().resolveLoader().get(activity);
    }

    /**
     * With no configure call, falls back to ImageLoaderRetriever with placeholder, which is -1 by
     * default.
     */
    private RequestManagerRetriever resolveLoader() {
        if (retriever == null) {
            synchronized (this) {
                if (retriever == null) {
                    retriever = new ImageLoaderRetriever(placeholder);
                }
            }
        }
        return retriever;
    }
}
