/*
 * Wraps one private SharedPreferences file that the payment screens read and write by key.
 * getString and putString simply call get and put.
 */
package com.zenlator.easypayas;

import android.content.Context;
import android.content.SharedPreferences;

/** The payment flow's saved values: one private preferences file, "" for a missing key. */
public class AppPreferences {

    private static final String FILE_NAME = "easypayas";

    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return preferences.getString(key, "");
    }

    public void put(String key, String value) {
        // commit writes synchronously and blocks until the file is stored, so the value is on disk
        // before put returns.
        preferences.edit().putString(key, value).commit();
    }

    public String getString(String key) {
        return get(key);
    }

    public void putString(String key, String value) {
        put(key, value);
    }
}
