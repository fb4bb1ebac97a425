/*
 * Builds a framework Keyboard through a fluent builder: the layout resource comes from the
 * settings, the pixel size from setKeyboardSize, and build combines them in one constructor call.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.KeyboardSettings;

/**
 * Builds keyboard layouts.
 */
public final class KeyboardLayoutBuilder {
    private KeyboardLayoutBuilder() {
    }

    /**
     * Builds the layout the settings name at the given size. The editor may be null: the
     * layouts do not depend on it.
     */
    public static final class Builder {
        private final Context context;
        private KeyboardSettings settings;
        private int width;
        private int height;

        public Builder(Context context, EditorInfo editorInfo) {
            this.context = context;
        }

        public Builder setSettings(KeyboardSettings settings) {
            this.settings = settings;
            return this;
        }

        /**
         * The height is the one the layout's percentages of height (%p) are taken of.
         */
        public Builder setKeyboardSize(int width, int height) {
            // Both values are pixels and go straight to the Keyboard constructor; a size never set
            // stays 0.
            this.width = width;
            this.height = height;
            return this;
        }

        public Keyboard build() {
            // setSettings must be called before build, because the layout id is read from settings
            // here; the mode argument 0 is the same one KeyboardSwitcher uses for its layouts.
            return new Keyboard(context, settings.getLayoutId(), 0, width, height);
        }
    }
}
