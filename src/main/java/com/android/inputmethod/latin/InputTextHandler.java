package com.android.inputmethod.latin;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.inputmethodservice.InputMethodService;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.latin.utils.CapsModeCalculator;
import com.android.inputmethod.latin.utils.TextCombiner;
import com.android.inputmethod.latin.utils.TextValidator;
import com.android.inputmethod.latin.utils.WordRange;
import com.android.inputmethod.latin.settings.WordSeparators;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Wrapper around the current InputConnection that mirrors the text before the cursor and the
 * composing text, and drives the word lookup and transliteration suggestions.
 */
public final class InputTextHandler {
    private static final String logTag = InputTextHandler.class.getSimpleName();
    /**
     * Together with textBeforeCursor this mirrors the editor up to the cursor: committed text
     * first, then composing text. These caches are static and shared by every handler.
     */
    public static final StringBuilder composingText = new StringBuilder();
    public static StringBuilder currentWord = new StringBuilder();
    public static String currentPrefix = "";
    /**
     * -1 means the position is unknown.
     */
    public static int cursorPosition = -1;
    public static StringBuilder textBeforeCursor = new StringBuilder();
    public static ArrayList pendingWords = new ArrayList();
    public static ArrayList suggestions;
    public static boolean suggestionsActive = false;
    public static String extraText = "";
    public static boolean pendingComposingReset = false;
    public static boolean lookupInProgress = false;
    public static String separators = "";
    public static boolean isPunctuation = false;
    public static int pendingCount = 0;
    public static List candidates = new ArrayList();

    public static String lastSuggestion = "";
    public static String alternateSuggestions = "";
    public static boolean hasAlternates = false;
    TransliterationRequestThread requestThread;
    private String firstSuggestion = "";
    private final static Pattern whitespacePattern = Pattern.compile("\\s+");
    private int pendingIndex = 0;
    private int lastIndex = 0;
    private String suggestionList;

    public JSONArray suggestionsArray;

    /**
     * Number of beginBatchEdit calls not yet ended.
     */
    int batchEditDepth;
    boolean composingEnabled = true;
    CharSequence lastTyped;
    public static String suggestionResult = "";

    private final InputMethodService inputService;  // For entrusting tasks
    InputConnection inputConnection;  // Real InputConnection that we are enriching

    public InputTextHandler(InputMethodService inputService) {
        this.inputService = inputService;
        inputConnection = null;
        batchEditDepth = 0;
        // suggestions is static, so each new handler empties the list shared by all of them.
        suggestions = new ArrayList();
    }

    /**
     * Returns the n-th whitespace separated word from the end of the text, or null if there is
     * none, if it is empty or if its last character is one of the exceptions.
     */
    public static String getWordFromEnd(final CharSequence text,
                                        final String exceptions, final int n) {
        String word = null;
        if (text != null) {
            // Runs of whitespace separate words. Leading whitespace gives an empty first entry and
            // trailing empty entries are dropped, so "foo bar " with n 1 gives "bar". n counts
            // from 1.
            final String[] words = InputTextHandler.whitespacePattern
                    .split(text);
            if (words.length >= n) {
                final String candidate = words[words.length - n];
                final int length = candidate.length();
                // A word ending in one of the exceptions is treated as absent.
                if (length > 0
                        && !exceptions.contains(String.valueOf(candidate.charAt(length - 1)))) {
                    word = candidate;
                }
            }
        }
        return word;
    }

    private static boolean containsCodePoint(final int codePoint, final String chars) {
        return chars.indexOf(codePoint) != -1;
    }

