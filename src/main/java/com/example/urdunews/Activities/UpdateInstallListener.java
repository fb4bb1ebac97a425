/*
 * Logs each install status under the tag appupdate and, once the flexible update reports
 * DOWNLOADED, asks MainActivity's appUpdateManager to complete the install.
 */
package com.example.urdunews.Activities;

import android.util.Log;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

/**
 * Follows the flexible update that MainActivity started and installs it once it has downloaded.
 */
public class UpdateInstallListener implements InstallStateUpdatedListener {

    private final MainActivity activity;

    public UpdateInstallListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateUpdate(InstallState state) {
        Log.i("appupdate", "install status " + state.installStatus());
        // Every other status, such as downloading or failed, is only logged.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            activity.appUpdateManager.completeUpdate();
        }
    }
}
