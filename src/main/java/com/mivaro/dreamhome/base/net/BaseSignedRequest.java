/*
 * Base for requests that sign their parameters. buildSign orders name-value pairs by name, joins
 * only their values and MD5-hashes the result with a salt chosen by environment mode. encrypt and
 * getUserId supply encrypted values and the current user to subclasses.
 */
package com.mivaro.dreamhome.base.net;

import com.mivaro.dreamhome.SuningApplication;
import com.mivaro.dreamhome.crypto.SecurityUtils;
import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.mobile.ebuy.snsdk.net.request.SimpleRequest;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.NameValuePair;

public abstract class BaseSignedRequest extends SimpleRequest {

	protected String getUserId() {
		return SuningApplication.getInstance().getUserService().getUserId();
	}

	protected String getVersion() {
		return "1.0.0";
	}

	// Signs the parameter values in key order.
	protected String buildSign(List<NameValuePair> params) {
		// A TreeMap sorts by name and keeps the last value for a repeated name; pairs b=2, a=1
		// give "12" before salting.
		SortedMap<String, String> tree = new TreeMap<String, String>();
		for (NameValuePair pair : params) {
			tree.put(pair.getName(), pair.getValue());
		}
		StringBuilder sb = new StringBuilder();
		for (String value : tree.values()) {
			sb.append(value);
		}
		return signContent(sb.toString());
	}

	protected String signContent(String content) {
		return SecurityUtils.md5(content
		        + ("prd".equals(AppConfig.ENV_MODE) ? "YOUR_PRD_SIGN_SALT"
		                : "YOUR_TEST_SIGN_SALT"));
	}

	protected String encrypt(String value) {
		try {
			return SecurityUtils.encryptParams(value);
		} catch (Exception e) {
			Logger.errorWithException(this, e);
			// On failure the exception is logged and the value is returned unchanged instead of
			// throwing.
			return value;
		}
	}
}