    private void handleTypedText(CharSequence text,
                                 final int newCursorPosition) {
        if (text.length() == 0) {
            return;
        }

        // Only single characters are handled; longer text falls through without effect. Space
        // counts as punctuation here, unlike in handleText.
        if (text.length() <= 1) {
            if (text.length() == 1) {

                final int inChar = text.toString().charAt(0);

                switch (inChar) {
                    case 46: //  . period
                        text = ".";
                        isPunctuation = true;
                        break;
                    case 63: //  ?
                        text = "?";
                        isPunctuation = true;
                        break;
                    case 44: // ,
                        text = ",";
                        isPunctuation = true;
                        break;
                    case 59: // ;
                        text = ";";
                        isPunctuation = true;
                        break;
                    case 40: // (
                        text = "(";
                        isPunctuation = true;
                        break;
                    case 41: // )
                        text = ")";
                        isPunctuation = true;
                        break;
                    case 32: // " " space
                        isPunctuation = true;
                        break;
                    default:
                        isPunctuation = false;
                }
                lastTyped = "";
            }
            text.toString().charAt(0);

            if (!separators.contains(text) && !isPunctuation) {

                alternateSuggestions = "";

                if (!text.toString().equalsIgnoreCase("\n")) {
                    LatinIME.separatorTyped = false;

                    textBeforeCursor.append(text);
                    cursorPosition += text.length() - composingText.length();
                    composingText.setLength(0);

                    currentWord.append(text);

                    // show currentWord first then update with suggestions
                    if (inputConnection != null) {
                        inputConnection.setComposingText(currentWord, newCursorPosition);

                        // A suggestion loader still running for an earlier word is interrupted so
                        // it cannot replace the list for the new one.
                        if ((InputView.suggestionStrip.fetchThread != null)
                                && InputView.suggestionStrip.fetchThread.isAlive()) {
                            InputView.suggestionStrip.fetchThread.interrupt();
                        }

                        if (currentWord.length() >= 1) {
                            try {
                                LatinIME.wordDatabase.openReadableDatabase();
                                suggestionResult = LatinIME.wordDatabase.getPrefixSuggestions(currentWord.toString());
                                LatinIME.wordDatabase.close();
                            } catch (SQLiteException e) {
                                // Switching both modes off makes the recursive handleText commit
                                // the character directly instead of returning to this method. Both
                                // are switched back on afterwards.
                                LatinIME.transliterationActive = false;
                                LatinIME.dictionaryModeActive = false;
                                handleText(text, 1);
                                LatinIME.dictionaryModeActive = true;
                                LatinIME.transliterationActive = true;
                                return;
                            }

                            if (!suggestionResult.equalsIgnoreCase("") ) {
                                showSuggestionsFor(currentWord.toString());
                            } else {
                                suggestions.clear();
                                suggestions.add(currentWord.toString());
                                InputView.suggestionStrip.setSuggestionListWithHint(suggestions, true, true, "dummy");
                                lastSuggestion = "";
                            }
                        }
                    }
                }
                else {

                    LatinIME.transliterationActive = false;
                    LatinIME.dictionaryModeActive = false;
                    // Enter commits the word together with the newline, then clears the word and
                    // the composer and sets an empty composing region at the cursor.
                    handleText(currentWord + text.toString(), 1);
                    LatinIME.dictionaryModeActive = true;
                    LatinIME.transliterationActive = true;

                    currentWord = new StringBuilder();
                    currentWord.setLength(0);

                    ((LatinIME) inputService).wordComposer.reset();
                    resetComposingRegion(cursorPosition, cursorPosition);
                }
            }

            else if (separators.contains(text) || isPunctuation) {

                // Only the first separator after a word commits that word. separatorTyped stays
                // set until a word character arrives.
                if (!LatinIME.separatorTyped) {
                    LatinIME.separatorTyped = true;

                    cursorPosition += text.length() - composingText.length();
                    composingText.setLength(0);
                    setComposingText(currentWord + text.toString(), 1);

                    // split into array of parts
                    String[] splitCompose = currentWord.toString().split(
                            " \\,\\.");
                    // The split pattern matches only the three-character sequence space, comma,
                    // period, so a word without it stays whole and becomes the prefix.
                    currentPrefix = splitCompose[splitCompose.length - 1];
                    currentPrefix = currentPrefix.trim();
                    currentPrefix = currentPrefix.replace("\n", "");

                    currentWord = new StringBuilder();
                    currentWord.setLength(0);
                    pendingComposingReset = true;

                    //send previous word
                    if (!currentPrefix.equalsIgnoreCase("")) {
                        if (currentPrefix.length() > 0) {
                            LatinIME.transliterationActive = false;
                            LatinIME.dictionaryModeActive = false;
                            handleText(currentPrefix + text, 1);
                            LatinIME.dictionaryModeActive = true;
                            LatinIME.transliterationActive = true;
                        }
                    }

                    final WordCommitThread thread = new WordCommitThread(
                            this, text);
                    thread.start();
                } else {
                    // Later separators are committed only when there is no word or composing is
                    // off. A space is dropped while the word composer still holds a typed word.
                    if (!composingEnabled || currentWord.length() == 0) {
                        //don't transliterate

                        LatinIME.transliterationActive = false;
                        LatinIME.dictionaryModeActive = false;
                        if (!text.toString().equalsIgnoreCase(" "))
                            handleText(text, 1);
                        else {
                            if (((LatinIME) inputService).wordComposer.getTypedWord()
                                    .equalsIgnoreCase(""))
                                handleText(text, 1);
                        }
                        LatinIME.dictionaryModeActive = true;
                        LatinIME.transliterationActive = true;
                    }
                }

            }
        }
    }

    /**
     * Returns the caps mode flags for the text before the cursor.
     *
     * @param inputType            The caps mode flags requested.
     * @param wordSeparators       The word separators.
     * @param hasSpecificInputType Whether word caps are also kept while composing.
     * @return the caps mode flags.
     */
    public int getCapsMode(final int inputType, final WordSeparators wordSeparators, final boolean hasSpecificInputType) {
        int capsMode = 0;

        inputConnection = inputService.getCurrentInputConnection();

        if (inputConnection != null) {
            if (!TextUtils.isEmpty(composingText)) {
                // While composing, only the character-caps flag is taken from inputType, plus word
                // caps when hasSpecificInputType is set.
                capsMode = hasSpecificInputType
                        ? inputType & (TextUtils.CAP_MODE_CHARACTERS | TextUtils.CAP_MODE_WORDS)
                        : inputType & TextUtils.CAP_MODE_CHARACTERS;
            } else {
                // Make sure we have the most up-to-date text
                if (TextUtils.isEmpty(textBeforeCursor) && 0 != cursorPosition) {
                    // An empty cache is refilled from the editor unless the cursor is known to be
                    // at 0; an unknown position of -1 also refills it.
                    final CharSequence charSequence = getTextBeforeCursor(1024, 0);
                    if (!TextUtils.isEmpty(charSequence)) {
                        textBeforeCursor.append(charSequence);
                    }
                }
                capsMode = CapsModeCalculator.getCapsMode(textBeforeCursor, inputType,
                        wordSeparators, hasSpecificInputType);
            }
        }

        return capsMode;
    }

    /**
     * Returns the selected text.
     *
     * @param flags Supplies additional options controlling how the text is returned.
     * @return the selected text, or null without an input connection.
     */
    public CharSequence getSelectedText(final int flags) {
        return inputConnection == null ? null : inputConnection.getSelectedText(flags);
    }

