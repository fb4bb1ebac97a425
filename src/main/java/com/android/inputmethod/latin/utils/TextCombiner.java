/*
 * Delegates to TextUtils.concat, so the spans of both parts survive; plain String joining would
 * drop them.
 */
package com.android.inputmethod.latin.utils;

import android.text.TextUtils;

public final class TextCombiner {
    private TextCombiner() {
    }

    /**
     * Joins the text before and after the cursor into one text, keeping styles.
     */
    public static CharSequence combine(CharSequence before, CharSequence after) {
        return TextUtils.concat(before, after);
    }
}
