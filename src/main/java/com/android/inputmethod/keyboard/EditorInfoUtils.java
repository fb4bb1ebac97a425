/*
 * Compares two editor descriptions field by field to tell whether new input comes from the same
 * editor as before.
 */
package com.android.inputmethod.keyboard;

import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

public final class EditorInfoUtils {
    private EditorInfoUtils() {
    }

    /**
     * True when both describe the same field of the same app with the same input type.
     */
    public static boolean isSameEditor(EditorInfo info, EditorInfo other) {
        // Null on either side gives false, so two nulls never count as the same editor; package
        // names go through TextUtils.equals, which accepts null.
        return info != null && other != null && info.fieldId == other.fieldId
                && info.inputType == other.inputType && info.imeOptions == other.imeOptions
                && TextUtils.equals(info.packageName, other.packageName);
    }
}
