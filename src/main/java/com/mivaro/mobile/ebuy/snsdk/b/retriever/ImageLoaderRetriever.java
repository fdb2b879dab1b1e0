/*
 * Makes the same choices as GlideRetriever but is backed by CacheImageLoader. Null contexts and
 * destroyed activities get an ErrorBooster, and background threads and non-activity contexts get
 * one application-wide CacheImageLoader. A live activity on the main thread gets its own
 * CacheImageLoader held by a LoaderFragment tagged FRAGMENT_TAG. Unlike GlideRetriever, every live
 * activity gets a fragment, with no comparison against an application manager. pendingFragments
 * and the what-1 message cover the window between committing the fragment and it being findable by
 * tag.
 */
package com.mivaro.mobile.ebuy.snsdk.b.retriever;

import android.app.Activity;
import android.app.Application;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bumptech.glide.util.Util;
import com.mivaro.mobile.ebuy.snsdk.b.booster.CacheImageLoader;
import com.mivaro.mobile.ebuy.snsdk.b.booster.ErrorBooster;
import com.mivaro.mobile.ebuy.snsdk.b.booster.LoaderFragment;
import com.mivaro.mobile.ebuy.snsdk.imageloader.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class ImageLoaderRetriever implements Handler.Callback, RequestManagerRetriever {

	private static final String TAG = "ImageLoaderManager";
	private static final String FRAGMENT_TAG = "meteor.manager.ImageLoaderManager";

	final Map<FragmentManager, LoaderFragment> pendingFragments = new HashMap<FragmentManager, LoaderFragment>();
	private ImageLoader emptyLoader;
	private ImageLoader applicationLoader;
	private int placeholder = -1;
	private final Handler handler;

	public ImageLoaderRetriever(int placeholder) {
		this.placeholder = placeholder;
		handler = new Handler(Looper.getMainLooper(), this);
	}

	@Override
	public ImageLoader get(Context context) {
		ImageLoader imageLoader;
		if (context == null) {
			imageLoader = getEmptyLoader();
		} else if (!Util.isOnMainThread() || context instanceof Application) {
			imageLoader = getApplicationLoader(context);
		} else if (context instanceof Activity) {
			imageLoader = get((Activity) context);
		} else if (context instanceof ContextWrapper) {
			imageLoader = get(((ContextWrapper) context).getBaseContext());
		} else {
			imageLoader = getApplicationLoader(context);
		}
		return imageLoader;
	}

	@Override
	public ImageLoader get(Activity activity) {
		ImageLoader imageLoader;
		if (activity == null) {
			imageLoader = getEmptyLoader();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? activity.isDestroyed() : activity.isFinishing()) {
			imageLoader = getEmptyLoader();
		} else if (Util.isOnBackgroundThread()) {
			// From a background thread get(Context) routes straight to the application loader.
			imageLoader = get(activity.getApplicationContext());
		} else {
			FragmentManager fragmentManager = activity.getFragmentManager();
			LoaderFragment current = (LoaderFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
			if (current == null) {
				// Covers a committed add that has not run yet, so repeated calls reuse the same
				// fragment instead of adding another.
				current = pendingFragments.get(fragmentManager);
				if (current == null) {
					current = new LoaderFragment();
					// Built on the activity itself, so this loader is tied to that activity rather
					// than the application.
					imageLoader = new CacheImageLoader(activity, placeholder);
					current.setTarget(imageLoader);
					pendingFragments.put(fragmentManager, current);
					try {
						fragmentManager.beginTransaction().add(current, FRAGMENT_TAG).commitAllowingStateLoss();
					} catch (IllegalStateException e) {
						// On a refused transaction the pending entry is dropped so a later call
						// can retry.
						pendingFragments.remove(fragmentManager);
						return getEmptyLoader();
					}
					// Processed on the main looper after the queued commit, clearing the pending
					// entry once the tag lookup can find the fragment.
					handler.obtainMessage(1, fragmentManager).sendToTarget();
					Logger.debug(TAG, "create booster " + activity.toString());
				} else {
					imageLoader = current.getTarget();
				}
			} else {
				imageLoader = current.getTarget();
			}
			if (imageLoader == null) {
				Logger.warn(TAG, "No Booster found in " + activity + ", use application's.");
				// Falls back when the found fragment carries no target.
				imageLoader = getApplicationLoader(activity.getApplicationContext());
			}
		}
		return imageLoader;
	}

	public ImageLoader getApplicationLoader(Context context) {
		if (applicationLoader == null) {
			synchronized (this) {
				if (applicationLoader == null) {
					// The application context keeps this shared loader from holding on to
					// whichever context asked first.
					applicationLoader = new CacheImageLoader(context.getApplicationContext(), placeholder);
				}
			}
		}
		Logger.warn(TAG, "Get application booster " + context.toString());
		return applicationLoader;
	}

	private ImageLoader getEmptyLoader() {
		if (emptyLoader == null) {
			emptyLoader = new ErrorBooster();
		}
		return emptyLoader;
	}

	@Override
	public boolean handleMessage(Message message) {
		boolean result = true;
		Object removed = null;
		FragmentManager key = null;
		switch (message.what) {
		case 1:
			key = (FragmentManager) message.obj;
			// Handles only what 1 from get(Activity); other messages return false to the Handler.
			removed = pendingFragments.remove(key);
			break;
		default:
			result = false;
		}

		if (result && removed == null) {
			Logger.warn(TAG, "Failed to remove expected request manager fragment, manager: " + key);
		}

		return result;
	}
}
