/*
 * Turns a KeyboardStyle into values for drawing a label: the colour is copied, the size converted
 * to pixels for the given display and the typeface fixed to bold.
 */
package com.android.inputmethod.keyboard.internal;

import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Colour, size in pixels and typeface of a key label; labels are bold, as on the keyboard.
 */
public final class KeyTextStyle {
    public int textColor;
    public float textSize;
    public Typeface typeface;

    public void load(DisplayMetrics metrics, KeyboardStyle style) {
        textColor = style.textColor;
        // Example: a 14sp size on a display with scaled density 2 becomes 28 pixels.
        textSize = TypedValue.complexToDimension(style.labelTextSize, metrics);
        typeface = Typeface.DEFAULT_BOLD;
    }
}
