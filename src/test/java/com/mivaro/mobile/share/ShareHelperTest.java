/*
 * Tests ShareHelper's direct shares to WeChat, QQ, Qzone and Weibo. WeChat shares are read back
 * from the intents the SDK starts. QQ and Weibo shares are checked through the log lines their
 * SDKs write under the tags "Tencent", "SsoHandler" and "WeiboShareSDK". noise() supplies large
 * incompressible bitmaps, so the thumbnail size caps are actually exercised. The Weibo test checks
 * that sign-in happens on the first share only, once a valid token is stored.
 */
package com.mivaro.mobile.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.mivaro.mobile.share.util.ShareHelper;
import com.mivaro.mobile.share.util.WeiboTokenStore;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareHelperTest {

    /** A photo-like bitmap whose JPEG is far above the thumbnail limits. */
    private static Bitmap noise(int size) {
        // A fixed seed of 7 makes the pixels, and so the JPEG sizes, the same on every run.
        Random random = new Random(7);
        int[] pixels = new int[size * size];
        for (int i = 0; i < pixels.length; i++) {
            // The alpha is forced to 0xff and the colour bits are random, which keeps JPEG
            // compression poor.
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }

    private static SendMessageToWX.Req sentToWeixin(Application app) {
        // Takes the next started intent, so calls must come in the same order as the shares they
        // check.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        return new SendMessageToWX.Req(sent.getExtras());
    }

    @Test
    public void sharesImageWebpageAndMiniProgramToWeixinThroughSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShareActivityTest.installWeixin();
        ShareHelper.getWxApi(app);
        // Cleared after getWxApi, so the first intent read back comes from the image share.
        shadowOf(app).clearNextStartedActivities();

        ShareHelper.shareImageToWeixin(app, noise(64), "1");
        assertEquals(SendMessageToWX.Req.WXSceneSession, sentToWeixin(app).scene);

        ShareHelper.shareWebpageToWeixin(app, "Title", "Desc", noise(600), "http://m.example.test/p", "");
        SendMessageToWX.Req page = sentToWeixin(app);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, page.scene);
        assertEquals("Desc", page.message.title);
        assertEquals("http://m.example.test/p?utm_source=share-wx&utm_medium=2cd5ed46-wxmoments",
                ((WXWebpageObject) page.message.mediaObject).webpageUrl);
        // A 600-pixel noise bitmap must still yield a thumbnail of at most 64 KB. The mini-program
        // share below allows up to 128 KB.
        assertTrue(page.message.thumbData.length <= 64 * 1024);

        ShareHelper.shareMiniProgram(app, "gh_mini", "pages/index", "http://m.example.test/p", "Title", "Sum", noise(800));
        SendMessageToWX.Req mini = sentToWeixin(app);
        assertEquals("http://m.example.test/p", ((WXMiniProgramObject) mini.message.mediaObject).webpageUrl);
        assertTrue(mini.message.thumbData.length <= 128 * 1024);
    }

    @Test
    public void sharesToQqAndQzoneWithTaggedLinks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareActivityTest.install("com.tencent.mobileqq", 1);
        Tencent tencent = Tencent.createInstance("qq-app", activity);
        final int[] completed = new int[1];
        // Counts completions only; errors and cancels are ignored, so one failed share leaves the
        // count below 3.
        IUiListener listener = new IUiListener() {
            public void onComplete(Object response) { completed[0]++; }
            public void onError(UiError error) { }
            public void onCancel() { }
        };
        ShareHelper.shareImageToQQ(activity, tencent, "/sdcard/share/1.jpg", listener);
        ShareHelper.shareWebpageToQQ(activity, tencent, "T", "S", "http://img.example.test/1.jpg", null, "http://m.example.test/p?id=1", listener);
        ShareHelper.shareWebpageToQzone(activity, tencent, "T", "S", "http://img.example.test/1.jpg", null, "http://m.example.test/p", listener);
        assertEquals(3, completed[0]);
        // The log lines are in share order: QQ image, QQ webpage, then Qzone.
        List<ShadowLog.LogItem> shares = ShadowLog.getLogsForTag("Tencent");
        assertTrue(shares.get(0).msg.contains("imageLocalUrl=/sdcard/share/1.jpg"));
        // The URL already had a query, so the tags are joined with & and not ?.
        assertTrue(shares.get(1).msg.contains("targetUrl=http://m.example.test/p?id=1&utm_source=share-qq&utm_medium=2cd5ed46-qqfriends"));
        assertTrue(shares.get(1).msg.contains("appName=DreamHome"));
        assertTrue(shares.get(2).msg.contains("imageUrl=[http://img.example.test/1.jpg]"));
        assertTrue(shares.get(2).msg.contains("utm_medium=2cd5ed46-qqzone"));
    }

    @Test
    public void weiboShareAuthorisesOnlyWithoutValidToken() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareHelper.initWeiboSdk(activity);
        ShareHelper.shareImageToWeibo(activity, "look", noise(32));
        // The first share leaves a valid token stored for the activity.
        assertTrue(WeiboTokenStore.loadToken(activity).isSessionValid());
        ShareHelper.shareImageToWeibo(activity, "again", null);

        // A single SsoHandler entry shows that authorisation ran for the first share only.
        assertEquals(1, ShadowLog.getLogsForTag("SsoHandler").size());
        List<ShadowLog.LogItem> posts = ShadowLog.getLogsForTag("WeiboShareSDK");
        assertTrue(posts.get(1).msg.contains("text=look?utm_source=share-sinaweibo&utm_medium=2cd5ed46-sinaweibo"));
        // The second share passes a null bitmap, which is logged as an empty image.
        assertTrue(posts.get(2).msg.contains("text=again?utm_source") && posts.get(2).msg.contains("image=0 bytes"));
    }
}
