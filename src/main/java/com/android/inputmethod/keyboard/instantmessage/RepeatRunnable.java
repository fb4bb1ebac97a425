/*
 * Repeats deletion while the delete button stays held: each run sends one delete through the panel
 * and reschedules itself 100 ms later on the listener's handler.
 */
package com.android.inputmethod.keyboard.instantmessage;

class RepeatRunnable implements Runnable {

    final RepeatTouchListener repeatTouchListener;

    RepeatRunnable(RepeatTouchListener repeatTouchListener) {
        this.repeatTouchListener = repeatTouchListener;
    }


    @Override
    public void run() {
        this.repeatTouchListener.instantMessageView.releaseDeleteKey(this.repeatTouchListener.pressedView);
        this.repeatTouchListener.handler.postDelayed(this, 100);

    }
}
