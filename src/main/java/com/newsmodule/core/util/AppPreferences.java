/*
 * Thin wrapper over the private news_settings preferences file. Each getter returns a default when
 * nothing has been saved, and each setter writes asynchronously with apply.
 */
package com.newsmodule.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The news reader's saved settings: list or grid mode, and when the news was last fetched.
 */
public class AppPreferences {

    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("news_settings", Context.MODE_PRIVATE);
    }

    public boolean isGridView() {
        return preferences.getBoolean("grid_view", false);
    }

    public void setGridView(boolean gridView) {
        preferences.edit().putBoolean("grid_view", gridView).apply();
    }

    public long getLastRefreshTime() {
        // 0 means never fetched; otherwise the value is in whatever unit the caller passed to
        // setLastRefreshTime.
        return preferences.getLong("last_refresh_time", 0);
    }

    public void setLastRefreshTime(long time) {
        preferences.edit().putLong("last_refresh_time", time).apply();
    }
}
