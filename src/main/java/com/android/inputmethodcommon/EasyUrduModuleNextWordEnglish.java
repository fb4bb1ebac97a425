/*
 * Realm library module listing the same NextWordRecord and NextWordCandidate classes.
 */
package com.android.inputmethodcommon;

import io.realm.annotations.RealmModule;

@RealmModule(library = true, classes = { NextWordRecord.class, NextWordCandidate.class })
public class EasyUrduModuleNextWordEnglish {
}
