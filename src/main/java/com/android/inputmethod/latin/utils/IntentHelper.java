/*
 * Builds the system subtype settings intent, adding the input method id only when it is non-empty.
 */
package com.android.inputmethod.latin.utils;

import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

public final class IntentHelper {
    private IntentHelper() {
    }

    /**
     * The system's screen for choosing the languages (subtypes) of the input method imeId.
     */
    public static Intent createLanguageSelectionIntent(String imeId, int flags) {
        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS);
        if (!TextUtils.isEmpty(imeId)) {
            intent.putExtra(Settings.EXTRA_INPUT_METHOD_ID, imeId);
        }
        // setFlags replaces any flags already set on the intent, so flags must hold the full set
        // the caller needs.
        intent.setFlags(flags);
        return intent;
    }
}
