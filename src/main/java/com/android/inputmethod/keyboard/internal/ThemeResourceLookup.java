/*
 * Finds a drawable by its base name plus a theme suffix at run time, through
 * Resources.getIdentifier.
 */
package com.android.inputmethod.keyboard.internal;

import android.content.Context;
import java.util.Locale;

/**
 * A theme's own drawables: name_theme, the theme name in lower case (e.g. delete_key_lxxdark).
 */
public final class ThemeResourceLookup {
    private final Context context;
    private final String theme;

    public ThemeResourceLookup(Context context, String themeName) {
        this.context = context;
        // Locale.ROOT keeps the lower-casing the same in every device language, e.g. LXXDark
        // becomes lxxdark.
        theme = themeName.toLowerCase(Locale.ROOT);
    }

    /**
     * 0 when the theme has no drawable of that name.
     */
    public int getResourceId(String name) {
        return context.getResources().getIdentifier(name + "_" + theme, "drawable",
                context.getPackageName());
    }
}
