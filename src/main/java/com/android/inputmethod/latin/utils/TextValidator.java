/*
 * Checks that surrogates in a char sequence are properly paired. Null is invalid, and empty text
 * is valid.
 */
package com.android.inputmethod.latin.utils;

public final class TextValidator {
    private TextValidator() {
    }

    /**
     * The cached text is valid unless it holds a broken surrogate pair, as a cut at a fixed length
     * can leave one.
     */
    public static boolean isValid(CharSequence text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isHighSurrogate(c)) {
                if (i + 1 == text.length() || !Character.isLowSurrogate(text.charAt(i + 1))) {
                    return false;
                }
                i++;
            } else if (Character.isLowSurrogate(c)) {
                return false;
            }
        }
        return true;
    }
}
