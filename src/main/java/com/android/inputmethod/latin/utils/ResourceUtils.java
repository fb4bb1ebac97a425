/*
 * Reads pixel sizes from the display metrics of the given Resources.
 */
package com.android.inputmethod.latin.utils;

import android.content.res.Resources;

import com.android.inputmethod.latin.R;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static int getScreenWidth(Resources res) {
        return res.getDisplayMetrics().widthPixels;
    }

    /**
     * The height of the keys (below the suggestion strip): a share of the screen height.
     */
    public static int getExtraHeight(Resources res) {
        int screenHeight = res.getDisplayMetrics().heightPixels;
        // Both base and parent base are the screen height, so the fraction is a share of it
        // whether written as % or %p. For example, 40% of 2000 px gives 800, and the cast
        // truncates any remainder.
        return (int) res.getFraction(R.fraction.instant_message_keys_height, screenHeight, screenHeight);
    }
}
