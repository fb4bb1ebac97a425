/*
 * Runs the keyboard service: onCreate opens the shared databases and helpers, onCreateInputView
 * builds the input view, and each key from MainKeyboardView goes through onCodeInput or
 * onTextInput to InputTextHandler. Most state is static, so InputTextHandler, the strip and the
 * suggestion threads share the same flags, databases and current word; the instance keeps the
 * editor info, the word composer and the tracker. onCreate has to finish before any key arrives,
 * as the handler and the databases it needs are created there.
 */
package com.android.inputmethod.latin;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.latin.settings.WordSeparators;
import com.android.inputmethodcommon.AppPrefs;

import java.text.Normalizer;

/**
 * The input method service. On the English keyboard typed Latin words are transliterated into
 * Bangla (transliterationActive), on the Bangla keyboard typed words are completed from the word
 * list (dictionaryModeActive); InputTextHandler does the typing, the suggestion threads fill the
 * strip. The service callbacks go through SuggestionHandler, which orders them and calls the
 * ...Internal methods here.
 */
public class LatinIME extends InputMethodService implements KeyboardActionListener {
    // Typing modes and switches, shared with InputTextHandler, the strip and the threads.
    public static boolean transliterationActive = true;
    /**
     * Set together with transliterationActive by KeyboardSwitcher.updateKeyboard whenever the
     * layout changes; after that call at most one of the two is true.
     */
    public static boolean dictionaryModeActive = false;
    public static boolean autoSpace = false;
    public static boolean suggestionsEnabled = true;
    public static boolean alternatesEnabled = true;
    public static boolean predictionEnabled = true;
    public static boolean separatorTyped = false;
    /**
     * Code of the last key handled, -4 for any text input; both input paths set it before anything
     * else.
     */
    public static int lastKeyCode;
    /**
     * Read by KeyboardSwitcher and KeyboardSettings to pick layouts, and flipped by
     * KeyboardSwitcher.toggleKeyboardLanguage.
     */
    public static boolean isUrduKeyboard = false;
    /**
     * "URDU_KEYBOARD" or "ENGLISH_KEYBOARD": the keyboard shown before the instant-message panel.
     */
    public static String previousKeyboard = "ENGLISH_KEYBOARD";
    /**
     * When true the theme screen offers no large-key choice.
     */
    public static boolean keyLargeOptionHidden = false;
    public static boolean adsRemoved = false;
    /**
     * The editor that the strip's current list was made for.
     */
    public static EditorInfo savedInputState;
    public static EditorInfo lastInputState;
    public static TransliterationFetchTask fetchTask;
    public static TransliterationDatabase transliterationDatabase;
    public static TransliterationDatabase reverseTransliterationDatabase;
    /**
     * Prefix completions (dictionary mode) and next words; two handles on the same file, as the
     * threads use the second while typing uses the first.
     */
    public static WordFrequencyDatabase wordDatabase;
    public static WordFrequencyDatabase wordFrequencyDatabase;

