/*
 * Stores one Weibo OAuth token (uid, access token and expiry time) in the "com_weibo_sdk_android"
 * preferences file and reads it back. loadToken returns a token even when nothing was saved,
 * filled with empty strings and zero expiry, so callers test isSessionValid rather than null. Only
 * a null context yields null. saveToken ignores null arguments and writes synchronously with
 * commit.
 */
package com.mivaro.mobile.share.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class WeiboTokenStore {
    
    /**
     * 读取授权信息。
     * 
     * @param context
     * @return 返回授权信息。
     */
    public static Oauth2AccessToken loadToken(Context context) {
        if(context == null)
            return null;
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = context.getSharedPreferences(
                "com_weibo_sdk_android", Context.MODE_APPEND);
        token.setUid(pref.getString("uid", ""));
        token.setToken(pref.getString("access_token", ""));
        token.setExpiresTime(pref.getLong("expires_in", 0));
        return token;
    }
    
    /**
     * 保存访问授权信息。
     * 
     * @param context
     * @param token
     *            授权信息
     */
    public static void saveToken(Context context, Oauth2AccessToken token) {
        if(context == null || token == null)
            return;
        final SharedPreferences pref = context.getSharedPreferences(
                "com_weibo_sdk_android", Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("uid", token.getUid());
        editor.putString("access_token", token.getToken());
        editor.putLong("expires_in", token.getExpiresTime());
        editor.commit();
    }
}
