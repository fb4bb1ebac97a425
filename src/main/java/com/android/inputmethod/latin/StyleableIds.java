package com.android.inputmethod.latin;

/**
 * R.styleable arrays under the names the views use.
 */
public final class StyleableIds {
    public static final int[] KeyboardView = R.styleable.KeyboardView;
    public static final int[] EmojiPalettesView = R.styleable.EmojiPalettesView;

    private StyleableIds() {
    }
}
