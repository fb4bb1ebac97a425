/*
 * Realm library module whose schema holds only ThemeRealmEntry.
 */
package com.android.inputmethodcommon;

import io.realm.annotations.RealmModule;

@RealmModule(library = true, classes = { ThemeRealmEntry.class })
public class EasyUrduModule {
}
