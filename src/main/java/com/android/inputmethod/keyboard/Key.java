/*
 * Wraps a framework Keyboard.Key and exposes its primary code and its output text as plain values.
 */
package com.android.inputmethod.keyboard;

import android.inputmethodservice.Keyboard;

/**
 * One key of a keyboard layout: its first code, and the text it outputs when the code is -4.
 */
public class Key {
    private final Keyboard.Key key;

    public Key(Keyboard.Key key) {
        this.key = key;
    }

    public int getCode() {
        // Only the first entry of codes is read; any later alternative codes are ignored.
        return key.codes[0];
    }

    public String getOutputText() {
        return key.text == null ? null : key.text.toString();
    }
}
