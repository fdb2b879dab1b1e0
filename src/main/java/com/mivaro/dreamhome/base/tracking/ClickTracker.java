/*
 * Reports clicks as one "comclick" custom event whose keys and values are parallel strings joined
 * by "$@$". Element type and product id are appended only when both are non-empty.
 */
package com.mivaro.dreamhome.base.tracking;

import android.text.TextUtils;

import com.mivaro.sastatistics.StatisticsProcessor;

public class ClickTracker {

	public static void trackClick(String pageId, String modId,
	        String eleId, String eleType, String productId) {
		StringBuilder keys = new StringBuilder();
		keys.append("pageid$@$modid$@$eleid");
		StringBuilder values = new StringBuilder();
		values.append(pageId);
		values.append("$@$");
		values.append(modId);
		values.append("$@$");
		values.append(eleId);
		// Element type and product id are only reported together.
		if (!TextUtils.isEmpty(eleType) && !TextUtils.isEmpty(productId)) {
			keys.append("$@$eletp$@$prdid");
			values.append("$@$");
			values.append(eleType);
			values.append("$@$");
			values.append(productId);
		}
		StatisticsProcessor.setCustomEvent("comclick", keys.toString(), values.toString());
	}

	public static void trackClick(String pageId, String modId, String eleId) {
		// This form never adds the eletp and prdid fields.
		trackClick(pageId, modId, eleId, null, null);
	}
}
