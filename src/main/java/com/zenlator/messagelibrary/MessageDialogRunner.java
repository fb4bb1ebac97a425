/*
 * Builds and shows the message dialog once the web view has finished loading the message HTML.
 * MessageWebClient posts it to a Handler, and it reads everything through that client's loader:
 * for language 'ar' the Arabic title and button label are used when non-null, the web view becomes
 * the dialog's content, and the two buttons get listeners that report analytics events through the
 * same loader.
 */
package com.zenlator.messagelibrary;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;
import android.webkit.WebView;

//Runnable class to be loaded on completion of load: shows the message dialog with the web view.
class MessageDialogRunner implements Runnable {
    final MessageWebClient owner;
    final WebView webView;

    MessageDialogRunner(MessageWebClient parent, WebView webView) {
        this.owner = parent;
        this.webView = webView;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.loader.context);
        // Not cancelable, so the dialog closes only through its buttons.
        builder.setCancelable(false);
        String title = "";
        if ("ar".equals(owner.loader.language)) {
            if (owner.loader.message.getTitleAr() != null)
                title = owner.loader.message.getTitleAr();
            else
                title = owner.loader.message.getTitle();
        }
        else
            title = owner.loader.message.getTitle();
        builder.setTitle(title);
        builder.setView(webView);
        String button = "";
        if ("ar".equals(owner.loader.language)) {
            if (owner.loader.message.getButtonAr() != null)
                button = owner.loader.message.getButtonAr();
            else
                button = owner.loader.message.getButton();
        } else
            button = owner.loader.message.getButton();
        //Positive button opens the message URL, negative button closes the dialog
        builder.setPositiveButton(button, new DownloadClickListener(this));
        // The negative label is 'Close' in every language.
        builder.setNegativeButton("Close", new CancelClickListener(this));
        // Nothing is shown when the message has no plain text, even if it has HTML text.
        if (owner.loader.message.getText() != null) {
            //Check for permission to show dialog for non-activity context
            boolean alertPermission = owner.loader.context.getPackageManager().checkPermission(Manifest.permission.SYSTEM_ALERT_WINDOW, owner.loader.context.getPackageName())==PackageManager.PERMISSION_GRANTED;

            // With the overlay permission the dialog gets a system window type, which lets it
            // appear even when the loader's context is not an activity; without it, a finishing
            // activity gets no dialog and its shown flag is cleared for the next load.
            if (alertPermission) {
                Dialog dialog = builder.create();
                //Android 8+ rejects the system alert type for apps: the overlay type takes its place.
                dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.show();
            } else {
                //At this point, it is an activity: so call builder.show() if not open already.
                if (owner.loader.context instanceof Activity && ((Activity) owner.loader.context).isFinishing()) {
                    //Set pdmsMessage shown  to be false, when called from activity that isn't running.
                    owner.loader.cache.setPDMSMessageShown(false);
                } else {
                    //Show all other normal dialogs
                    builder.show();
                }
            }
        }
    }
}
