/*
 * Looks the label up on every call with nothing cached: a saved value first, else one derived from
 * the last segment of the package name.
 */
package com.zenlator.UrduEditor;

import android.content.Context;

/**
 * The keyboard language the editor signs its images with, e.g. "EasyUrdu". A value saved under
 * "language" wins; otherwise it comes from the app's package name, so com.example.easyurdu gives
 * "EasyUrdu".
 */
public class LanguagePrefs {
    static final String PREF_NAME = "Language_Preferences";
    static final String LANGUAGE = "language";

    public static String getLanguage(Context context) {
        String packageName = context.getPackageName();
        String app = packageName.substring(packageName.lastIndexOf('.') + 1);
        String fromPackage = "";
        // Only a segment that starts with easy and is longer than four letters gives a name; any
        // other, including a bare "easy", gives the empty string.
        if (app.startsWith("easy") && app.length() > 4) {
            // Capitalizes the fifth letter and keeps the rest, so easybangla gives EasyBangla.
            fromPackage = "Easy" + app.substring(4, 5).toUpperCase() + app.substring(5);
        }
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(LANGUAGE, fromPackage);
    }
}
