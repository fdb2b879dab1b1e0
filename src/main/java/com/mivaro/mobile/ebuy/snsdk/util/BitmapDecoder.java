/*
 * Decodes image files into bitmaps and chooses a decode sample size from target dimensions.
 * calculateSampleSize gets a raw factor from computeSampleSize, which reads the options' outWidth
 * and outHeight, and then rounds that factor.
 */
package com.mivaro.mobile.ebuy.snsdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapDecoder {
    /**
     * Returns null when the file cannot be opened or read, and closes the stream whenever it was
     * opened.
     */
    public static Bitmap decodeFromSdCard(String src) {
        Bitmap bitmap = null;
        final BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inDither = false;
        opt.inPurgeable = true;
        opt.inTempStorage = new byte[12 * 1024];
        opt.inInputShareable = true;

        final File file = new File(src);
        FileInputStream sd = null;
        try {
            sd = new FileInputStream(file);
            bitmap = BitmapFactory.decodeFileDescriptor(sd.getFD(), null, opt);
        } catch (FileNotFoundException e) {
            Logger.errorWithException("getBitmapFromSd", e);
        } catch (IOException e) {
            Logger.errorWithException("getBitmapFromSd", e);
        } finally {
            if (sd != null) {
                try {
                    sd.close();
                } catch (IOException e) {
                    Logger.errorWithException("getBitmapFromSd", e);
                }
            }
        }

        return bitmap;
    }

    public static int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {

        int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        // Factors up to 8 round up to a power of two, so 3 becomes 4 and 5 becomes 8. Larger
        // factors round up to a multiple of 8, so 13 becomes 16.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // The lower bound keeps the pixel count within maxNumOfPixels, and -1 means no limit. For
        // example, a 4000x3000 image with a 3,000,000 limit gives ceil(sqrt(4)) = 2.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // The upper bound keeps the shorter side at least minSideLength, and -1 means
        // unconstrained with a cap of 128.
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }
}
