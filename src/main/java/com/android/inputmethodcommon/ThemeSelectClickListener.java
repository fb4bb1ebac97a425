/*
 * Applies the theme chosen in the bottom sheet when Select is tapped. It saves the theme id to
 * default shared preferences and marks it in the adapter. It then writes the border-less and
 * key-large settings to keyboardPrefs, shows a relaunch dialog and dismisses the sheet. Its inputs
 * are the ThemeSettingsActivity fields filled by ThemeItemClickListener and the switch listeners.
 */
package com.android.inputmethodcommon;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.android.inputmethod.keyboard.KeyboardThemeStore;
import com.android.inputmethod.latin.utils.DialogUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tornetor.easybangla.R;

class ThemeSelectClickListener implements View.OnClickListener {
    final ThemeItemClickListener listener;
    final int position;
    final BottomSheetDialog bottomSheet;

    ThemeSelectClickListener(ThemeItemClickListener itemClickListener, int position, BottomSheetDialog bottomSheetDialog) {
        this.listener = itemClickListener;
        this.position = position;
        bottomSheet = bottomSheetDialog;
    }

    @Override
    public void onClick(View view) {


        // The id comes from the position captured when this sheet was built.
        listener.activity.selectedThemeId = listener.themeIds[position];
        KeyboardThemeStore.saveKeyboardThemeId(listener.activity.selectedThemeId, PreferenceManager.getDefaultSharedPreferences(listener.context));

        Log.e("IDDD", listener.activity.selectedThemeId + "");

        // Updating the adapter's id and redrawing moves the list's current-theme mark to the new
        // choice.
        listener.activity.themeAdapter.selectedThemeId = listener.activity.selectedThemeId;
        listener.activity.themeAdapter.notifyDataSetChanged();

        // An untouched border switch saves what it shows; a theme without the switch saves borders
        // on.
        if (listener.activity.pendingBorderLess == null) {
            boolean borderLessShown = listener.activity.borderSwitch.getVisibility() == View.VISIBLE
                    && !listener.activity.borderSwitch.isChecked();
            listener.activity.keyboardPrefs.setBorderLess(borderLessShown ? "true" : "false");
        }

        // A pending value is written and then reset to null, so a toggle in one sheet does not
        // carry into the next Select.
        if (listener.activity.pendingBorderLess != null) {

            if (listener.activity.pendingBorderLess == true) {
                listener.activity.keyboardPrefs.setBorderLess("true");
                listener.activity.pendingBorderLess = null;
            } else if (listener.activity.pendingBorderLess == false) {
                listener.activity.keyboardPrefs.setBorderLess("false");
                listener.activity.pendingBorderLess = null;
            }
        }


        // Key-large is saved from the switch's current state, not from pendingKeyLargeOn or
        // pendingKeyLargeOff. Both branches show the same dialog and differ only in the value
        // saved and the button listener.
        if (listener.activity.keyLargeSwitch.isChecked()) {
            listener.activity.keyboardPrefs.setKeyLarge("true");

            AlertDialog.Builder builder = new AlertDialog.Builder(DialogUtils.getDialogThemeContext(listener.activity));
            listener.activity.keyboardPrefs.setKeyLarge("true");
            builder.setTitle("Easy Bangla Keyboard");
            builder.setIcon(R.drawable.ca_icon);
            builder.setMessage("Keyboard needs to relaunch for the changes to take effect.");

            // Relaunch exits the process. The dialog has no other button, but the back key can
            // still cancel it without exiting.
            builder.setPositiveButton("Relaunch", new RelaunchWithKeyLargeListener(this));
            builder.show();

        } else {


            listener.activity.keyboardPrefs.setKeyLarge("false");

            AlertDialog.Builder builder = new AlertDialog.Builder(DialogUtils.getDialogThemeContext(listener.activity));
            listener.activity.keyboardPrefs.setKeyLarge("false");
            builder.setTitle("Easy Bangla Keyboard");
            builder.setIcon(R.drawable.ca_icon);
            builder.setMessage("Keyboard needs to relaunch for the changes to take effect.");

            builder.setPositiveButton("Relaunch", new RelaunchWithoutKeyLargeListener(this));
            builder.show();

        }


        // The relaunch dialog is its own window, so dismissing the sheet after showing it leaves
        // the dialog visible.
        bottomSheet.dismiss();

    }
}
