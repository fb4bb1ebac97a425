/*
 * Reads the label size and text colour of a key style resource once, at construction.
 */
package com.android.inputmethod.keyboard.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

/**
 * The look of the keyboard's key labels, read from a key style (e.g. R.style.KeyboardKeys).
 */
public final class KeyboardStyle {
    // Sorted by attribute id, as obtainStyledAttributes needs.
    private static final int[] ATTRS = {android.R.attr.labelTextSize, android.R.attr.keyTextColor};
    public final int textColor;
    /**
     * The label size as the style writes it (a complex dimension, e.g. 14sp).
     */
    public final int labelTextSize;

    public KeyboardStyle(Context context, int styleId) {
        final TypedArray a = context.obtainStyledAttributes(styleId, ATTRS);
        // The raw complex value is kept rather than pixels, so KeyTextStyle can convert it for
        // whichever display it is given.
        labelTextSize = a.peekValue(0).data;
        // Black when the style gives no colour; after recycle the array goes back to the framework
        // and must not be read again.
        textColor = a.getColor(1, Color.BLACK);
        a.recycle();
    }
}
