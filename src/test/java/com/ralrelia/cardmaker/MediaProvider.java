/*
 * Backs content Uris with files in the static folder. query returns one DATA row holding the
 * file's path, openFile opens that file in the requested mode, and insert hands out increasing ids
 * without writing anything. Tests must set folder before query or openFile is used, because both
 * resolve the Uri's last path segment against it.
 */
package com.ralrelia.cardmaker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/** Plays the media provider's part in the tests: each row is a file, named by its id, in a folder. */
public class MediaProvider extends ContentProvider {
    static File folder;
    /**
     * Counts per provider instance. The first insert returns id 1, so the first saved image
     * becomes the file named 1.
     */
    private int lastId = 0;

    static File fileOf(Uri uri) {
        return new File(folder, uri.getLastPathSegment());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[]{fileOf(uri).getPath()});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, ++lastId);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // This throws FileNotFoundException when the folder does not exist, which the save test
        // relies on to make saving fail.
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Reports one row updated without storing the values.
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
