package com.android.inputmethod.latin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.inputmethod.keyboard.KeyboardThemeStore;
import com.android.inputmethod.keyboard.MainKeyboardView;

/**
 * The input view (res/layout/input_view.xml): the suggestion strip above the keyboard. The strip
 * is static because the typing handler and the suggestion threads reach it from anywhere.
 */
public class InputView extends LinearLayout {
    public static SuggestionStripView suggestionStrip;
    MainKeyboardView keyboardView;

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        suggestionStrip = findViewById(R.id.suggestion_strip);
        keyboardView = findViewById(R.id.keyboard_view);
        KeyboardThemeStore themeStore = KeyboardThemeStore.getInstance(getContext());
        keyboardView.setBackgroundColor(themeStore.getThemeColor(themeStore.colorIndex, getContext()));
    }

    /**
     * The instant-message key (-15) lands here; the instant-message panel is shown from here once
     * it exists.
     */
    public void showInstantMessagePanel() {
    }
}
