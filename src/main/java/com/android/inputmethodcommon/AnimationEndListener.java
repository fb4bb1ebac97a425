/*
 * Single-method callback, so a lambda can serve as the listener.
 */
package com.android.inputmethodcommon;

/**
 * Told by AnimatedPathView when its arcs are drawn and the fill has faded in.
 */
public interface AnimationEndListener {
    void onAnimationEnd();
}
