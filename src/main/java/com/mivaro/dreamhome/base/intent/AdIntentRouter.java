/*
 * Turns ad URLs into Android intents. It parses the URL's query, reads adTypeCode and looks it up
 * in a fixed table of action strings. A matched action is launched with adId attached as an extra
 * when present. When that action needs a signed-in user and none is signed in, the login flow gets
 * the original URL instead. buildAdUrl produces URLs with these two parameters. The two openAd
 * overloads share one decision path and differ only in what starts the screen.
 */
package com.mivaro.dreamhome.base.intent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.dreamhome.SuningApplication;
import com.mivaro.dreamhome.crypto.UrlUtils;
import com.mivaro.dreamhome.Navigator;

import java.util.HashMap;
import java.util.Map;

public class AdIntentRouter {

	/**
	 * Maps ad type codes to intent action strings; filled once in the static block and only read
	 * afterwards.
	 */
	private static final Map<String, String> actionCodes = new HashMap<String, String>();

	static {
		actionCodes.put("01010001", "suning.intent.action.HOME");
		actionCodes.put("01010002", "suning.intent.action.WEB");
		actionCodes.put("01020001", "suning.intent.action.MyHome");
		actionCodes.put("01020002", "suning.intent.action.Ranking");
		actionCodes.put("01020003", "suning.intent.action.StoneRecord");
		actionCodes.put("01020004", "suning.intent.action.ManaRecord");
		actionCodes.put("01030002", "suning.intent.action.RegistTask");
		actionCodes.put("01030001", "suning.intent.action.TaskCenter");
		actionCodes.put("01020005", "suning.intent.action.InvitedFriend");
	}

	/**
	 * The query gets adTypeCode set to adType and an empty adId, so openAd on such a URL adds no
	 * adId extra.
	 */
	public static String buildAdUrl(String adType) {
		return new StringBuffer("http://svc115.example").append("?").append("adTypeCode").append("=").append(adType)
		        .append("&").append("adId").append("=").toString();
	}

	// Actions that require a logged-in user.
	private static boolean requiresLogin(String action) {
		// Every mapped action except HOME and WEB is listed, so codes 01010001 and 01010002 open
		// with no login check.
		return "suning.intent.action.MyHome".equals(action) || "suning.intent.action.Ranking".equals(action)
		        || "suning.intent.action.StoneRecord".equals(action) || "suning.intent.action.ManaRecord".equals(action)
		        || "suning.intent.action.RegistTask".equals(action) || "suning.intent.action.TaskCenter".equals(action)
		        || "suning.intent.action.InvitedFriend".equals(action);
	}

	/**
	 * Returns true whenever the code is mapped, whether login or the target was opened; false when
	 * parsing yields no bundle or adTypeCode is empty or unmapped.
	 */
	public static boolean openAd(Navigator navigator, String url) {
		Bundle parameters = UrlUtils.parseUrlBundle(url);
		if (parameters != null) {
			String code = parameters.getString("adTypeCode");
			if (!TextUtils.isEmpty(code) && actionCodes.containsKey(code)) {
				String action = actionCodes.get(code);
				if (requiresLogin(action)
				        && !SuningApplication.getInstance().getUserService().isLoggedIn()) {
					// The original URL is handed to the login flow; no intent is started in this
					// branch.
					navigator.openLogin(url);
					return true;
				} else {
					Intent intent = new Intent(action);
					String adId = parameters.getString("adId");
					if (!TextUtils.isEmpty(adId)) {
						intent.putExtra("adId", adId);
					}
					navigator.launch(intent);
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Same rules as the Navigator overload, but starts the intent on the activity itself and
	 * creates a Navigator only for the login case.
	 */
	public static boolean openAd(Activity activity, String url) {
		Bundle parameters = UrlUtils.parseUrlBundle(url);
		if (parameters != null) {
			String code = parameters.getString("adTypeCode");
			if (!TextUtils.isEmpty(code) && actionCodes.containsKey(code)) {
				String action = actionCodes.get(code);
				if (requiresLogin(action)
				        && !SuningApplication.getInstance().getUserService().isLoggedIn()) {
					Navigator navigator = new Navigator(activity);
					navigator.openLogin(url);
					return true;
				} else {
					Intent intent = new Intent(action);
					String adId = parameters.getString("adId");
					if (!TextUtils.isEmpty(adId)) {
						intent.putExtra("adId", adId);
					}
					activity.startActivity(intent);
					return true;
				}
			}
		}

		return false;
	}
}
