package com.mivaro.mobile.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mivaro.mobile.components.dialog.CustomDialog;
import com.mivaro.mobile.ebuy.snsdk.storage.PreferenceHelper;
import com.mivaro.mobile.share.ui.BarCodeShareActivity;
import com.mivaro.stub.server.ImageRoutes;
import com.mivaro.stub.server.StandInServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarCodeShareActivityTest {

    /**
     * One application object serves the preferences, the intents and the shadow lookups for
     * started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        PreferenceHelper.init(app);
        server = new StandInServer();
        ImageRoutes.install(server);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private BarCodeShareActivity open() {
        // The w=40&h=30 query asks the image route for a sized image, and the first test checks
        // that the width of the loaded drawable is 40.
        Intent intent = new Intent(app, BarCodeShareActivity.class).putExtra("shareFrom", 101)
                .putExtra("title", "Dream sofa").putExtra("url", "http://m.example.test/p/1")
                .putExtra("productUrl", server.baseUrl() + "img/sofa.png?w=40&h=30");
        return Robolectric.buildActivity(BarCodeShareActivity.class, intent).setup().get();
    }

    /** Shares and image loads finish on threads of their own; waits, running what they post to the main thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 100 passes of 50 ms, about 5 seconds. It returns quietly on timeout, so the
        // assertion that follows reports the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void drawsQrOfTaggedUrlAndSharesCaptureToWeixin() throws Exception {
        ShareActivityTest.installWeixin();
        BarCodeShareActivity activity = open();
        // Reads the QR straight from the drawable the screen set on its barcode view.
        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.share_barcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // The alpha byte is taken with an unsigned shift, so any fully transparent pixel
            // becomes opaque white before decoding.
            pixels[i] = pixels[i] >>> 24 == 0 ? 0xffffffff : pixels[i]; // clear modules show the white page behind
        }
        // ZXing binarises the luminance and decodes the QR. It throws if the bitmap holds no
        // readable code.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The decoded text is the intent's URL with QR-code share tags appended as query
        // parameters.
        assertEquals("http://m.example.test/p/1?utm_source=share-qrcode&utm_medium=2cd5ed46-qrcode", text);
        assertEquals(View.GONE, activity.findViewById(R.id.product_sub_title).getVisibility());
        ImageView product = activity.findViewById(R.id.share_img);
        await(() -> product.getDrawable() instanceof BitmapDrawable);
        assertEquals(40, ((BitmapDrawable) product.getDrawable()).getBitmap().getWidth());

        // Cleared so the next started activity is the one the WeChat button starts.
        shadowOf(app).clearNextStartedActivities();
        activity.findViewById(R.id.barcode_weixin_shareBtn).performClick();
        await(activity::isFinishing);
        // The share request is rebuilt from the extras the SDK put on the intent it started.
        SendMessageToWX.Req req = new SendMessageToWX.Req(shadowOf(app).getNextStartedActivity().getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qqShareAsksForStorageThenSharesCapture() throws Exception {
        // QQ is installed along with three other packages before the screen opens.
        for (String pkg : new String[] {"com.tencent.mobileqq", "com.example.a", "com.example.b", "com.example.c"}) {
            ShareActivityTest.install(pkg, 1);
        }
        BarCodeShareActivity activity = open();
        activity.findViewById(R.id.barcode_qq_shareBtn).performClick();
        // Idling lets the click's posted work run, so the dialog fragment exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        CustomDialog dialog = (CustomDialog) activity.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CustomDialog).findFirst().get();
        // The dialog's message is the missing-storage permission text, which shows the share
        // waited on the permission.
        assertEquals(app.getString(R.string.permission_no_sdcard), dialog.getArguments().getCharSequence("c_message"));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not answer permission requests by itself, so the grant is recorded and
        // the result is handed to the activity with request code 12.
        activity.onRequestPermissionsResult(12, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
