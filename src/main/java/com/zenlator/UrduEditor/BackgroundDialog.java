/*
 * Turns each source button into a permission request made on the hosting activity. The dialog
 * handles no result itself, so the activity's callback decides what each request code leads to.
 * showCurrentBackground is public and can be called again after the background changes, updating
 * the preview while the dialog stays open.
 */
package com.zenlator.UrduEditor;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

/**
 * Picks where the editor's background comes from. Each choice asks the editor's activity for a
 * permission under the request code its onRequestPermissionsResult handles: 1 phone images,
 * 3 camera, 4 the Gallery screen, 5 a fonts folder. The dialog stays open and shows the current
 * background.
 */
public class BackgroundDialog extends DialogFragment {
    /**
     * Set in onCreateView; showCurrentBackground needs it assigned before it runs.
     */
    ImageView preview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.editor_background, container, false);
        preview = view.findViewById(R.id.editor_background_preview);
        askOnClick(view.findViewById(R.id.editor_pick_phone), 1, Manifest.permission.READ_EXTERNAL_STORAGE);
        askOnClick(view.findViewById(R.id.editor_pick_camera), 3, Manifest.permission.CAMERA);
        askOnClick(view.findViewById(R.id.editor_pick_search), 4, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        askOnClick(view.findViewById(R.id.editor_pick_fonts), 5, Manifest.permission.READ_EXTERNAL_STORAGE);
        view.findViewById(R.id.editor_background_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done is the only control that dismisses the dialog; the source buttons leave it
                // open.
                dismiss();
            }
        });
        showCurrentBackground();
        return view;
    }

    private void askOnClick(View choice, final int requestCode, final String permission) {
        choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is made on the activity, not the fragment, so the activity's
                // onRequestPermissionsResult receives the code. When the permission is already
                // granted, the callback still arrives with a granted result.
                ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
            }
        });
    }

    /**
     * Shows the editor's current background, MainActivity.currentImageDrawable, in the preview.
     */
    public void showCurrentBackground() {
        // With no current background, the preview keeps whatever image its layout gives it.
        if (MainActivity.currentImageDrawable != null) {
            preview.setImageDrawable(MainActivity.currentImageDrawable);
        }
    }
}
