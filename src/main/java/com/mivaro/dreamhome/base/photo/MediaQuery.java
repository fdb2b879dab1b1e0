/*
 * Returns one cursor row per image bucket, with an id, a file path and that bucket's image count,
 * ordered by DATE_MODIFIED descending.
 */
package com.mivaro.dreamhome.base.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

public final class MediaQuery {

    public static Cursor queryImageBuckets(Activity activity) {
        final ContentResolver contentResolver = activity.getContentResolver();
        final String[] projection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                "count(" + MediaStore.Images.Media._ID + ") as count" };
        // Closes the parenthesis the provider puts around the selection, so 0==0 keeps every row
        // and GROUP BY joins the query.
        final String selection = "0==0) GROUP BY (" + MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
        final String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        return contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, orderBy);
    }
}
