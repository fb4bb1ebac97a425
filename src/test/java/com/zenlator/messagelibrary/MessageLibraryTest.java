/*
 * Drives the message loader, update checker and analytics tracker under Robolectric, then checks
 * what they leave behind: the alert dialog shown, the parsed message, preference flags and the
 * hits the analytics server received. Network work runs off the main thread. Each test therefore
 * syncs with finishLoadTasks, which drains the AsyncTask serial queue and then the main looper, or
 * with waitFor, which idles the looper and polls a condition for up to ten seconds. Several tests
 * wrap the activity in a ContextWrapper that reports another package name, so requests go out
 * under that name and the test can expect a different answer. The analytics hit list is shared by
 * every test in the run, so checks search it with contains or filter it by their own package path
 * instead of counting all its lines.
 */
package com.zenlator.messagelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.function.BooleanSupplier;

/** The message and update library against the stub servers (run through stubs/run.sh). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MessageLibraryTest.PageLoadingWebView.class)
public class MessageLibraryTest {

    /** Robolectric has no web engine: the page counts as loaded as soon as its client is set. */
    @Implements(WebView.class)
    public static class PageLoadingWebView extends ShadowWebView {
        /**
         * The WebView this shadow stands for, injected by Robolectric, so onPageFinished gets the
         * client's own view.
         */
        @RealObject
        private WebView realWebView;

        @Implementation
        @Override
        protected void setWebViewClient(WebViewClient client) {
            // Keeps the shadow's record of the client, so getWebViewClient still returns it after
            // the override.
            super.setWebViewClient(client);
            // Fires at once on the calling thread with a null URL, so a client here never sees a
            // page address.
            client.onPageFinished(realWebView, null);
        }
    }

    /**
     * A fresh activity for each test, built in setUp.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can host the dialogs
        // the tests inspect.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void messageIsDownloadedParsedAndShown() {
        setInstalledVersion(5); // up to date: no update dialog
        MessageLoader loader = new MessageLoader(activity, true, false);
        // The download is queued on AsyncTask, but the dialog can appear later than its result, so
        // the test also polls for it.
        finishLoadTasks();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bangla news in the keyboard", shadowOf(dialog).getTitle().toString());
        assertEquals("Open", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Read the day's news without leaving the keyboard.", loader.message.getText());
        assertTrue(new MessagePreferences(activity).isPDMSMessageShown());
        // The dialog is placed in an overlay window type, not in the activity's own window.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
    }

    @Test
    public void storedMessageIsReadWithAnEmptyFieldAndDroppedWhenItCannotBeDecoded() throws IOException {
        new MessagePreferences(activity).setLastDownloadedMessageTime(System.currentTimeMillis()); // fetched lately: the stored file is read
        // An empty title_ar element must come back as null, not as an empty string.
        MessageLoader loader = loadStored("<message><title>Hello</title><title_ar></title_ar><text>Read</text></message>");
        assertTrue(loader.fileReady);
        assertNull(loader.message.getTitleAr());
        assertEquals("Read", loader.message.getText());

        // The '%' in "50% off" is not followed by two hex digits, so the text cannot be
        // URL-decoded and the file is not marked ready.
        assertFalse(loadStored("<message><title>Hello</title><text>50% off</text></message>").fileReady); // not URL-encoded
    }

    @Test
    public void unknownPackageGetsNoFileAndNoDialog() {
        // Only the package name differs from the activity; every other call goes through to it.
        MessageLoader loader = new MessageLoader(renamed("com.example.unknown"), true, false);
        finishLoadTasks();
        assertFalse(loader.fileReady);
        // The loader must not leave a message file behind, the same file that loadStored writes.
        assertFalse(new File(activity.getFilesDir(), "PDMSMessageXML.xml").exists());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void updateDialogOnlyForANewerVersion() {
        // The installed version is left as Robolectric sets it here, so the stub's entry counts as
        // newer and a dialog is expected.
        new UpdateChecker(activity, true).scheduleUpdateCheck();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Update available",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Clears the first dialog, so the null check below sees only the second checker's result.
        ShadowAlertDialog.reset();
        setInstalledVersion(5);
        UpdateChecker current = new UpdateChecker(activity, true);
        current.scheduleUpdateCheck();
        // Runs the check on this thread as well, so the assertion does not hang on when the
        // scheduled check fires; idle then flushes anything it posted.
        current.checkForUpdate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void updateDialogNamesAnAppWithALiteralLabel() {
        // An app whose label is a literal string (labelRes 0), so the dialog text must come from
        // nonLocalizedLabel rather than from a resource.
        Context literalLabel = new ContextWrapper(activity) {
            @Override
            public ApplicationInfo getApplicationInfo() {
                // Copies the activity's info, so only the two label fields differ.
                ApplicationInfo info = new ApplicationInfo(super.getApplicationInfo());
                info.labelRes = 0;
                info.nonLocalizedLabel = "Easy Urdu";
                return info;
            }
        };
        // Runs the dialog runnable directly on the test thread, with no network check in front of
        // it.
        new UpdateDialogRunnable(new UpdateChecker(literalLabel, true)).run();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("An update for Easy Urdu is available!", shadowOf(dialog).getMessage().toString());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
    }

    @Test
    public void malformedVersionEntryShowsNoDialog() {
        UpdateChecker checker = new UpdateChecker(renamed("com.example.malformed"), true);
        checker.scheduleUpdateCheck();
        checker.checkForUpdate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pageViewReachesTheAnalyticsHost() throws Exception {
        AnalyticsTracker tracker = new AnalyticsTracker(activity, false, false);
        tracker.sendPageView();
        // URLEncoder turns spaces into '+', the same encoding the hit query is expected to carry.
        String pageTitle = "utmdt=" + java.net.URLEncoder.encode(activity.getString(R.string.english_ime_name), "UTF-8");
        String path = "utmp=" + activity.getPackageName() + "/";
        // The hit is sent from a background thread, and the list holds other tests' hits too, so
        // this polls with contains.
        waitFor(() -> hits().contains(pageTitle));
        String hit = hits();
        assertTrue(hit, hit.contains(path));
    }

    @Test
    public void visitTimesAreSecondsAndOneSessionSpansItsHits() {
        // Seconds since the epoch, the unit the visit times are stored and reported in.
        int now = (int) (System.currentTimeMillis() / 1000);
        MessagePreferences prefs = new MessagePreferences(activity);
        prefs.setPreviousTime(now - 3600); // last used an hour ago, in the first session
        prefs.setSessionTime(now - 3600);
        prefs.setSessionCount(1);
        AnalyticsTracker tracker = new AnalyticsTracker(renamed("com.example.visits"), false, false);
        tracker.sendPageView(); // starts the second session
        tracker.sendPageView();
        tracker.sendEvent("Message", "Download", "Hello");
        tracker.sendPageView();
        // Four hits tagged with this test's package: three page views and one event.
        waitFor(() -> visitHits().size() == 4);
        List<String> hits = visitHits();
        assertEquals(4, hits.size());
        // __utma: client.salt.first.previous.current session start.session count
        Pattern utma = Pattern.compile("__utma%3D\\w+\\.\\d+\\.-?\\d+\\.-?\\d+\\.(-?\\d+)\\.(\\d+)%3B");
        for (String hit : hits) {
            Matcher m = utma.matcher(hit);
            assertTrue(hit, m.find());
            // A start within a minute of now means the new session, not the hour-old one. A count
            // of 2 on every hit shows that all four share that one session.
            assertTrue(hit, Math.abs(Long.parseLong(m.group(1)) - now) < 60);
            assertEquals(hit, "2", m.group(2));
        }
    }

    @Test
    public void pageViewReportsTheAdBlocker() throws Exception {
        MessagePreferences prefs = new MessagePreferences(activity);
        // Marks the ad-blocker check as done, with a positive result.
        prefs.setAdBlockerChecked(true);
        prefs.setAdBlocker(true);
        AnalyticsTracker tracker = new AnalyticsTracker(activity, false, false);
        tracker.sendPageView();
        // "Rooted + adBlocker" encodes to "Rooted+%2B+adBlocker"; "%7C" is the encoded '|' that
        // ends the field.
        String campaign = "utmccn%3D" + java.net.URLEncoder.encode("Rooted + adBlocker", "UTF-8") + "%7C";
        // Reads the tracker's own hit URL, not the server, so no wait is needed.
        assertTrue(tracker.hitUrl, tracker.hitUrl.contains(campaign));
    }

    private MessageLoader loadStored(String xml) throws IOException {
        // Writes the file the loader reads when the last download is recent, replacing any earlier
        // content.
        Files.write(new File(activity.getFilesDir(), "PDMSMessageXML.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
        MessageLoader loader = new MessageLoader(activity, false, false);
        finishLoadTasks();
        return loader;
    }

    private static List<String> visitHits() {
        // Keeps only this test's hits, since other tests' hits stay on the server for the whole
        // run.
        return Arrays.stream(hits().split("\n")).filter(h -> h.contains("utmp=com.example.visits/")).collect(Collectors.toList());
    }

    private void setInstalledVersion(int versionCode) {
        // Changes the version code that the package manager reports for the activity's package in
        // this test.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = versionCode;
    }

    private Context renamed(String packageName) {
        return new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return packageName;
            }
        };
    }

    private static String hits() {
        // Reads the analytics server's /hits listing. Any failure gives "", so a waitFor on it
        // just keeps polling.
        try (InputStream in = new URL("http://www.google-analytics.com/hits").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** Waits for the load tasks queued so far (AsyncTask runs them in order), then for their results. */
    private static void finishLoadTasks() {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        // The executor is serial, so this countdown runs only after every task queued before it
        // has finished.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        try {
            // A timeout is not reported; the test goes on after ten seconds, and its own
            // assertions then fail.
            done.await(10, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Runs the results the finished tasks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background threads do the network work). */
    private static void waitFor(BooleanSupplier condition) {
        // A ten-second deadline. On timeout it returns quietly and leaves the failure to the
        // caller's assertions.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling before each check lets main-thread work posted by background threads run
            // first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, as a timeout would.
                return;
            }
        }
    }
}
