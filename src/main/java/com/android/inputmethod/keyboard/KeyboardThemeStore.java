/*
 * Turns the saved theme number into a colour index and a light or dark style name, and saves new
 * numbers to the default preferences. getInstance refreshes one shared store from the saved value
 * on each call, and getThemeColor maps the stored index back to the colour itself.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.android.inputmethod.latin.R;

/**
 * The saved keyboard theme. A theme id picks a colour of R.array.keyboard_theme_colors (the id
 * modulo the number of colours); themeId of the store names the style, "LXXLight" for a light
 * colour and "LXXDark" for a dark one.
 */
public final class KeyboardThemeStore {
    public static final String PREF_THEME_ID = "keyboard_theme_id";
    public static final int DEFAULT_THEME_ID = 0;
    private static KeyboardThemeStore instance;

    public String themeId;
    public int colorIndex;

    /**
     * Reloads the saved choice on every call, so a theme saved since the last call applies.
     */
    public static synchronized KeyboardThemeStore getInstance(Context context) {
        if (instance == null) {
            instance = new KeyboardThemeStore();
        }
        Theme theme = getKeyboardTheme(context);
        instance.themeId = theme.themeName;
        instance.colorIndex = theme.colorIndex;
        return instance;
    }

    public int getThemeColor(int colorIndex, Context context) {
        // The array is read again on each call; getKeyboardTheme only ever produces an index
        // inside it.
        return context.getResources().getIntArray(R.array.keyboard_theme_colors)[colorIndex];
    }

    public static Theme getKeyboardTheme(Context context) {
        int themeId = PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_THEME_ID, DEFAULT_THEME_ID);
        int[] colors = context.getResources().getIntArray(R.array.keyboard_theme_colors);
        // Math.abs keeps negative ids in range: with 5 colours id 7 gives 2, and id -7 gives -2
        // from Java's remainder, then 2.
        int colorIndex = Math.abs(themeId % colors.length);
        int color = colors[colorIndex];
        // Perceived brightness on a 0-255 scale.
        int brightness = (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
        // Example: white (255, 255, 255) scores 255 and gets LXXLight; pure blue (0, 0, 255)
        // scores 29 and gets LXXDark; a score of exactly 150 is still dark.
        return new Theme(themeId, brightness > 150 ? "LXXLight" : "LXXDark", colorIndex);
    }

    public static void saveKeyboardThemeId(int themeId, SharedPreferences prefs) {
        // commit is synchronous, so a getInstance call right after already sees the new id.
        prefs.edit().putInt(PREF_THEME_ID, themeId).commit();
    }

    public static final class Theme {
        public final int themeId;
        public final String themeName;
        public final int colorIndex;

        Theme(int themeId, String themeName, int colorIndex) {
            this.themeId = themeId;
            this.themeName = themeName;
            this.colorIndex = colorIndex;
        }
    }
}
