/*
 * Sends one analytics hit off the main thread. The constructor takes a snapshot of the tracker's
 * current hit URL, and doInBackground opens it. It returns the HTTP status code, or -1 when the
 * request fails.
 */
package com.zenlator.messagelibrary;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

//Async task to send the tracker's current hit URL, since Android forbids network access on the main thread.
class SendHitTask extends AsyncTask<Void, Void, Integer> {
    final AnalyticsTracker tracker;
    private final String hitUrl;

    SendHitTask(AnalyticsTracker tracker) {
        this.tracker = tracker;
        //Keep the URL of this hit: the tracker builds the next one in the same field.
        this.hitUrl = tracker.hitUrl;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            HttpURLConnection urlconn = (HttpURLConnection) new URL(hitUrl).openConnection();
            urlconn.setReadTimeout(10000);
            urlconn.setConnectTimeout(15000);
            // getResponseCode performs the request. A hit that takes more than 15 s to connect, or
            // more than 10 s to read, throws and counts as failed.
            int code = urlconn.getResponseCode();
            urlconn.disconnect();
            return code;
        } catch (IOException e) {
            //A lost hit is not retried.
            Log.i("PDMS Analytics", "Hit not sent: " + e);
            return -1;
        }
    }
}
