/*
 * Handles the message dialog's Close button: it reports a Message/Cancel event with the message
 * title through the loader's tracker, then dismisses the dialog.
 */
package com.zenlator.messagelibrary;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final MessageDialogRunner dialogRunner;

    CancelClickListener(MessageDialogRunner parent) {
        this.dialogRunner = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialogRunner.owner.loader.analytics.sendEvent("Message", "Cancel", dialogRunner.owner.loader.message.getTitle());
        dialog.dismiss();
    }
}
