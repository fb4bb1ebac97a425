/*
 * Robolectric tests of the theme picker activity: its list of themes, the sheet a row tap opens,
 * and what selecting a theme stores. They also check how the input service then draws the
 * keyboard. Helpers open the activity and drain the main looper, find rows by adapter position,
 * and tap a row with real down/up touch events on the list, so the list's own touch listener
 * handles them; the latest dialog is then the sheet. The static key-size flag on the input service
 * is reset after each test so one test's setting never reaches another.
 */
package com.android.inputmethodcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardBorderPrefs;
import com.android.inputmethod.keyboard.KeyboardThemeStore;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.latin.LatinIME;
import com.tornetor.easybangla.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ThemeSettingsTest {
    /**
     * The application context; theme and border preferences are read and written through it, in
     * the same default store the activity uses.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void showKeyLargeOption() {
        // One test sets this static field; resetting it here keeps the option visible for later
        // tests.
        LatinIME.keyLargeOptionHidden = false;
    }

    private static ThemeSettingsActivity open(Intent intent) {
        ThemeSettingsActivity activity = Robolectric.buildActivity(ThemeSettingsActivity.class, intent).setup().get();
        // Drains posted work so the list has laid out and scrolled before rows are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView list(ThemeSettingsActivity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    private static View row(ThemeSettingsActivity activity, int position) {
        // Throws NullPointerException when the position has no bound holder, so callers scroll
        // first or ask only for positions on screen.
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row at position through the list's touch listener and returns the sheet. */
    private static Dialog tap(ThemeSettingsActivity activity, int position) {
        RecyclerView list = list(activity);
        // Scrolling and then idling binds the target row, so its holder exists and has real bounds
        // for the touch point.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = row(activity, position);
        // The row's centre in the list's own coordinates, which is what dispatchTouchEvent on the
        // list expects.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point read as a tap to the list's item touch
        // listener, not as a scroll.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Assumes the tap showed a dialog synchronously; otherwise this returns whichever dialog
        // was created last.
        return ShadowDialog.getLatestDialog();
    }

    private static int drawableId(ImageView view) {
        // The resource id the shadow recorded when the drawable was loaded, so tests can compare
        // it with an expected R.drawable.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static boolean marked(ThemeSettingsActivity activity, int position) {
        // Each row carries an item_current view that is VISIBLE only for the saved theme.
        return row(activity, position).findViewById(R.id.item_current).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listsThemesWithSavedOneMarked() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Saving id 7 before opening makes the list start scrolled to that theme's row, position
        // 3, and mark it.
        KeyboardThemeStore.saveKeyboardThemeId(7, prefs);
        ThemeSettingsActivity activity = open(null);

        // Eight themes; a first visible position of 3 rather than 0 shows the list scrolled to the
        // saved theme.
        assertEquals(8, list(activity).getAdapter().getItemCount());
        assertEquals(3, ((LinearLayoutManager) list(activity).getLayoutManager()).findFirstVisibleItemPosition());
        View aqua = row(activity, 3);
        assertEquals("Aqua", ((TextView) aqua.findViewById(R.id.item_date)).getText().toString());
        assertEquals("Aqua keys, with or without borders",
                ((TextView) aqua.findViewById(R.id.item_description)).getText().toString());
        assertEquals(R.drawable.theme_aqua, drawableId(aqua.findViewById(R.id.item_image)));
        assertTrue(marked(activity, 3));
        assertFalse(marked(activity, 4));

        // PSL=Y opens the list at position 7 instead of at the current theme.
        KeyboardThemeStore.saveKeyboardThemeId(0, prefs);
        // With theme 0 saved, a PSL extra of "Y" still puts position 7 on screen and position 0
        // off it, so the extra wins over the saved-theme scroll.
        RecyclerView pslList = list(open(new Intent().putExtra("PSL", "Y")));
        assertNotNull(pslList.findViewHolderForAdapterPosition(7));
        assertNull(pslList.findViewHolderForAdapterPosition(0));
    }

    @Test
    public void borderLessSelectionIsSavedAndDrawnByTheNextInputView() {
        ThemeSettingsActivity activity = open(null);
        // Row 2 has a border variant, so its sheet starts with the border switch on and the
        // bordered preview.
        Dialog sheet = tap(activity, 2);
        SwitchCompat border = sheet.findViewById(R.id.border_switch);
        ImageView preview = sheet.findViewById(R.id.item_image);
        assertEquals("Lemon", ((TextView) sheet.findViewById(R.id.item_name_dialog)).getText().toString());
        assertEquals(View.VISIBLE, border.getVisibility());
        assertTrue(border.isChecked());
        assertEquals(R.drawable.theme_lemon, drawableId(preview));

        // Turning the switch off swaps the preview at once, before anything is saved.
        border.setChecked(false);
        assertEquals(R.drawable.theme_lemon_border_less, drawableId(preview));
        sheet.findViewById(R.id.theme_select).performClick();
        // Idling lets the relaunch alert show and the list rebind its markers.
        shadowOf(Looper.getMainLooper()).idle();

        // Row 2 is stored as theme id 5. The border choice is stored as the string "true", and the
        // untouched key-size choice as "false".
        assertEquals(5, KeyboardThemeStore.getKeyboardTheme(context).themeId);
        KeyboardBorderPrefs prefs = new KeyboardBorderPrefs(context);
        assertEquals("true", prefs.getBorderLess());
        assertEquals("false", prefs.getKeyLarge());
        AlertDialog relaunch = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(relaunch.isShowing());
        assertEquals("Keyboard needs to relaunch for the changes to take effect.",
                shadowOf(relaunch).getMessage().toString());
        assertFalse(sheet.isShowing());
        // The marker moved from the first row to the applied row.
        assertTrue(marked(activity, 2));
        assertFalse(marked(activity, 0));

        // The applied theme's sheet shows the saved border-less choice.
        Dialog again = tap(activity, 2);
        assertFalse(((SwitchCompat) again.findViewById(R.id.border_switch)).isChecked());
        assertEquals(R.drawable.theme_lemon_border_less, drawableId(again.findViewById(R.id.item_image)));
        // Selecting it again with the switch untouched keeps that choice.
        again.findViewById(R.id.theme_select).performClick();
        assertEquals("true", prefs.getBorderLess());

        // A fresh service reads the stored theme when it builds its input view. The background is
        // the theme color at index 5 modulo the array length. The private key background field
        // shows the border-less drawable was picked.
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        MainKeyboardView keyboard = ime.onCreateInputView().findViewById(R.id.keyboard_view);
        int[] colors = context.getResources().getIntArray(R.array.keyboard_theme_colors);
        assertEquals(colors[5 % colors.length], ((ColorDrawable) keyboard.getBackground()).getColor());
        Drawable keys = ReflectionHelpers.getField(keyboard, "mKeyBackground");
        assertEquals(R.drawable.key_background_borderless, shadowOf(keys).getCreatedFromResId());
    }

    @Test
    public void themeWithoutBorderSupportHidesTheSwitchAndKeepsTheKeySizeChoice() {
        ThemeSettingsActivity activity = open(null);
        // Row 1 has no border variant: the border switch is INVISIBLE, keeping its space, while
        // the key-size switch stays usable.
        Dialog sheet = tap(activity, 1);
        assertEquals(View.INVISIBLE, sheet.findViewById(R.id.border_switch).getVisibility());
        assertEquals(R.drawable.theme_mint, drawableId(sheet.findViewById(R.id.item_image)));
        SwitchCompat keyLarge = sheet.findViewById(R.id.keylarge_switch);
        assertEquals(View.VISIBLE, keyLarge.getVisibility());
        keyLarge.setChecked(true);
        sheet.findViewById(R.id.theme_select).performClick();

        KeyboardBorderPrefs prefs = new KeyboardBorderPrefs(context);
        // Border-less stays "false" because that switch was hidden, while key-size "true" is
        // stored and shown again when the sheet reopens.
        assertEquals("false", prefs.getBorderLess());
        assertEquals("true", prefs.getKeyLarge());

        assertTrue(((SwitchCompat) tap(activity, 1).findViewById(R.id.keylarge_switch)).isChecked());
        // The key-size option can be hidden by the keyboard.
        LatinIME.keyLargeOptionHidden = true;
        assertEquals(View.GONE, tap(activity, 1).findViewById(R.id.keylarge_switch).getVisibility());
    }
}
