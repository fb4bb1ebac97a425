/*
 * Robolectric tests of the keyboard's instant-message panel, driven through a real LatinIME
 * service and a real EditText. Each test opens the panel with key -15 through openPanel, then
 * clicks or touches the panel's views. After each action the main looper is drained and the input
 * view is laid out again, because RecyclerView items only exist after a layout pass. category and
 * template find items by adapter position in the two lists. LatinIME.isUrduKeyboard and
 * previousKeyboard are static and are shared between tests, so setUp must reset them before
 * creating the service.
 */
package com.android.inputmethod.keyboard.instantmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.ImeTestSupport;
import com.android.inputmethod.latin.InputView;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.R;
import com.zenlator.UrduEditor.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InstantMessagePanelTest {
    private LatinIME ime;
    private ViewGroup inputView;
    private EditText edit;

    @Before
    public void setUp() {
        // The flag outlives each test; without this reset, a test that pressed -14 would start the
        // next test on the other keys.
        LatinIME.isUrduKeyboard = false;
        ime = Robolectric.buildService(LatinIME.class).create().get();
        startInputView("");
    }

    /** A new input view on a new EditText holding text, the cursor at its end. */
    private void startInputView(String text) {
        // A fresh input view replaces the old one. Views fetched before this call belong to the
        // discarded view.
        inputView = (ViewGroup) ime.onCreateInputView();
        ime.setInputView(inputView);
        edit = ImeTestSupport.startInput(ime, text);
    }

    @Test
    public void keyOpensPanelAndGreetingTemplateIsTypedWithSpace() {
        InstantMessageView panel = openPanel();
        // The panel takes the keyboard's place: the key view is hidden, and the template list
        // starts on the quick templates.
        assertEquals(View.GONE, ime.keyboardView.getVisibility());
        String[] quick = ime.getResources().getStringArray(R.array.fori_paigham_templates);
        assertEquals(quick[0], templateText(panel, 0));

        // Category position 2 holds the greetings. A tapped template is typed followed by a space,
        // and an analytics event names the category.
        tap(category(panel, 2));
        String[] greetings = ime.getResources().getStringArray(R.array.greetings_templates);
        assertEquals(greetings[1], templateText(panel, 1));
        tap(template(panel, 1));
        assertEquals(greetings[1] + " ", edit.getText().toString());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").toString().contains("item_name=GREETINGS"));

        View space = panel.findViewById(R.id.emoji_keyboard_space2);
        // A down event followed by a click, as a finger produces them. The real-time sleep lets
        // the app's threads finish before the looper drains, so the second space and the cleared
        // strip are both in place when checked.
        touch(space, MotionEvent.ACTION_DOWN, 0);
        space.performClick();
        ImeTestSupport.sleep(500);
        assertEquals(greetings[1] + "  ", edit.getText().toString());
        assertEquals("[]", InputView.suggestionStrip.getSuggestions().toString());

        // The editor button's start is read from the application's record of started activities.
        panel.findViewById(R.id.img_btn_urdu_editor).performClick();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void foriTemplatesKeepTheirSpacingWhenChosenAgain() {
        InstantMessageView panel = openPanel();
        tap(category(panel, 1));
        // Records the second template's position, then picks the same category again. Binding the
        // list again must not change item spacing, so the top must match.
        int top = template(panel, 1).getTop();
        tap(category(panel, 1));
        assertEquals(top, template(panel, 1).getTop());
    }

    @Test
    public void templateOnBanglaKeysIsTyped() {
        // Key -14 switches to the Bangla keys; the panel must still type a template from there.
        press(-14);
        tap(template(openPanel(), 0));
        String[] quick = ime.getResources().getStringArray(R.array.fori_paigham_templates);
        assertEquals(quick[0] + " ", edit.getText().toString());
    }

    @Test
    public void backAndLanguageCategoryReturnToKeys() {
        InstantMessageView panel = openPanel();
        // Back hides the panel and shows the key view again, without changing which keyboard is
        // active.
        panel.findViewById(R.id.instant_message_back_btn).performClick();
        idle();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, ime.keyboardView.getVisibility());
        assertEquals(false, LatinIME.isUrduKeyboard);

        press(-14);
        assertTrue(LatinIME.isUrduKeyboard);
        openPanel();
        // Category 0 is the language entry. It closes the panel, records URDU_KEYBOARD as the
        // previous keyboard and clears isUrduKeyboard.
        tap(category(panel, 0));
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, ime.keyboardView.getVisibility());
        assertEquals("URDU_KEYBOARD", LatinIME.previousKeyboard);
        assertEquals(false, LatinIME.isUrduKeyboard);
    }

    @Test
    public void deleteTapDeletesOnceAndHeldDeleteRepeats() {
        // Eight letters leave room for one single delete and then a run of repeats.
        startInputView("abcdefgh");
        View delete = openPanel().findViewById(R.id.emoji_keyboard_alphabet_right2);
        // A 50 ms press counts as a tap and removes one character, so abcdefgh becomes abcdefg.
        touch(delete, MotionEvent.ACTION_DOWN, 0);
        touch(delete, MotionEvent.ACTION_UP, 50);
        assertEquals("abcdefg", edit.getText().toString());

        touch(delete, MotionEvent.ACTION_DOWN, 0);
        touch(delete, MotionEvent.ACTION_MOVE, 10);
        // Holding for 250 ms of looper time lets the repeat fire; from abcdefg, three characters
        // go, leaving abcd.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        touch(delete, MotionEvent.ACTION_UP, 260);
        assertEquals("abcd", edit.getText().toString());
    }

    @Test
    public void gotItHidesHintForGood() {
        InstantMessageView panel = openPanel();
        View hint = panel.findViewById(R.id.new_features_hint_layout);
        assertEquals(View.VISIBLE, hint.getVisibility());
        panel.findViewById(R.id.btn_gotit).performClick();
        // Got it hides the hint with INVISIBLE, so the hint keeps its space in the layout.
        assertEquals(View.INVISIBLE, hint.getVisibility());

        // Switching keys and reopening the panel keeps the hint hidden. A fresh input view must
        // not show it again either, so the choice outlives the view.
        press(-14);
        openPanel();
        assertEquals(View.INVISIBLE, hint.getVisibility());
        startInputView("");
        hint = openPanel().findViewById(R.id.new_features_hint_layout);
        assertNotEquals(View.VISIBLE, hint.getVisibility());
    }

    /** The instant-message key of the keyboard; the panel is then laid out as on screen. */
    private InstantMessageView openPanel() {
        // Key -15 opens the panel. The panel is then found among the input view's children by its
        // type, not by an id.
        press(-15);
        for (int i = 0; i < inputView.getChildCount(); i++) {
            if (inputView.getChildAt(i) instanceof InstantMessageView) {
                assertEquals(View.VISIBLE, inputView.getChildAt(i).getVisibility());
                // Laying out before returning lets the recycler views create their item views,
                // which category and template need.
                layout();
                return (InstantMessageView) inputView.getChildAt(i);
            }
        }
        throw new AssertionError("no panel");
    }

    private void layout() {
        // The width is exactly 480 px and the height at most 800 px. These fixed bounds keep item
        // positions the same between calls, which the spacing test compares.
        inputView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        inputView.layout(0, 0, inputView.getMeasuredWidth(), inputView.getMeasuredHeight());
    }

    private View category(InstantMessageView panel, int position) {
        RecyclerView list = panel.findViewById(R.id.category_instant_message_recycler);
        // findViewHolderForAdapterPosition returns null until the item is laid out, which is why
        // tap and openPanel call layout() first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private View template(InstantMessageView panel, int position) {
        RecyclerView list = panel.findViewById(R.id.instant_message_recycler);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String templateText(InstantMessageView panel, int position) {
        return ((TextView) template(panel, position)).getText().toString();
    }

    private void tap(View view) {
        // Click, then drain the looper so posted work runs, then lay out again so list changes
        // reach their item views.
        view.performClick();
        idle();
        layout();
    }

    private static void touch(View view, int action, long after) {
        long t = SystemClock.uptimeMillis();
        // The event's down time is set after ms in the past, so the view sees a press of that
        // length. For example, touch(delete, ACTION_UP, 50) ends a 50 ms press. Point 5,5 lies
        // inside the view.
        view.dispatchTouchEvent(MotionEvent.obtain(t - after, t, action, 5, 5, 0));
        idle();
    }

    /** The key with this code of the keyboard shown, as the keyboard view sends it on a tap. */
    private void press(int code) {
        ImeTestSupport.press(ime, code);
    }


    private static void idle() {
        // Runs only the messages already due. Delayed ones need idleFor with a duration.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
