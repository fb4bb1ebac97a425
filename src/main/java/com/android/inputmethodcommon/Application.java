/*
 * Process-wide setup. MultiDex is installed when the base context is attached. onCreate turns on
 * disk persistence for the Firebase Realtime Database and activates Facebook app-event logging,
 * printing any exception that activation throws.
 */
package com.android.inputmethodcommon;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.database.FirebaseDatabase;

public class Application extends android.app.Application {


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);

    }


    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        MultiDex.install(this);


        try {
            AppEventsLogger.activateApp(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


}
