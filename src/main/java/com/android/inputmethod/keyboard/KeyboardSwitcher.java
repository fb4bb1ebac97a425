/*
 * Keeps one shared switcher that builds four framework layouts for the keyboard view and picks
 * which to show from three flags: the symbols toggle, LatinIME.isUrduKeyboard and the
 * second-language shift page. setKeyboardView must run first; until then updateKeyboard returns at
 * once, and toggleShift on the English side touches the view directly. Every toggle flips its flag
 * and then calls updateKeyboard, which also sets LatinIME's two typing-mode flags, so the shown
 * layout and the typing mode always change together.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.util.DisplayMetrics;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.R;
import com.android.inputmethodcommon.AppPrefs;

/**
 * Holds the layouts and shows the one of the current language: English QWERTY, where typed words
 * are transliterated (when the Bangla transliteration setting is on), or the Bangla letters with
 * a shifted page, where typed words are completed from the word list; either reaches the digits and
 * punctuation page.
 */
public final class KeyboardSwitcher {
    /**
     * Created eagerly, so the static toggleKeyboardLanguage can reach the switcher's state through
     * it.
     */
    private static final KeyboardSwitcher instance = new KeyboardSwitcher();
    private MainKeyboardView keyboardView;
    private AppPrefs appPrefs;
    private Keyboard english;
    private Keyboard bangla;
    private Keyboard banglaShifted;
    private Keyboard symbols;
    private boolean banglaShift;
    private boolean symbolsShown;

    public static KeyboardSwitcher getInstance() {
        return instance;
    }

    /**
     * Builds the layouts for a new keyboard view. Key heights are a share of the screen height;
     * with the large-key choice they are a quarter taller.
     */
    public void setKeyboardView(MainKeyboardView view) {
        Context context = view.getContext();
        keyboardView = view;
        appPrefs = new AppPrefs(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: on a 2000-pixel-high screen the large-key choice gives 2500; the multiplication
        // comes first, so 1999 gives 9995 / 4 = 2498 instead of losing the quarter to integer
        // division.
        int height = "true".equals(new KeyboardBorderPrefs(context).getKeyLarge())
                ? dm.heightPixels * 5 / 4 : dm.heightPixels;
        // All four layouts are rebuilt for each new view, so a changed key-size choice only shows
        // once the view is created again.
        english = new Keyboard(context, R.xml.keyboard_english, 0, dm.widthPixels, height);
        bangla = new Keyboard(context, R.xml.keyboard_bangla, 0, dm.widthPixels, height);
        banglaShifted = new Keyboard(context, R.xml.keyboard_bangla_shift, 0, dm.widthPixels, height);
        symbols = new Keyboard(context, R.xml.keyboard_symbols, 0, dm.widthPixels, height);
        updateKeyboard();
    }

    /**
     * Shows the layout of the current language and sets the typing mode that goes with it.
     */
    public void updateKeyboard() {
        if (keyboardView == null) {
            return;
        }
        // Word completion is on exactly when the isUrduKeyboard layouts show; transliteration only
        // on the other side and only when the app preference allows it, so both are off on English
        // when that preference is off.
        LatinIME.dictionaryModeActive = LatinIME.isUrduKeyboard;
        LatinIME.transliterationActive = !LatinIME.isUrduKeyboard && appPrefs.isUrduEnabled();
        // Precedence: the symbols page wins, then English when isUrduKeyboard is false, then the
        // shifted or plain page of the second language.
        keyboardView.setKeyboard(symbolsShown ? symbols
                : !LatinIME.isUrduKeyboard ? english : banglaShift ? banglaShifted : bangla);
    }

    /**
     * The digits and punctuation page, then back to the letters of the current language.
     */
    public void toggleSymbols() {
        symbolsShown = !symbolsShown;
        updateKeyboard();
    }

    public static void toggleKeyboardLanguage() {
        LatinIME.isUrduKeyboard = !LatinIME.isUrduKeyboard;
        // A language switch always lands on the unshifted page; symbolsShown is left as it is, so
        // a switch made from the symbols page stays on the symbols page.
        instance.banglaShift = false;
        instance.updateKeyboard();
    }

    /**
     * English shifts to capitals for one letter; Bangla turns to its second page until shift
     * is pressed again.
     */
    public void toggleShift() {
        if (LatinIME.isUrduKeyboard) {
            banglaShift = !banglaShift;
            updateKeyboard();
        } else {
            // On English only the framework's shift flag is flipped; LatinIME.handleCharacter
            // turns it off again after the next letter.
            keyboardView.setShifted(!keyboardView.isShifted());
        }
    }
}
