/*
 * Builds the instant-message keyboard panel. After inflation it wires a bottom bar: a label key
 * sending code -14, a space key sending 32, a delete button with auto-repeat, a back button, and a
 * button that opens WelcomeActivity. applyTheme then styles that bar, fills a three-row horizontal
 * grid with the first template set, and builds the category list. Category clicks either swap the
 * grid between two string-array template sets or trigger a language switch. Every key and template
 * result goes through the shared KeyboardActionListener, so setKeyboardActionListener must be
 * called before use, and onFinishInflate must run before applyTheme.
 */
package com.android.inputmethod.keyboard.instantmessage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardLayoutBuilder;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.KeyboardThemeStore;
import com.android.inputmethod.keyboard.internal.KeyTextStyle;
import com.android.inputmethod.keyboard.internal.KeyboardStyle;
import com.android.inputmethod.keyboard.internal.ThemeResourceLookup;
import com.android.inputmethod.latin.InputDispatcher;
import com.android.inputmethod.latin.KeyboardSettings;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.android.inputmethodcommon.Analytics;
import com.android.inputmethodcommon.AppPrefs;
import com.bumptech.glide.Glide;
import com.tornetor.easybangla.R;
import com.zenlator.UrduEditor.WelcomeActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keyboard panel that offers ready-made instant message templates and forwards key events to the
 * registered {@link KeyboardActionListener}.
 */
