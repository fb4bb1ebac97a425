/*
 * Wraps Firebase Analytics logging. Every call sends a SELECT_CONTENT event that carries the three
 * given strings under the standard item id, item name and content type parameters.
 */
package com.android.inputmethodcommon;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends a user action to analytics as a selected item: its id, name and kind of content.
 */
public final class Analytics {
    private Analytics() {
    }

    public static void logEvent(Context context, String itemId, String itemName, String contentType) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        // The instance is fetched from the context on each call, so callers hold no analytics
        // state.
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }
}
