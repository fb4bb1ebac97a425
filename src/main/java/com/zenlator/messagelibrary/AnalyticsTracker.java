/*
 * Builds and sends Google Analytics hits for the host app. The constructor gathers everything that
 * stays fixed for the tracker's life: an MD5-hashed client ID, device and OS strings, screen size,
 * locale, app path, page title, account and campaign. It also picks the base URL after reading the
 * hosts file and looking for su binaries. sendPageView and sendEvent share the same session
 * bookkeeping in MessagePreferences, assemble hitUrl from those fields plus the stored visit times
 * and counters, and hand this tracker to a SendHitTask. Each send ends by storing the current time
 * as the previous time, which the next call compares against to decide whether a new session has
 * begun.
 */
package com.zenlator.messagelibrary;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;

//Class sends GA hit to Google Analytics Servers, based on parameters detected during creation.
public class AnalyticsTracker {

    /**
     * Values fixed in the constructor and reused by every hit; appVersion, campaign, deviceInfo
     * and pageTitle are URL-encoded there, so they can be joined into the query string as they
     * are.
     */
    private String appVersion, buildNumber, clientId, osVersion, deviceInfo;
    private String locale, appPath, screenSize, hostName, referrer, account, campaign, fixedSalt;
    /**
     * eventValue is rebuilt on each sendEvent, while cacheBuster is drawn once, so every hit from
     * one tracker carries the same utmn value.
     */
    private String cacheBuster, hitLabel, pageTitle, eventValue;
    private String baseUrl;
    /**
     * Full request URL of the latest hit, overwritten by each send; it is package-visible rather
     * than private.
     */
    String hitUrl;
    private Context context;
    /**
     * Visit timestamps in whole seconds since the epoch, plus session and page counters, copied
     * from the preferences at the start of each send so the URL builders can read them.
     */
    private int firstVisit, lastVisit, currentVisit, nowSeconds, visitCount, pageCount;
    private boolean paid, debug;
    /**
     * Store that session times, counts and the ad blocker result are read from and written to;
     * each send reads the session state back from it rather than trusting the fields.
     */
    private MessagePreferences prefs;

    /**
     * Every field the URL builders use is set here, so a send can follow construction at once.
     * Order matters at the end: campaign is first chosen by debug mode, then may be replaced by
     * the ad blocker or root result, and only then URL-encoded.
     */
    public AnalyticsTracker(Context context, boolean debugMode, boolean paidApp) {
        this.context = context;
        paid = paidApp;
        debug = debugMode;
        prefs = new MessagePreferences(context);

        //Gather data points for all the field names
        String packageName = context.getPackageName();

        //Random generator for the cache buster parameter; client ID is a hash of the Android ID and package name
        Random generator = new Random();
        // The Android ID and package name are joined before hashing, so one device gives a
        // different client ID in each app; md5 turns the result into 32 lowercase hex characters,
        // or an empty string if MD5 is unavailable.
        clientId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + packageName;
        clientId = md5(clientId);

        //Device information is obtained by calling relevant API's for manufacturer and model.
        osVersion = Build.VERSION.RELEASE;
        // Only Samsung is re-cased, to a capital first letter and a lowercase rest, so any casing
        // becomes 'Samsung'; other makers are used as reported. The slash between maker and model
        // is encoded later with the rest.
        if (Build.MANUFACTURER.toLowerCase().equals("samsung"))
            deviceInfo = Build.MANUFACTURER.substring(0, 1).toUpperCase() +
                    Build.MANUFACTURER.substring(1).toLowerCase()
                    + "/" + Build.MODEL;
        else
            deviceInfo = Build.MANUFACTURER + "/" + Build.MODEL;
        // Sent unchanged as the second part of the __utma value, between the client ID and the
        // first visit time.
        fixedSalt = "987654321";

        //Screen Width is acquired differently for android versions lower than 3.2, and newer ones.
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point deviceScreenSize = new Point();
        // Display.getSize only exists from API 13, so older devices use the separate width and
        // height getters.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2){
            deviceScreenSize.x = display.getWidth();
            deviceScreenSize.y = display.getHeight();
        }else{
            display.getSize(deviceScreenSize);
        }

