package com.android.inputmethodcommon;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceIDService2 extends FirebaseMessagingService {

    AppPrefs appPrefs;
    @Override
    public void onNewToken(String s) {
        // Get updated InstanceID token.
        appPrefs = new AppPrefs(MyFirebaseInstanceIDService2.this);
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        appPrefs.saveToken(refreshedToken);
        Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);
    }


}