    /**
     * Returns the text before the cursor, from the cache when it holds enough of it.
     *
     * @param length The maximum length of the returned text before the cursor.
     * @param flags  Supplies additional options controlling how the text is returned.
     * @return the text before the cursor.
     */
    public CharSequence getTextBeforeCursor(final int length, final int flags) {
        final CharSequence returnValue;
        final int compareLength = textBeforeCursor.length() + composingText.length();

        // If we have enough characters to satisfy the request, or if we have all characters in
        // the text field, then we can return the cached version right away.
        if (compareLength < length && (compareLength < cursorPosition || -1 == cursorPosition)) {
            inputConnection = inputService.getCurrentInputConnection();
            returnValue = inputConnection == null ? null :
                    inputConnection.getTextBeforeCursor(length, flags);
        } else {
            final StringBuilder stringBuilder = new StringBuilder(textBeforeCursor);
            stringBuilder.append(composingText);
            // Only the last length characters are kept. Example: a cache of "hello world" with
            // length 5 gives "world".
            if (stringBuilder.length() > length) {
                stringBuilder.delete(0, stringBuilder.length() - length);
            }
            returnValue = stringBuilder;
        }
        return returnValue;
    }

    public String getWordBeforeCursor(final String exceptions, final int n) {
        inputConnection = inputService.getCurrentInputConnection();
        if (inputConnection == null) {
            return null;
        }
        // Only the last 97 characters before the cursor are searched.
        final CharSequence textBeforeCursor = getTextBeforeCursor(97, 0);
        return getWordFromEnd(textBeforeCursor, exceptions, n);
    }

    /**
     * Tell the editor that we are about to be stating a batch edit.
     */
    public void beginBatchEdit() {
        // Nested calls are counted, and only the outermost begin and end reach the editor.
        ++batchEditDepth;
        if (batchEditDepth == 1) {
            inputConnection = inputService.getCurrentInputConnection();
            if (inputConnection != null) {
                inputConnection.beginBatchEdit();
            }
        }
    }

