/*
 * Maps a push command to an intent. Commands match ignoring case, and a null cmd falls through to
 * the unchanged intent.
 */
package com.android.inputmethodcommon;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Turns the command of a push message (extras cmd, url, url2) into the intent that opening it
 * starts. "url" views url, or url2 when no app can view url; "share" shares the app from the
 * dashboard, at once when a dashboard is showing, else when the returned dashboard opens;
 * "themes" opens the themes screen in its PSL mode. Any other command keeps the given intent.
 */
public class DeepLinkIntentBuilder {

    public Intent buildIntent(Intent intent, String cmd, String url, String url2, Context context) {
        // With an empty url, the url command skips this branch, matches nothing below, and returns
        // the given intent.
        if ("url".equalsIgnoreCase(cmd) && !TextUtils.isEmpty(url)) {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // url2 replaces the data only when no activity resolves url and url2 is non-empty.
            // Otherwise the url intent is returned even if nothing can open it.
            if (viewIntent.resolveActivity(context.getPackageManager()) == null && !TextUtils.isEmpty(url2)) {
                viewIntent.setData(Uri.parse(url2));
            }
            return viewIntent;
        }
        if ("share".equalsIgnoreCase(cmd)) {
            // The dashboard shares at once only when it is visible and has a registered callback.
            // Otherwise the static pendingShare flag holds the request until the dashboard starts.
            if (KeyboardDashboard.isVisible && KeyboardDashboard.activeCallback != null) {
                KeyboardDashboard.activeCallback.onShareRequested();
                return intent;
            }
            KeyboardDashboard.pendingShare = true;
            return new Intent(context, KeyboardDashboard.class);
        }
        if ("themes".equalsIgnoreCase(cmd)) {
            return new Intent(context, ThemeSettingsActivity.class).putExtra("PSL", "Y");
        }
        return intent;
    }
}
