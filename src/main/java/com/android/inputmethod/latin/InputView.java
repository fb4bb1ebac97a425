/*
 * A layout that, once inflated, binds the suggestion strip and keyboard view found by id, paints
 * the keyboard in the theme colour, and can swap both for an instant-message panel added on first
 * use. showInstantMessagePanel creates the panel lazily but sets its listener and theme on every
 * call; hideInstantMessagePanel reports whether anything was hidden, and showPanel keeps the panel
 * and the other two views in opposite visibility.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardThemeStore;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.instantmessage.InstantMessageView;
import com.android.inputmethod.keyboard.internal.KeyboardStyle;
import com.android.inputmethod.keyboard.internal.ThemeResourceLookup;
import com.android.inputmethod.latin.utils.ResourceUtils;

/**
 * The input view (res/layout/input_view.xml): the suggestion strip above the keyboard. The strip
 * is static because the typing handler and the suggestion threads reach it from anywhere.
 */
public class InputView extends LinearLayout {
    /**
     * Overwritten by each newly inflated InputView, so it refers to the latest one.
     */
    public static SuggestionStripView suggestionStrip;
    MainKeyboardView keyboardView;
    InstantMessageView instantMessageView;

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only once inflation is finished, which is why they are found here and
        // not in the constructor.
        suggestionStrip = findViewById(R.id.suggestion_strip);
        keyboardView = findViewById(R.id.keyboard_view);
        KeyboardThemeStore themeStore = KeyboardThemeStore.getInstance(getContext());
        // The theme is read at inflation; a later theme change reaches the keyboard only when the
        // view is inflated again.
        keyboardView.setBackgroundColor(themeStore.getThemeColor(themeStore.colorIndex, getContext()));
    }

    /**
     * The instant-message key (-15): the panel takes the place of the strip and the keys, its keys
     * going to the listener.
     */
    public void showInstantMessagePanel(KeyboardActionListener listener) {
        // The panel is inflated and added once, then reused on later calls.
        if (instantMessageView == null) {
            instantMessageView = (InstantMessageView) LayoutInflater.from(getContext())
                    .inflate(R.layout.instant_message_view, this, false);
            // Given the height its onMeasure takes, so that its bars are laid out inside it.
            Resources res = getResources();
            addView(instantMessageView, new LayoutParams(LayoutParams.MATCH_PARENT,
                    ResourceUtils.getExtraHeight(res)
                            + res.getDimensionPixelSize(R.dimen.config_suggestions_strip_height)));
        }
        // Listener and theme are applied again on every opening, so a theme saved since the last
        // opening takes effect.
        instantMessageView.setKeyboardActionListener(listener);
        KeyboardThemeStore themeStore = KeyboardThemeStore.getInstance(getContext());
        instantMessageView.applyTheme(getResources().getString(R.string.instant_message_keys),
                new KeyboardStyle(getContext(), R.style.KeyboardKeys),
                new ThemeResourceLookup(getContext(), themeStore.themeId), null);
        showPanel(true);
    }

    /**
     * Back from the panel to the keys; false when the panel was not shown.
     */
    public boolean hideInstantMessagePanel() {
        // Also false when the panel was never created, so the caller can tell that nothing was
        // hidden.
        if (instantMessageView == null || instantMessageView.getVisibility() != VISIBLE) {
            return false;
        }
        showPanel(false);
        return true;
    }

    private void showPanel(boolean shown) {
        // GONE rather than INVISIBLE, so the hidden views take no space and the shown one gets it.
        instantMessageView.setVisibility(shown ? VISIBLE : GONE);
        suggestionStrip.setVisibility(shown ? GONE : VISIBLE);
        keyboardView.setVisibility(shown ? GONE : VISIBLE);
    }
}
