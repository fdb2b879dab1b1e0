/*
 * Checks small helpers under Robolectric: writing a QR code with a logo, reading the channel id
 * and name from a channel file with a fallback, exact decimal addition, and the rapid-click guard.
 */
package com.mivaro.dreamhome.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeIsWrittenAsAReadableImageWithItsLogo() throws Exception {
        // NATIVE graphics mode makes bitmaps hold real pixels, so the saved JPEG can be decoded
        // and scanned.
        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        File file = new File(app.getCacheDir(), "qr.jpg");
        assertTrue(QrCodeUtils.saveQrCode("https://m.example.test/inv?code=AB12", 300, 300, logo, file.getPath()));
        Bitmap image = BitmapFactory.decodeFile(file.getPath());
        int[] pixels = new int[300 * 300];
        image.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        // The pixels are read back and decoded with ZXing. The text must match exactly, so the
        // logo must not spoil the code.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)))).getText();
        assertEquals("https://m.example.test/inv?code=AB12", text);
        // A red centre pixel shows that the logo is drawn in the middle of the code.
        int centre = image.getPixel(150, 150);
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 80);
        // Empty content is refused with false, even without a logo.
        assertFalse(QrCodeUtils.saveQrCode("", 300, 300, null, file.getPath()));
    }

    @Test
    public void channelComesFromTheChannelFileElseTheDefault() throws Exception {
        // channelId is cached in a static field, and clearing it forces a fresh read. With no
        // channel file, the default 11000 comes back.
        FunctionUtils.channelId = null;
        assertEquals("11000", FunctionUtils.getChannelId(app));
        try (FileOutputStream out = new FileOutputStream(ChannelUtils.getChannelFilePath(app))) {
            out.write("{\"CHANNEL_ID\":\"12345\",\"CHANNEL_NAME\":\"store\"}".getBytes(StandardCharsets.UTF_8));
        }
        // Both cached fields are cleared, so the new file is read for the id and the name alike.
        FunctionUtils.channelId = null;
        FunctionUtils.channelName = null;
        assertEquals("12345", FunctionUtils.getChannelId(app));
        assertEquals("store", FunctionUtils.getChannelName(app));
        FunctionUtils.clearChannelFile(app);
        assertFalse(new File(ChannelUtils.getChannelFilePath(app)).exists());
    }

    @Test
    public void decimalsAddExactlyAndRapidClicksAreCaught() throws InterruptedException {
        // Adds as decimals: 0.1 plus 0.2 in double arithmetic gives 0.30000000000000004, but here
        // the result is exactly 0.3.
        assertEquals("0.3", DecimalUtils.addDecimal("0.1", "0.2"));
        // The first call is not rapid, a call at least 50 ms later is, and a call after a further
        // sleep of at least 800 ms is not. The guard's window must therefore lie between those two
        // gaps.
        assertFalse(ClickThrottle.isRapidClick());
        Thread.sleep(50);
        assertTrue(ClickThrottle.isRapidClick());
        Thread.sleep(800);
        assertFalse(ClickThrottle.isRapidClick());
    }
}
