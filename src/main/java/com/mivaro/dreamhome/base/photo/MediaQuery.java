package com.mivaro.dreamhome.base.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MediaQuery {

    public static Cursor queryImageBuckets(Activity activity) {
        final ContentResolver contentResolver = activity.getContentResolver();
        final String[] projection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
        final String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        final Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy);
        if (cursor == null) {
            return null;
        }
        // One row per bucket with its newest image and its image count; the media store takes no
        // GROUP BY or count() from apps since API 29, so the pictures are grouped here.
        final Map<String, Object[]> buckets = new LinkedHashMap<String, Object[]>();
        while (cursor.moveToNext()) {
            Object[] bucket = buckets.get(cursor.getString(2));
            if (bucket == null) {
                buckets.put(cursor.getString(2), new Object[] { cursor.getLong(0), cursor.getString(1), cursor.getString(2), 1 });
            } else {
                bucket[3] = (Integer) bucket[3] + 1;
            }
        }
        cursor.close();
        final MatrixCursor result = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "count" });
        for (Object[] bucket : buckets.values()) {
            result.addRow(bucket);
        }
        return result;
    }
}
