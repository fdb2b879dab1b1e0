/* Stand-in for the Weibo SDK's app key, redirect URL and scope (weibosdkcore, not served on Maven Central). */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

public class AuthInfo {

    final String appKey;
    final String redirectUrl;
    final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    /** What a user who signs in is granted: the token given, or a new one, for one day. */
    public Bundle grant(String token) {
        Bundle values = new Bundle();
        values.putString("uid", String.valueOf((appKey + redirectUrl).hashCode() & 0x7fffffff));
        values.putString("access_token", token == null || token.length() == 0
                ? "st-" + appKey + "-" + System.currentTimeMillis() : token);
        values.putString("expires_in", "86400");
        return values;
    }
}
