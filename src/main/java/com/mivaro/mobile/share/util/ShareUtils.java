/*
 * Opens the WeChat, Weibo and QQ share screens by explicit component name, passing local image
 * files as file URIs in ACTION_SEND_MULTIPLE intents. Each share method first checks that the
 * target activity resolves, then filters the given paths through toUriList. When the app is
 * missing or no usable image is left, it shows a toast and stops, without starting anything.
 */
package com.mivaro.mobile.share.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.mivaro.mobile.ebuy.snsdk.toast.ToastUtil;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;
import com.mivaro.mobile.share.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    /**
     * Refused unless both WeChat share screens resolve. The comment text is passed in the
     * "Kdescription" extra of the timeline screen.
     */
    public static void shareToWeixinTimeline(Activity context, String comments,
            List<String> datas) {
        if (!isWeixinSupported(context)) {
            ToastUtil.showMessageById(context, R.string.app_share_no_weixin);
            return;
        }
        ArrayList<Uri> imageList = toUriList(datas);
        if (imageList.size() == 0) {
            ToastUtil.showMessageById(context, R.string.app_share_no_photo);
            return;
        }
        Intent shareIntent = new Intent();

        ComponentName comp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        shareIntent.setComponent(comp);
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageList);
        shareIntent.putExtra("Kdescription", comments);
        // 打开微信
        context.startActivity(shareIntent);
    }

    /**
     * Sends images only, with no text, and starts the chat share screen as a new task.
     */
    public static void shareToWeixinSession(Activity context, List<String> datas) {
        if (!isWeixinSupported(context)) {
            ToastUtil.showMessageById(context, R.string.app_share_no_weixin);
            return;
        }
        ArrayList<Uri> imageList = toUriList(datas);
        if (imageList.size() == 0) {
            ToastUtil.showMessageById(context, R.string.app_share_no_photo);
            return;
        }
        Intent shareIntent = new Intent();
        shareIntent.setType("image/*");
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageList);
        shareIntent.setComponent(new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareImgUI"));
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 打开微信
        context.startActivity(shareIntent);
    }

    /**
     * Keeps only paths that end exactly in ".png" or ".jpg" and exist on disk. The match is
     * case-sensitive, so ".JPG" and ".jpeg" are dropped. A null list gives an empty result, while
     * a null element throws when the File is built.
     */
    private static ArrayList<Uri> toUriList(List<String> files) {
        ArrayList<Uri> imageList = new ArrayList<Uri>();
        if (null != files) {
            for (String file : files) {
                File f = new File(file);
                if ((file.endsWith(".png") || file.endsWith(".jpg"))
                        && f.exists()) {
                    imageList.add(Uri.fromFile(f));
                }
            }
        }
        return imageList;
    }

    /**
     * Requires both the friends and the timeline screens, so if either is missing, session shares
     * are refused too.
     */
    public static boolean isWeixinSupported(Context context) {
        boolean friendsScreen = isActivityAvailable(context, "com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareImgUI");
        boolean momentsScreen = isActivityAvailable(context, "com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        return friendsScreen && momentsScreen;
    }

    /**
     * getActivityInfo throws for a component that does not exist; the exception is logged, and
     * false is returned.
     */
    private static boolean isActivityAvailable(Context context,
            String packageName, String className) {
        try {
            ComponentName cn = new ComponentName(packageName, className);
            return context.getPackageManager()
                    .getActivityInfo(cn, PackageManager.GET_META_DATA) != null;
        } catch (Exception e) {
            Logger.errorWithException("ShareUtils", e);
        }
        return false;
    }

    /**
     * Starts with startActivityForResult and request code 0, so any result comes back to the
     * caller's onActivityResult. The comments go in EXTRA_TEXT.
     */
    public static void shareToWeibo(Activity context, String comments,
            List<String> datas) {
        if (!isWeiboInstalled(context)) {
            ToastUtil.showMessageById(context, R.string.app_share_no_weibo);
            return;
        }
        ArrayList<Uri> imageList = toUriList(datas);
        if (imageList.size() == 0) {
            ToastUtil.showMessageById(context, R.string.app_share_no_photo);
            return;
        }
        Intent shareIntent = new Intent();
        ComponentName comp = new ComponentName("com.sina.weibo",
                "com.sina.weibo.composerinde.ComposerDispatchActivity");
        shareIntent.setComponent(comp);
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageList);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, comments);
        context.startActivityForResult(shareIntent, 0);

    }

    /**
     * Sends images only, with no text, through the QQ jump screen.
     */
    public static void shareToQq(Activity context, List<String> datas) {
        if (!isQqInstalled(context)) {
            ToastUtil.showMessageById(context, R.string.app_share_no_qq_client);
            return;
        }
        ArrayList<Uri> imageList = toUriList(datas);
        if (imageList.size() == 0) {
            ToastUtil.showMessageById(context, R.string.app_share_no_photo);
            return;
        }
        Intent shareIntent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mobileqq",
                "com.tencent.mobileqq.activity.JumpActivity");
        shareIntent.setComponent(comp);
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageList);

        // 打开QQ
        context.startActivity(shareIntent);

    }

    public static boolean isWeiboInstalled(Context context) {
        return isActivityAvailable(context, "com.sina.weibo",
                "com.sina.weibo.composerinde.ComposerDispatchActivity");
    }

    public static boolean isQqInstalled(Context context) {
        return isActivityAvailable(context, "com.tencent.mobileqq",
                "com.tencent.mobileqq.activity.JumpActivity");
    }

}
