/*
 * Returns a view's layout params as MarginLayoutParams, casting them when they already are and
 * otherwise wrapping them in a new object.
 */
package com.mivaro.dreamhome.crypto;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

	public static ViewGroup.MarginLayoutParams getMarginLayoutParams(View target) {
		ViewGroup.LayoutParams param = target.getLayoutParams();
		if (param instanceof ViewGroup.MarginLayoutParams) {
			return (ViewGroup.MarginLayoutParams) param;
		}
		// The new object copies width and height but is not attached to the view, so margins set
		// on it apply only after setLayoutParams.
		return new ViewGroup.MarginLayoutParams(param);
	}

}
