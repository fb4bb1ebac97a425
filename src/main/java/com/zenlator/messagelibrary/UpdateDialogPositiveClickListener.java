/*
 * Turns the update dialog's positive tap into the store page for this app's own package. The
 * package name and the context both come from the owning UpdateDialogRunnable.
 */
package com.zenlator.messagelibrary;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Positive-button handler: opens the store page of this package, in the store app if there is
 * one, else in the browser.
 */
class UpdateDialogPositiveClickListener implements DialogInterface.OnClickListener {
    final UpdateDialogRunnable dialogRunnable;

    UpdateDialogPositiveClickListener(UpdateDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String packageName = dialogRunnable.owner.context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // The flag lets the start succeed even when the owner's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            dialogRunnable.owner.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The same intent is reused with its flags; only its data changes, to the web page for
            // the same package.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            dialogRunnable.owner.context.startActivity(intent);
        }
    }
}
