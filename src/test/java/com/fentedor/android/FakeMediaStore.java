package com.fentedor.android;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Test fixture: the device's media store ("media" authority), which the host doesn't have. Image rows live in an
 * in-memory table; a row's file is the path in its _data column; each change is notified as the system does.
 */
public class FakeMediaStore extends ContentProvider {

    private SQLiteDatabase db;

    /** Registers the media store for the running test. */
    public static FakeMediaStore install() {
        return Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table images (_id integer primary key autoincrement, _data text, title text,"
                + " _display_name text, datetaken integer, date_added integer, date_modified integer,"
                + " mime_type text, _size integer, bucket_id text, bucket_display_name text)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                db.insert("images", null, values));
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("images", "_id = ?", new String[]{String.valueOf(ContentUris.parseId(uri))});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update("images", values, "_id = ?", new String[]{String.valueOf(ContentUris.parseId(uri))});
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = db.query("images", new String[]{"_data"}, "_id = ?",
                new String[]{String.valueOf(ContentUris.parseId(uri))}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(cursor.getString(0));
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** Keeps a photo of the album, older than the ones kept before (the newest are listed first). */
    public void add(String path, String bucketId, String bucket) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("bucket_id", bucketId);
        values.put("bucket_display_name", bucket);
        values.put("date_added", -paths().size());
        db.insert("images", null, values);
    }

    /** The paths of the images kept, in the order kept. */
    public List<String> paths() {
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = db.query("images", new String[]{"_data"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }
}
