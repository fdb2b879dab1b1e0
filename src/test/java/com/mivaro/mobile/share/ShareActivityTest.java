/*
 * Tests the generic share screen and the helpers that look up share targets. install() and
 * installWeixin() put fake packages and activities into the Robolectric package manager; the other
 * share tests also use them. open() starts the screen with a comma list of share-way codes and a
 * single file path. One test clicks each way in turn and checks which external activity is started
 * and which extras it carries. The other checks the toasts and the return codes of
 * checkAppInstalled when apps are absent, when unrelated apps are present and when the targets are
 * present.
 */
package com.mivaro.mobile.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.share.ui.ShareActivity;
import com.mivaro.mobile.share.util.AppLauncher;
import com.mivaro.mobile.share.util.ShareHelper;
import com.tencent.mm.opensdk.constants.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /** Makes the host's package manager hold an app with the given activities and version. */
    static void install(String pkg, int versionCode, String... activities) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // Each named activity is registered under the package, so explicit intents to that
        // component resolve.
        for (String name : activities) {
            ActivityInfo activity = new ActivityInfo();
            activity.packageName = pkg;
            activity.name = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(activity);
        }
    }

    /** WeChat as the SDK accepts it: its signing certificate and the open-SDK level it serves. */
    static void installWeixin() throws Exception {
        // The expected signature is read by reflection from the SDK's own private constant, so the
        // fake WeChat passes the SDK's signature check.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        weixin.signatures = new Signature[] {new Signature((String) signature.get(null))};
        weixin.applicationInfo = new ApplicationInfo();
        weixin.applicationInfo.metaData = new Bundle();
        // The SDK level is stored in application metadata under the key the SDK looks up.
        weixin.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
    }

    /**
     * The file list always holds exactly the one path passed in; shareFrom is fixed at 0x1111.
     */
    private static ShareActivity open(String shareWays, String file) {
        ArrayList<String> files = new ArrayList<String>();
        files.add(file);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("shareWays", shareWays).putExtra("shareFrom", 0x1111).putStringArrayListExtra("filePath", files);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void sharesInviteScreenshotToEachChannelsApp() throws Exception {
        // WeChat is given version 1000 here; the other test installs it at 300.
        install("com.tencent.mm", 1000, "com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        install("com.tencent.mobileqq", 1, "com.tencent.mobileqq.activity.JumpActivity");
        install("com.sina.weibo", 1, "com.sina.weibo.composerinde.ComposerDispatchActivity");
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sc_1.jpg");
        // Creating an empty file is enough, since only its path and URI are checked.
        new FileOutputStream(shot).close();

        LinearLayout ways = open("1,2,3", shot.getPath()).findViewById(R.id.share_layout_one_ll);
        // Codes 1, 2 and 3 give three items, and the third carries the QQ label.
        assertEquals(3, ways.getChildCount());
        assertEquals("QQ好友", ((TextView) ways.getChildAt(2).findViewById(R.id.item_share_text)).getText().toString());

        // Each row holds a way code, the activity that must be started, and the extra key that
        // must carry the default title, or null when none is checked.
        String[][] expected = {{"1", "com.tencent.mm.ui.tools.ShareImgUI", null},
                {"2", "com.tencent.mm.ui.tools.ShareToTimeLineUI", "Kdescription"},
                {"3", "com.tencent.mobileqq.activity.JumpActivity", null},
                {"6", "com.sina.weibo.composerinde.ComposerDispatchActivity", Intent.EXTRA_TEXT}};
        for (String[] way : expected) {
            // A fresh screen per code, so each holds just one item and its click is the only
            // launch.
            ShareActivity activity = open(way[0], shot.getPath());
            ((LinearLayout) activity.findViewById(R.id.share_layout_one_ll)).getChildAt(0).performClick();
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(way[1], sent.getComponent().getClassName());
            // The file travels as a file URI, first in the EXTRA_STREAM list.
            assertEquals(Uri.fromFile(shot), sent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
            if (way[2] != null) {
                assertEquals(ShareHelper.getDefaultShareTitle(), sent.getStringExtra(way[2]));
            }
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void missingAppsAreReported() {
        // Nothing is installed, and the path does not exist.
        ShareActivity activity = open("1", "/none.jpg");
        ((LinearLayout) activity.findViewById(R.id.share_layout_one_ll)).getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The toast shows only after the main looper runs, while the missing launch is checked at
        // once.
        ShadowLooper.idleMainLooper();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        Application app = RuntimeEnvironment.getApplication();
        // With activity checking on, a start that nothing resolves throws, so launchApp reaches
        // its failure toast.
        shadowOf(app).checkActivities(true);
        AppLauncher.launchApp(app, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        assertEquals("跳转到第三方应用失败", ShadowToast.getTextOfLatestToast());

        // With no packages installed the helper returns 2. After four unrelated packages it
        // returns 0. With QQ installed it returns 1, and WeChat at version 300 gives 3.
        assertEquals(2, ShareHelper.checkAppInstalled(app, "com.tencent.mobileqq"));
        for (int i = 0; i < 4; i++) {
            install("com.example.app" + i, 1);
        }
        assertEquals(0, ShareHelper.checkAppInstalled(app, "com.tencent.mobileqq"));
        install("com.tencent.mobileqq", 1);
        install("com.tencent.mm", 300);
        assertEquals(1, ShareHelper.checkAppInstalled(app, "com.tencent.mobileqq"));
        assertEquals(3, ShareHelper.checkAppInstalled(app, "com.tencent.mm"));
    }
}
