package com.mivaro.dreamhome.base.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mivaro.stub.server.StandInServer;
import com.mivaro.stub.server.WebRoutes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoUploaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        WebRoutes.install(server);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String picture(String name, int color) throws Exception {
        File file = folder.newFile(name);
        // An 8x8 bitmap filled with one color; the colors only keep the two files' contents apart.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getPath();
    }

    private Message upload(String url, Set<String> pictures) throws Exception {
        final Message[] result = new Message[1];
        new PhotoUploader().uploadImages(url, pictures, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the looper recycles the original message once handleMessage
                // returns.
                result[0] = Message.obtain(msg);
            }
        });
        // Waits up to 500 rounds of 20 ms, about ten seconds, idling the main looper so the
        // handler receives the result; on timeout the result is null.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    @Test
    public void uploadsPicturesAndReturnsTheirUrls() throws Exception {
        Set<String> pictures = new LinkedHashSet<>();
        pictures.add(picture("red.jpg", 0xffff0000));
        pictures.add(picture("blue.jpg", 0xff0000ff));
        Message msg = upload(server.baseUrl() + "web/upload.do", pictures);
        // A successful upload of both pictures arrives with what 1102 and two comma-separated
        // URLs.
        assertEquals(1102, msg.what);
        String[] urls = ((String) msg.obj).split(",");
        assertEquals(2, urls.length);
        byte[] first = read(urls[0]);
        // Reading the first URL back gives bytes starting FF D8, the JPEG start-of-image marker,
        // so the server stored the picture itself.
        assertEquals((byte) 0xFF, first[0]);
        assertEquals((byte) 0xD8, first[1]);
    }

    @Test
    public void failedUploadOrUnreadablePictureReportsFailure() throws Exception {
        Set<String> pictures = new LinkedHashSet<>();
        pictures.add(picture("red.jpg", 0xffff0000));
        Message msg = upload(server.baseUrl() + "web/none.do", pictures);
        assertEquals(1101, msg.what);
        assertEquals("上传失败", msg.obj);
        // Adding a file that does not exist fails the whole upload, even with a valid route and
        // another readable picture.
        pictures.add(folder.getRoot() + "/missing.jpg");
        assertEquals(1101, upload(server.baseUrl() + "web/upload.do", pictures).what);
    }
}
