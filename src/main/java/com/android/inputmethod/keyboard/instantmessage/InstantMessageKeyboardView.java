/*
 * Holds only the key listener interface of the instant-message panel; the class itself cannot be
 * instantiated.
 */
package com.android.inputmethod.keyboard.instantmessage;

import com.android.inputmethod.keyboard.Key;

/**
 * The keys of the instant-message panel report to an {@link OnInstantMessageKeyListener}: a key
 * goes down, then comes up.
 */
public final class InstantMessageKeyboardView {
    private InstantMessageKeyboardView() {
    }

    public interface OnInstantMessageKeyListener {
        void onKeyDown(Key key);

        void onKeyUp(Key key);
    }
}
