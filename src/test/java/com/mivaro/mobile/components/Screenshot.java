package com.mivaro.mobile.components;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Draws a laid-out view into a bitmap, or a window's decor view into target/NAME.png to look at once. */
public final class Screenshot {

    public static Bitmap draw(View view) {
        // The view must be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static File save(View decor, String name) throws IOException {
        Bitmap bitmap = draw(decor);
        // Relative to the working directory; "target" must already exist, or the stream cannot be
        // opened.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
