/*
 * Builds up the current word one code point at a time; reset empties it for the next word.
 */
package com.android.inputmethod.latin;

/**
 * The letters of the word being typed. LatinIME forgets the word a short while after a separator
 * ended it; until then a further space is not committed (see InputTextHandler).
 */
public final class WordComposer {
    private final StringBuilder typedWord = new StringBuilder();

    public void add(int codePoint) {
        typedWord.appendCodePoint(codePoint);
    }

    public void deleteLast() {
        if (typedWord.length() > 0) {
            // offsetByCodePoints steps back one whole code point, so a surrogate pair is removed
            // at once. With "a" plus a pair, the length is 3, the offset is 1, and "a" is left.
            typedWord.setLength(typedWord.offsetByCodePoints(typedWord.length(), -1));
        }
    }

    public String getTypedWord() {
        return typedWord.toString();
    }

    public void reset() {
        typedWord.setLength(0);
    }
}
