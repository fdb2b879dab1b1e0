/*
 * Callback handed the view and its holder once an image is loaded.
 */
package com.mivaro.mobile.ebuy.snsdk.b.drawable;

import android.view.View;

public interface ViewCallback {
	void onLoaded ( View v, DrawableHolder drawableHolder );
}
