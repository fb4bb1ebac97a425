/*
 * Adapts the framework KeyboardView to this app's KeyboardActionListener: the view registers
 * itself as the framework's listener and forwards each press, release, code and text, filling the
 * extra arguments with fixed values. Swipes are ignored.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.android.inputmethod.latin.R;

/**
 * The keyboard: the framework's KeyboardView showing the layouts of res/xml. Its key events go to
 * a KeyboardActionListener. The key style (with or without key borders) follows
 * KeyboardBorderPrefs when the view is created.
 */
public class MainKeyboardView extends KeyboardView implements KeyboardView.OnKeyboardActionListener {
    private KeyboardActionListener listener = KeyboardActionListener.EMPTY_LISTENER;

    public MainKeyboardView(Context context, AttributeSet attrs) {
        // The key style is fixed at construction, so a changed border choice needs a newly created
        // view.
        super(context, attrs, 0, "true".equals(new KeyboardBorderPrefs(context).getBorderLess())
                ? R.style.KeyboardKeys_BorderLess : R.style.KeyboardKeys);
        setOnKeyboardActionListener(this);
        // Key previews are off for every key.
        setPreviewEnabled(false);
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws every key, e.g. after the shift state or the layout changed.
     */
    public void onDelayedReload() {
        invalidateAllKeys();
    }

    /**
     * Drops pending key repeats and popups when the input view closes.
     */
    public void resetOnClose() {
        closing();
    }

    @Override
    public void onPress(int primaryCode) {
        // The framework callback carries no repeat count or pointer count, so 0 and a single
        // pointer are always reported.
        listener.onPressKey(primaryCode, 0, true);
    }

    @Override
    public void onRelease(int primaryCode) {
        listener.onReleaseKey(primaryCode, false);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // The key's alternative codes are dropped, and the point is unknown, so -1 is sent for
        // both coordinates.
        listener.onCodeInput(primaryCode, -1, -1, false);
    }

    @Override
    public void onText(CharSequence text) {
        listener.onTextInput(text.toString());
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
