/*
 * Extends SQLiteOpenHelper with a one-time copy of a bundled database from assets into the file
 * the helper opens by name. openDatabase or createDatabase has to run before the helper first
 * opens the database. onCreate is empty because the copied file already holds its tables, and with
 * version 1 and an empty onUpgrade no migration ever runs.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a prebuilt SQLite database shipped as assets/databases/NAME. The file is copied into the
 * app's database directory on first use; later opens use that copy, so rows written there stay.
 */
public class AssetDatabaseHelper extends SQLiteOpenHelper {
    private final Context context;
    private final String name;

    public AssetDatabaseHelper(Context context, String name) {
        super(context, name, null, 1);
        this.context = context;
        this.name = name;
    }

    /**
     * Copies the asset unless the copy already exists.
     */
    public synchronized void createDatabase() throws IOException {
        // getDatabasePath gives the same file the superclass opens for this name, so the copy
        // lands where SQLiteOpenHelper looks.
        File file = context.getDatabasePath(name);
        if (file.exists()) {
            return;
        }
        // The databases directory may not exist yet on a fresh install; a directory that cannot be
        // made shows up as an IOException from FileOutputStream.
        file.getParentFile().mkdirs();
        // Both streams close on every exit through try-with-resources.
        try (InputStream in = context.getAssets().open("databases/" + name);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the asset, which stops the loop; data moves in 8 KB
            // blocks.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Makes sure the copy exists before SQLiteOpenHelper opens it (it would otherwise create an
     * empty database).
     */
    public void openDatabase() throws SQLException {
        try {
            createDatabase();
        } catch (IOException e) {
            // The IOException is wrapped in Android's unchecked SQLException, so callers need no
            // throws clause.
            throw new SQLException("Cannot copy " + name, e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables come with the prebuilt file.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
