package com.zenlator.messagelibrary;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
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

        // The label is a string resource or a literal string: the package manager reads either.
        String appName = owner.context.getPackageManager().getApplicationLabel(owner.context.getApplicationInfo()).toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
        builder.setTitle(R.string.UpdateTitle);
        builder.setMessage("An update for " + appName + " is available!");
        builder.setPositiveButton(R.string.UpdateBtn, new UpdateDialogPositiveClickListener(this));
        builder.setNegativeButton(R.string.UpdateNegativeBtn, new UpdateDialogClickListener(this));
        // With overlay permission the dialog opens as an overlay window (a system alert window
        // below Android 8, which rejects that type for apps from then on). Otherwise the
        // builder's context must be able to host a dialog.
        if (owner.context.getPackageManager().checkPermission(Manifest.permission.SYSTEM_ALERT_WINDOW, owner.context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            AlertDialog dialog = builder.create();
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
        } else {
            builder.show();
        }
    }
}
