/*
 * Opens words.db through AssetDatabaseHelper. Unlike the transliteration helper, its file name is
 * fixed.
 */
package com.android.inputmethod.latin;

import android.content.Context;

/**
 * The word list with frequencies (words_freq) and the next-word pairs (Two_words_id_freq).
 */
public class WordFrequencyDatabaseHelper extends AssetDatabaseHelper {

    public WordFrequencyDatabaseHelper(Context context) {
        super(context, "words.db");
    }
}
