/*
 * Renders text as a QR code with ZXing, optionally stamps a logo in the middle, and writes the
 * result as a JPEG file. saveQrCode turns the BitMatrix into a width-by-height pixel array, black
 * for set modules and white otherwise, then passes the bitmap to overlayLogo when a logo is given.
 * It returns true only when encoding, overlay and compression all succeed. Null or empty input
 * returns false without opening the file.
 */
package com.mivaro.dreamhome.crypto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QrCodeUtils {
    public static boolean saveQrCode(String input, int width, int height, Bitmap bitmap, String filePath) {
        boolean result = false;
        try {
            if (input != null && !"".equals(input)) {
                Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                // Level H lets a code still scan with part of it covered, such as by the centred
                // logo.
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

                QRCodeWriter writer = new QRCodeWriter();

                BitMatrix matrix = writer.encode(input, BarcodeFormat.QR_CODE, width,
                        height, hints);

                // Row-major layout: with width 300, the module at x=10, y=2 lands at index
                // 2*300+10 = 610.
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (matrix.get(x, y)) {
                            pixels[y * width + x] = Color.BLACK;
                        } else {
                            pixels[y * width + x] = Color.WHITE;
                        }
                    }
                }
                Bitmap bt = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // A stride of width matches the row-major index used to fill the array.
                bt.setPixels(pixels, 0, width, 0, 0, width, height);
                if (bitmap != null) {
                    // overlayLogo returns null on failure, which makes the check below report
                    // false.
                    bt = overlayLogo(bt, bitmap);
                }
                // A path that cannot be opened throws FileNotFoundException, an IOException, so
                // the method returns false.
                result = bt != null && bt.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(filePath));
            }
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    // Draws the logo centred over the QR code, scaled to a fifth of its width.
    private static Bitmap overlayLogo(Bitmap tBitmap, Bitmap oBitmap) {
        Bitmap rBitmap = null;
        if (tBitmap == null) {
            return rBitmap;
        } else if (oBitmap == null){
            return tBitmap;
        }
        // A null or zero-sized code yields null, while a null or zero-sized logo leaves the code
        // unchanged.
        int tW = tBitmap.getWidth();
        int tH = tBitmap.getHeight();
        int oW = oBitmap.getWidth();
        int oH = oBitmap.getHeight();
        if (tW == 0 || tH == 0) {
            return rBitmap;
        } else if (oW == 0 || oH == 0){
            return tBitmap;
        }
        // The leading 1.0f forces float arithmetic; in int, 500/5/200 would give 0. With tW 500
        // and oW 200 the ratio is 0.5, so the logo is drawn 100 px wide.
        float ratio = 1.0f*tW/5/oW;
        rBitmap = Bitmap.createBitmap(tW, tH, Bitmap.Config.ARGB_8888);
        Canvas canvas = null;
        try{
            canvas = new Canvas(rBitmap);
            // The code is drawn first so the logo lands on top of it.
            canvas.drawBitmap(tBitmap, 0, 0, null);
            // Scaling around the centre keeps the logo centred: with tW 500, oW 200 and ratio 0.5,
            // the left edge at 150 maps to 250 + (150 - 250) * 0.5 = 200, so the logo spans 200 to
            // 300.
            canvas.scale(ratio,ratio,tW/2,tH/2);
            canvas.drawBitmap(oBitmap, (tW-oW)/2, (tH-oH)/2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch(Exception e) {
            e.getStackTrace();
            // A drawing failure returns null, which saveQrCode turns into false.
            rBitmap = null;
        }
        return rBitmap;
    }
}
