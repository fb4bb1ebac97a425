/*
 * Opens the transliteration database through AssetDatabaseHelper, from transliteration.db by
 * default. The second constructor lets a caller name another file that holds the same table.
 */
package com.android.inputmethod.latin;

import android.content.Context;

/**
 * The transliteration database (table ZTRANSLITERATEDDATA), or another file with that table.
 */
public class TransliterationDbHelper extends AssetDatabaseHelper {

    public TransliterationDbHelper(Context context) {
        this(context, "transliteration.db");
    }

    public TransliterationDbHelper(Context context, String fileName) {
        super(context, fileName);
    }
}
