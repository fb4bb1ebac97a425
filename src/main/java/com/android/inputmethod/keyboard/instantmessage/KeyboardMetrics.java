/*
 * Reads the panel padding and the display metrics once from resources, so the panel views share
 * one set of sizes.
 */
package com.android.inputmethod.keyboard.instantmessage;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import com.android.inputmethod.latin.R;

/**
 * Sizes of the instant-message panel: the padding of its lists and bars, and the display metrics
 * its key labels are sized by.
 */
final class KeyboardMetrics {
    final int padding;
    private final DisplayMetrics metrics;

    KeyboardMetrics(Resources res) {
        padding = res.getDimensionPixelSize(R.dimen.instant_message_padding);
        metrics = res.getDisplayMetrics();
    }

    void applyTo(View view) {
        // The same pixel padding goes on all four sides.
        view.setPadding(padding, padding, padding, padding);
    }

    DisplayMetrics getMetrics() {
        return metrics;
    }
}
