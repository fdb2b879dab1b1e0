/*
 * Downloads an image over HTTP and decodes it into a Bitmap. loadBitmap parses the path, lets the
 * NetProvider's UrlRewriter replace the URL when one is set, and opens the connection through
 * ConnectionFactory. It then reads the whole body with readBytes and decodes it, returning null if
 * any step fails. readBytes buffers a stream fully into memory and closes it.
 */
package com.mivaro.mobile.share.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mivaro.mobile.ebuy.snsdk.connection.ConnectionFactory;
import com.mivaro.mobile.ebuy.snsdk.net.NetProvider;
import com.mivaro.mobile.ebuy.snsdk.net.UrlRewriter;
import com.mivaro.mobile.ebuy.snsdk.util.BitmapDecoder;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ShareImageLoader extends BitmapDecoder {


    public static Bitmap loadBitmap(String path, boolean islow) {
        Bitmap bitmap = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inDither = false;
        opt.inPurgeable = true;
        // These options reach the decoder only when islow is true, so the dither, purgeable and
        // temp-storage settings have no effect otherwise.
        opt.inTempStorage = new byte[12 * 1024];
        // Low-quality mode decodes with RGB_565 to save memory
        if (islow) {
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
        }

        URL url = null;
        try {
            url = new URL(path);
            final UrlRewriter rewriter = NetProvider.getInstance().getUrlRewriter();
            if (rewriter != null) {
                url = rewriter.rewrite(url);
            }
        } catch (MalformedURLException e) {
            Logger.errorWithException("SuningImageUtil MalformedURLException", e);
        }
        if (url != null) {
            InputStream is = null;
            HttpURLConnection conn = null;
            try {
                conn = ConnectionFactory.openConnection(url);
                conn.setDoInput(true);
                conn.connect();
                is = conn.getInputStream();
                byte[] bytes = readBytes(is);
                if (islow) {
                    // decodeByteArray returns null when the bytes are not a decodable image, and
                    // that null is what the method returns.
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
                } else {
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            } catch (Throwable t) {
                Logger.errorWithException("returnBitmapFail", t);
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    Logger.errorWithTag("IOException", e.getMessage());
                }
            }

        }
        return bitmap;
    }

    public static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        // Reads to end of stream with no size limit, so the whole body is held in memory before
        // decoding.
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        byteBuffer.close();
        // Closes the caller's stream as well, so the close in loadBitmap's finally block runs on
        // an already closed stream.
        inputStream.close();
        return byteBuffer.toByteArray();
    }

}
