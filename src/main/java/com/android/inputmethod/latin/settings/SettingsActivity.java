/*
 * Binds the two switches of ime_settings to AppPrefs. Each switch starts from the stored value and
 * writes back at once on every toggle, with no separate save step.
 */
package com.android.inputmethod.latin.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.android.inputmethod.latin.R;
import com.android.inputmethodcommon.AppPrefs;

/**
 * The keyboard's settings: next-word prediction and Bangla transliteration on the English
 * keyboard, saved in AppPrefs where the keyboard reads them when it starts on an editor.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ime_settings);
        final AppPrefs prefs = new AppPrefs(this);
        CompoundButton prediction = findViewById(R.id.prediction_switch);
        // The stored state is applied before the listener is set, so this setChecked does not
        // cause a write.
        prediction.setChecked(prefs.isPredictionEnabled());
        prediction.setOnCheckedChangeListener((button, checked) -> prefs.setPredictionEnabled(checked));
        CompoundButton transliteration = findViewById(R.id.transliteration_switch);
        // The transliteration switch reads and writes the isUrduEnabled and setUrduEnabled pair of
        // AppPrefs.
        transliteration.setChecked(prefs.isUrduEnabled());
        transliteration.setOnCheckedChangeListener((button, checked) -> prefs.setUrduEnabled(checked));
    }
}
