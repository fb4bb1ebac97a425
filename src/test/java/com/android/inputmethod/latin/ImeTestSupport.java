/*
 * Test helpers that stand in for the system and the keyboard view around LatinIME. startInput
 * binds the service to a new EditText's input connection and starts the input view. press finds a
 * key by its first code and sends press, key and release. reportSelection tells the service where
 * the cursor is, as an editor does after each change. Every step ends by draining the main looper,
 * so posted work has run before a test checks anything. startInput must come before press, because
 * press reads the current input connection.
 */
package com.android.inputmethod.latin;

import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.android.inputmethod.keyboard.MainKeyboardView;

/** Drives LatinIME as the system and the keyboard do, for the input method's tests. */
public final class ImeTestSupport {
    private ImeTestSupport() {
    }

    /**
     * As the system does when an EditText gets the focus: start input on a new EditText holding
     * text (the cursor at its end), show the keyboard.
     */
    public static EditText startInput(LatinIME ime, String text) {
        EditText edit = new EditText(ime);
        edit.setText(text);
        // The cursor sits after the last character, so typed keys append to the text.
        edit.setSelection(text.length());
        EditorInfo info = new EditorInfo();
        InputConnection ic = edit.onCreateInputConnection(info);
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(ic, info);
        ime.onStartInputView(info, false);
        idle();
        return edit;
    }

    /** Presses and releases the key with this code on the keyboard shown. */
    public static void press(LatinIME ime, int code) {
        MainKeyboardView view = ime.keyboardView;
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            // Keys match on their first code only. A code that is not on the keyboard shown fails
            // the test instead of being skipped.
            if (key.codes[0] == code) {
                view.onPress(code);
                view.onKey(code, key.codes);
                view.onRelease(code);
                idle();
                // The service learns of editor changes only through this report, so every press is
                // followed by one.
                reportSelection(ime);
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    /** As the editor does after a change: reports its selection and composing region. */
    public static void reportSelection(LatinIME ime) {
        Editable text = ((BaseInputConnection) ime.getCurrentInputConnection()).getEditable();
        // The old selection is passed as -1, -1. Only the new selection and the composing span are
        // read from the editable.
        ime.onUpdateSelection(-1, -1, Selection.getSelectionStart(text), Selection.getSelectionEnd(text),
                BaseInputConnection.getComposingSpanStart(text), BaseInputConnection.getComposingSpanEnd(text));
        idle();
    }

    /** Real time for the app's threads, then the main looper's due messages. */
    public static void sleep(long millis) {
        try {
            // Background threads run on the real clock, not the looper's, so only a real sleep
            // gives them time.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
