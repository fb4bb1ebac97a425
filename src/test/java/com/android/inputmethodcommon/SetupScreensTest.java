/*
 * Robolectric tests of the keyboard's launcher, its setup steps, the dashboard, the about screen
 * and the push-message services. setUp clears the static flags of LatinIME and KeyboardDashboard
 * and makes another app the default input method, so every test starts with this keyboard not set
 * up. The helpers advance the looper clock by a number of milliseconds, read the next started
 * activity, and make this keyboard the default. push delivers a message to
 * MyFirebaseMessagingService2 and returns the single notification it posts, and opened reads the
 * intent behind that notification.
 */
package com.android.inputmethodcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.settings.SettingsActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.tornetor.easybangla.R;
import com.zenlator.UrduEditor.WelcomeActivity;
import com.zenlator.easypayas.BillingHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SetupScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The id the system stores for the default input method: the package, a slash, then the full
     * service class name.
     */
    private final String imeId = app.getPackageName() + "/" + LatinIME.class.getName();

    @Before
    public void setUp() {
        LatinIME.adsRemoved = false;
        KeyboardDashboard.pendingShare = false;
        KeyboardDashboard.isVisible = false;
        KeyboardDashboard.activeCallback = null;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.other.keyboard/.Ime");
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private void makeDefault() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, imeId);
    }

    /** Sends a push message as FCM delivers it: its data pairs and a notification body. */
    private static Notification push(String... data) {
        Bundle bundle = new Bundle();
        // Keys follow the FCM data format; gcm.n.body becomes the notification text that push
        // checks.
        bundle.putString("from", "1234567890");
        bundle.putString("gcm.n.body", "Easy Bangla news");
        // data alternates keys and values. For example, push("cmd", "url", "url", x) sets cmd to
        // url and url to x.
        for (int i = 0; i < data.length; i += 2)
            bundle.putString(data[i], data[i + 1]);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first makes the posted notification the only one counted.
        manager.cancelAll();
        Robolectric.buildService(MyFirebaseMessagingService2.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("121", notification.getChannelId());
        assertEquals("Easy Bangla news", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return notification;
    }

    private static Intent opened(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void launcherChecksRemoveAdsThenOpensStartStepOrPushTarget() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 2900 ms the splash still shows. By 3000 ms it has opened the start step and finished,
        // with ads still on.
        idle(2900);
        assertNull(next(splash));
        idle(100);
        assertOpens(KeyboardStartActivity.class, next(splash));
        assertTrue(splash.isFinishing());
        assertFalse(new AppPrefs(app).isAdsRemoved());
        assertFalse(LatinIME.adsRemoved);

        // A launch carrying cmd=themes, as from a push, goes to the theme screen with PSL set to
        // Y.
        Intent fromPush = new Intent(app, SplashActivity.class).putExtra("cmd", "themes").putExtra("url", "");
        splash = Robolectric.buildActivity(SplashActivity.class, fromPush).setup().get();
        idle(3000);
        Intent themes = next(splash);
        assertOpens(ThemeSettingsActivity.class, themes);
        assertEquals("Y", themes.getStringExtra("PSL"));

        // After a recorded remove_ads purchase, a new splash saves ads as removed within 10 ms. It
        // also marks ads_state_changed in the app's preferences file and sets the static flag.
        BillingHelper.recordPurchase("remove_ads");
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(10);
        assertTrue(new AppPrefs(app).isAdsRemoved());
        assertTrue(app.getSharedPreferences("Easy Urdu", Context.MODE_PRIVATE).getBoolean("ads_state_changed", false));
        assertTrue(LatinIME.adsRemoved);
    }

    @Test
    public void startStepShowsEnableButtonAfterAnimationAndGoesOnOnceEnabled() {
        // The activity is only created, not started, so the enable button can be checked before
        // its animation runs.
        ActivityController<KeyboardStartActivity> controller = Robolectric.buildActivity(KeyboardStartActivity.class).create();
        KeyboardStartActivity start = controller.get();
        View enable = start.findViewById(R.id.btn_enable);
        assertEquals(View.INVISIBLE, enable.getVisibility());
        controller.start().postCreate(null).resume().visible();
        // At 1400 ms the button and both phone images show. By 3200 ms the welcome image is fully
        // opaque.
        idle(1400);
        assertEquals(View.VISIBLE, enable.getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.img_phone1).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.img_phone2).getVisibility());
        idle(1800);
        ImageView welcome = start.findViewById(R.id.img_welcome);
        assertEquals(1f, welcome.getAlpha(), 0f);
        assertEquals(255, welcome.getImageAlpha());

        enable.performClick();
        // Enable opens the system input-method settings. Coming back while the keyboard is not yet
        // enabled starts nothing.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, next(start).getAction());
        controller.pause().resume();
        assertNull(next(start));

        // Once this service is among the enabled input methods, the next resume moves on to the
        // select step and finishes.
        InputMethodInfo ours = new InputMethodInfo(app.getPackageName(), LatinIME.class.getName(), "Easy Bangla Keyboard", null);
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(Arrays.asList(ours));
        controller.pause().resume();
        assertOpens(KeyboardSelectActivity.class, next(start));
        assertTrue(start.isFinishing());
    }

    @Test
    public void selectStepOpensDashboardWhenKeyboardBecomesDefault() {
        KeyboardSelectActivity select = Robolectric.buildActivity(KeyboardSelectActivity.class).setup().get();
        idle(10);
        assertEquals("InstanceID Token: " + FirebaseInstanceId.getInstance().getToken(), select.pushToken);
        assertNull(next(select));

        // Select, then regaining focus, does nothing while another keyboard is default. Once this
        // keyboard is the default, the dashboard opens 500 ms after focus returns.
        select.findViewById(R.id.btn_select).performClick();
        select.onWindowFocusChanged(true);
        idle(500);
        assertNull(next(select));
        makeDefault();
        select.onWindowFocusChanged(true);
        idle(500);
        assertOpens(KeyboardDashboard.class, next(select));

        // A select screen opened while this keyboard is already default goes straight to the
        // dashboard and finishes.
        select = Robolectric.buildActivity(KeyboardSelectActivity.class).setup().get();
        assertOpens(KeyboardDashboard.class, next(select));
        assertTrue(select.isFinishing());

        // No default keyboard set at all: the screen asks for one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, null);
        select = Robolectric.buildActivity(KeyboardSelectActivity.class).setup().get();
        assertNull(next(select));
        assertFalse(select.isFinishing());
    }

    @Test
    public void dashboardIconsOpenTheirScreens() {
        makeDefault();
        KeyboardDashboard dashboard = Robolectric.buildActivity(KeyboardDashboard.class).setup().get();
        // Each dashboard icon starts its own screen, checked one at a time through next().
        dashboard.findViewById(R.id.img_editor).performClick();
        assertOpens(WelcomeActivity.class, next(dashboard));
        dashboard.findViewById(R.id.img_themes).performClick();
        assertOpens(ThemeSettingsActivity.class, next(dashboard));
        dashboard.findViewById(R.id.img_settings).performClick();
        assertOpens(SettingsActivity.class, next(dashboard));
        dashboard.findViewById(R.id.img_about).performClick();
        assertOpens(Aboutus.class, next(dashboard));
        dashboard.findViewById(R.id.img_more).performClick();
        // More opens a store search for the publisher.
        assertEquals(Uri.parse("market://search?q=pub:Example+Keyboard+Studio"), next(dashboard).getData());
        // Share wraps a send intent in a chooser, and its text carries the store link.
        dashboard.findViewById(R.id.img_share).performClick();
        Intent chooser = next(dashboard);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));

        // Disable waits for focus to return. While this keyboard stays default nothing opens; once
        // another is default, the select step opens again.
        dashboard.findViewById(R.id.img_disable).performClick();
        dashboard.onWindowFocusChanged(true);
        idle(500);
        assertNull(next(dashboard));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.other.keyboard/.Ime");
        dashboard.onWindowFocusChanged(true);
        idle(500);
        assertOpens(KeyboardSelectActivity.class, next(dashboard));
    }

    @Test
    public void aboutShowsVersionAndClosesOnImageTap() {
        // The about screen shows the version text, and tapping its image closes it.
        Aboutus about = Robolectric.buildActivity(Aboutus.class).setup().get();
        assertEquals("V1.0 (1)", ((TextView) about.findViewById(R.id.textView)).getText().toString());
        about.findViewById(R.id.aboutImage).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void pushWithUrlPostsNotificationThatOpensIt() {
        // A url push opens the link in a viewer. When url2 is present, the notification opens url2
        // instead of url. An unknown cmd falls back to the start step.
        Intent intent = opened(push("cmd", "url", "url", "https://www.example.com/bangla"));
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://www.example.com/bangla"), intent.getData());

        intent = opened(push("cmd", "url", "url", "fb://page/1", "url2", "https://www.facebook.com/examplepage"));
        assertEquals(Uri.parse("https://www.facebook.com/examplepage"), intent.getData());

        assertOpens(KeyboardStartActivity.class, opened(push("cmd", "unknown")));
    }

    @Test
    public void pushShareSharesFromVisibleDashboardElseWhenItOpens() {
        // A share push while the dashboard is visible starts the chooser at once and leaves no
        // share pending.
        ActivityController<KeyboardDashboard> controller = Robolectric.buildActivity(KeyboardDashboard.class).setup();
        push("cmd", "share");
        assertEquals(Intent.ACTION_CHOOSER, next(controller.get()).getAction());
        assertFalse(KeyboardDashboard.pendingShare);

        // Once the dashboard is stopped, a share push only posts a notification that opens the
        // dashboard. The dashboard opened from it then shares and clears the pending flag.
        controller.pause().stop();
        Intent intent = opened(push("cmd", "share"));
        assertNull(next(controller.get()));
        assertOpens(KeyboardDashboard.class, intent);
        KeyboardDashboard dashboard = Robolectric.buildActivity(KeyboardDashboard.class, intent).setup().get();
        assertEquals(Intent.ACTION_CHOOSER, next(dashboard).getAction());
        assertFalse(KeyboardDashboard.pendingShare);
    }

    @Test
    public void newTokenIsSaved() {
        String token = FirebaseInstanceId.getInstance().getToken();
        // A new token is stored under the key token in the app's preferences file.
        Robolectric.buildService(MyFirebaseInstanceIDService2.class).create().get().onNewToken(token);
        assertEquals(token, app.getSharedPreferences("Easy Urdu", Context.MODE_PRIVATE).getString("token", null));
    }
}
