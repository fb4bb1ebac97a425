/*
 * Wraps a prebuilt SQLite file holding the ZTRANSLITERATEDDATA table, providing word lookups, row
 * inserts and the highest key. A helper copies or opens the file. open must run before any query,
 * because the database handle stays null until openDatabase sets it.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.IOException;

public class TransliterationDatabase {
    private SQLiteDatabase database;
    private TransliterationDbHelper helper;

    private static final String[] columns = {"Z_PK", "ZWORD", "TARGETWORD", "SUGGESTIONS", "INDEXING"};

    public TransliterationDatabase(Context c) {
        helper = new TransliterationDbHelper(c);
    }

    /**
     * The same table in another prebuilt file, e.g. the reverse transliteration database.
     */
    public TransliterationDatabase(Context c, String fileName) {
        helper = new TransliterationDbHelper(c, fileName);
    }

    /**
     * Copies the prebuilt file on first use and opens it writable.
     */
    public TransliterationDatabase open() {
        return create().openDatabase();
    }

    public TransliterationDatabase create() {
        try {
            helper.createDatabase();
        } catch (IOException ioe) {
            // A copy failure becomes an Error, which ordinary Exception handlers do not catch.
            throw new Error("UnableToCreateDatabase");
        }
        return this;
    }

    /**
     * Returns the stored suggestions for the given word, or an empty string.
     */

    public String lookupSuggestions(String targetword) {
        // Queries rows whose ZWORD equals the word, then re-checks each trimmed ZWORD
        // case-insensitively, and the last matching row wins. A query error or no match returns
        // the empty string.
        String suggestions = "";
        Cursor cursor = null;
        try {
            cursor = database.query("ZTRANSLITERATEDDATA", columns, "ZWORD = ?", new String[]{String.valueOf(targetword)}, null, null, null, null);
        } catch (SQLiteException e) {

        }
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String checkWord = cursor.getString(cursor.getColumnIndex("ZWORD")).trim();
                if (checkWord.equalsIgnoreCase(targetword)) {
                    suggestions = cursor.getString(cursor.getColumnIndex("SUGGESTIONS"));
                }
            }

        }
        if (cursor != null) {
            cursor.close();
        }

        return suggestions;

    }

    /**
     * Inserts one row into the transliteration table.
     */

    public void insertEntry(int pk, int indexing, String targetword, String suggestions, String word)
    {

        // Values go in as bind arguments, and String.valueOf stores a null word, target or
        // suggestion as the text "null". Any failure is printed and swallowed, so the caller is
        // not told.
        try {
            String q = "INSERT INTO ZTRANSLITERATEDDATA (Z_PK,ZWORD,TARGETWORD,SUGGESTIONS,INDEXING)" +
                    " VALUES (?,?,?,?,?)";
            database.execSQL(q, new Object[]{pk, String.valueOf(word), String.valueOf(targetword), String.valueOf(suggestions), indexing});
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public TransliterationDatabase openDatabase() {
        try {
            helper.openDatabase();
            // The writable handle replaces the readable one, so all later calls use the writable
            // database.
            database = helper.getReadableDatabase();
            database = helper.getWritableDatabase();
        } catch (SQLException ex) {
            throw ex;
        }
        return this;
    }

    public void close() {
        helper.close();
    }

    /**
     * Returns the highest primary key in the table, or 0.
     */


    public int getMaxPk() {
        // A query error leaves the result at 0; the column is read under its expression name
        // MAX(Z_PK).
        String query = "SELECT MAX(Z_PK) FROM ZTRANSLITERATEDDATA";
        int highestPk=0;
        try {
            Cursor cursor = database.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext())

                    highestPk = cursor.getInt(cursor.getColumnIndex("MAX(Z_PK)"));

            }
            cursor.close();
        } catch (SQLException e) {

        }
        return highestPk;
    }

}
