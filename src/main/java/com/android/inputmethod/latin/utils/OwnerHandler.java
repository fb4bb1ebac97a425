/*
 * Base class for handlers whose messages run on the main thread.
 */
package com.android.inputmethod.latin.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its owner weakly, so queued messages do not keep the owner
 * alive.
 */
public class OwnerHandler<T> extends Handler {
    private final WeakReference<T> owner;

    public OwnerHandler(T owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    /**
     * Returns null once the owner has been garbage collected, so message code must check before
     * using it.
     */
    public T getOwner() {
        return owner.get();
    }
}
