/*
 * Fetches alternates for a word just committed from the suggestion strip, on a background thread,
 * and puts them into the strip. It reads the shared word-frequency database and stores the
 * comma-joined result in static fields of InputTextHandler. It then refills the strip's suggestion
 * list, and redraws the strip only if the strip's current fetch thread has not been interrupted.
 * The word tracker is cleared whether or not anything was found.
 */
package com.android.inputmethod.latin;

import java.util.List;

class AsyncSuggestionThread extends Thread {
    final String word;
    final SuggestionStripView strip;

    AsyncSuggestionThread(SuggestionStripView strip, String word) {
        this.strip = strip;
        this.word = word;
    }

    @Override
    public void run() {
        super.run();
        if ((LatinIME.alternatesEnabled || LatinIME.autoSpace) && (word != null && !word.equalsIgnoreCase(""))) {
            List alternates = null;
            InputTextHandler.currentPrefix = "";
            LatinIME.wordFrequencyDatabase.openReadableDatabase();
            alternates = LatinIME.wordFrequencyDatabase.getSuggestionIds(word);
            if (alternates.size() > 0) {
                // Pads the id list with nulls up to six entries: with two ids, i runs from 2 to 5
                // and adds four nulls, while six or more ids get none.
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
                LatinIME.savedInputState = this.strip.service.inputState;
                InputTextHandler.suggestionsActive = true;
                if (!this.strip.fetchThread.isInterrupted()) {
                    strip.service.wordTracker.buffer.setLength(0);
                    strip.service.wordTracker.count = 0;
                    InputView.suggestionStrip.setSuggestionList(this.strip.suggestions, true, true);
                }
            } else {
                InputTextHandler.alternateSuggestions = "";
                InputTextHandler.hasAlternates = false;
            }
        }

        strip.service.wordTracker.buffer.setLength(0);
        strip.service.wordTracker.count = 0;
    }
}
