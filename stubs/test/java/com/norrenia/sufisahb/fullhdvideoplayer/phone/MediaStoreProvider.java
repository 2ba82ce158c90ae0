/*
 * Serves one SQLite video table for any URI, first adding a row for each new mp4, mpeg, avi or mkv
 * file under external storage. Unlike the platform media store, insert stores nothing and returns
 * null, and update changes nothing and returns 0.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/** Stand-in for the phone's media store over SQLite: each query first adds new videos of storage. */
public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data, _display_name, title, bucket_display_name,"
                + " _size, duration, date_added, datetaken, mini_thumb_magic)");
        return true;
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                scan(file);
            } else if (name.matches(".*\\.(mp4|mpeg|avi|mkv)")
                    && DatabaseUtils.queryNumEntries(db, "video", "_data=?", new String[]{file.getPath()}) == 0) {
                int[] header = MediaDecoder.register(file);
                ContentValues row = new ContentValues();
                row.put("_data", file.getPath());
                row.put("_display_name", name);
                row.put("title", name.substring(0, name.lastIndexOf('.')));
                row.put("bucket_display_name", file.getParentFile().getName());
                row.put("_size", file.length());
                row.put("duration", header == null ? 0 : header[0]);
                row.put("date_added", file.lastModified() / 1000);
                row.put("datetaken", file.lastModified());
                row.put("mini_thumb_magic", 0);
                db.insert("video", null, row);
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        scan(Environment.getExternalStorageDirectory());
        return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("video", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/video";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