    /**
     * Updates the cache for a key press and sends the key event to the editor.
     *
     * @param event The key event.
     */
    public void handleKeyEvent(final KeyEvent event) {
        // Only key-down updates the cache, but every event is forwarded to the editor.
        if ((event.getAction()) == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DEL:
                    // Backspace removes from the composing cache first, then from the committed
                    // cache; the cursor stops at 0.
                    if (composingText.length() == 0) {
                        if (textBeforeCursor.length() > 0) {
                            textBeforeCursor.delete(
                                    textBeforeCursor.length() - 1,
                                    textBeforeCursor.length());
                        }
                    } else {
                        composingText.delete(composingText.length() - 1,
                                composingText.length());
                    }
                    if (cursorPosition > 0) {
                        --cursorPosition;
                    }
                    break;

                case KeyEvent.KEYCODE_ENTER:
                    // Enter is cached only while transliteration is off.
                    if (!LatinIME.transliterationActive) {
                        textBeforeCursor.append("\n");
                        ++cursorPosition;
                    }
                    break;
                case 0: // key events that carry a character string
                    if (event.getCharacters() != null) {
                        textBeforeCursor.append(event.getCharacters());
                        cursorPosition += event.getCharacters().length();
                    }
                    break;
                default:
                    final int[] codePoints = {event.getUnicodeChar()};
                    // A supplementary character gives a two-char string, so the cursor advances by
                    // the string length.
                    final String typed = new String(codePoints, 0, 1);
                    textBeforeCursor.append(typed);
                    cursorPosition += typed.length();
                    break;
            }
        }
        if (inputConnection != null) {
            inputConnection.sendKeyEvent(event);
        }
    }

    /**
     * Commits a completion and updates the cache.
     *
     * @param completionInfo
     */
    public void commitCompletion(final CompletionInfo completionInfo) {
        // A completion without text counts as empty.
        CharSequence text = completionInfo.getText();
        if (text == null) {
            text = "";
        }
        textBeforeCursor.append(text);
        // Committed text replaces the composing text, so the cursor moves by their difference.
        // Example: cursor 12 with composing "ab" and a commit of "abc" gives 13.
        cursorPosition += text.length() - composingText.length();
        composingText.setLength(0);
        if (inputConnection != null) {
            inputConnection.commitCompletion(completionInfo);
        }
    }

    /**
     * Commits a correction on the current InputConnection.
     *
     * @param correctionInfo
     */
    public void commitCorrection(final CorrectionInfo correctionInfo) {
        if (inputConnection != null) {
            inputConnection.commitCorrection(correctionInfo);
        }
    }

    public void showSuggestionList(CharSequence text)
    {

        // The prefix and results are appended to the list without clearing it, and a non-empty
        // alternateSuggestions replaces the whole list. A null or index exception leaves the panel
        // as it was.
        try {
            suggestions.add(currentPrefix);

            String[] splitCompose = suggestionResult.split(",");

            for (int i = 0; i <= splitCompose.length - 1; i++) {
                suggestions.add(splitCompose[i]);
            }

            if(!LatinIME.dictionaryModeActive) {
                SuggestionStripView.currentWord = (String) suggestions.get(1);
            }
            else {
                SuggestionStripView.currentWord = currentWord.toString();
            }

            if(!alternateSuggestions.equalsIgnoreCase("")) {
                suggestions.clear();
                String [] splitAlternates = alternateSuggestions.split(",");

                for (int i = 0; i <= splitAlternates.length - 1; i++) {
                    suggestions.add(splitAlternates[i]);
                }
                hasAlternates=true;
            }
            else {
                hasAlternates=false;
            }

            LatinIME.lastInputState = ((LatinIME) inputService).inputState;

            suggestionsActive = true;

            InputView.suggestionStrip.setSuggestionList(suggestions,true,true);
        }
        catch (NullPointerException | IndexOutOfBoundsException e) {
            // pass
        }
    }

    /**
     * Commits the text directly or, while transliteration or word lookup is active, adds it to
     * the current word and updates the suggestions.
     *
     * @param text              The text to handle.
     * @param newCursorPosition The cursor position to send to the InputConnection.
     */
    public void handleText(CharSequence text, final int newCursorPosition) {
        if (text.length() == 0) {
            return;
        }

        if (LatinIME.dictionaryModeActive) {
            if (text.length() > 1) {
                // Longer text (a picked word) is committed as it is, both modes off for the call.
                LatinIME.transliterationActive = false;
                LatinIME.dictionaryModeActive = false;
                handleText(text, newCursorPosition);
                LatinIME.dictionaryModeActive = true;
                LatinIME.transliterationActive = true;
                return;
            }
            handleTypedText(text, newCursorPosition);
            return;
        }

        if (!LatinIME.transliterationActive) {
            // When the last key code is -4, the literal text "Bangla" is not committed; all other
            // text is.
            if (LatinIME.lastKeyCode != -4
                    || (LatinIME.lastKeyCode == -4 && !text.toString()
                    .equalsIgnoreCase("Bangla"))) {
                textBeforeCursor.append(text);
                cursorPosition += text.length() - composingText.length();
                composingText.setLength(0);
                if (inputConnection != null) {
                    // Once after a separator commit, the composing text is set back to the current
                    // word before non-alphanumeric text is committed.
                    if (pendingComposingReset
                            && !this.isAlphanumeric(text.toString())) {
                        inputConnection.setComposingText(currentWord, 1);
                        pendingComposingReset = false;
                    }
                    inputConnection.commitText(text, newCursorPosition);

                }
            }
        } else {
            if (text.length() <= 1) {
                final int inChar = text.toString().charAt(0);

                switch (inChar) {
                    case 46: //  . period
                        text = ".";
                        isPunctuation = true;
                        break;
                    case 63: //  ?
                        text = "?";
                        isPunctuation = true;
                        break;
                    case 44: // ,
                        text = ",";
                        isPunctuation = true;
                        break;
                    case 59: // ;
                        text = ";";
                        isPunctuation = true;
                        break;
                    case 40: // (
                        text = "(";
                        isPunctuation = true;
                        break;
                    case 41: // )
                        text = ")";
                        isPunctuation = true;
                        break;
                    default:
                        isPunctuation = false;
                }
                // lastTyped holds the single character after mapping; longer text leaves it
                // unchanged.
                lastTyped = text;
            }

            // "Bangla" never joins the current word.
            if (!text.toString().equalsIgnoreCase("Bangla")
                    && !separators.contains(text) && !isPunctuation) {

                alternateSuggestions = "";
                pendingCount = 0;

                if (!text.toString().equalsIgnoreCase("\n")) {
                    LatinIME.separatorTyped = false;

                    textBeforeCursor.append(text);
                    cursorPosition += text.length() - composingText.length();
                    composingText.setLength(0);

                    currentWord.append(text);

                    // show currentWord first then update with suggestions
                    if (inputConnection != null) {
                        inputConnection.setComposingText(currentWord, newCursorPosition);

                        if ((InputView.suggestionStrip.fetchThread != null)
                                && InputView.suggestionStrip.fetchThread.isAlive()) {
                            InputView.suggestionStrip.fetchThread.interrupt();
                        }

                        if (currentWord.length() >= 1) {
                            try {
                                LatinIME.transliterationDatabase.open();
                                // The lookup uses the lower-cased word. When the forward table has
                                // nothing, the reverse table is tried; with neither, the typed
                                // word is shown alone.
                                suggestionResult = LatinIME.transliterationDatabase.lookupSuggestions(currentWord.toString().toLowerCase());
                                LatinIME.transliterationDatabase.close();
                            } catch (SQLiteException e) {
                                LatinIME.transliterationActive = false;
                                handleText(text, 1);
                                LatinIME.transliterationActive = true;
                                return;
                            }

                            if (!suggestionResult.equalsIgnoreCase("") ) {
                                showSuggestionsFor(currentWord.toString());
                            } else {  // reverse transliteration lookup
                                LatinIME.reverseTransliterationDatabase.open();
                                suggestionResult = LatinIME.reverseTransliterationDatabase.lookupSuggestions(currentWord.toString().toLowerCase());
                                LatinIME.reverseTransliterationDatabase.close();

                                if(!suggestionResult.equalsIgnoreCase("")) {
                                    showSuggestionsFor(currentWord.toString());
                                }
                                else {
                                    suggestions.clear();
                                    suggestions.add(currentWord.toString());
                                    InputView.suggestionStrip.setSuggestionListWithHint(suggestions, true, true, "dummy");
                                    lastSuggestion = "";
                                }
                            }
                        }
                    }
                }
                // send to screen
                else {
                    LatinIME.transliterationActive = false;
                    handleText(currentWord + text.toString(), 1);
                    LatinIME.transliterationActive = true;

                    currentWord = new StringBuilder();
                    currentWord.setLength(0);

                    ((LatinIME) inputService).wordComposer.reset();
                    resetComposingRegion(cursorPosition, cursorPosition);
                }
            }
            else if (separators.contains(text) || isPunctuation) {
                if (!LatinIME.separatorTyped) {
                    LatinIME.separatorTyped = true;

                    cursorPosition += text.length() - composingText.length();
                    composingText.setLength(0);
                    setComposingText(currentWord + text.toString(), 1);

                    // split into array of parts
                    String[] splitCompose = currentWord.toString().split(
                            " \\,\\.");

                    currentPrefix = splitCompose[splitCompose.length - 1];
                    currentPrefix = currentPrefix.trim();
                    currentPrefix = currentPrefix.replace("\n", "");
                    currentWord = new StringBuilder();
                    currentWord.setLength(0);
                    pendingComposingReset = true;

                    //send previous word
                    if (!lastSuggestion.equalsIgnoreCase("")) { // dont' write previous word if suggestion list empty
                        // The separator is committed with lastSuggestion in place of the typed
                        // word.
                        if (currentPrefix.length() > 0) {
                            LatinIME.transliterationActive = false;
                            LatinIME.dictionaryModeActive = false;
                            handleText(lastSuggestion + text, 1);
                            LatinIME.transliterationActive = true;
                        }
                    }
                    final SpaceTransliterationThread thread = new SpaceTransliterationThread(
                            this, text);
                    thread.start();
                }
                else {
                    // As in dictionary mode, a space is dropped while the word composer still
                    // holds a typed word.
                    if (!composingEnabled || currentWord.length() == 0) {
                        //don't transliterate
                        LatinIME.transliterationActive = false;
                        if (!text.toString().equalsIgnoreCase(" "))
                            handleText(text, 1);
                        else {
                            if (((LatinIME) inputService).wordComposer.getTypedWord()
                                    .equalsIgnoreCase(""))
                                handleText(text, 1);
                        }
                        LatinIME.transliterationActive = true;
                    }

                }
            }
        }
    }

    public void showSuggestionsFor(String word)
    {
        try {
            suggestions.clear();
            // Outside dictionary mode the typed word sits at index 0, and the first looked-up
            // result at index 1 becomes lastSuggestion. Example: word "x" with result "a,b" gives
            // [x, a, b] and "a". In dictionary mode the list holds only the results and
            // lastSuggestion is the typed word.
            if(!LatinIME.dictionaryModeActive) {
                suggestions.add(word); // backup word
            }
            // split drops trailing empty fields, so the padding commas of a stored result add no
            // entries.
            String[] splitCompose = suggestionResult.split(",");

            for (int i = 0; i <= splitCompose.length - 1; i++) {
                suggestions.add(splitCompose[i]);
            }

            suggestionsActive = true;

            if(!LatinIME.dictionaryModeActive) {
                SuggestionStripView.currentWord = (String) suggestions.get(1);
                lastSuggestion = (String) suggestions.get(1);
            }
            else {
                SuggestionStripView.currentWord = word;
                lastSuggestion = word;
            }

            InputView.suggestionStrip.setSuggestionListWithHint(suggestions, true, true, "dummy");
        }
        catch (IndexOutOfBoundsException e) {
            // pass
        }
    }

    // parses the suggestion response, commits the first suggestion and stores the result
    public void handleSuggestionResponse (String suggestionResponse,
                                          InputConnection inputConnection, boolean delimited, int newCursorPosition, CharSequence opType, CharSequence text)
    {
        try {
            // The suggestions are the array at index 1 inside the first element of the array at
            // index 1. Example: ["x",[["w",["a","b"]]]] gives ["a","b"].
            suggestionsArray = new JSONArray(suggestionResponse).getJSONArray(1).getJSONArray(
                    0).getJSONArray(1);

            firstSuggestion = suggestionsArray.getString(0);
            // Brackets and quotes are stripped from the JSON text, so ["a","b"] becomes a,b.
            // Brackets or quotes inside a suggestion are removed as well.
            suggestionList = suggestionsArray.toString();
            suggestionList = suggestionList.replace("[", "");
            suggestionList = suggestionList.replace("]", "");
            suggestionList = suggestionList.replace("\"", "");

            // The parameter connection is only tested for null. The commit and the composing
            // update go through the field connection.
            if (inputConnection != null) {
                LatinIME.transliterationActive = false;

                suggestions.clear();
                // With transliteration off, handleText commits directly only if dictionary mode is
                // also off; otherwise it hands the text to handleTypedText.
                handleText(firstSuggestion + text, 1);

                firstSuggestion = "";

                this.inputConnection.setComposingText(
                        currentWord, 1);
                LatinIME.transliterationActive = true;

            }

            lookupInProgress = false;
            lookupInProgress = false;
            LatinIME.fetchTask.cancel(true);

            suggestions.add(currentPrefix); // set backup
            // This local shadows the static suggestionResult, which this method leaves unchanged.
            String suggestionResult = "";

            for (int i = 0; i < suggestionsArray.length(); i++) {
                suggestions.add(suggestionsArray.getString(i));

                // Every item except the one at index 4 is followed by a comma.
                if (i != 4)
                    suggestionResult =  suggestionResult
                            + suggestionsArray.getString(i) + ",";
                else
                    suggestionResult += suggestionsArray.getString(i);

            }

            // A shorter array is padded with 6 - length further commas. Example: a, b, c give
            // "a,b,c,,,,".
            if (suggestionsArray.length() != 5) {
                for (int i = 0; i <= 5 - suggestionsArray.length(); i++)
                    suggestionResult += ",";

            }

            // The response is stored under the id after the last one in the transliteration
            // database, with the typed prefix.
            LatinIME.transliterationDatabase.open();
            int dynId = LatinIME.transliterationDatabase.getMaxPk();
            LatinIME.transliterationDatabase.insertEntry(dynId + 1, 0, suggestionList, suggestionResult,
                    currentPrefix);

            currentPrefix = "";
            suggestionsArray = null;
            suggestionsActive = true;

            SuggestionStripView.updating = false;
            // Index 1 is the first suggestion; index 0 holds the typed prefix as a backup.
            SuggestionStripView.currentWord = (String) suggestions.get (1);
            InputView.suggestionStrip.setSuggestionListCorrect(suggestions, true, true,false);

        }
        catch (JSONException e) {

            // On a malformed response the prefix is committed as typed and shown as the only
            // suggestion.
            lookupInProgress = false;
            lookupInProgress = false;
            LatinIME.fetchTask.cancel(true);
            suggestions.clear();
            suggestions.add(currentPrefix);
            InputView.suggestionStrip.setSuggestionListCorrect(suggestions, true, true,false);
            LatinIME.transliterationActive = false;
            handleText(currentPrefix + text, 1);
            currentPrefix = "";
            this.inputConnection.setComposingText(currentWord, 1);
            LatinIME.transliterationActive = true;
            e.printStackTrace();

        }
        catch (NullPointerException e) { // received no suggestions;

            // The prefix is committed as typed and the list is left empty.
            lookupInProgress = false;
            lookupInProgress = false;
            LatinIME.fetchTask.cancel(true);
            suggestions.clear();

            LatinIME.transliterationActive = false;

            handleText(currentPrefix + text, 1);
            currentPrefix = "";
            this.inputConnection.setComposingText(currentWord, 1);
            LatinIME.transliterationActive = true;
        }
        catch (IndexOutOfBoundsException e) {
            // Nothing is committed here and the prefix is dropped.
            lookupInProgress = false;
            lookupInProgress = false;
            LatinIME.fetchTask.cancel(true);
            suggestions.clear();

            LatinIME.transliterationActive = false;

            currentPrefix = "";
            this.inputConnection.setComposingText(currentWord, 1);
            LatinIME.transliterationActive = true;
        }
    }

    /**
     * Reloads the text before the cursor from the editor and resets the composing cache.
     *
     * @param cursorPosition      The current cursor position in the text view.
     * @param finishComposingText Whether to finish the composing text in the editor.
     * @return true if the text could be fetched, false otherwise.
     */
    public boolean reloadTextBeforeCursor(final int cursorPosition, boolean finishComposingText) {
        InputTextHandler.cursorPosition = cursorPosition;
        composingText.setLength(0);
        textBeforeCursor.setLength(0);
        CharSequence before;

        inputConnection = inputService.getCurrentInputConnection();

        if (inputConnection == null) {
            before = null;
        } else {
            before = inputConnection.getTextBeforeCursor(1024, 0);
        }

        if (before == null) {
            // -1 marks the cursor position as unknown.
            InputTextHandler.cursorPosition = -1;
            return false;
        }

        textBeforeCursor.append(before);
        final int before_length = before.length();
        // The fetched length becomes the cursor when the editor returned more than the given
        // position, or when both are under 1024, meaning the whole field was read. Example:
        // position 2000 with 1024 returned keeps 2000; position 300 with 280 returned becomes 280.
        if (before_length > cursorPosition
                || (before_length < 1024 && cursorPosition < 1024)) {
            InputTextHandler.cursorPosition = before_length;
        }
        if (this.inputConnection != null && finishComposingText) {
            this.inputConnection.finishComposingText();
        }
        return true;
    }

    /**
     * Returns true if the cursor touches a word, either before or after it.
     *
     * @return true if there is a non-separator character next to the cursor.
     */
    public boolean isInWord(final WordSeparators wordSeparators) {
        // The cursor is in a word if either neighbour is a word character. The text after the
        // cursor is fetched only when the one before is not.
        final int codePoint = getCodePointBeforeCursor();
        if (-1 == codePoint || wordSeparators.isWordSeparator(codePoint)
                || wordSeparators.isPunctuation(codePoint)) {
            final CharSequence afterCursor = getTextAfterCursor(1, 0);
            if (TextUtils.isEmpty(afterCursor) || wordSeparators.isWordSeparator(afterCursor.charAt(0))
                    || wordSeparators.isPunctuation(afterCursor.charAt(0))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the range of the word around the cursor, skipping additionalOffset further words
     * before it.
     *
     * @param sep              The separator characters.
     * @param additionalOffset The number of preceding words to include.
     * @return the word range, or null if the text could not be fetched.
     */
    public WordRange getWordRangeAtCursor(final String sep, final int additionalOffset) {
        inputConnection = inputService.getCurrentInputConnection();
        if (inputConnection == null || sep == null) {
            return null;
        }
        // At most 1024 chars are read on each side, so a longer word is cut at that limit.
        CharSequence before = inputConnection.getTextBeforeCursor(1024, InputConnection.GET_TEXT_WITH_STYLES);
        CharSequence after = inputConnection.getTextAfterCursor(1024, InputConnection.GET_TEXT_WITH_STYLES);
        if (before == null || after == null) {
            return null;
        }

        int startIndexInBefore = before.length();
        int endIndexInAfter = -1;

        // Going backward, alternately skip word characters and separators
        int remainingChars = additionalOffset;
        // Each pass first skips word characters, then separators. A word-and-separator pair counts
        // once against remainingChars, so with offset 0 the start lands at the beginning of the
        // word at the cursor. Example: with sep " " and before "one two thr", offset 0 gives 8 and
        // offset 1 gives 4.
        boolean isFirstCharIteration = true;
        while (true) {
            if (startIndexInBefore > 0) {
                final int codePoint = Character.codePointBefore(before, startIndexInBefore);
                if (isFirstCharIteration != containsCodePoint(codePoint, sep)) {
                    startIndexInBefore--;
                    // A supplementary code point takes two chars, so the index moves back twice.
                    if (Character.isSupplementaryCodePoint(codePoint)) {
                        startIndexInBefore--;
                    }
                    continue;
                }
            }
            if (isFirstCharIteration) {
                if (--remainingChars < 0) {
                    break;
                }
            }
            isFirstCharIteration = !isFirstCharIteration;
        }

        // Find the last breaking point (separator)
        while (true) {
            // endIndexInAfter starts at -1, so the first increment checks index 0. The loop stops
            // at the first separator or at the end of after. Example: after "ee four" gives 2.
            endIndexInAfter++;
            if (endIndexInAfter < after.length()) {
                final int codePoint = Character.codePointAt(after, endIndexInAfter);
                if (!containsCodePoint(codePoint, sep)) {
                    if (Character.isSupplementaryCodePoint(codePoint)) {
                        endIndexInAfter++;
                    }
                    continue;
                }
            }
            break;
        }

        // The range is given in the combined before+after text, so the end is shifted by
        // before.length(). Example: before of length 11 and an end of 2 in after give 13.
        return new WordRange(TextCombiner.combine(before, after),
                startIndexInBefore, endIndexInAfter + before.length(),
                before.length());
    }

    /**
     * Returns the text after the cursor.
     *
     * @param length The maximum length of the returned text after the cursor.
     * @param flags  Supplies additional options controlling how the text is returned.
     * @return the text after the cursor.
     */
    public CharSequence getTextAfterCursor(final int length, final int flags) {
        inputConnection = inputService.getCurrentInputConnection();
        return null == inputConnection
                ? null : inputConnection.getTextAfterCursor(length, flags);
    }

    /**
     * Returns the word right before the cursor.
     *
     * @param wordSeparators A the word separators
     * @return a word if there is one, null otherwise.
     */
    public CharSequence getCurrentWord(final WordSeparators wordSeparators) {
        final CharSequence charsAfterCursor = getTextAfterCursor(1, 0);
        // A word is returned only when the cursor is at the end of the field or before a
        // separator.
        if (!TextUtils.isEmpty(charsAfterCursor)
                && !wordSeparators.isWordSeparator(charsAfterCursor.charAt(0))) {
            // the cursor is not at the end of a word, or not before a separator
            return null;
        }
        CharSequence currentWord = getWordText(wordSeparators.separatorChars);
        // Leading apostrophes are removed before the checks.
        while (!TextUtils.isEmpty(currentWord) && '\'' == currentWord.charAt(0)) {
            currentWord = currentWord.subSequence(1, currentWord.length());
        }
        if (TextUtils.isEmpty(currentWord)) {
            // The cursor is not adjacent to a real word.
            return null;
        }
        // This is the last code point of the word; the word is rejected if it is undefined or a
        // separator.
        final int lastCodePoint = Character.codePointBefore(
                currentWord, currentWord.length());
        if (!Character.isDefined(lastCodePoint)) {
            return null;
        }
        if (wordSeparators.isWordSeparator(lastCodePoint)) {
            return null;
        }
        final char firstChar = currentWord.charAt(0);
        if (currentWord.length() == 1 && !Character.isLetter(firstChar)) return null;
        // The word must start with a letter.
        if (!Character.isLetter(firstChar))
            return null; // the word starts with a number or symbol

        return currentWord;
    }

    /**
     * Returns the word at the cursor.
     *
     * @param sep The separator characters.
     * @return A CharSequence of the word.
     */
    public CharSequence getWordText(final String sep) {
        final WordRange wordRange = getWordRangeAtCursor(sep, 0);
        return wordRange == null ? null : wordRange.word;
    }

    /**
     * Tell the editor that we are done with a batch edit previously
     * initiated by calling beginBatchEdit.
     */
    public void endBatchEdit() {
        // An end without a matching begin is ignored, so the depth never goes negative.
        if (batchEditDepth <= 0) {
            return;
        }
        --batchEditDepth;
        if (batchEditDepth == 0 && inputConnection != null) {
            inputConnection.endBatchEdit();
        }
    }

    /**
     * Asks the target application to perform an action on the current
     * editor.
     *
     * @param action the action to perform.
     */
    public void performEditorAction(final int action) {
        inputConnection = inputService.getCurrentInputConnection();
        if (inputConnection != null) {
            inputConnection.performEditorAction(action);
        }
    }

    /**
     * Set the composing text and update the internal cache.
     *
     * @param text              The text to send to inputConnection.setComposingText
     * @param newCursorPosition The second parameter to send to inputConnection.setComposingText
     */
    public void setComposingText(final CharSequence text, final int newCursorPosition) {
        Thread.currentThread().getStackTrace()[3].getMethodName();

        // Same arithmetic as a commit: the new composing text replaces the old one.
        cursorPosition += text.length() - composingText.length();
        composingText.setLength(0);
        composingText.append(text);
        if (inputConnection != null) {
            inputConnection.setComposingText(text, newCursorPosition);
        }
    }

    /**
     * Returns true if the given text equals the text right before the cursor.
     */
    public boolean sameAsTextBeforeCursor(final CharSequence text) {
        return TextUtils.equals(text, getTextBeforeCursor(text.length(), 0));
    }

    /**
     * Moves the composing text into the text before the cursor and finishes composing.
     */
    public void finishComposingText() {
        // The cursor does not move; the composing text only becomes committed text.
        textBeforeCursor.append(composingText);
        composingText.setLength(0);
        if (inputConnection != null) {
            inputConnection.finishComposingText();
        }
    }

    /**
     * Returns true if the cursor is not at the beginning of the text.
     *
     * @return true if the cursor is not at the very beginning of the field.
     */
    public boolean hasTextBeforeCursor() {
        // An unknown position of -1 counts as no text.
        return cursorPosition > 0;
    }

    /**
     * Gets the codepoint before the cursor from the cache.
     *
     * @return the codepoint before the cursor, or -1 if there is none.
     */
    public int getCodePointBeforeCursor() {
        // Only the committed cache is checked; composing text is ignored.
        if (textBeforeCursor.length() < 1) {
            return -1;
        }
        return Character.codePointBefore(textBeforeCursor, textBeforeCursor.length());
    }

    /**
     * Sets the selection in the editor and reloads the text before the cursor.
     *
     * @param newSelStart The new selection start.
     * @param newSelEnd   The new selection end.
     */
    public void setSelectionAndReset(final int newSelStart, final int newSelEnd) {
        if (inputConnection != null) {
            inputConnection.setSelection(newSelStart, newSelEnd);
        }
        cursorPosition = newSelStart;
        // The cache is cleared before the read, so the text comes from the editor unless the
        // composing cache reaches 1024 chars or the new start.
        textBeforeCursor.setLength(0);
        final CharSequence before = getTextBeforeCursor(1024, 0);
        if (before != null) {
            textBeforeCursor.append(before);
        }
    }

    /**
     * Checks whether the text contains only ASCII letters and digits.
     *
     * @param text the text to check
     * @return true if the text is empty or alphanumeric, false otherwise
     */
    public boolean isAlphanumeric(final String text) {
        return (text.matches("^[a-zA-Z0-9]*$"));
    }

    /**
     * Moves the given range into the composing cache and sets it as the composing region.
     */
    public void resetComposingRegion(int start, int end) {

        Thread.currentThread().getStackTrace()[3].getMethodName();

        // The read happens before the cache is cleared, so the cached text can still serve it. The
        // last end - start characters go to the composing cache and the rest to the committed
        // cache. Example: a span of 3 over "hello" gives composing "llo" and committed "he".
        // composingText is appended to here, not cleared.
        CharSequence before = getTextBeforeCursor(1024 + (end - start), 0);
        textBeforeCursor.setLength(0);
        if (!TextUtils.isEmpty(before)) {
            int composingStart = Math.max(before.length() - (end - start), 0);
            composingText.append(before.subSequence(composingStart, before.length()));
            textBeforeCursor.append(before.subSequence(0, composingStart));
        }

        if (inputConnection != null) {
            inputConnection.setComposingRegion(start, end);
        }
    }

    /**
     * Deletes text around the cursor and updates the cache.
     */
    public void deleteBeforeCursor(final int inLength, final int outLength) {

        // Deletion takes from the composing cache first and spills over into the committed cache.
        // Example: composing "ab" with 10 committed chars and inLength 5 leaves composing empty
        // and 7 committed chars.
        final int remaining = composingText.length() - inLength;
        if (remaining >= 0) {
            composingText.setLength(remaining);
        } else { // more than the composing cache length
            composingText.setLength(0);
            int cacheLen = Math.max(remaining + textBeforeCursor.length(), 0);
            textBeforeCursor.setLength(cacheLen);
        }
        // The cursor never goes below 0. outLength only reaches the editor, since text after the
        // cursor is not cached.
        if (cursorPosition > inLength) {
            cursorPosition -= inLength;
        } else {
            cursorPosition = 0;
        }

        if (null != inputConnection) {
            inputConnection.deleteSurroundingText(inLength, outLength);
        }
    }

    /**
     * Replaces a period followed by a space before the cursor with a single space.
     */
    public boolean revertPeriodBeforeSpace() {
        // The space goes through handleText, so the active mode decides how it is inserted.
        if (TextUtils.equals(". ", getTextBeforeCursor(2, 0))) {
            deleteBeforeCursor(2, 0);
            handleText(" ", 1);
            return true;
        }
        return false;
    }

    /**
     * Swaps the space and the character before it.
     */
    public boolean swapSpaceAndLetter() {
        // Example: "ab " becomes "a b".
        final CharSequence lastTwo = getTextBeforeCursor(2, 0);
        if (lastTwo != null && lastTwo.length() == 2
                && ' ' == lastTwo.charAt(1)) {
            deleteBeforeCursor(2, 0);
            handleText(" " + lastTwo.subSequence(0, 1), 1);
            return true;
        } else {
            return false;
        }
    }

    public boolean isTextBeforeCursorValid() {
        return TextValidator.isValid(textBeforeCursor);
    }

    /**
     * Removes a trailing space right before the cursor position if there is one.
     */
    public void removeTrailingSpace() {
        // 32 is a space. Only the committed cache is checked.
        if (32 == getCodePointBeforeCursor()) {
            deleteBeforeCursor(1, 0);
        }
    }

    /**
     * Checks whether the new selection agrees with the cached cursor position.
     */
    public boolean isCursorConsistent(int newSelStart, int newSelEnd) {
        // Agreeing with the selection end is enough. A cursor that matches only the selection
        // start is inconsistent.
        if (newSelEnd != cursorPosition) {
            if (newSelStart == cursorPosition) {
                return false;
            }
            // Fails when the cursor lies on the other side of the selection end from the start.
            // Example: start 3, end 7 and cursor 5 give 4 * -2 < 0, so false. Cursor 9 gives 4 *
            // 2, so true. An empty selection gives 0 and passes.
            if ((newSelEnd - newSelStart) * (cursorPosition - newSelEnd) < 0) {
                return false;
            }
        }
        return true;
    }

    public boolean isNetworkAvailable() {
        // A network that is still connecting counts as available.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) inputService.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
