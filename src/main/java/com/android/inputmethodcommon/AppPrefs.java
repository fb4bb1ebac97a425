/*
 * Stores the keyboard's settings in one private SharedPreferences file: the Urdu and prediction
 * toggles, the final-checker flag, a version code, ad flags, a token, the new-features hint and
 * numbered flags. The constructor fills the static preferences and editor fields, so every
 * instance shares them and the most recent construction decides which Context they come from. An
 * instance must therefore exist before any other method runs. Each setter puts one key and commits
 * at once through the shared editor, and each getter reads one key with a fixed default.
 */
package com.android.inputmethodcommon;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {


    /**
     * Static, so these are set by whichever AppPrefs was constructed last and are read by every
     * instance.
     */
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor prefsEditor;



    private static final String PREF_NAME = "Easy Urdu";
    private static final String URDU_ON_OFF = "urdu_on_off";
    private static final String PREDICTION_ON_OFF = "prediction_on_off";
    private static final String FINAL_CHECKER = "final_checker";
    private static final String VERSION_CODE = "version_code";
    private static final String ADS_REMOVED = "ads_removed";
    private static final String ADS_STATE_CHANGED = "ads_state_changed";
    private static final String TOKEN = "token";
    private static final String NEW_FEATURES_HINT = "new_features_hint";




    /**
     * Reassigns both static fields. MODE_PRIVATE limits the file to this app.
     */
    public AppPrefs(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        prefsEditor = preferences.edit();
    }


    public void setVersionCode(int code) {
        prefsEditor.putInt(VERSION_CODE, code);
        // commit writes to storage synchronously on the calling thread, unlike apply, so the value
        // is saved before the method returns.
        prefsEditor.commit();
    }
    public void setUrduEnabled(boolean toggle) {
        prefsEditor.putBoolean(URDU_ON_OFF, toggle);
        prefsEditor.commit();
    }
    public boolean isAdsRemoved() {
        return preferences.getBoolean(ADS_REMOVED, false);
    }
    public void setAdsRemoved(boolean removed) {
        prefsEditor.putBoolean(ADS_REMOVED, removed);
        prefsEditor.commit();
    }
    public void setAdsStateChanged(boolean changed) {
        prefsEditor.putBoolean(ADS_STATE_CHANGED, changed);
        prefsEditor.commit();
    }
    public void saveToken(String token) {
        prefsEditor.putString(TOKEN, token);
        prefsEditor.commit();
    }
    public void setPredictionEnabled(boolean toggle) {
        prefsEditor.putBoolean(PREDICTION_ON_OFF, toggle);
        prefsEditor.commit();
    }
    public boolean isPredictionEnabled() {
        // Like urdu_on_off, on until the settings turn it off.
        return preferences.getBoolean(PREDICTION_ON_OFF, true);
    }
    public boolean isUrduEnabled() {
        return preferences.getBoolean(URDU_ON_OFF, true);
    }

    public void setFinalChecker(boolean toggle) {
        prefsEditor.putBoolean(FINAL_CHECKER, toggle);
        prefsEditor.commit();
    }

    public boolean isFinalChecker() {
        // False until set. MainActivity sets it on entering typing mode and clears it when the
        // keyboard is enabled but not the default.
        return preferences.getBoolean(FINAL_CHECKER, false);
    }

    public int getVersionCode() {
        // Returns 0 when no version code has ever been stored.
        return preferences.getInt(VERSION_CODE, 0);
    }

    /**
     * The instant-message panel's new-features hint shows until it is set to false ("got it").
     */
    public boolean shouldShowNewFeaturesHint() {
        return preferences.getBoolean(NEW_FEATURES_HINT, true);
    }

    public void setShowNewFeaturesHint(boolean show) {
        prefsEditor.putBoolean(NEW_FEATURES_HINT, show);
        prefsEditor.commit();
    }

    /**
     * Numbered flags ("flag_0", "flag_1", ...) and one "enabled" switch, set by the theme screen.
     */
    public void putFlag(int index, boolean value) {
        // The key is built by concatenation, so index 3 writes "flag_3" and index -1 writes
        // "flag_-1".
        prefsEditor.putBoolean("flag_" + index, value);
        prefsEditor.commit();
    }

    public void putEnabled(boolean value) {
        // Uses the literal key "enabled", which has no constant above.
        prefsEditor.putBoolean("enabled", value);
        prefsEditor.commit();
    }
}
