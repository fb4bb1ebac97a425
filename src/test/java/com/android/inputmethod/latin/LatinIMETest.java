/*
 * Robolectric tests of LatinIME's typing path. Keys are pressed through ImeTestSupport, the
 * committed text is read back from the EditText, and candidates are read from the static
 * InputView.suggestionStrip. Latin input such as ami shows the typed text first and then Bangla
 * candidates. Space commits the candidate after the typed text. Next-word predictions and online
 * lookups arrive later, so these tests poll with waitFor. Some tests set static fields of the
 * strip or the input handler directly, to reach states that a touch release or a reload leaves
 * behind. networkDown clears the connectivity shadow to cut off online lookups.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.EditText;

import com.android.inputmethod.keyboard.KeyboardBorderPrefs;
import com.android.inputmethod.keyboard.KeyboardThemeStore;
import com.android.inputmethod.latin.settings.SettingsActivity;
import com.android.inputmethod.latin.settings.WordSeparators;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LatinIMETest {
    private LatinIME ime;
    private EditText edit;

    @Before
    public void setUp() {
        // This static flag is shared with the other suites; the reset makes each test start on the
        // default keys.
        LatinIME.isUrduKeyboard = false;
        ime = Robolectric.buildService(LatinIME.class).create().get();
        ime.setInputView(ime.onCreateInputView());
        startOnNewEditText();
    }

    private void startOnNewEditText() {
        edit = ImeTestSupport.startInput(ime, "");
    }

    @Test
    public void spaceCommitsFirstCandidateAndShowsNextWords() {
        type("ami");
        assertEquals("ami", text());
        assertEquals("[ami, আমি, আমিই]", strip());
        type(" ");
        // Next words arrive after the commit, so the test polls for them instead of checking at
        // once.
        waitFor(() -> strip().contains("তোমাকে"));
        assertEquals("আমি ", text());
    }

    @Test
    public void tappedCandidateIsCommitted() {
        type("ami");
        // Index 2 is the second Bangla candidate. The tapped candidate is committed with a
        // trailing space, and the next key starts a new word.
        tapStrip(2);
        assertEquals("আমিই ", text());
        type("k");
        assertEquals("আমিই k", text());
    }

    @Test
    public void unknownWordIsFetchedOnlineThenFoundLocally() {
        // kagoj has no local entry, so the space commits a Bangla form fetched online. The strip
        // keeps the typed word at position 0 and that form at position 1.
        type("kagoj ");
        waitFor(() -> InputView.suggestionStrip.getSuggestions().size() > 1);
        String first = text().trim();
        // U+0980 to U+09FF is the Bengali block, so the committed word must consist of Bangla
        // letters only.
        assertTrue(first, first.matches("[\u0980-\u09ff]+"));
        assertEquals("kagoj", InputView.suggestionStrip.getSuggestions().get(0));
        assertEquals(first, InputView.suggestionStrip.getSuggestions().get(1));

        // With the network off the same form is still offered, so the fetched form must have been
        // stored locally.
        networkDown();
        type("kagoj");
        assertEquals(first, InputView.suggestionStrip.getSuggestions().get(1));
        type(" ");
        assertEquals(first + " " + first + " ", text());
    }

    @Test
    public void withoutNetworkTypedWordIsCommittedAndStripSaysSo() {
        // Without a network or a local entry, the space commits the Latin text as typed, and the
        // strip shows a notice instead of candidates.
        networkDown();
        type("kagoj ");
        waitFor(() -> strip().equals("[No Internet Connection..]"));
        assertEquals("kagoj ", text());
    }

    @Test
    public void predictionSwitchInSettingsTurnsNextWordsOff() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.prediction_switch).performClick();
        // Input restarts on a new field after the switch is flipped, before any typing.
        startOnNewEditText();
        type("ami ");
        // Half a second gives next words time to appear; the strip must still hold only the
        // candidates for ami.
        sleep(500);
        assertEquals("আমি ", text());
        assertEquals("[ami, আমি, আমিই]", strip());
    }

    @Test
    public void languageKeyTurnsToBanglaLettersWithWordCompletion() {
        // Key -14 switches to Bangla letters and turns on dictionary mode. Shift is pressed before
        // each letter that lies on the other layer.
        press(-14);
        assertTrue(LatinIME.dictionaryModeActive);
        press(Keyboard.KEYCODE_SHIFT);
        type("আ");
        press(Keyboard.KEYCODE_SHIFT);
        type("ম");
        assertEquals("আম", text());
        // In this mode the strip completes the typed prefix from the word list. Space commits the
        // typed letters, not a completion.
        assertEquals("[আমি, আমার, আমরা, আমাকে, আমিই]", strip());
        type(" ");
        assertEquals("আম ", text());
    }

    @Test
    public void tappedCandidateOnBanglaKeysIsCommitted() {
        press(-14);
        type("ভ");
        press(Keyboard.KEYCODE_SHIFT);
        type("া");
        assertEquals("[ভালো, ভালোবাসি, ভাষা, ভাত, ভাই]", strip());
        // Index 2 is ভাষা; tapping it replaces the typed prefix ভা with the whole word.
        tapStrip(2);
        assertEquals("ভাষা ", text());
    }

    @Test
    public void banglaNuktaKeysMatchTheWordList() {
        press(-14);
        type("ব");
        press(Keyboard.KEYCODE_SHIFT);
        type("া");
        // The expected candidate is written as a base letter plus nukta. The precomposed key
        // 0x09DC must still match it, so the lookup treats both spellings alike.
        press(0x09DC);
        assertTrue(strip(), strip().contains("\u09ac\u09be\u09a1\u09bc\u09bf"));
    }

    @Test
    public void movedCursorStartsNewWord() {
        type("tumi");
        // Moving the cursor to the start and reporting it ends the word in progress. ami is then
        // typed before tumi, and tumi stays as typed.
        edit.setSelection(0);
        ImeTestSupport.reportSelection(ime);
        type("ami ");
        waitFor(() -> strip().contains("তোমাকে"));
        assertEquals("আমি tumi", text());
    }

    @Test
    public void symbolsKeyTypesDigitsAndPunctuationAndReturns() {
        // The mode-change key shows the symbols and then the letters again. press('q') fails
        // unless the letter keys are back.
        press(Keyboard.KEYCODE_MODE_CHANGE);
        type("1?");
        waitFor(() -> InputView.suggestionStrip.getSuggestions().size() > 1);
        assertEquals("1?", text());
        press(Keyboard.KEYCODE_MODE_CHANGE);
        press('q');
    }

    @Test
    public void semicolonAfterWordIsTypedAsSemicolon() {
        type("ami");
        press(Keyboard.KEYCODE_MODE_CHANGE);
        type(";");
        press(Keyboard.KEYCODE_MODE_CHANGE);
        assertEquals("আমি;", text());
    }

    @Test
    public void tapOnOneWordReplaceListCommitsIt() {
        // Puts a one-word list on the strip directly and zeroes the static word length, which is
        // the state a tap on such a list finds.
        InputView.suggestionStrip.setSuggestionListCorrect(Arrays.asList("ami"), true, true, false);
        SuggestionStripView.wordLength = 0;
        tapStrip(0);
        assertEquals("ami ", text());
    }

    @Test
    public void redrawAfterReleaseOnScrolledStripSelectsNothing() {
        type("ami");
        InputView.suggestionStrip.scrollTo(100, 0);
        // A release leaves selectedIndex at -1. Drawing the scrolled strip must not select an item
        // from an old touch position.
        SuggestionStripView.selectedIndex = -1; // as a release leaves it
        InputView.suggestionStrip.onDraw(new Canvas());
        assertEquals(-1, SuggestionStripView.selectedIndex);
    }

    @Test
    public void suggestionThreadWithoutWordOnlyClearsTheTracker() {
        type("ami");
        // A null word and an empty word each reach run. Both only reset the tracker count and
        // leave the strip as it was.
        new AsyncSuggestionThread(InputView.suggestionStrip, null).run();
        new AsyncSuggestionThread(InputView.suggestionStrip, "").run();
        assertEquals(0, ime.wordTracker.count);
        assertEquals("[ami, আমি, আমিই]", strip());
    }

    @Test
    public void swapWithOneCharacterBeforeTheCursorDoesNothing() {
        edit = ImeTestSupport.startInput(ime, "a");
        // With one character before the cursor there is nothing to swap, so the call returns false
        // and the text is unchanged.
        assertFalse(ime.inputHandler.swapSpaceAndLetter());
        assertEquals("a", text());
    }

    @Test
    public void unknownCursorWithEmptyCacheReadsTheEditor() {
        edit = ImeTestSupport.startInput(ime, "ami ");
        // As a reload that found no editor leaves the cache.
        InputTextHandler.cursorPosition = -1;
        InputTextHandler.textBeforeCursor.setLength(0);
        // The handler then reads the editor itself. The caps mode comes out as 0, and the text
        // before the cursor is the whole field.
        assertEquals(0, ime.inputHandler.getCapsMode(TextUtils.CAP_MODE_SENTENCES,
                new WordSeparators(ime.getResources()), false));
        assertEquals("ami ", ime.inputHandler.getTextBeforeCursor(1024, 0).toString());
    }

    @Test
    public void deleteAndEnter() {
        type("ami");
        // Delete inside a word removes one letter. After a committed word and its space, it
        // removes only the space, leaving আমি. Enter is typed as a newline.
        press(Keyboard.KEYCODE_DELETE);
        assertEquals("am", text());
        type("i ");
        press(Keyboard.KEYCODE_DELETE);
        assertEquals("আমি", text());
        type(" ami\n");
        assertEquals("আমি ami\n", text());
    }

    @Test
    public void savedThemeAndKeySizeApplyToTheNextInputView() {
        int height = ime.keyboardView.getKeyboard().getHeight();
        // Theme 2 and large keys are saved before a new input view is built. The new view must
        // pick up both: the theme's background colour and a taller keyboard.
        KeyboardThemeStore.saveKeyboardThemeId(2, PreferenceManager.getDefaultSharedPreferences(ime));
        new KeyboardBorderPrefs(ime).setKeyLarge("true");
        ime.setInputView(ime.onCreateInputView());
        int[] colors = ime.getResources().getIntArray(R.array.keyboard_theme_colors);
        assertEquals(colors[2], ((ColorDrawable) ime.keyboardView.getBackground()).getColor());
        assertTrue(ime.keyboardView.getKeyboard().getHeight() > height);
    }

    private void networkDown() {
        // Null active network info is how the service sees that there is no connection.
        shadowOf(ime.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Touches the strip on the item: down, the draw that finds the item under the finger, up. */
    private void tapStrip(int index) {
        SuggestionStripView strip = InputView.suggestionStrip;
        Paint paint = new Paint();
        paint.setTextSize(strip.getResources().getDimensionPixelSize(R.dimen.candidate_text_size));
        // x starts 30 px in, at the left edge of item 0's text. Each item before index adds its
        // full width, so the touch lands at the start of the wanted item's text. For index 0, x
        // stays 30.
        float x = 30;
        for (int i = 0; i < index; i++) {
            // Each item is its text plus 30 px padding on either side.
            x += paint.measureText((String) strip.getSuggestions().get(i)) + 60;
        }
        long t = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        strip.onDraw(new Canvas());
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
        idle();
    }

    private void type(String keys) {
        for (char c : keys.toCharArray()) {
            press(c);
        }
    }

    /** Sends the key with this code of the keyboard shown, as the keyboard view does on a tap. */
    private void press(int code) {
        ImeTestSupport.press(ime, code);
    }

    private String text() {
        return edit.getText().toString();
    }

    private String strip() {
        return InputView.suggestionStrip.getSuggestions().toString();
    }

    private static void idle() {
        ImeTestSupport.idle();
    }

    private static void sleep(long millis) {
        ImeTestSupport.sleep(millis);
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls every 20 ms of real time, draining the looper each round, and fails after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep(20);
        }
    }
}