    public MainKeyboardView keyboardView;
    public InputTextHandler inputHandler;
    /**
     * One composer and one tracker per service; they are reset, never replaced, when a word ends.
     */
    public final WordComposer wordComposer = new WordComposer();
    public final WordTracker wordTracker = new WordTracker();
    /**
     * The editor being typed into.
     */
    public EditorInfo inputState;
    private final SuggestionHandler handler = new SuggestionHandler(this);
    private InputView inputView;
    private WordSeparators wordSeparators;
    private AppPrefs appPrefs;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before any use of InputMethodHelper.getInstance, which throws until init has
        // run.
        InputMethodHelper.init(this);
        appPrefs = new AppPrefs(this);
        adsRemoved = appPrefs.isAdsRemoved();
        inputHandler = new InputTextHandler(this);
        wordSeparators = new WordSeparators(getResources());
        // The separator set becomes static on InputTextHandler, and handleCharacter checks each
        // typed character against it.
        InputTextHandler.separators = wordSeparators.separatorChars;
        // Opened here and closed in onDestroy; between the two, any code can use the static
        // handles.
        transliterationDatabase = new TransliterationDatabase(this).create();
        reverseTransliterationDatabase = new TransliterationDatabase(this, "reverse_transliteration.db").create();
        // Two separate opens of the word database, each giving its own handle.
        wordDatabase = new WordFrequencyDatabase(this).open();
        wordFrequencyDatabase = new WordFrequencyDatabase(this).open();
        handler.loadConfig();
    }

    @Override
    public void onDestroy() {
        // Closed before super.onDestroy; the static fields keep pointing at the closed databases
        // afterwards, so nothing may use them after this.
        transliterationDatabase.close();
        reverseTransliterationDatabase.close();
        wordDatabase.close();
        wordFrequencyDatabase.close();
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        // Inflated without a parent because the framework attaches the returned view;
        // onFinishInflate has already set the static strip and the keyboard view by the time this
        // returns.
        inputView = (InputView) getLayoutInflater().inflate(R.layout.input_view, null);
        keyboardView = inputView.keyboardView;
        keyboardView.setKeyboardActionListener(this);
        // Relies on the inflation above having set the static strip.
        InputView.suggestionStrip.setService(this);
        // Builds the layouts for this view and shows the one of the current language.
        KeyboardSwitcher.getInstance().setKeyboardView(keyboardView);
        return inputView;
    }

    @Override
    public void onStartInput(EditorInfo info, boolean restarting) {
        // Only forwarded; the superclass call happens later, when the handler calls
        // onStartInputInternal.
        handler.onStartInput(info, restarting);
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        handler.onStartInputView(info, restarting);
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        handler.onInputFinished(finishingInput);
    }

    @Override
    public void onFinishInput() {
        handler.onFinishInput();
    }

    @Override
    public void onWindowHidden() {
        // super runs first, then the handler learns that the view closed.
        super.onWindowHidden();
        handler.onInputViewClosed();
    }

    /**
     * The Bangla subtype (res/xml/method.xml) shows the Bangla keyboard, the English one QWERTY.
     */
    @Override
    protected void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype) {
        // Acts only when the subtype and the shown layout disagree: a locale starting with "bn"
        // while English shows, or any other locale while the isUrduKeyboard layouts show; the word
        // in progress ends before the layout changes.
        if (subtype.getLocale().startsWith("bn") != isUrduKeyboard) {
            resetComposing();
            KeyboardSwitcher.toggleKeyboardLanguage();
        }
    }

    /**
     * A selection that is not where the word being composed ends (a tap elsewhere in the text)
     * starts a new word there. The end is the editor's composing region, as the handler's
     * cursorPosition counts composed letters as committed and runs ahead after a commit.
     */
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        // Example: with composing text from 10 to 13, a cursor at 13 keeps the word; a tap that
        // puts it at 5, or a selection from 10 to 13, differs from 13 and resets. Nothing happens
        // while no word is being composed.
        if (InputTextHandler.currentWord.length() > 0
                && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
            handler.postReset();
        }
    }

    void onStartInputInternal(EditorInfo info, boolean restarting) {
        super.onStartInput(info, restarting);
        // The handler's text before the cursor is reloaded from the editor's initial selection
        // start.
        inputHandler.reloadTextBeforeCursor(info.initialSelStart, false);
    }

    /**
     * Reads the settings, shows the layout of the current language and starts with an empty
     * strip.
     */
    void onStartInputViewInternal(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        inputState = info;
        // Alternates follow prediction, so turning prediction off in the settings turns them off
        // too.
        predictionEnabled = appPrefs.isPredictionEnabled();
        alternatesEnabled = predictionEnabled;
        // Any word left from the previous editor ends before the text is reloaded.
        resetComposing();
        separatorTyped = false;
        inputHandler.reloadTextBeforeCursor(info.initialSelStart, false);
        // updateKeyboard also sets the two typing-mode flags, so they match the layout shown for
        // this editor.
        KeyboardSwitcher.getInstance().updateKeyboard();
        InputView.suggestionStrip.setSuggestions("");
        handler.postUpdateKeyboard(true, info.inputType);
    }

    void onFinishInputViewInternal(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        // keyboardView is null when input finishes before any input view was created.
        if (keyboardView != null) {
            keyboardView.closing();
        }
    }

    public void onFinishInputInternal() {
        // The word ends before the superclass finishes input; clearing the strip is only posted,
        // so it happens afterwards.
        resetComposing();
        super.onFinishInput();
        handler.postDelayedClear();
    }

    /**
     * Ends the word being composed: the editor keeps its text and the word state starts over.
     */
    public void resetComposing() {
        // The current word, the composer and the tracker are all cleared together, so none of them
        // carries the old word into the next one.
        InputTextHandler.currentWord = new StringBuilder();
        wordComposer.reset();
        wordTracker.reset();
        inputHandler.finishComposingText();
    }

    /**
     * A separator ended a word a while ago: the word is forgotten.
     */
    public void onDelayedCommit() {
        wordComposer.reset();
    }

    public void onDelayedClear() {
        // The strip is null when the delayed clear runs before any input view was inflated.
        if (InputView.suggestionStrip != null) {
            InputView.suggestionStrip.setSuggestions("");
        }
    }

    /**
     * The editor's text may have changed under the handler: start over from the editor.
     */
    public void onReset() {
        resetComposing();
        // inputState is null until the first input view start, and then nothing is reloaded.
        if (inputState != null) {
            inputHandler.reloadTextBeforeCursor(inputState.initialSelStart, false);
        }
    }

    public void onSuggestion(SuggestionResult result) {
        InputView.suggestionStrip.setSuggestionList(result.words, true, true);
    }

    public void onSuggestionText(SuggestionResult result, String text) {
        InputView.suggestionStrip.setSuggestionListWithHint(result.words, true, true, text);
    }

    void showSuggestionResult(SuggestionResult result) {
        showSuggestionResult(result, false);
    }

    /**
     * With replace, a tap on the list replaces the typed text.
     */
    void showSuggestionResult(SuggestionResult result, boolean replace) {
        if (replace) {
            InputView.suggestionStrip.setSuggestionListCorrect(result.words, true, true, true);
        } else {
            onSuggestion(result);
        }
    }

    /**
     * Capitals as the editor asks for them (inputType), for plain English typing only.
     */
    void updateShiftState(boolean autoCaps, int inputType) {
        // Only on the English layout without transliteration; the isUrduKeyboard layouts shift by
        // page and are left alone.
        if (keyboardView != null && !isUrduKeyboard && !transliterationActive) {
            // Shift goes off whenever autoCaps is false or the editor's caps mode at the cursor is
            // 0.
            keyboardView.setShifted(autoCaps
                    && inputHandler.getCapsMode(inputType, wordSeparators, false) != 0);
        }
    }

    @Override
    public void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat) {
        // Recorded first, so the code is already set by the time any handling below reads it.
        lastKeyCode = primaryCode;
        finishPickedSuggestion();
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                handleDelete();
                break;
            case Keyboard.KEYCODE_SHIFT:
                KeyboardSwitcher.getInstance().toggleShift();
                break;
            case Keyboard.KEYCODE_MODE_CHANGE:
                KeyboardSwitcher.getInstance().toggleSymbols();
                break;
            case -14:
                // The word in progress ends before either leaving the panel or switching language.
                resetComposing();
                // From the instant-message panel, -14 goes back to the keys of the same language.
                if (!inputView.hideInstantMessagePanel()) {
                    // Otherwise -14 switches the language, landing on the unshifted page.
                    KeyboardSwitcher.toggleKeyboardLanguage();
                }
                break;
            case -15:
                // The service itself is the panel's listener, so the panel's keys come back to
                // these KeyboardActionListener methods.
                inputView.showInstantMessagePanel(this);
                break;
            // NFC can yield more than one code point, and each is handled in turn; most letters
            // pass through unchanged.
            default:
                // ড় ঢ় য় are typed as letter and nukta, their canonical form, as the word lists hold them.
                Normalizer.normalize(new String(Character.toChars(primaryCode)), Normalizer.Form.NFC)
                        .codePoints().forEach(this::handleCharacter);
        }
    }

    /**
     * A template or a key's text ends the word being composed and is committed as it is; both
     * modes are off for the call, as in the handler's own commit paths.
     */
    @Override
    public void onTextInput(String text) {
        // -4 is recorded as the code for any text, whatever key or template sent it.
        lastKeyCode = -4;
        finishPickedSuggestion();
        // The word in progress ends first, so the text is not merged into it.
        resetComposing();
        boolean transliteration = transliterationActive;
        boolean dictionaryMode = dictionaryModeActive;
        transliterationActive = false;
        dictionaryModeActive = false;
        inputHandler.handleText(text, 1);
        // Both modes are put back to their earlier values, so the next typed key sees the same
        // modes as before.
        transliterationActive = transliteration;
        dictionaryModeActive = dictionaryMode;
    }

    /**
     * A word taken from the strip stays composing text until the next key; that key makes it
     * final, so the new input does not replace it.
     */
    private void finishPickedSuggestion() {
        if (SuggestionStripView.suggestionPicked) {
            // Cleared before finishing, so each picked word is fixed exactly once.
            SuggestionStripView.suggestionPicked = false;
            inputHandler.finishComposingText();
        }
    }

    private void handleCharacter(int code) {
        // Example: with shift on, 'a' becomes 'A' and shift goes off again, giving a one-letter
        // capital; the isUrduKeyboard layouts never take this path.
        if (!isUrduKeyboard && keyboardView != null && keyboardView.isShifted()) {
            code = Character.toUpperCase(code);
            keyboardView.setShifted(false);
        }
        String text = new String(Character.toChars(code));
        // Newline or any separator ends the word: tracking restarts, the composer is cleared later
        // by the posted commit, and capitals are worked out again for the editor's input type.
        if (code == '\n' || InputTextHandler.separators.contains(text)) {
            wordTracker.reset();
            handler.postDelayedCommit();
            inputHandler.handleText(text, 1);
            handler.postUpdateKeyboard(true, inputState == null ? 0 : inputState.inputType);
        } else {
            // A letter typed before the posted commit ran cancels it and clears the composer at
            // once, so the new word does not extend the finished one.
            if (handler.hasPendingCommit()) {
                handler.cancelDelayedCommit();
                wordComposer.reset();
            }
            wordComposer.add(code);
            wordTracker.add(code);
            inputHandler.handleText(text, 1);
        }
    }

    /**
     * In a word being composed the last letter goes and the shorter word is typed again;
     * otherwise the selection or the character before the cursor is deleted.
     */
    private void handleDelete() {
        StringBuilder word = InputTextHandler.currentWord;
        if (word.length() > 0) {
            // offsetByCodePoints steps back one whole code point, so a letter stored as two chars
            // goes in one step; for "abc" shorter is "ab".
            String shorter = word.substring(0, word.offsetByCodePoints(word.length(), -1));
            // currentWord is emptied before retyping, so the handler builds the shorter word again
            // from nothing.
            InputTextHandler.currentWord = new StringBuilder();
            wordComposer.deleteLast();
            // Example: a delete in "ab" retypes "a"; a delete in "a" leaves shorter empty, so the
            // composing text and the strip are cleared instead.
            if (shorter.length() > 0) {
                // Letter by letter, as dictionary mode takes single characters only.
                shorter.codePoints().forEach(c -> inputHandler.handleText(new String(Character.toChars(c)), 1));
            } else {
                inputHandler.setComposingText("", 1);
                InputView.suggestionStrip.setSuggestions("");
            }
        } else {
            // Editing committed text: the last typed word is no longer before the cursor.
            wordComposer.reset();
            // Committing empty text over a non-empty selection removes the whole selection in one
            // step.
            if (!TextUtils.isEmpty(inputHandler.getSelectedText(0))) {
                inputHandler.inputConnection.commitText("", 1);
            } else {
                inputHandler.deleteBeforeCursor(1, 0);
            }
        }
    }
}
