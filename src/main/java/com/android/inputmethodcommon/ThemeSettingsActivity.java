/*
 * Lists the keyboard themes and holds the state shared by the theme listeners. onCreate loads
 * theme names, images, descriptions and ids from resource arrays and scrolls to the current theme.
 * It then builds ThemeAdapter and attaches ThemeItemClickListener through ItemClickTouchListener.
 * Package-visible fields such as the preview, both switches, keyboardPrefs and the pending flags
 * are read and written by the listener classes. They always refer to the most recently opened
 * bottom sheet.
 */
package com.android.inputmethodcommon;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardBorderPrefs;
import com.android.inputmethod.keyboard.KeyboardThemeStore;
import com.tornetor.easybangla.R;

import java.util.Locale;

public class ThemeSettingsActivity extends Activity {

    ThemeAdapter themeAdapter;

    /**
     * Being static, the position is shared by every instance of this activity.
     */
    static int selectedPosition;
    /**
     * This starts as the stored theme, is set to each tapped theme, and is the id saved on Select.
     */
    int selectedThemeId;
    /**
     * This is the tapped theme's id, checked against borderSupportedThemeIds.
     */
    int clickedThemeId;
    private RecyclerView themeRecyclerView;
    private LinearLayoutManager layoutManager;


    TextView dialogNameText, dialogDescriptionText;

    Typeface customTypeface;

    LinearLayout headerLayout;
    TextView headerTitle, headerSubtitle;

    ImageView previewImage;
    SwitchCompat borderSwitch;
    SwitchCompat keyLargeSwitch;

    private AppPrefs themeSelector;

    /**
     * These are Boolean objects, so null means unchanged. pendingBorderLess stays null until the
     * border switch is toggled in a sheet.
     */
    Boolean pendingBorderLess, pendingKeyLargeOn, pendingKeyLargeOff;

    boolean supportsBorderSwitch;

    // Border-less keyboard supported theme ids
    int[] borderSupportedThemeIds = {0, 5, 7, 8, 10, 24, 25, 26, 27, 28, 29};

    KeyboardBorderPrefs keyboardPrefs;
    /**
     * PSL mode is turned on only by an intent extra "PSL" equal to "Y".
     */
    Boolean pslMode = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // keyboardPrefs must exist before any sheet opens, since every listener reads or writes
        // it.
        keyboardPrefs = new KeyboardBorderPrefs(this);


        getResources().getString(R.string.RewardedVideoAdUnitID);
        getResources().getString(R.string.RewardedVideoAdcolonyAppID);


        themeSelector = new AppPrefs(this);
        // Flags 0 to 4 are all set true on every creation of this activity.
        themeSelector.putFlag(0, true);
        themeSelector.putFlag(1, true);
        themeSelector.putFlag(2, true);
        themeSelector.putFlag(3, true);
        themeSelector.putFlag(4, true);


        // A missing font asset makes createFromAsset throw, which aborts onCreate.
        customTypeface = Typeface.createFromAsset(getAssets(), String.format(Locale.US, "fonts/%s", "gilroy.otf"));


        setTitle("Themes");
        if (getActionBar() != null) {
            getActionBar().setIcon(R.drawable.ic_launcher_keyboard);
        }

        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_theme_settings);

        Bundle bundle = getIntent().getExtras();
        if (getIntent().getExtras() != null) {
            // "Y".equals also copes with a missing "PSL" key, which gives null.
            if ("Y".equals(bundle.getString("PSL"))) {
                pslMode = true;
            }
        }

        headerTitle = findViewById(R.id.one);
        headerSubtitle = findViewById(R.id.two);
        ImageView logoImage = findViewById(R.id.logo);
        headerLayout = findViewById(R.id.themes_header);

        headerTitle.setText("Easy Bangla");
        headerLayout.setBackgroundColor(Color.parseColor("#086f28"));

        headerTitle.setTypeface(customTypeface);
        headerSubtitle.setTypeface(customTypeface);


        Resources res = getResources();
        // The stored theme id is read and written straight back to default shared preferences.
        selectedThemeId = KeyboardThemeStore.getKeyboardTheme(this).themeId;

        KeyboardThemeStore.saveKeyboardThemeId(selectedThemeId, PreferenceManager.getDefaultSharedPreferences(this));

        // All four arrays are indexed by list position and must have the same length.
        String[] keyboardThemeNames = res.getStringArray(R.array.keyboard_theme_names);
        String[] keyboardThemeImages = res.getStringArray(R.array.keyboard_theme_images);
        String[] keyboardThemeDescription = res.getStringArray(R.array.keyboard_theme_desc);
        int[] keyboardThemeIds = res.getIntArray(R.array.keyboard_theme_ids);


        AppPrefs appPrefs = new AppPrefs(this);
        appPrefs.putEnabled(true);

        // The loop keeps the last matching index, and the default of 0 applies when the id is
        // absent. For example, ids {0, 5, 7} with selected id 7 give position 2.
        int currentThemePosition = 0;
        for (int i = 0; i < keyboardThemeIds.length; i++) {
            if (selectedThemeId == keyboardThemeIds[i]) {
                currentThemePosition = i;
            }
        }

        themeRecyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        themeRecyclerView.setLayoutManager(layoutManager);

        // PSL mode scrolls to the fixed row 7 instead of the current theme.
        if (pslMode == true) {
            layoutManager.scrollToPosition(7);
        } else {
            layoutManager.scrollToPosition(currentThemePosition);
        }

        themeAdapter = new ThemeAdapter(keyboardThemeNames, keyboardThemeImages, keyboardThemeIds, keyboardThemeDescription, selectedThemeId, this);

        String promptText = "Click to load video ad.";
        int videoPosition = 0;


        // This must run after the adapter is built, because it writes the adapter's fields.
        showAdPrompt(promptText, videoPosition);

        themeRecyclerView.setAdapter(themeAdapter);

        // The activity is passed as both the shared state holder and the Context.
        themeRecyclerView.addOnItemTouchListener(new ItemClickTouchListener(this, themeRecyclerView,
                new ThemeItemClickListener(this, keyboardThemeIds, keyboardThemeImages, this)));


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // Only the request code equal to the resource id
            // R.array.auto_correction_threshold_modes is handled, and an empty grantResults is
            // skipped.
            case R.array.auto_correction_threshold_modes:
                if (grantResults.length > 0) {
                    int getBackVideo = grantResults[0];
                }
        }
    }


    /**
     * Stores the ad prompt text and its row on the adapter, then redraws. themeAdapter must
     * already exist.
     */
    private void showAdPrompt(String promptText, int position) {

        themeAdapter.adPromptText = promptText;
        themeAdapter.adPromptPosition = position;
        themeAdapter.notifyDataSetChanged();
    }


}
