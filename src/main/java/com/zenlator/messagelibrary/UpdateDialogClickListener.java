/*
 * Click handler for the update dialog's negative button: it does nothing, and the alert dialog
 * closes itself when the button is pressed.
 */
package com.zenlator.messagelibrary;

import android.content.DialogInterface;

class UpdateDialogClickListener implements DialogInterface.OnClickListener{
    final UpdateDialogRunnable dialogRunnable;

    UpdateDialogClickListener(UpdateDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
