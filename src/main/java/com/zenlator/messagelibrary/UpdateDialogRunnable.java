package com.zenlator.messagelibrary;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.WindowManager;

/**
 * Posted to UpdateChecker's handler, so the dialog is built on that Looper's thread.
 */
class UpdateDialogRunnable implements Runnable {
    final UpdateChecker owner;

    UpdateDialogRunnable(UpdateChecker owner) {
        this.owner = owner;
    }

    @Override
    public void run()
    {

        // labelRes is 0 when the label is a literal string. getString(0) then throws
        // Resources.NotFoundException.
        int stringId = owner.context.getApplicationInfo().labelRes;
        String appName = owner.context.getString(stringId);
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
        builder.setTitle(R.string.UpdateTitle);
        builder.setMessage("An update for " + appName + " is available!");
        builder.setPositiveButton(R.string.UpdateBtn, new UpdateDialogPositiveClickListener(this));
        builder.setNegativeButton(R.string.UpdateNegativeBtn, new UpdateDialogClickListener(this));
        // With overlay permission the dialog opens as a system alert window. Otherwise the
        // builder's context must be able to host a dialog.
        if (owner.context.getPackageManager().checkPermission(Manifest.permission.SYSTEM_ALERT_WINDOW, owner.context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            AlertDialog dialog = builder.create();
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
        } else {
            builder.show();
        }
    }
}
