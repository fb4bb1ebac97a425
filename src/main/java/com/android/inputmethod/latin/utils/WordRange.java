/*
 * Immutable word span of a text, with the word cut out once at construction.
 */
package com.android.inputmethod.latin.utils;

/**
 * A word inside a text: start and end are indices in text, cursor is where the cursor sits.
 */
public final class WordRange {
    public final CharSequence text;
    public final int start;
    public final int end;
    public final int cursor;
    public final CharSequence word;

    public WordRange(CharSequence text, int start, int end, int cursor) {
        this.text = text;
        this.start = start;
        this.end = end;
        this.cursor = cursor;
        // subSequence throws IndexOutOfBoundsException unless 0 <= start <= end <= text length.
        // cursor is never checked against the range.
        this.word = text.subSequence(start, end);
    }
}
