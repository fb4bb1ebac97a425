/*
 * Receives each new Firebase messaging registration token, saves it through AppPrefs and logs it.
 */
package com.android.inputmethodcommon;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceIDService2 extends FirebaseMessagingService {

    AppPrefs appPrefs;
    @Override
    public void onNewToken(String s) {
        // The updated InstanceID token.
        appPrefs = new AppPrefs(MyFirebaseInstanceIDService2.this);
        String refreshedToken = s;
        appPrefs.saveToken(refreshedToken);
        Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);
    }


}
