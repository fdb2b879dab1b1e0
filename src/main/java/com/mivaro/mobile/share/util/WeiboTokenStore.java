package com.mivaro.mobile.share.util;

import android.content.Context;
import android.content.SharedPreferences;

public class WeiboTokenStore {
    
    /**
     * 读取授权信息。
     * 
     * @param context
     * @return 返回授权信息。
     */
    public static com.sina.weibo.sdk.a.b_2 loadToken(Context context) {
        // Returns null only for a null context. Otherwise a token is always returned, filled with
        // "" and 0 when nothing is saved.
        if(context == null)
            return null;
        com.sina.weibo.sdk.a.b_2 token = new com.sina.weibo.sdk.a.b_2();
        SharedPreferences pref = context.getSharedPreferences(
                "com_weibo_sdk_android", Context.MODE_APPEND);
        token.a(pref.getString("uid", ""));
        token.b(pref.getString("access_token", ""));
        token.a(pref.getLong("expires_in", 0));
        return token;
    }
    
    /**
     * 保存访问授权信息。
     * 
     * @param context
     * @param token
     *            授权信息
     */
    public static void saveToken(Context context, com.sina.weibo.sdk.a.b_2 token) {
        if(context == null || token == null)
            return;
        final SharedPreferences pref = context.getSharedPreferences(
                "com_weibo_sdk_android", Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("uid", token.b());
        editor.putString("access_token", token.c());
        editor.putLong("expires_in", token.d());
        // commit writes synchronously, so the token is stored before shareToWeibo loads it.
        editor.commit();
    }
}
