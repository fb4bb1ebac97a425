/*
 * Click listener that keeps the MainActivity it was built with and starts SettingsActivity from it
 * on each click. MainActivity attaches it to the settings row.
 */
package com.tornetor.easybangla;

import android.content.Intent;
import android.view.View;

import com.android.inputmethod.latin.settings.SettingsActivity;

class SettingsLauncher implements View.OnClickListener {
    final MainActivity activity;

    SettingsLauncher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(
                activity,
                SettingsActivity.class
        ));
    }
}
