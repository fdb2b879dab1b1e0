/*
 * Pairs a direct-mail item with its cached image file and decodes that file into a bitmap,
 * returning null when there is no file or it does not exist.
 */
package com.mivaro.dreamhome.index.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class CachedMailImage {

    public final DirectMailItem item;
    public final File file;

    public CachedMailImage(DirectMailItem item, File file) {
        this.item = item;
        this.file = file;
    }

    public Bitmap decodeBitmap() {
        if (file == null || !file.exists()) {
            return null;
        }

        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
