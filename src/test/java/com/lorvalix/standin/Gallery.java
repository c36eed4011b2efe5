/*
 * A content provider that stands in for the gallery. pick writes a real JPEG to a temp file,
 * registers the provider under the authority test.gallery and returns a content URI; query then
 * answers with that file's path. The static photo field links the two, so pick must run before any
 * query. GONE always gives an empty cursor.
 */
package com.lorvalix.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Test harness: the device's gallery, which Robolectric lacks. A picked image's content URI
 * resolves through the MediaStore DATA column to a real JPEG file, turned 0 degrees.
 */
public class Gallery extends ContentProvider {

    /**
     * Static because Robolectric constructs the provider itself; pick sets it and query reads it.
     */
    private static File photo;

    /** A picked image that has left the gallery since: its query finds no row. */
    public static final Uri GONE = Uri.parse("content://test.gallery/0");

    /** Writes a small JPEG, registers the gallery and returns the URI that a pick hands back. */
    public static Uri pick() throws IOException {
        photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 40 by 30 bitmap saved as a JPEG at quality 90 gives a small but valid image
            // file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Registered after the file is written, so the first query already finds it.
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        return Uri.parse("content://test.gallery/1");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The columns are the caller's projection, so the row must have the same length.
        MatrixCursor cursor = new MatrixCursor(projection);
        if (uri.equals(GONE)) {
            return cursor;
        }
        // One value per row: the file path when DATA is asked for, otherwise 0 (for example an
        // orientation column, giving 0 degrees); a projection of more than one column makes addRow
        // throw.
        cursor.addRow(new Object[] { MediaStore.Images.Media.DATA.equals(projection[0]) ? photo.getPath() : 0 });
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true tells Android that the provider loaded.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI, GONE included, is reported as a JPEG.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The gallery is read-only: inserts, deletes and updates change nothing.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
