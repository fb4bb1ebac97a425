/*
 * Animates a dots indicator in the suggestion strip. The background loop publishes a new dot
 * string every 300 ms, and the main-thread update shows it only while the lookup flag holds.
 */
package com.android.inputmethod.latin;

import android.os.AsyncTask;

/**
 * Shows a progress text in the suggestion strip while an online transliteration lookup runs
 * (InputTextHandler.lookupInProgress is true), for 30 seconds at most. The lookup's threads cancel
 * it when they answer.
 */
public class TransliterationFetchTask extends AsyncTask<Void, String, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        String dots = "";
        // 100 passes of 300 ms each give the 30 second cap. The flag and the cancel state are
        // checked before every pass.
        for (int i = 0; i < 100 && InputTextHandler.lookupInProgress && !isCancelled(); i++) {
            // Cycles the dots: "" becomes ".", then "..", then "...", then back to ".".
            dots = dots.length() < 3 ? dots + "." : ".";
            publishProgress(dots);
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                break;
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... dots) {
        // Checked again here because an update published before a cancel, or before the flag
        // turned false, can still arrive on the main thread afterwards.
        if (InputTextHandler.lookupInProgress && !isCancelled()) {
            InputView.suggestionStrip.setSuggestions(dots[0]);
        }
    }
}
