/*
 * Holds one suggestion list; the constructor copies the given list, so later changes to the
 * caller's list do not reach the strip.
 */
package com.android.inputmethod.latin;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of words for the suggestion strip, sent through SuggestionHandler.
 */
public final class SuggestionResult {
    public final List<String> words;

    public SuggestionResult(List<String> words) {
        this.words = new ArrayList<>(words);
    }
}
