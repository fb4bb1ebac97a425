package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.android.inputmethod.keyboard.MainKeyboardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LatinIMETest {
    private LatinIME ime;
    private EditText edit;

    @Before
    public void setUp() {
        LatinIME.isUrduKeyboard = false;
        ime = Robolectric.buildService(LatinIME.class).create().get();
        edit = new EditText(ime);
        EditorInfo info = new EditorInfo();
        InputConnection ic = edit.onCreateInputConnection(info);
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(ic, info);
        ime.setInputView(ime.onCreateInputView());
        ime.onStartInputView(info, false);
        idle();
    }

    @Test
    public void spaceCommitsFirstCandidateAndShowsNextWords() {
        type("ami");
        assertEquals("ami", text());
        assertEquals("[ami, আমি, আমিই]", strip());
        type(" ");
        waitFor(() -> strip().contains("তোমাকে"));
        assertEquals("আমি ", text());
    }

    private void type(String keys) {
        for (char c : keys.toCharArray()) {
            press(c);
        }
    }

    /** Sends the key with this code of the keyboard shown, as the keyboard view does on a tap. */
    private void press(int code) {
        MainKeyboardView view = ime.keyboardView;
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                view.onPress(code);
                view.onKey(code, key.codes);
                view.onRelease(code);
                idle();
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    private String text() {
        return edit.getText().toString();
    }

    private String strip() {
        return InputView.suggestionStrip.getmSuggestions().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            SystemClock.sleep(20);
            idle();
        }
    }
}
