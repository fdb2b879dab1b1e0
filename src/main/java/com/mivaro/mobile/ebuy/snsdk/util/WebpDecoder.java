/*
 * Decodes WebP bytes into an ARGB_8888 bitmap through the native webp library, which the static
 * initializer loads once when the class is first used.
 */
package com.mivaro.mobile.ebuy.snsdk.util;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class WebpDecoder {
    private static boolean loaded = false;

    static {
        try {
            System.loadLibrary("webp");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            // A load failure is recorded instead of rethrown, so callers need to check isLoaded
            // before calling decodeWebp.
            loaded = false;

            Logger.errorWithException("WebpUtils", e);
        }
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static Bitmap decodeWebp(byte[] source) {
        int[] widthHolder = { 0 };
        int[] heightHolder = { 0 };
        byte[] decoded = com.google.webp.libwebp.WebPDecodeARGB(source, source.length, widthHolder, heightHolder);
        int[] pixels = new int[decoded.length / 4];
        // Every four decoded bytes become one int pixel, read in ByteBuffer's default big-endian
        // order.
        ByteBuffer.wrap(decoded).asIntBuffer().get(pixels);

        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(pixels, widthHolder[0], heightHolder[0], Bitmap.Config.ARGB_8888);
        } catch (ArrayIndexOutOfBoundsException e) {
            // pixel data does not match the reported size; null is returned
        }
        return bitmap;
    }
}
