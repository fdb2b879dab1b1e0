/*
 * Stand-in for the libwebp Java binding (com.google.webp, over a native library; no served
 * package): decodes with android.graphics.BitmapFactory and hands back the pixels as A,R,G,B bytes,
 * as WebPDecodeARGB does.
 */
package com.google.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;

public class libwebp {

    /** Null when the data cannot be decoded; width[0] and height[0] receive the size. */
    public static byte[] WebPDecodeARGB(byte[] data, long data_size, int[] width, int[] height) {
        // BitmapFactory also decodes PNG, JPEG and others, where libwebp accepts only WebP.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, (int) data_size);
        if (bitmap == null) {
            return null;
        }
        width[0] = bitmap.getWidth();
        height[0] = bitmap.getHeight();
        int[] pixels = new int[width[0] * height[0]];
        bitmap.getPixels(pixels, 0, width[0], 0, 0, width[0], height[0]);
        ByteBuffer out = ByteBuffer.allocate(pixels.length * 4);
        out.asIntBuffer().put(pixels);
        return out.array();
    }
}
