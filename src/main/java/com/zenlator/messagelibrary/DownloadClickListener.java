/*
 * Handles the dialog's positive button: it reports a Message/Download event with the message
 * title, then opens the message's url with a view intent. The new-task flag lets the loader's
 * context start it even when that context is not an activity.
 */
package com.zenlator.messagelibrary;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class DownloadClickListener implements DialogInterface.OnClickListener {
    final MessageDialogRunner dialogRunner;

    DownloadClickListener(MessageDialogRunner parent) {
        this.dialogRunner = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialogRunner.owner.loader.analytics.sendEvent("Message", "Download", dialogRunner.owner.loader.message.getTitle());
        Uri packageURI = Uri.parse(dialogRunner.owner.loader.message.getUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, packageURI);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialogRunner.owner.loader.context.startActivity(intent);
    }
}
