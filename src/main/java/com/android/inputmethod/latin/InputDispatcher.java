/*
 * Keeps one shared map from key code to view, filled through register.
 */
package com.android.inputmethod.latin;

import android.util.SparseArray;
import android.view.View;

/**
 * The views that handle the keyboard's own key codes, by code (e.g. -15, the instant-message
 * panel).
 */
public final class InputDispatcher {
    private static final InputDispatcher instance = new InputDispatcher();
    private final SparseArray<View> views = new SparseArray<>();

    public static InputDispatcher getInstance() {
        return instance;
    }

    public void register(int code, View view) {
        // Registering the same code again replaces the earlier view.
        views.put(code, view);
    }
}
