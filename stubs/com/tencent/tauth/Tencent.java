/*
 * Stand-in for the QQ open SDK's com.tencent.tauth.Tencent (not served on Maven Central): the share
 * calls the app makes. A share reports what it was asked to share (log tag "Tencent") and answers
 * as a user who completes it.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("shareToQQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("shareToQzone", params, listener);
    }

    /** Hands a QQ share result to the listener; false for a request code that is not a QQ share. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(completed());
        } else {
            listener.onCancel();
        }
        return true;
    }

    private void share(String call, Bundle params, IUiListener listener) {
        Log.i("Tencent", call + " appId=" + appId + " " + params);
        // Completes at once with ret 0, unlike the QQ SDK, which opens QQ and reports later.
        listener.onComplete(completed());
    }

    private static JSONObject completed() {
        try {
            return new JSONObject().put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
