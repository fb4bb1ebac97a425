/*
 * A dialog with a text field whose add button builds a TextOverlayView, colors it with
 * MainActivity.paletteColor and centers it in the editor's backgroundLayout. The new overlay is
 * then selected, which deselects any other. Text that is empty or only whitespace adds nothing,
 * but the button closes the dialog either way.
 */
package com.zenlator.UrduEditor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

/**
 * Asks for a text and lays it over the editor's image as a new, selected TextOverlayView in the
 * image's palette color.
 */
public class AddTextDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.editor_add_text, container, false);
        final EditText input = view.findViewById(R.id.editor_text_input);
        view.findViewById(R.id.editor_text_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                // The text is trimmed first, so "  " counts as empty.
                if (!text.isEmpty()) {
                    MainActivity editor = (MainActivity) getActivity();
                    // The overlay's context is the editor activity, which is what lets
                    // TextOverlayView.select reach MainActivity.
                    TextOverlayView overlay = new TextOverlayView(editor);
                    overlay.setText(text);
                    overlay.applyTextColor(MainActivity.paletteColor);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Centered in the RelativeLayout. Later drags move the overlay with setX and
                    // setY and leave these layout params unchanged.
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    editor.backgroundLayout.addView(overlay, params);
                    // Selected after it is added, so the editor's next style change applies to the
                    // new text.
                    overlay.select();
                }
                dismiss();
            }
        });
        return view;
    }
}
