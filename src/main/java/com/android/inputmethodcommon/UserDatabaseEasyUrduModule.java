/*
 * Declares a Realm library module whose schema holds only ThemeRealmEntry.
 */
package com.android.inputmethodcommon;

import io.realm.annotations.RealmModule;

@RealmModule(classes = {ThemeRealmEntry.class}, library = true)
public class UserDatabaseEasyUrduModule {
}
