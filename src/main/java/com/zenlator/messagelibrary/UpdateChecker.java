/*
 * Decides once per interval whether to fetch a per-package XML version feed, and shows an update
 * dialog when the version code that applies to this device exceeds the installed one.
 * scheduleUpdateCheck stores the time in MessagePreferences and starts an UpdateCheckThread, which
 * calls checkForUpdate off the calling thread. checkForUpdate downloads and parses the feed, picks
 * the value for this device's architecture or API level, and posts the dialog task to the handler
 * made in scheduleUpdateCheck. scheduleUpdateCheck must therefore run first, on a thread with a
 * Looper, and the dialog appears on that thread.
 */
package com.zenlator.messagelibrary;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpdateChecker {

    private long checkInterval = 86400000; //Check for updates after 1 day (86400000)
    Context context;
    String packageName;
    private MessagePreferences preferences;
    private boolean debug = true;
    /**
     * Created in scheduleUpdateCheck and read by the worker thread in checkForUpdate, so it is
     * null until scheduling has run.
     */
    private Handler handler;


    public UpdateChecker(Context context, boolean debug) {
        this.context = context;
        this.debug = debug;
        this.packageName = context.getPackageName();
        preferences = new MessagePreferences(context);
    }

    private void startUpdateCheck() {
        Thread updateCheckThread = new UpdateCheckThread(this);
        updateCheckThread.start();
    }

    private Runnable showUpdateDialogTask = new UpdateDialogRunnable(this);

    final void checkForUpdate() {
        URL url = null;
        String arch;
        // The debug flag picks the debug or the production feed path; the feed's file name is the
        // package name.
        if(debug)
            try {
                url = new URL("http://updates.example/a/update/debug/"+ packageName +".xml");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        else {
            try {
                url = new URL("http://updates.example/a/update/production/"+ packageName +".xml");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            InputStream in = urlConnection.getInputStream();
            // Any os.arch value containing neither "arm" nor "aarch64" (64-bit ARM) is treated as x86.
            if (System.getProperty("os.arch").contains("arm") || System.getProperty("os.arch").contains("aarch64")) {
                arch = "arm";
            } else
                arch = "x86";
            List versionCodes;
            try {
                versionCodes = parseVersionList(in);
            } finally {
                in.close();
                urlConnection.disconnect();
            }

            int arch_version_code;
            switch (arch){
                case "arm":
                    // Index 0 holds the arm code and index 1 the x86 code, the positions
                    // parseVersionList fills.
                    arch_version_code = (int)versionCodes.get(0);
                    break;
                case "x86":
                    arch_version_code = (int)versionCodes.get(1);
                    break;
                default:
                    arch_version_code = 0;
                    break;
            }
            // Below API 14 the optional third entry is used, or 0 if it is absent, which cannot
            // exceed a non-negative installed code. Otherwise the architecture's code is used.
            // Example: a feed of [120, 121, 100] gives 100 on API 10 and 121 on an x86 device at
            // API 21.
            int api14_version_code = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ?
                    versionCodes.size() > 2 ? (int)versionCodes.get(2): 0
                    : arch_version_code;

            int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode ;
            // Only a strictly greater code posts the dialog; an equal code does nothing.
            if(api14_version_code > versionCode){
                handler.post(showUpdateDialogTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    List parseVersionList(InputStream in) throws IOException, XmlPullParserException {
        List <Integer> list = new ArrayList<Integer>();

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput( in , "UTF-8");

        int eventType = xpp.getEventType();
        // Collects the text of each arm, x86 and api14 tag at positions 0, 1 and 2, and skips
        // other tags. Inserting at index 1 or 2 needs the earlier entries already present, so the
        // feed must list arm, then x86, then api14.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if(eventType == XmlPullParser.START_TAG) {
                String tagname = xpp.getName();
                switch (tagname){
                    case "arm":
                        // Steps to the text event inside the tag, whose text is parsed as a
                        // decimal int.
                        eventType = xpp.next();
                        list.add(0, Integer.parseInt(xpp.getText().toString()));
                        break;
                    case "x86":
                        eventType = xpp.next();
                        list.add(1, Integer.parseInt(xpp.getText().toString()));
                        break;
                    case "api14":
                        eventType = xpp.next();
                        list.add(2, Integer.parseInt(xpp.getText().toString()));
                        break;
                }
            }
            eventType = xpp.next();
        }
        return  list;
    }

    public void scheduleUpdateCheck(){
        long ts = System.currentTimeMillis();
        handler = new Handler();
        // A stored 0 means this is the first run. Storing ts first makes the interval test below
        // false, so only one check starts.
        if(preferences.getUpdateCheckedTs() == 0){
            preferences.setUpdateCheckedTs(ts);
            startUpdateCheck();
        }
        // Example: a stored 1,000 ms and the interval of 86,400,000 start a check only once the
        // clock passes 86,401,000.
        if(ts > preferences.getUpdateCheckedTs() + checkInterval){
            preferences.setUpdateCheckedTs(ts);
            startUpdateCheck();
        }
    }

}
