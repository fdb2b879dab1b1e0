package com.mivaro.dreamhome.base.photo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;

import com.mivaro.stub.media.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaQueryTest {

    @Test
    public void bucketsCarryNewestPictureAndCount() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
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
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Camera", cursor.getString(cursor.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME)));
        assertEquals("/sdcard/DCIM/Camera/3.jpg", cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA)));
        assertEquals("2", cursor.getString(cursor.getColumnIndexOrThrow("count")));
        cursor.moveToNext();
        assertEquals("Pictures", cursor.getString(cursor.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME)));
        assertEquals("1", cursor.getString(cursor.getColumnIndexOrThrow("count")));
        cursor.close();
    }
}
