/*
 * Wraps a context in the light alert dialog theme. Dialogs built from the wrapper take that
 * styling, while their resources still come from the given context.
 */
package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.view.ContextThemeWrapper;

/**
 * Context for the app's plain framework dialogs: the given context under the device's light
 * alert-dialog theme, whatever theme the calling screen has.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    public static Context getDialogThemeContext(Context context) {
        return new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
    }
}
