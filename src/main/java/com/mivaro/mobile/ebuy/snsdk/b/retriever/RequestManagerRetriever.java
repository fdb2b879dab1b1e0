/*
 * Picks an ImageLoader for a context or activity; GlideRetriever and ImageLoaderRetriever
 * implement it.
 */
package com.mivaro.mobile.ebuy.snsdk.b.retriever;

import android.app.Activity;
import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.imageloader.ImageLoader;

public interface RequestManagerRetriever {
	public ImageLoader get (Context context);

	public ImageLoader get (Activity activity);
}
