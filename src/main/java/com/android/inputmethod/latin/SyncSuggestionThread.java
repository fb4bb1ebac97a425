/*
 * Fetches alternates on a background thread for a word committed through commitSuggestion. It
 * works like AsyncSuggestionThread, except that it does not check the word for null or empty and
 * leaves the word tracker alone. Ids from the frequency database are padded, turned into one
 * comma-separated string and split into the strip's list, which is shown only when the strip's
 * fetch thread is not interrupted. When there are no ids, the stored alternates are cleared.
 */
package com.android.inputmethod.latin;

import java.util.List;

class SyncSuggestionThread extends Thread {
    final String word;
    final SuggestionStripView strip;

    SyncSuggestionThread(SuggestionStripView strip, String word) {
        this.strip = strip;
        this.word = word;
    }

    @Override
    public void run() {
        super.run();
        if (LatinIME.alternatesEnabled || LatinIME.autoSpace) {
            LatinIME.wordFrequencyDatabase.openReadableDatabase();
            List alternates = LatinIME.wordFrequencyDatabase.getSuggestionIds(word);
            if (alternates.size() > 0) {
                // Pads the list to six entries, so three ids get three nulls.
                for (int i = alternates.size(); i <= 5; i++) {
                    alternates.add(null);
                }
                InputTextHandler.alternateSuggestions = LatinIME.wordFrequencyDatabase.getSuggestionsString(alternates);
                InputTextHandler.hasAlternates = true;
                this.strip.suggestions.clear();
                String[] words = InputTextHandler.alternateSuggestions.split(",");
                for (int i = 0; i <= words.length - 1; i++) {
                    this.strip.suggestions.add(words[i]);
                }
                LatinIME.savedInputState = strip.service.inputState;
                InputTextHandler.suggestionsActive = true;
                if (!strip.fetchThread.isInterrupted()) {
                    InputView.suggestionStrip.setSuggestionList(strip.suggestions, true, true);
                }
            } else {
                InputTextHandler.alternateSuggestions = "";
                InputTextHandler.hasAlternates = false;
            }
        }
    }
}
