/*
 * Computes the caps mode at the end of the text. It masks the requested modes, lets the platform
 * decide sentence caps, and decides word caps here from WordSeparators.
 */
package com.android.inputmethod.latin.utils;

import android.text.TextUtils;

import com.android.inputmethod.latin.settings.WordSeparators;

public final class CapsModeCalculator {
    private CapsModeCalculator() {
    }

    /**
     * Returns which of the caps modes requested in inputType apply at the end of the text:
     * characters always, sentences after a sentence end or at the start, words after a word
     * separator or at the start (words only with hasSpecificInputType).
     */
    public static int getCapsMode(CharSequence text, int inputType, WordSeparators wordSeparators,
                                  boolean hasSpecificInputType) {
        int requested = inputType & (TextUtils.CAP_MODE_CHARACTERS | TextUtils.CAP_MODE_WORDS
                | TextUtils.CAP_MODE_SENTENCES);
        if (!hasSpecificInputType) {
            // Without a specific input type, word caps are never returned, even alongside
            // character caps.
            requested &= ~TextUtils.CAP_MODE_WORDS;
        }
        // Character caps apply regardless of the text, so the mask is returned unchanged;
        // CHARACTERS|SENTENCES returns both bits.
        if ((requested & TextUtils.CAP_MODE_CHARACTERS) != 0 || requested == 0) {
            return requested;
        }
        // The platform is asked only about sentences; word caps are decided below by this class's
        // separator rule.
        int caps = TextUtils.getCapsMode(text, text.length(), requested & TextUtils.CAP_MODE_SENTENCES);
        // The length test comes first, so codePointBefore never runs on empty text. "Hi " ends in
        // whitespace, so WORDS is added.
        if ((requested & TextUtils.CAP_MODE_WORDS) != 0 && (text.length() == 0
                || wordSeparators.isWordSeparator(Character.codePointBefore(text, text.length())))) {
            caps |= TextUtils.CAP_MODE_WORDS;
        }
        return caps;
    }
}
