/*
 * Starts another app's activity by explicit package and class name, the way a launcher does. If
 * the start throws, it shows a failure toast.
 */
package com.mivaro.mobile.share.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.mivaro.mobile.ebuy.snsdk.toast.ToastUtil;
import com.mivaro.mobile.share.ShareResources;

public class AppLauncher {
    public static void launchApp(Context context, String pkgname, String clsname) {
        try {
            Intent mIntent = new Intent();
            ComponentName comp = new ComponentName(pkgname, clsname);
            mIntent.setAction("android.intent.action.MAIN");
            mIntent.addCategory("android.intent.category.LAUNCHER");
            // NEW_TASK lets a non-Activity context start the activity. An uninstalled package or
            // class throws, and the catch turns that into the toast.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.setComponent(comp);
            context.startActivity(mIntent);
        } catch (Exception e) {
            ToastUtil.show(context, context.getString(ShareResources.String.jump_2_3rd_app_fail));
        }
    }
}
