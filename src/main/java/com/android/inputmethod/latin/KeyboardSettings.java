/*
 * A shared object with no state that maps the current language flag to a layout resource.
 */
package com.android.inputmethod.latin;

/**
 * The settings keyboard layouts are built from: the layout of the current language.
 */
public final class KeyboardSettings {
    private static final KeyboardSettings instance = new KeyboardSettings();

    public static KeyboardSettings getInstance() {
        return instance;
    }

    public int getLayoutId() {
        // The flag is read at each call, so the result follows every toggle of
        // LatinIME.isUrduKeyboard.
        return LatinIME.isUrduKeyboard ? R.xml.keyboard_bangla : R.xml.keyboard_english;
    }
}
