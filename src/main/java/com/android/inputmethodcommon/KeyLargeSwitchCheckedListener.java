/*
 * Records key-large switch toggles on the activity: on sets pendingKeyLargeOn and off sets
 * pendingKeyLargeOff. Neither flag is reset here, so toggling both ways leaves both true.
 */
package com.android.inputmethodcommon;

import android.widget.CompoundButton;

class KeyLargeSwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ThemeItemClickListener listener;

    KeyLargeSwitchCheckedListener(ThemeItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            listener.activity.pendingKeyLargeOn = true;
        } else {
            listener.activity.pendingKeyLargeOff = true;
        }
    }
}
