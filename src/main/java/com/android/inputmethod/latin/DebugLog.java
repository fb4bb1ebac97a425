/*
 * Holds three public debug flags and a set of logging, tracing and dump hooks, and also registers
 * as a preference-change listener. Every method body here is empty, so calls to them, including
 * the listener callback, have no effect.
 */
package com.android.inputmethod.latin;

import android.content.SharedPreferences;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.keyboard.KeyboardDefinition;

public final class DebugLog implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * None of the three flags is read or written by any method in this class.
     */
    public static boolean debugMode = false;
    public static boolean verboseMode = false;
    public static boolean traceMode = false;

    public static void flush() {
    }

    public static void logPair(int first, int second) {
    }

    public static void logEditorInfo(EditorInfo info) {
    }

    public static void logKeyboard(KeyboardDefinition kd) {
    }

    public static void logIme(LatinIME ime) {
    }

    public static void logText(CharSequence seq) {
    }

    public static void logMessage(String s, String msg) {
    }

    public static void logMessageCode(String s, String msg, int val) {
    }

    public static void logEntry(String s, String msg, int val, DictionaryEntry entry) {
    }

    public static void logSuggestion(String s, String msg, int val, SuggestionResult sr) {
    }

    public static void logException(String s, Throwable tr) {
    }

    /**
     * Returns false for any preferences, including null, since the argument is never read.
     */
    public static boolean isDebugEnabled(SharedPreferences prefs) {
        return false;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    }

    public static void startTrace() {
    }

    public static void stopTrace() {
    }

    public static void dumpState() {
    }

    public static void dumpStack() {
    }

    public static void dumpHistory() {
    }
}
