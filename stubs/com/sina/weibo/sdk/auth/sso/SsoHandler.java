/*
 * Stand-in for the Weibo SDK's single sign-on (weibosdkcore, not served on Maven Central): it reports
 * the sign-in (log tag "SsoHandler") and answers as a user who grants it.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        Log.i("SsoHandler", "authorize");
        // Grants at once, unlike Weibo's, which opens sign-in first.
        listener.onComplete(authInfo.grant(null));
    }
}
