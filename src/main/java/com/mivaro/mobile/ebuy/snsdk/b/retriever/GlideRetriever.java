/*
 * Picks a Glide-backed ImageLoader for a context. Null contexts and destroyed activities get an
 * ErrorBooster. Background threads and non-activity contexts get one lazily built application-wide
 * loader. A live activity on the main thread gets a loader held by a LoaderFragment added under
 * FRAGMENT_TAG. get(Context) unwraps ContextWrappers until it reaches an Activity or a plain
 * context. pendingFragments, cleared by a what-1 message on the main looper, lets repeated calls
 * reuse a fragment whose add has been committed but not yet run.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.util.Util;
import com.mivaro.mobile.ebuy.snsdk.b.booster.ErrorBooster;
import com.mivaro.mobile.ebuy.snsdk.b.booster.GlideImageLoader;
import com.mivaro.mobile.ebuy.snsdk.b.booster.LoaderFragment;
import com.mivaro.mobile.ebuy.snsdk.imageloader.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Retriever whose loaders are built on Glide's RequestManager; a tagged LoaderFragment holds each
 * activity's loader so it follows that activity.
 */
public class GlideRetriever implements Handler.Callback, RequestManagerRetriever {

	private static final String TAG = "GlideManager";
	private static final String FRAGMENT_TAG = "meteor.manager.GlideManager";

	/**
	 * Keyed by FragmentManager and touched only on the main thread, by getFragmentLoader and
	 * handleMessage.
	 */
	final Map<FragmentManager, LoaderFragment> pendingFragments = new HashMap<FragmentManager, LoaderFragment>();
	private final Handler handler;
	private ImageLoader emptyLoader;
	private volatile ImageLoader applicationLoader;
	private volatile RequestManager requestFactory;
	private int placeholder = -1;

	public GlideRetriever(int placeholder) {
		this.placeholder = placeholder;
		// Bound to the main looper so handleMessage runs on the same thread that fills
		// pendingFragments.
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
			imageLoader = get(activity.getApplication());
		} else {
			FragmentManager fragmentManager = activity.getFragmentManager();
			imageLoader = getFragmentLoader(activity, fragmentManager, Glide.with(activity));
		}
		return imageLoader;
	}

	private ImageLoader getFragmentLoader(Context context, FragmentManager fragmentManager, RequestManager parentFactory) {

		ensureFactory(context);
		ImageLoader imageLoader;
		// If the activity's manager equals the application-wide one, a fragment would add nothing,
		// so the application loader serves it.
		if (parentFactory != null && !requestFactory.equals(parentFactory)) {
			LoaderFragment current = (LoaderFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
			if (current == null) {
				// The add was committed but has not run yet, so the tag lookup misses; the pending
				// map returns the same fragment instead of adding a second one.
				current = pendingFragments.get(fragmentManager);
				if (current == null) {
					current = new LoaderFragment();
					imageLoader = new GlideImageLoader(parentFactory, placeholder);
					current.setTarget(imageLoader);
					pendingFragments.put(fragmentManager, current);
					try {
						fragmentManager.beginTransaction().add(current, FRAGMENT_TAG).commitAllowingStateLoss();
					} catch (IllegalStateException e) {
						// If the transaction is refused, the entry is dropped so a later call can
						// try again, and the error loader stands in.
						pendingFragments.remove(fragmentManager);
						return getEmptyLoader();
					}
					// Queued on the main looper after the commit, so by the time it runs the
					// fragment can normally be found by tag and the pending entry is no longer
					// needed.
					handler.obtainMessage(1, fragmentManager).sendToTarget();
					Logger.debug(TAG, "create booster " + context.toString());
				} else {
					imageLoader = current.getTarget();
				}
			} else {
				imageLoader = current.getTarget();
			}
			// A found fragment may carry a null target; the application loader is used then.
			if (imageLoader == null) {
				Logger.warn(TAG, "No Booster found in " + context + ", use application's.");
				imageLoader = getApplicationLoader(context);
			}
		} else {
			imageLoader = getApplicationLoader(context);
		}
		return imageLoader;
	}

	/**
	 * Double-checked creation; the field is volatile, so other threads see it null or fully built.
	 */
	private void ensureFactory(Context context) {
		if (requestFactory == null) {
			synchronized (this) {
				if (requestFactory == null) {
					requestFactory = Glide.with(context.getApplicationContext());
				}
			}
		}
	}

	public ImageLoader getApplicationLoader(Context context) {
		ensureFactory(context);
		if (applicationLoader == null) {
			synchronized (this) {
				if (applicationLoader == null) {
					applicationLoader = new GlideImageLoader(requestFactory, placeholder);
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
		// Only what 1, posted by getFragmentLoader, is handled; returning false for others tells
		// the Handler this callback did not handle them.
		switch (message.what) {
		case 1:
			key = (FragmentManager) message.obj;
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
