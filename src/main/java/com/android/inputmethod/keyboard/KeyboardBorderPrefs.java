/*
 * Reads and writes two keyboard look choices as strings in the app's default shared preferences,
 * one key per choice.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The keyboard's border and key-size choices, saved as the strings "true" and "false" (both
 * "false" until set). The input view reads them when it is created.
 */
public class KeyboardBorderPrefs {
    private static final String BORDER_LESS = "keyboard_border_less";
    private static final String KEY_LARGE = "keyboard_key_large";
    private final SharedPreferences prefs;

    public KeyboardBorderPrefs(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getBorderLess() {
        return prefs.getString(BORDER_LESS, "false");
    }

    public void setBorderLess(String value) {
        // commit writes synchronously, so a view created right after this returns already reads
        // the new value; any string is stored as given, and the readers in KeyboardSwitcher and
        // MainKeyboardView turn a choice on only for exactly "true".
        prefs.edit().putString(BORDER_LESS, value).commit();
    }

    public String getKeyLarge() {
        return prefs.getString(KEY_LARGE, "false");
    }

    public void setKeyLarge(String value) {
        prefs.edit().putString(KEY_LARGE, value).commit();
    }
}
