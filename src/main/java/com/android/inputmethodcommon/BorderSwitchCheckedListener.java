/*
 * Swaps the sheet's preview between a theme's normal image and its border-less variant as the
 * border switch toggles. It records the choice in the activity's pendingBorderLess, which
 * ThemeSelectClickListener saves on Select.
 */
package com.android.inputmethodcommon;

import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

class BorderSwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ThemeItemClickListener listener;
    final int imageResId;
    final String themeImageName;

    /**
     * imageResId is the already-resolved normal preview, and themeImageName is the base name used
     * to find the border-less drawable.
     */
    BorderSwitchCheckedListener(ThemeItemClickListener itemClickListener, int imageResId, String themeImageName) {
        this.listener = itemClickListener;
        this.imageResId = imageResId;
        this.themeImageName = themeImageName;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            // Borders on: show the normal preview
            listener.activity.previewImage.setImageDrawable(ContextCompat.getDrawable(listener.context, imageResId));
            listener.activity.pendingBorderLess = false;

        } else {
            // Borders off: show the border-less preview
            String imageName_less = themeImageName.concat("_border_less");
            int resId_less = listener.context.getResources().getIdentifier(imageName_less, "drawable", listener.context.getPackageName());
            Drawable myDrawable_less = ContextCompat.getDrawable(listener.context, resId_less);
            listener.activity.previewImage.setImageDrawable(myDrawable_less);

            listener.activity.pendingBorderLess = true;

        }
    }
}
