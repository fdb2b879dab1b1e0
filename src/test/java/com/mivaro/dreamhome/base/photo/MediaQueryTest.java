package com.mivaro.dreamhome.base.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;

import com.mivaro.stub.media.MediaStoreProvider;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaQueryTest {

    @Test
    public void bucketsCarryOneOfTheirPicturesAndTheirCount() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Built without setup: only its content resolver is needed.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Three pictures, two in Camera and one in Pictures, with modification times 1, 2 and 3.
        String[][] pictures = {{"/sdcard/DCIM/Camera/1.jpg", "Camera", "1"}, {"/sdcard/Pictures/2.jpg", "Pictures", "2"},
                {"/sdcard/DCIM/Camera/3.jpg", "Camera", "3"}};
        for (String[] picture : pictures) {
            ContentValues values = new ContentValues();
            values.put(Media.DATA, picture[0]);
            values.put(Media.BUCKET_DISPLAY_NAME, picture[1]);
            values.put(Media.DATE_MODIFIED, Long.parseLong(picture[2]));
            activity.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
        }
        Cursor cursor = MediaQuery.queryImageBuckets(activity);
        // Three rows fold into two buckets.
        assertEquals(2, cursor.getCount());
        // one row per bucket, with one of its pictures and its picture count
        Map<String, String> counts = new HashMap<String, String>();
        while (cursor.moveToNext()) {
            String bucket = cursor.getString(cursor.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME));
            // The sample path must lie in its own bucket's folder, e.g. /sdcard/DCIM/Camera/3.jpg
            // contains /Camera/.
            assertTrue(cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA)).contains("/" + bucket + "/"));
            counts.put(bucket, cursor.getString(cursor.getColumnIndexOrThrow("count")));
        }
        assertEquals("2", counts.get("Camera"));
        assertEquals("1", counts.get("Pictures"));
        cursor.close();
    }
}
