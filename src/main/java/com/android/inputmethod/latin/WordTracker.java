/*
 * Mutable record shared with the suggestion threads; both fields are public, and add and reset
 * always change them together.
 */
package com.android.inputmethod.latin;

/**
 * The keys typed since a suggestion was last taken: their text and their number. The suggestion
 * threads clear it when they show a new list.
 */
public final class WordTracker {
    public final StringBuilder buffer = new StringBuilder();
    /**
     * Counts code points, so it can be lower than buffer.length() after supplementary characters.
     */
    public int count;

    public void add(int codePoint) {
        buffer.appendCodePoint(codePoint);
        count++;
    }

    public void reset() {
        buffer.setLength(0);
        count = 0;
    }
}