public final class InstantMessageView extends RelativeLayout implements
        TabHost.OnTabChangeListener, View.OnClickListener, View.OnTouchListener,
        InstantMessageKeyboardView.OnInstantMessageKeyListener, CategoryAdapter.OnCategoryClickListener {


    TextView gotItButton;
    AppPrefs hintHelper;
    ImageView hintsImageView;
    RelativeLayout newFeaturesHintLayout;
    TemplateAdapter templateAdapter;
    /**
     * Starts as the no-op listener, so events that arrive before setKeyboardActionListener are
     * dropped instead of failing. Every key and template handler reads this field when its event
     * fires.
     */
    private KeyboardActionListener keyboardActionListener = KeyboardActionListener.EMPTY_LISTENER;

    private final KeyboardMetrics keyboardMetrics;
    private final KeyPressTouchListener keyPressListener = new KeyPressTouchListener();

    private final int keyBackground;
    private final int spaceBackground;

    private ImageButton alphabetRightButton;
    private TextView alphabetLeftView;
    private View spaceView;
    private View spaceIconView;
    private ImageView pressedButton;
    private ImageView backButton;
    private ImageView urduEditorButton;
    private ImageView themesButton;
    private ImageView billButton;
    private RecyclerView instantMessageRecycler;
    RecyclerView categoryRecycler;
    CategoryAdapter categoryAdapter;
    /**
     * The icon order fixes the meaning of category positions in onCategorySelected: 0 is the
     * language switch, 1 the first template set, 2 the greetings.
     */
    ArrayList<Integer> categoryIcons;
    /**
     * Refreshed from the theme store on each category click and passed to the template adapters
     * that showForiPaigham and showGreetings build. applyTheme reads the store directly instead.
     */
    int themeColor;

    public InstantMessageView(Context context, AttributeSet attrs) {
        // Uses the emoji palettes style attribute as the default style, so this panel is styled
        // from the same theme attribute as the emoji panel.
        this(context, attrs, R.attr.emojiPalettesViewStyle);
    }

    @SuppressLint("MissingPermission")
    public InstantMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray keyboardViewAttr = context.obtainStyledAttributes(
                attrs, R.styleable.KeyboardView, defStyle, R.style.KeyboardView);
        // Index 1 supplies the fallback: keyBackground (index 0) and spaceBackground (index 7) use
        // it when their own attribute is absent.
        final int keyBackgroundId = keyboardViewAttr.getResourceId(1, 0);
        keyBackground = keyboardViewAttr.getResourceId(0, keyBackgroundId);
        spaceBackground = keyboardViewAttr.getResourceId(7, keyBackgroundId);
        keyboardViewAttr.recycle();

        final KeyboardLayoutBuilder.Builder layoutBuilder =
                new KeyboardLayoutBuilder.Builder(context, null);
        final Resources res = context.getResources();
        // These metrics are later applied to both recyclers and the action bar, and supply the
        // metrics for the label text style in applyTheme.
        keyboardMetrics = new KeyboardMetrics(res);

        final KeyboardSettings settings = KeyboardSettings.getInstance();
        layoutBuilder.setSettings(settings);
        // The builder is sized to the full screen width, the same width onMeasure reports.
        layoutBuilder.setKeyboardSize(ResourceUtils.getScreenWidth(res), keyboardMetrics.padding);
        layoutBuilder.build();

        final TypedArray emojiPalettesViewAttr =
                context.obtainStyledAttributes(attrs, R.styleable.EmojiPalettesView,
                        defStyle, R.style.EmojiPalettesView);
        emojiPalettesViewAttr.recycle();
        // Reads and stores the new-features hint flag. applyTheme shows the hint while the flag is
        // set, and the Got it button clears it.
        hintHelper = new AppPrefs(getContext());

    }

    /**
     * Delete is committed on release, not on press: this sends the delete code and its release,
     * then unpresses the view. RepeatRunnable calls it every 100 ms while the button is held.
     */
    final void releaseDeleteKey(final View v) {
        keyboardActionListener.onCodeInput(Keyboard.KEYCODE_DELETE, -1, -1, false);
        keyboardActionListener.onReleaseKey(Keyboard.KEYCODE_DELETE, false);
        v.setPressed(false);
    }

    /**
     * Only signals the press and shows the pressed state; nothing is deleted until
     * releaseDeleteKey runs.
     */
    final void pressDeleteKey(final View v) {
        keyboardActionListener.onPressKey(Keyboard.KEYCODE_DELETE, 0 /* repeatCount */, true /* isSinglePointer */);
        v.setPressed(true);
    }

    /**
     * Called by RepeatTouchListener when the pointer slides outside the delete button.
     */
    void clearBackground(final View v) {
        v.setBackgroundColor(Color.TRANSPARENT);
    }

    private void setupCategories() {
        categoryIcons = new ArrayList<>();
        categoryIcons.add(R.drawable.ic_search_more_options_white);
        categoryIcons.add(R.drawable.ic_fori_instant);
        categoryIcons.add(R.drawable.ic_greetings_instant);

        // Runs from applyTheme, so it needs categoryRecycler from onFinishInflate, and it replaces
        // the category adapter each time a theme is applied.
        categoryRecycler.setHasFixedSize(true);
        keyboardMetrics.applyTo(categoryRecycler);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        categoryRecycler.setLayoutManager(layoutManager);
        categoryAdapter = new CategoryAdapter(getContext(), categoryIcons);
        // Clicks come back to onCategoryClick. showForiPaigham and showGreetings also use this
        // adapter, so they depend on this setup having run.
        categoryAdapter.setOnCategoryClickListener(this);
        categoryRecycler.setAdapter(categoryAdapter);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(final View v) {
        // Only views tagged with an Integer key code are handled here, namely the label key (-14)
        // and space (32). The delete button has no tag, so it returns early.
        final Object tag = v.getTag();
        if (!(tag instanceof Integer)) {
            return;
        }
        final int code = (Integer) tag;

        // Together with onTouch this completes a key: the press is sent on touch down, then the
        // code and release on click.
        keyboardActionListener.onCodeInput(code, -1, -1, false);
        keyboardActionListener.onReleaseKey(code, false);
    }

    @Override
    protected void onFinishInflate() {
        urduEditorButton = findViewById(R.id.img_btn_urdu_editor);
        themesButton = findViewById(R.id.img_btn_themes);
        billButton = findViewById(R.id.img_btn_bill);
        categoryRecycler = findViewById(R.id.category_instant_message_recycler);
        pressedButton = findViewById(R.id.img_btn_instant_message_pressed);
        final LinearLayout emojiRecyclerRelative = findViewById(R.id.recycler_relative);
        backButton = findViewById(R.id.instant_message_back_btn);

        newFeaturesHintLayout = findViewById(R.id.new_features_hint_layout);
        hintsImageView = findViewById(R.id.hints_imageview);
        gotItButton = findViewById(R.id.btn_gotit);

        Glide.with(getContext())
                .load(R.drawable.hint_bangla_hindhi)
                .into(hintsImageView);
        gotItButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the layout and persisting false means later applyTheme calls will not
                // show the hint again.
                newFeaturesHintLayout.setVisibility(INVISIBLE);
                hintHelper.setShowNewFeaturesHint(false);
            }
        });



        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set just before it is read back, so the cast cannot fail. This button
                // sends code -14, like the label key.
                v.setTag(-14);
                final int code = (Integer) v.getTag();
                keyboardActionListener.onCodeInput(code, -1, -1, false);
                keyboardActionListener.onReleaseKey(code, false);

            }
        });
        urduEditorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), WelcomeActivity.class);
                // NEW_TASK lets the activity start from this view's context, which need not be an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);

            }
        });
        billButton.setVisibility(GONE);
        themesButton.setVisibility(GONE);

        KeyboardThemeStore.getInstance(getContext()).themeId.equals("LXXLight");


        instantMessageRecycler = (RecyclerView) findViewById(R.id.instant_message_recycler);
        instantMessageRecycler.setPersistentDrawingCache(PERSISTENT_NO_CACHE);
        keyboardMetrics.applyTo(instantMessageRecycler);


        final LinearLayout actionBar = findViewById(R.id.emoji_action_bar2);
        keyboardMetrics.applyTo(actionBar);


        // The LXXLight theme gets gray and black icon filters. Any other theme tints the editor
        // and pressed icons light gray and leaves the back button unfiltered.
        if (KeyboardThemeStore.getInstance(getContext()).themeId.equals("LXXLight")) {
            backButton.setColorFilter(Color.GRAY);
            urduEditorButton.setColorFilter(Color.GRAY);
            pressedButton.setColorFilter(Color.BLACK);
        } else {
            urduEditorButton.setColorFilter(Color.parseColor("#b7b7b7"));
            pressedButton.setColorFilter(Color.parseColor("#b7b7b7"));
        }

        alphabetLeftView = findViewById(R.id.emoji_keyboard_alphabet_left2);
        alphabetLeftView.setBackgroundResource(keyBackground);
        // These tags feed onTouch and onClick, which send the press and then the code: -14 for
        // this label, 32 for space.
        alphabetLeftView.setTag(-14);
        alphabetLeftView.setOnTouchListener(this);
        alphabetLeftView.setOnClickListener(this);

        alphabetRightButton = findViewById(R.id.emoji_keyboard_alphabet_right2);
        alphabetRightButton.setBackgroundResource(keyBackground);
        alphabetRightButton.setOnClickListener(this);

        spaceView = findViewById(R.id.emoji_keyboard_space2);
        spaceView.setBackgroundResource(spaceBackground);
        spaceView.setTag(32);
        spaceView.setOnTouchListener(this);
        spaceView.setOnClickListener(this);
        spaceIconView = findViewById(R.id.emoji_keyboard_space_icon2);
        // Long pressing delete key will invoke text deletion.
        alphabetRightButton.setOnTouchListener(new RepeatTouchListener(this));
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The incoming specs are overridden. Width is the screen width plus horizontal padding;
        // height is the extra height plus the suggestion strip height plus vertical padding. For
        // example, a 1080 px screen with 8 px padding on each side gives 1096.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final Resources res = getContext().getResources();
        setMeasuredDimension(
                ResourceUtils.getScreenWidth(res) + getPaddingLeft() + getPaddingRight(),
                ResourceUtils.getExtraHeight(res)
                        + res.getDimensionPixelSize(R.dimen.config_suggestions_strip_height)
                        + getPaddingTop() + getPaddingBottom());
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Only touch down is handled. Returning false keeps the view's normal press and click
        // handling, so onClick still sends the code on release.
        final int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN) {
            return false;
        }

        final Object tag = v.getTag();
        if (!(tag instanceof Integer)) {
            return false;
        }
        final int code = (Integer) tag;

        keyboardActionListener.onPressKey(code, 0 /* repeatCount */, true /* isSinglePointer */);
        return false;
    }

    @Override
    public void onTabChanged(final String tabId) {
        // On every tab change this view is registered with the dispatcher under -15.
        InputDispatcher.getInstance().register(-15, this);
    }


    public void setHardwareAcceleratedDrawingEnabled(final boolean enabled) {
        // Passing false is a no-op: the current layer type is left unchanged.
        if (!enabled) {
            return;
        }
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public void setKeyboardActionListener(final KeyboardActionListener listener) {
        // Also forwarded to keyPressListener so both paths share one listener. Pass a non-null
        // listener, because null would replace the no-op default and the next key event would
        // fail.
        keyboardActionListener = listener;
        keyPressListener.setListener(listener);
    }

    @Override
    public void onKeyDown(final Key key) {
        // Press only; the code or text goes out in onKeyUp.
        final int primaryCode = key.getCode();
        keyboardActionListener.onPressKey(primaryCode, 0 /* repeatCount */, true /* isSinglePointer */);
    }

    @Override
    public void onKeyUp(final Key key) {
        final int primaryCode = key.getCode();
        // -4 marks a key that outputs text instead of a code
        if (primaryCode == -4) {
            keyboardActionListener.onTextInput(key.getOutputText());
        } else {
            keyboardActionListener.onCodeInput(primaryCode, -1,
                    -1, false /* isKeyRepeat */);
        }
        // Release is sent after the input, for both text keys and code keys.
        keyboardActionListener.onReleaseKey(primaryCode, false /* withSliding */);
    }

    /**
     * Treats its view as a delete key: press on DOWN, and the delete code plus release on UP or
     * CANCEL. On MOVE it sends the same delete and release, then clears the background once the
     * pointer is outside the view.
     */
    static private class KeyPressTouchListener implements OnTouchListener {
        private KeyboardActionListener listener = KeyboardActionListener.EMPTY_LISTENER;

        public void setListener(final KeyboardActionListener listener) {
            this.listener = listener;
        }

        private void pressKey(final View v) {
            listener.onPressKey(Keyboard.KEYCODE_DELETE, 0 /* repeatCount */, true /* isSinglePointer */);
            v.setPressed(true);
        }

        private void releaseKey(final View v) {
            listener.onCodeInput(Keyboard.KEYCODE_DELETE, -1,
                    -1, false /* isKeyRepeat */);
            listener.onReleaseKey(Keyboard.KEYCODE_DELETE, false /* withSliding */);
            v.setPressed(false);
        }

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            final int action = event.getActionMasked();
            boolean isOutside = true;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    pressKey(v);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    releaseKey(v);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    releaseKey(v);
                    final float x = event.getX();
                    final float y = event.getY();
                    // Outside means beyond the view's own bounds: with a width of 100, x = 120 or
                    // x = -1 counts as outside, while x = 50 does not.
                    isOutside = x < 0
                            || v.getWidth() < x
                            || y < 0 || v.getHeight() < y;
                    if (isOutside) {
                        clearPressedBackground(v);
                    }
                    return true;
                default:
                    return false;
            }
        }

        private void clearPressedBackground(final View v) {
            v.setBackgroundColor(Color.TRANSPARENT);
        }
    }


    private void showGreetings() {
        // Loads the greetings array into a three-row horizontal staggered grid. A new adapter is
        // built on each call using the current themeColor.
        final ArrayList<String> instantMessageTemplate = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.greetings_templates)));
        instantMessageRecycler.setHasFixedSize(true);
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        instantMessageRecycler.setLayoutManager(gridLayoutManager);
        templateAdapter = new TemplateAdapter(instantMessageTemplate, false, getContext(), themeColor);
        instantMessageRecycler.setAdapter(templateAdapter);
        // Reverse layout fills the grid from the end of the horizontal axis.
        gridLayoutManager.setReverseLayout(true);
        templateAdapter.setOnTemplateClickListener(new TemplateAdapter.OnTemplateClickListener() {
            @Override
            public void onTemplateClick(View view, int position) {
                TextView tv = view.findViewById(R.id.tvInstantMessage);
                // A space is appended to the committed text. The static flag then turns
                // suggestions off and the keyboard is updated.
                keyboardActionListener.onTextInput(tv.getText().toString() + " ");
                Analytics.logEvent(getContext(), "GREETINGS", "GREETINGS", "INSTANT_MESSAGE");
                LatinIME.suggestionsEnabled = false;
                KeyboardSwitcher.getInstance().updateKeyboard();
            }
        });
        // Lets the category list redraw using the selectedCategory that onCategorySelected set.
        categoryAdapter.notifyDataChanged();


    }

    private void showForiPaigham() {
        final ArrayList<String> instantMessageTemplate = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.fori_paigham_templates)));
        instantMessageRecycler.setHasFixedSize(true);
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        instantMessageRecycler.setLayoutManager(gridLayoutManager);
        templateAdapter = new TemplateAdapter(instantMessageTemplate, false, getContext(), themeColor);
        instantMessageRecycler.setAdapter(templateAdapter);
        // The decoration is added only when the recycler has none, so reopening this set does not
        // stack decorations.
        if (instantMessageRecycler.getItemDecorationCount() == 0) {
            instantMessageRecycler.addItemDecoration(categoryAdapter.getItemDecoration());
        }
        gridLayoutManager.setReverseLayout(true);
        templateAdapter.setOnTemplateClickListener(new TemplateAdapter.OnTemplateClickListener() {
            @Override
            public void onTemplateClick(View view, int position) {
                TextView tv = view.findViewById(R.id.tvInstantMessage);
                keyboardActionListener.onTextInput(tv.getText().toString() + " ");
                Analytics.logEvent(getContext(), "FORI_PAIGHAM", "FORI_PAIGHAM", "INSTANT_MESSAGE");
                LatinIME.suggestionsEnabled = false;
                KeyboardSwitcher.getInstance().updateKeyboard();
            }
        });
        categoryAdapter.notifyDataChanged();
    }

    /**
     * Sets the label and copies the color, pixel text size and typeface from the loaded style onto
     * the view.
     */
    static private void applyTextStyle(final TextView textView, final String label,
                                       final KeyTextStyle style) {
        textView.setText(label);
        textView.setTextColor(style.textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);
        textView.setTypeface(style.typeface);
    }

    public void applyTheme(final String emojiTabTitleString, final KeyboardStyle keyboardStyle,
                           final ThemeResourceLookup themeResourceLookup,
                           final String emojiKeyboardAlphaBackgroundKey) {
        // The hint shows only while the stored flag is true.
        if (hintHelper.shouldShowNewFeaturesHint()) {
            newFeaturesHintLayout.setVisibility(VISIBLE);
        }
        // Consumes clicks so they don't reach the views behind the hint.
        newFeaturesHintLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // A zero id means the theme has no such drawable, so the layout's default icon stays.
        final int alphabetDeleteIconId = themeResourceLookup.getResourceId("delete_key");
        if (alphabetDeleteIconId != 0) {
            alphabetRightButton.setImageResource(alphabetDeleteIconId);
        }
        final int alphabetSpaceIconId = themeResourceLookup.getResourceId("space_key");
        if (alphabetSpaceIconId != 0) {
            spaceIconView.setBackgroundResource(alphabetSpaceIconId);
        }

        final KeyTextStyle alphabetLeftStyle = new KeyTextStyle();
        alphabetLeftStyle.load(keyboardMetrics.getMetrics(), keyboardStyle);
        applyTextStyle(alphabetLeftView, emojiTabTitleString, alphabetLeftStyle);


        // Opens on the same template set as category 1, with the color read straight from the
        // store, because themeColor is only set by category clicks.
        final ArrayList<String> instantMessageTemplate = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.fori_paigham_templates)));
        instantMessageRecycler.setHasFixedSize(true);
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        instantMessageRecycler.setLayoutManager(gridLayoutManager);
        KeyboardThemeStore themeStore = KeyboardThemeStore.getInstance(getContext());
        final int currentThemeColor = themeStore.getThemeColor(themeStore.colorIndex, getContext());
        templateAdapter = new TemplateAdapter(instantMessageTemplate, false, getContext(), currentThemeColor);
        instantMessageRecycler.setAdapter(templateAdapter);
        gridLayoutManager.setReverseLayout(true);
        templateAdapter.setOnTemplateClickListener(new TemplateAdapter.OnTemplateClickListener() {
            @Override
            public void onTemplateClick(View view, int position) {
                TextView tv = view.findViewById(R.id.tvInstantMessage);
                keyboardActionListener.onTextInput(tv.getText().toString() + " ");
                Analytics.logEvent(getContext(), "FORI_PAIGHAM", "FORI_PAIGHAM", "INSTANT_MESSAGE");
                LatinIME.suggestionsEnabled = false;
                KeyboardSwitcher.getInstance().updateKeyboard();
            }
        });
        // Runs last and builds a new category adapter, which the category handlers rely on.
        setupCategories();
    }

    public void clearTemplates() {
        // Detaching the adapter empties the grid; a category click or another applyTheme fills it
        // again.
        instantMessageRecycler.setAdapter(null);
    }

    @Override
    public void onCategoryClick(View view, int position) {
        KeyboardThemeStore themeStore = KeyboardThemeStore.getInstance(getContext());
        // The color is read before the category handler runs, so the new template adapter gets the
        // current theme color.
        themeColor = themeStore.getThemeColor(themeStore.colorIndex, getContext());
        onCategorySelected(position, view);
    }


    private void onCategorySelected(int position, View view) {
        // Positions follow the icon order from setupCategories; any position other than 0, 1 or 2
        // does nothing.
        switch (position) {
            case 0:
                switchLanguage(view);
                break;
            case 1:
                // selectedCategory is set before the show method notifies the adapter, so the
                // redraw sees the new value.
                categoryAdapter.selectedCategory = 1;
                showForiPaigham();
                break;
            case 2:
                categoryAdapter.selectedCategory = 2;
                showGreetings();
                break;
        }

    }

    private void switchLanguage(View view) {
        // Sends code -14 first. It then records which keyboard was active before forcing
        // isUrduKeyboard to true and toggling the language.
        view.setTag(-14);
        final int code = (Integer) view.getTag();
        keyboardActionListener.onCodeInput(code, -1, -1, false);
        keyboardActionListener.onReleaseKey(code, false);
        if (LatinIME.isUrduKeyboard) {
            LatinIME.previousKeyboard = "URDU_KEYBOARD";
        } else {
            LatinIME.previousKeyboard = "ENGLISH_KEYBOARD";
        }
        LatinIME.isUrduKeyboard = true;
        KeyboardSwitcher.toggleKeyboardLanguage();

    }
}
