/*
 * Stand-in for the platform media store (MediaStore's "media" provider, which the host lacks): the
 * pictures a run inserts under MediaStore.Images.Media.EXTERNAL_CONTENT_URI, kept in an in-memory
 * SQLite table and queried as the platform provider of the app's era does: the app's selection
 * wrapped in parentheses in the WHERE clause, and count(_id) as count taken in the projection, with
 * no strict grammar or strict columns. Register it with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).
 */
package com.mivaro.stub.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import java.util.HashMap;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

    private static final String[] COLUMNS = {Media._ID, Media.DATA, Media.BUCKET_DISPLAY_NAME, Media.DATE_MODIFIED};
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT, date_modified INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("images");
        Map<String, String> columns = new HashMap<String, String>();
        for (String column : COLUMNS) {
            columns.put(column, column);
        }
        builder.setProjectionMap(columns);
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A value for any column outside the four in the table makes the insert fail with id -1;
        // the platform provider accepts many more.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/image";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("images", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("images", values, selection, selectionArgs);
    }
}
