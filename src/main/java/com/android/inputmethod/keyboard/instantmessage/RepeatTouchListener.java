/*
 * Drives the delete button's press, auto-repeat and release. DOWN only marks the button pressed.
 * The first MOVE starts a RepeatRunnable chain that deletes every 100 ms. UP or CANCEL stops that
 * chain, clears the handler and sends one final delete, so a plain tap deletes once on release.
 */
package com.android.inputmethod.keyboard.instantmessage;

import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class RepeatTouchListener implements View.OnTouchListener {
    final InstantMessageView instantMessageView;
    Handler handler;
    Runnable repeatRunnable;
    View pressedView;


    RepeatTouchListener(InstantMessageView instantMessageView) {
        this.instantMessageView = instantMessageView;
        repeatRunnable = new RepeatRunnable(this);

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.pressedView = view;
        int action = motionEvent.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.e("ASDA", "DOWN");
                this.instantMessageView.pressDeleteKey(view);
                return true;
            case MotionEvent.ACTION_MOVE:
                Log.e("ASDA", "MOVE");
                // Once a handler exists the repeat chain is already running, so later moves return
                // here. The bounds check therefore runs only on the first move.
                if (handler != null) {
                    return true;
                }
                handler = new Handler();
                handler.postDelayed(repeatRunnable, 100);

                float x = motionEvent.getX();
                float y = motionEvent.getY();

                final boolean isOutside =
                        x < 0 || view.getWidth() < x || y < 0 || view.getHeight() < y;
                if (isOutside) {
                    instantMessageView.clearBackground(view);
                }
                return true;
            // CANCEL has no return and falls through to UP, so a cancelled gesture also stops the
            // repeat and sends the delete.
            case MotionEvent.ACTION_CANCEL:
                Log.e("ASDA", "CANCEL");

            case MotionEvent.ACTION_UP:
                if (handler != null) {
                    handler.removeCallbacks(repeatRunnable);
                    handler = null;
                }
                Log.e("ASDA", "UP");
                this.instantMessageView.releaseDeleteKey(view);
                return true;
            default:
                return false;
        }
    }
}
