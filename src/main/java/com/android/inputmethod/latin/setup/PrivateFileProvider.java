/*
 * Exposes files of the app's files dir to other apps by content uri. query reports the display
 * name and size, getType guesses a MIME type from the extension, and openFile hands out a
 * read-only descriptor. Every write operation throws. onCreate needs no setup because each call
 * resolves its file afresh.
 */
package com.android.inputmethod.latin.setup;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the files of the app's files dir, read only, by name: content://AUTHORITY/name. Share
 * intents attach them so that other apps can read them.
 */
public class PrivateFileProvider extends ContentProvider {
    /**
     * Must equal the authority the provider is registered under for content uris to reach it.
     */
    public static final String AUTHORITY = "com.example.easyurdu.privatefiles";

    @Override
    public boolean onCreate() {
        return true;
    }

    private File fileOf(Uri uri) {
        return new File(getContext().getFilesDir(), new File(uri.getPath()).getName());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The requested mode is ignored. A missing file makes open throw FileNotFoundException.
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Returns null when the extension is absent or unknown to MimeTypeMap.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileOf(uri);
        MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        // A missing file gives an empty cursor rather than an error. Size is the file length in
        // bytes.
        if (file.isFile()) {
            cursor.addRow(new Object[] {file.getName(), file.length()});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
