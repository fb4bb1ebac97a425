/*
 * A lazily created singleton over the application context that looks up this package's entry in
 * the system's list of input methods.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * This app's input method as the system lists it. LatinIME initializes it when the system starts
 * the keyboard (the default keyboard is always started); before that getInstance throws.
 */
public final class InputMethodHelper {
    private static InputMethodHelper instance;

    private final Context context;

    private InputMethodHelper(Context context) {
        // The application context is kept, so the static instance holds no reference to the
        // context the caller passed.
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        // Later calls keep the first instance, and the context they pass is ignored.
        if (instance == null) {
            instance = new InputMethodHelper(context);
        }
    }

    public static synchronized InputMethodHelper getInstance() {
        if (instance == null) {
            throw new IllegalStateException("InputMethodHelper used before the input method started");
        }
        return instance;
    }

    /**
     * The id ("package/class") of this app's input method, or null when the system does not list it.
     */
    public String getInputMethodId() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The first listed method of this package wins, so with several in the package the list
        // order decides; getInputMethodList lists installed methods whether enabled or not.
        for (InputMethodInfo info : imm.getInputMethodList()) {
            if (info.getPackageName().equals(context.getPackageName())) {
                return info.getId();
            }
        }
        return null;
    }
}