        //Get app version and build number
        try {
            // The prefixes turn e.g. versionName 1.2 and versionCode 7 into 'v1.2' and 'b7', which
            // appPath later joins as 'v1.2b7'.
            appVersion = "v" + context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            buildNumber = "b" + Integer.toString(context.getPackageManager().getPackageInfo(packageName, 0).versionCode);
            //URL Encode for special characters
            try {
                // Only the version name is encoded, since it may hold spaces or other characters;
                // the build number is 'b' followed by digits.
                appVersion = URLEncoder.encode(appVersion, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (PackageManager.NameNotFoundException e) {}

        //Static Host details gathering
        hitLabel = "xyzAndroidTestAppHit";
        // Debug and release builds report to separate accounts and campaigns; sendPageView sets
        // the account again on each call by the same rule.
        if (debug) {
            account = "UA-XXXXXXXX-1";
            campaign = "debuglib";
        }
        else {
            account = "UA-XXXXXXXX-2";
			campaign = "ok";
        }
        // Drawn once per tracker, from 0 up to Integer.MAX_VALUE minus one.
        cacheBuster = Integer.toString(generator.nextInt(Integer.MAX_VALUE));
        // Language + country code from Locale, e.g. pt_br.
        locale = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry().toLowerCase();
        // Used as the utmp page path, e.g. 'com.app/v1.2b7'.
        appPath = packageName + "/" + appVersion + buildNumber;
        // A 1080 by 1920 display, for example, gives '1080x1920'.
        screenSize = Integer.toString(deviceScreenSize.x) + "x" + Integer.toString(deviceScreenSize.y);
        hostName = "messages.example";
        // Empty, so the utmctr part of the campaign cookie carries no value.
        referrer = "";

        //Get the application name.
        PackageManager applicationManager = context.getPackageManager();
        ApplicationInfo applicationInformation;
        try {
            // If the app's own package can't be found, the title falls back to '???' instead of
            // failing.
            applicationInformation = applicationManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            applicationInformation = null;
        }
        final String applicationName =
                (String) (applicationInformation != null ? applicationManager
                        .getApplicationLabel(applicationInformation) : "???");
        // Paid builds get ' Paid' appended, e.g. 'My App Paid', before the title is encoded below.
        pageTitle = applicationName;
        if (paid)
            pageTitle += " Paid";

        //Cache ad blocker status
        if (!prefs.isAdBlockerChecked()) {
            prefs.setAdBlocker(isAdBlocked());
            prefs.setAdBlockerChecked(true);
        }
        // When the hosts file names the analytics or ad hosts, hits go to the messages.example
        // endpoint and the campaign names that case; otherwise hits go to Google Analytics and the
        // campaign changes only if a root check succeeds.
        if (prefs.isAdBlocker()) {
            baseUrl = "http://messages.example/urdunews/analytics.php?";
            campaign = "Rooted + adBlocker";
        } else {
            baseUrl = "http://www.google-analytics.com/__utm.gif?";
            // hasSuBinary is checked only if none of the isRooted commands finds anything.
            if (isRooted() || hasSuBinary()) {
                campaign = "Rooted";
            }
        }
        //URL Encode for special character: Chinese or Arabic.
        try {
            campaign = URLEncoder.encode(campaign, "UTF-8");
            deviceInfo = URLEncoder.encode(deviceInfo, "UTF-8");
            pageTitle = URLEncoder.encode(pageTitle, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports root when any 'which su' command prints at least one line; the first success skips
     * the rest.
     */
    private boolean isRooted() {
        return
                runCommand("/system/xbin/which su") || runCommand("/system/bin/which su")
                        || runCommand("which su");
    }

    /**
     * Returns true only if the command writes at least one line to standard output; any failure,
     * such as a missing binary, gives false, and a started process is always destroyed.
     */
    private boolean runCommand(String command) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            return in.readLine() != null;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Checks fixed paths where a Superuser APK or an su binary may be installed; the APK check
     * returns at once, and each || stops testing files after the first one found.
     */
    private boolean hasSuBinary() {
        final File superuserApk = new File("/system/app/Superuser.apk");
        if (superuserApk.exists())
            return true;

        boolean rootAccess = new File("/sbin/su").exists();
        rootAccess = rootAccess || new File("/system/bin/su").exists();
        rootAccess = rootAccess || new File("/system/xbin/su").exists();
        rootAccess = rootAccess || new File("/data/local/xbin/su").exists();
        rootAccess = rootAccess || new File("/data/local/bin/su").exists();
        rootAccess = rootAccess || new File("/system/sd/xbin/su").exists();
        rootAccess = rootAccess || new File("/system/bin/failsafe/su").exists();
        rootAccess = rootAccess || new File("/data/local/su").exists();
        return rootAccess;
    }

    //Check whether admob or analytics hosts are blocked in the hosts file.
    private boolean isAdBlocked() {
        BufferedReader hostsFile = null;
        try
        {
            hostsFile = new BufferedReader(new InputStreamReader(new FileInputStream("/etc/hosts")));

            String host;
            //Read through the file line by line, checking if any URLs have been blocked:
            while ((host = hostsFile.readLine()) != null)
            {
                if (host.contains("admob") || host.contains("google-analytics.com"))
                    return true; // If any host is blocked.
            }

        }
        catch (Exception e)
        {
            // We couldn't load the hosts file, so we default to assuming there ARE no hosts blocked
            return false;
        }
        finally {
            // The reader is closed on every exit, including the early return from inside the loop.
            if (hostsFile != null) {
                try {
                    hostsFile.close();
                } catch (IOException e) {} //Ignore the error on close.
            }
        }
        // Reached when the whole file was read with no match.
        return false;
    }

    //Basic MD5 hash algorithm for device ID and package name.
    protected String md5(String s) {
        // Hashes the string's bytes in the platform default charset; the empty string is returned
        // only when MD5 is unavailable.
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Each byte is masked to 0..255 and padded to two hex digits, e.g. byte -1 gives
                // 'ff' and 10 gives '0a', so the 16-byte digest yields 32 characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    //Method to send a pageview hit to Google Analytics.
    public void sendPageView(){
        // '0' is sent as the utmr referrer value.
        final String defaultValue = "0";
        // Whole seconds since the epoch, cast to int; every stored visit time uses this unit.
        nowSeconds = (int) (System.currentTimeMillis() / 1000);

        // A stored zero means unset: on the very first hit all three times become now and the
        // session count becomes 1, so the session check below sees a zero gap.
        if (prefs.getFirstTime() == 0) {
            prefs.setFirstTime(nowSeconds);
        }
        if (prefs.getPreviousTime() == 0){
            prefs.setPreviousTime(nowSeconds);
        }
        if (prefs.getSessionTime() == 0){
            prefs.setSessionTime(nowSeconds);
        }
        if (prefs.getSessionCount() == 0){
            prefs.setSessionCount(1);
        }

        firstVisit = prefs.getFirstTime();
        lastVisit = prefs.getPreviousTime();
        currentVisit = prefs.getSessionTime();

        if (debug) {
            account = "UA-XXXXXXXX-1";
        }
        else {
            account = "UA-XXXXXXXX-2";
        }

        // Example: previous time 10000 and now 12000 give a gap of 2000 > 1800, so the page count
        // restarts at 0, the session count rises by one, the old session start becomes the
        // previous visit and now becomes the new session start. A gap of 1800 or less keeps the
        // session.
        if (nowSeconds - lastVisit > 1800) { // new session established after 1/2 hour inactive period
            prefs.setPageCount(0);
            prefs.setSessionCount(prefs.getSessionCount()+1);
            lastVisit = currentVisit;
            prefs.setPreviousTime(lastVisit);
            currentVisit = nowSeconds;
            prefs.setSessionTime(currentVisit);
        }
        // The count is incremented for this hit, so the first hit of a session reports 1.
        pageCount = prefs.getPageCount();
        pageCount++;
        prefs.setPageCount(pageCount);
        pageCount = prefs.getPageCount();
        visitCount = prefs.getSessionCount();


        // The __utma, __utmb, __utmc, __utmz and __utmv values are embedded pre-encoded, with %3D
        // for '=', %3B for ';', %2B for '+' and %7C for '|', so the field values joined between
        // them must already be URL-safe.
        hitUrl = baseUrl + "utmwv=1&utmn=" + cacheBuster + "&utmhn=" + this.hostName + "&utmul=" + this.locale + "&utmr=" + defaultValue +
                "&utmcs=UTF-8&utmsr=" + this.screenSize + "&utmhn=" + hitLabel + "&utmdt=" + this.pageTitle + "&utmp=" + this.appPath +
                "&utmac=" + this.account + "&utmcn=1&utmcc=__utma%3D" + this.clientId + "." + fixedSalt + "." + firstVisit +
                "." + lastVisit + "." + currentVisit + "." + visitCount + "%3B%2B__utmb%3D" +
                this.clientId + "." + pageCount + ".2." + currentVisit + "%3B%2B__utmc%3D" + this.clientId + "%3B%2B__utmz%3D" +
                this.clientId + "." + currentVisit + "." + visitCount + ".2.utmccn%3D" + this.campaign + "%7Cutmcsr%3D" + this.osVersion +
                "%7Cutmctr%3D" + this.referrer + "%7Cutmcmd%3D" + this.deviceInfo + "%3B%2B__utmv%3D" + this.clientId + "." + this.pageTitle + "%3B";

         // The task receives this tracker; the previous time is stored after the task starts, and
         // the next send compares against this value for the 30-minute gap.
         new SendHitTask(AnalyticsTracker.this).execute();
        prefs.setPreviousTime(nowSeconds);
    }

    //Method to send an event hit to Google Analytics, with category, action and label
    public void sendEvent(String eventCategory, String eventAction, String eventLabel){
        final String defaultValue = "0";
        // Packs the three strings into the utme event form '5(category*action*label)', e.g.
        // '5(Message*Cancel*Sale)', then encodes the whole value.
        eventValue = "5(" + eventCategory + "*" + eventAction + "*" + eventLabel + ")";
        try {
            eventValue = URLEncoder.encode(eventValue, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The bookkeeping below matches sendPageView, so an event also counts as a page in the
        // session and can start a new session.
        nowSeconds = (int) (System.currentTimeMillis() / 1000);

        if (prefs.getFirstTime() == 0) {
            prefs.setFirstTime(nowSeconds);
        }
        if (prefs.getPreviousTime() == 0){
            prefs.setPreviousTime(nowSeconds);
        }
        if (prefs.getSessionTime() == 0){
            prefs.setSessionTime(nowSeconds);
        }
        if (prefs.getSessionCount() == 0){
            prefs.setSessionCount(1);
        }

        firstVisit = prefs.getFirstTime();
        lastVisit = prefs.getPreviousTime();
        currentVisit = prefs.getSessionTime();

        if (nowSeconds - lastVisit > 1800) { // new session established after 1/2 hour inactive period
            prefs.setPageCount(0);
            prefs.setSessionCount(prefs.getSessionCount()+1);
            lastVisit = currentVisit;
            prefs.setPreviousTime(lastVisit);
            currentVisit = nowSeconds;
            prefs.setSessionTime(currentVisit);
        }
        pageCount = prefs.getPageCount();
        pageCount++;
        prefs.setPageCount(pageCount);
        pageCount = prefs.getPageCount();
        visitCount = prefs.getSessionCount();

        // Same cookie layout as the page view plus utme and utmt=event; the account is whatever
        // the constructor or an earlier sendPageView set, by the same debug rule.
        hitUrl = baseUrl + "utmwv=1&utmn=" + cacheBuster + "&utmhn=" + this.hostName + "&utmcs=UTF-8&utmsr=" + this.screenSize +
                "&utmul=" + this.locale + "&utmhn=" + hitLabel + "&utmcn=1&utmdt=" + this.pageTitle + "&utmhid=2059107202&utmr=" +
                defaultValue + "&utmp=" + this.appPath + "&utmac=" + account + "&utme=" + eventValue +
                "&utmt=event&utmcn=1&utmcc=__utma%3D" + this.clientId + "." + fixedSalt + "." + firstVisit + "." +
                lastVisit + "." + currentVisit + "." + visitCount + "%3B%2B__utmb%3D" + this.clientId + "." +
                pageCount + ".2." + currentVisit + "%3B%2B__utmc%3D" + this.clientId + "%3B%2B__utmz%3D" + this.clientId +
                "." + currentVisit + "." + visitCount + ".2.utmccn%3D" + this.campaign + "%7Cutmcsr%3D" + this.osVersion +
                "%7Cutmctr%3D" + this.referrer + "%7Cutmcmd%3D" + this.deviceInfo + "%3B%2B__utmv%3D" + this.clientId + "." + this.pageTitle + "%3B";

        // As with page views, the previous time is stored only after the task is started.
        new SendHitTask(AnalyticsTracker.this).execute();
        prefs.setPreviousTime(nowSeconds);
    }
}
