/*
 * Handles the Relaunch button by ending the whole process with System.exit(0). The constructor
 * argument is not kept.
 */
package com.android.inputmethodcommon;

import android.content.DialogInterface;

class RelaunchWithKeyLargeListener implements DialogInterface.OnClickListener {
    RelaunchWithKeyLargeListener(ThemeSelectClickListener themeSelectClickListener) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        System.exit(0);
    }
}
