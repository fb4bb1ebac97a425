/*
 * Decides whether a code point ends a word, from the resource list plus all whitespace, and
 * separately whether it is Unicode punctuation.
 */
package com.android.inputmethod.latin.settings;

import android.content.res.Resources;

import com.android.inputmethod.latin.R;

/**
 * The characters that end a word while typing (res string word_separators).
 */
public final class WordSeparators {
    public final String separatorChars;

    public WordSeparators(Resources res) {
        separatorChars = res.getString(R.string.word_separators);
    }

    public boolean isWordSeparator(int codePoint) {
        // indexOf takes a code point, so separators outside the basic plane also match. Whitespace
        // counts even when it is absent from the resource string.
        return separatorChars.indexOf(codePoint) != -1 || Character.isWhitespace(codePoint);
    }

    public boolean isPunctuation(int codePoint) {
        // Depends only on the Unicode general category, not on the resource list: '-' (dash) and
        // '"' count, '+' (a math symbol) does not.
        switch (Character.getType(codePoint)) {
            case Character.CONNECTOR_PUNCTUATION:
            case Character.DASH_PUNCTUATION:
            case Character.START_PUNCTUATION:
            case Character.END_PUNCTUATION:
            case Character.INITIAL_QUOTE_PUNCTUATION:
            case Character.FINAL_QUOTE_PUNCTUATION:
            case Character.OTHER_PUNCTUATION:
                return true;
            default:
                return false;
        }
    }
}
