/*
 * Drives MainActivity's three-step keyboard setup screen under Robolectric, faking the input
 * method state through ShadowInputMethodManager and Settings.Secure, and checks that exactly one
 * step row is active at a time. assertRows and assertRow read each row's enabled flag, its
 * background resource and its title colour. next() removes and returns the next started activity,
 * so each test must take the intents in the order the screen starts them. The first test walks
 * enable, select and type; the second checks the share, about, settings and Facebook links.
 */
package com.tornetor.easybangla;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.settings.SettingsActivity;
import com.android.inputmethodcommon.Aboutus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.io.InputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SetupMainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built from the app package and LatinIME, so its id matches the package/class value written
     * to DEFAULT_INPUT_METHOD later; that match is what makes the screen treat this keyboard as
     * chosen.
     */
    private final InputMethodInfo ours = new InputMethodInfo(app.getPackageName(), LatinIME.class.getName(), "Easy Bangla Keyboard", null);
    /**
     * Stays enabled throughout, so the screen must tell which enabled method is this app's own and
     * cannot just count them.
     */
    private final InputMethodInfo other = new InputMethodInfo("com.other.keyboard", "com.other.keyboard.Ime", "Other", null);
    /**
     * Lists set on this shadow are what the activity reads when it re-checks on resume or on
     * focus.
     */
    private final ShadowInputMethodManager imm = shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE));
    private MainActivity setup;

    /**
     * Row layout and title ids are passed in enable, select, typing order; each step expects
     * exactly one true.
     */
    private void assertRows(boolean enable, boolean select, boolean typing) {
        assertRow(R.id.enable_layout, R.id.enable_title, enable);
        assertRow(R.id.select_layout, R.id.select_title, select);
        assertRow(R.id.typing_layout, R.id.typing_title, typing);
    }

    /**
     * Three signs must agree for a row: it is clickable, its background was made from the enabled
     * or disabled drawable, and its title is black when active or list_view_item_text_disabled
     * when not.
     */
    private void assertRow(int row, int title, boolean active) {
        View layout = setup.findViewById(row);
        assertEquals(active, layout.isEnabled());
        assertEquals(active ? R.drawable.middle_row_enabled_background : R.drawable.middle_row_disabled_background,
                shadowOf(layout.getBackground()).getCreatedFromResId());
        assertEquals(app.getColor(active ? android.R.color.black : R.color.list_view_item_text_disabled),
                ((TextView) setup.findViewById(title)).getCurrentTextColor());
    }

    /**
     * The shadow removes the intent it returns and gives null when none is queued, so each started
     * activity can be checked once.
     */
    private Intent next() {
        return shadowOf(setup).getNextStartedActivity();
    }

    @Test
    public void stepRowsFollowInputMethodStateThroughEnableSelectType() {
        // Both keyboards are installed, but only the other one is enabled and default, so enabling
        // is the current step.
        imm.setInputMethodInfoList(Arrays.asList(other, ours));
        imm.setEnabledInputMethodInfoList(Arrays.asList(other));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.other.keyboard/.Ime");
        // setup() runs create, start and resume; the screen starts SettingsActivity once, which is
        // consumed at the next check so later calls see only click results.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        setup = controller.get();
        assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());
        assertRows(true, false, false);
        setup.findViewById(R.id.enable_layout).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, next().getAction());

        // Enabling this keyboard and cycling pause/resume makes the screen re-read the enabled
        // list; the null check after shows that resume alone starts nothing.
        imm.setEnabledInputMethodInfoList(Arrays.asList(other, ours));
        controller.pause().resume();
        assertRows(false, true, false);
        assertNull(next());

        // The picker: this keyboard is chosen, so the system starts it, and the window regains focus.
        setup.findViewById(R.id.select_layout).performClick();
        // The default is written as package/class, the same form as ours.getId(); the service
        // start and the focus change then trigger the re-check that advances to the typing step.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, app.getPackageName() + "/" + LatinIME.class.getName());
        Robolectric.buildService(LatinIME.class).create();
        setup.onWindowFocusChanged(true);
        assertRows(false, false, true);
        // Reaching the typing step opens the subtype settings for this keyboard's id, and only
        // once: another pause/resume starts nothing.
        Intent languages = next();
        assertEquals(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS, languages.getAction());
        assertEquals(ours.getId(), languages.getStringExtra(Settings.EXTRA_INPUT_METHOD_ID));
        controller.pause().resume();
        assertNull(next());

        // Tapping the typing row shows the input field and bottom button and hides the step panel.
        setup.findViewById(R.id.typing_layout).performClick();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.input_field).getVisibility());
        assertEquals(View.VISIBLE, setup.findViewById(R.id.bottom_button).getVisibility());
        assertEquals(View.GONE, setup.findViewById(R.id.panel).getVisibility());
    }

    @Test
    public void linksShareAboutFacebookAndSettings() throws Exception {
        setup = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Discards the SettingsActivity intent started on setup, so the next call returns the
        // share intent.
        next();
        setup.findViewById(R.id.share_layout).performClick();
        // The share click starts a chooser; the send intent sits inside it under EXTRA_INTENT and
        // carries the content uri under EXTRA_STREAM.
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.example.easyurdu.privatefiles/Easy_Bangla_Keyboard.jpg", image.toString());
        // Left open: closing a ParcelFileDescriptor under Robolectric needs java.io opened to it.
        InputStream shared = app.getContentResolver().openInputStream(image);
        // The bytes served for the content uri must equal the bundled asset byte for byte.
        try (InputStream asset = app.getAssets().open("Easy_Bangla_Keyboard.jpg")) {
            assertArrayEquals(asset.readAllBytes(), shared.readAllBytes());
        }

        setup.findViewById(R.id.about_layout).performClick();
        assertEquals(Aboutus.class.getName(), next().getComponent().getClassName());
        setup.findViewById(R.id.settings_layout).performClick();
        assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());

        // No Facebook app: the page opens in the browser.
        shadowOf(app).checkActivities(true);
        // With checkActivities(true), starting an intent that nothing resolves fails, so the
        // resolve info added below is the only target; the click must land on this browser intent.
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.browser";
        info.activityInfo.name = "com.browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(browser, info);
        setup.findViewById(R.id.facebook_page_layout).performClick();
        // Only the data uri is compared, since the browser component is whatever the package
        // manager resolved.
        assertEquals(browser.getData(), next().getData());
    }
}
