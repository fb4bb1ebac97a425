/*
 * One-method callback that DeepLinkIntentBuilder calls only while the dashboard is visible.
 */
package com.android.inputmethodcommon;

/**
 * Implemented by the dashboard: a push message's share command asks it to open the share sheet.
 */
public interface ShareCallback {
    void onShareRequested();
}
