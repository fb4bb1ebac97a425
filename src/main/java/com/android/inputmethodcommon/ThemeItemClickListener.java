/*
 * Opens a bottom sheet for a tapped theme row. It copies the row's name and description, shows the
 * theme's preview, and sets the border and key-large switches from saved preferences. It stores
 * the sheet's views and the tapped ids on the shared ThemeSettingsActivity.
 * BorderSwitchCheckedListener, KeyLargeSwitchCheckedListener and ThemeSelectClickListener later
 * read and change those fields. Tapping Select hands off to ThemeSelectClickListener, which saves
 * the choices.
 */
package com.android.inputmethodcommon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.android.inputmethod.latin.LatinIME;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tornetor.easybangla.R;

class ThemeItemClickListener implements ItemClickTouchListener.OnItemClickListener {
    final ThemeSettingsActivity activity;
    /**
     * themeIds and themeImageNames are parallel to the list rows. A tapped position must be a
     * valid index into both.
     */
    final int[] themeIds;
    final String[] themeImageNames;
    final Context context;

    ThemeItemClickListener(ThemeSettingsActivity activity, int[] keyboardThemeIds, String[] keyboardThemeImages, Context context) {
        this.activity = activity;
        this.themeIds = keyboardThemeIds;
        this.themeImageNames = keyboardThemeImages;
        this.context = context;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The row's title is read from the view with id item_date.
        TextView tvName = (TextView) view.findViewById(R.id.item_date);
        TextView tvDesc = (TextView) view.findViewById(R.id.item_description);


        activity.selectedPosition = position;
        // The tapped theme is compared below with themeAdapter.selectedThemeId to tell whether it
        // is the theme currently applied.
        activity.selectedThemeId = themeIds[position];


        // A null parent is passed because the BottomSheetDialog supplies the container once
        // setContentView is called.
        View sheetView = activity.getLayoutInflater().inflate(R.layout.bottom_up_theme_keyborders, null);

        activity.dialogNameText = (TextView) sheetView.findViewById(R.id.item_name_dialog);
        activity.dialogDescriptionText = (TextView) sheetView.findViewById(R.id.item_description_dialog);


        activity.dialogNameText.setText(tvName.getText().toString());
        activity.dialogDescriptionText.setText(tvDesc.getText().toString());


        activity.dialogNameText.setTypeface(activity.customTypeface);
        activity.dialogDescriptionText.setTypeface(activity.customTypeface);


        // Each tap replaces the activity's switch references with this sheet's fresh views, so the
        // other listeners always act on the latest sheet.
        activity.keyLargeSwitch = (SwitchCompat) sheetView.findViewById(R.id.keylarge_switch);
        activity.borderSwitch = (SwitchCompat) sheetView.findViewById(R.id.border_switch);

        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);

        bottomSheetDialog.setContentView(sheetView);

        activity.previewImage = (ImageView) sheetView.findViewById(R.id.item_image);

        String imageName = themeImageNames[position];
        Log.e("COPY", imageName);

        activity.clickedThemeId = themeIds[position];

        // The preview is resolved from its name at runtime; getIdentifier yields 0 if the name has
        // no drawable.
        int resId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
        Drawable myDrawable = ContextCompat.getDrawable(context, resId);

        activity.previewImage.setImageDrawable(myDrawable);


        Button btnSelect = (Button) sheetView.findViewById(R.id.theme_select);

        // The Select listener captures this position and the dialog so it can save the right theme
        // and dismiss the sheet.
        btnSelect.setOnClickListener(new ThemeSelectClickListener(this, position, bottomSheetDialog));

        // This is a linear search of borderSupportedThemeIds. Each non-matching entry before a
        // match hides the switch, and a match shows it and breaks. For example, id 7 is hidden at
        // indices 0 and 1 and shown at index 2; an unsupported id ends INVISIBLE.
        for (int i = 0; i < activity.borderSupportedThemeIds.length; i++) {

            if (activity.clickedThemeId == activity.borderSupportedThemeIds[i]) {

                activity.supportsBorderSwitch = true;
                activity.borderSwitch.setVisibility(View.VISIBLE);
                // Only the theme already applied reflects the saved border-less preference. Other
                // themes open with borders on.
                if (activity.themeAdapter.selectedThemeId == activity.selectedThemeId) {
                    // These setChecked calls run before the listener is attached, so they leave
                    // pendingBorderLess untouched.
                    activity.borderSwitch.setChecked(true);

                    // The preference is a string "true" or "false". Any other value keeps the
                    // preview set earlier, with the switch checked.
                    if (activity.keyboardPrefs.getBorderLess().equals("true")) {
                        activity.borderSwitch.setChecked(false);
                        String imageName_less = imageName.concat("_border_less");
                        int resId_less = context.getResources().getIdentifier(imageName_less, "drawable", context.getPackageName());
                        Drawable myDrawable_less = ContextCompat.getDrawable(context, resId_less);
                        activity.previewImage.setImageDrawable(myDrawable_less);
                    } else if (activity.keyboardPrefs.getBorderLess().equals("false")) {
                        Drawable normalDrawable = ContextCompat.getDrawable(context, resId);
                        activity.previewImage.setImageDrawable(normalDrawable);
                    }

                } else {
                    activity.borderSwitch.setChecked(true);
                    Drawable normalDrawable = ContextCompat.getDrawable(context, resId);
                    activity.previewImage.setImageDrawable(normalDrawable);

                }


                break;
            } else {
                activity.borderSwitch.setVisibility(View.INVISIBLE);
            }
        }

        // The listener is attached after the initial state, so only user toggles are recorded. It
        // is attached even when the switch is invisible.
        activity.borderSwitch.setOnCheckedChangeListener(new BorderSwitchCheckedListener(this, resId, imageName));

        // When the static LatinIME.keyLargeOptionHidden is true, the switch keeps its layout state
        // with no listener. ThemeSelectClickListener still reads its checked state.
        if (!LatinIME.keyLargeOptionHidden) {
            activity.keyLargeSwitch.setVisibility(View.VISIBLE);

            // Only the applied theme shows the saved key-large value; any other theme starts off.
            if (activity.themeAdapter.selectedThemeId == activity.selectedThemeId) {

                if (activity.keyboardPrefs.getKeyLarge().equals("true")) {
                    activity.keyLargeSwitch.setChecked(true);
                } else {
                    activity.keyLargeSwitch.setChecked(false);
                }


            } else {
                activity.keyLargeSwitch.setChecked(false);
            }


            activity.keyLargeSwitch.setOnCheckedChangeListener(new KeyLargeSwitchCheckedListener(this));
        }


        bottomSheetDialog.show();


    }

    /**
     * Long presses are ignored.
     */
    @Override
    public void onItemLongClick(View view, int position) {

    }
}
