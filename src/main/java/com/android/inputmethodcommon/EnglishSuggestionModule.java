/*
 * Realm library module whose schema holds only EnglishSuggestion.
 */
package com.android.inputmethodcommon;

import io.realm.annotations.RealmModule;

@RealmModule(library = true, classes = { EnglishSuggestion.class })
public class EnglishSuggestionModule {
}
