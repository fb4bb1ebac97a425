/*
 * Same as the key-large variant: Relaunch ends the process with System.exit(0), and the
 * constructor argument is dropped.
 */
package com.android.inputmethodcommon;

import android.content.DialogInterface;

class RelaunchWithoutKeyLargeListener implements DialogInterface.OnClickListener {
    RelaunchWithoutKeyLargeListener(ThemeSelectClickListener themeSelectClickListener) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        System.exit(0);
    }
}
