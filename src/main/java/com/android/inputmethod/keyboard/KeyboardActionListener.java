/*
 * Declares the callbacks through which the keyboard views report key presses, codes, text and
 * releases, with empty defaults so an implementer overrides only what it uses.
 */
package com.android.inputmethod.keyboard;

/**
 * Receives the keys of the keyboard views: a press, then either a code or a text, then the
 * release. Every method does nothing unless overridden.
 */
public interface KeyboardActionListener {
    default void onPressKey(int primaryCode, int repeatCount, boolean isSinglePointer) {
    }

    default void onReleaseKey(int primaryCode, boolean withSliding) {
    }

    /**
     * x and y are -1 when the key was not touched at a known point.
     */
    default void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat) {
    }

    default void onTextInput(String text) {
    }

    /**
     * A shared receiver that ignores everything; MainKeyboardView starts with it, so its
     * forwarding never needs a null check before a real listener is set.
     */
    KeyboardActionListener EMPTY_LISTENER = new Adapter();

    class Adapter implements KeyboardActionListener {
    }
}
