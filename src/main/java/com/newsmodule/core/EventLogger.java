/*
 * Packs itemName and module into a Bundle under the standard ITEM_NAME and CONTENT_TYPE parameters
 * and logs them as an analytics event named event.
 */
package com.newsmodule.core;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends the news module's user actions to analytics as one event with the item and its module.
 */
public class EventLogger {

    public static void logEvent(Context context, String event, String itemName, String module) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, module);
        // getInstance returns the app's shared analytics instance, so calling this often creates
        // no new loggers.
        FirebaseAnalytics.getInstance(context).logEvent(event, params);
    }
}
