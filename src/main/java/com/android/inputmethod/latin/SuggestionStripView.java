/*
 * Draws a horizontally scrollable row of word suggestions, lets the user drag it and tap an item,
 * and commits the tapped word through the owning LatinIME's input handler. Each draw pass lays the
 * items out left to right and records each item's start and width plus the total content width,
 * which limits scrolling. A press triggers a redraw whose hit test sets the static selectedIndex.
 * On release, two mode flags set by whichever setter last filled the list choose the commit path,
 * and each commit path that finds an item starts a background thread for alternates of the
 * committed word.
 */
package com.android.inputmethod.latin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenlator.messagelibrary.MessageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"WrongCall"})
public class SuggestionStripView extends LinearLayout implements GestureDetector.OnGestureListener {
    // Length of the last committed word, set by each commit path.
    public static int wordLength = 0;
    // Horizontal padding on each side of every item; onDraw raises it to 40 on screens wider than
    // 1000 pixels, and nothing lowers it again.
    private static int itemPadding = 30;
    private static final List sharedList = new ArrayList();
    public static boolean suggestionPicked = false;
    public static boolean updating = false;
    public static boolean pendingSuggest = false;
    public static String currentWord;
    // Package-private so the fetch threads can clear and refill it directly; entries are strings,
    // and empty strings are skipped when drawing.
    List suggestions = new ArrayList();
    public static boolean restoreAutoSpace = false;
    // Index of the item under the finger, set during drawing and reset to -1 after each release.
    public static int selectedIndex;
    // Scroll position that animateScroll steps toward; the setters reset it to 0, and onScroll
    // sets it to the dragged position.
    private int scrollTarget;
    private int contentWidth;
    private boolean scrolling;
    private boolean wrapItems;
    private GestureDetector gestureDetector;
    private Paint paint;
    private Drawable selector;
    private Rect padding;
    private int defaultColor;
    private int pressedColor;
    private int highlightColor;
    private int verticalPadding;
    // Finger x in view coordinates, or -1 when no press is shown.
    private int touchX = -1;
    // Start and width of each item from the last draw, indexed like suggestions; an index past 999
    // throws and ends that draw pass.
    private int[] itemWidth = new int[1000];
    private int[] itemStart = new int[1000];
    private int hitIndex = 0;
    // typedMode and replaceMode pick the commit path on release: typed only goes to
    // commitSuggestionAndSpace, replace only goes to commitTypedText, neither goes to
    // commitSuggestion, and both together commit nothing.
    private boolean typedMode;
    public boolean replaceMode = false;
    // The current alternates fetch; the fetch threads check its interrupt status before redrawing.
    public Thread fetchThread;
    private MessageLoader messageLoader;
    Context context;
    LatinIME service;
    private FirebaseAnalytics analytics;

    // Builds the pressed-state selector that highlights the touched item, logs an analytics event,
    // and sets up the paint, colors and gesture detector. Drawing is switched on explicitly
    // because a LinearLayout skips onDraw by default.
    public SuggestionStripView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.suggestionViewStyle);
        this.context = context;
        messageLoader = new MessageLoader(this.context, getResources().getBoolean(R.bool.senderMode), false);
        selector = context.getResources().getDrawable(android.R.drawable.list_selector_background);
        selector.setState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused,
                android.R.attr.state_window_focused, android.R.attr.state_pressed});
        Resources res = context.getResources();
        analytics = FirebaseAnalytics.getInstance(context);
        Bundle params = new Bundle();
        params.putString("item_id", "EasyUrdu");
        params.putString("item_name", "Appear Keybaord");
        params.putString("content_type", "Text");
        analytics.logEvent("select_content", params);
        io.fabric.sdk.android.Fabric.with(context, new com.crashlytics.android.Crashlytics());
        setBackgroundColor(getResources().getColor(R.color.suggestion_strip_background));
        defaultColor = res.getColor(R.color.suggestion_text_normal);
        pressedColor = res.getColor(R.color.suggestion_text_pressed);
        highlightColor = res.getColor(R.color.suggestion_text_highlight);
        verticalPadding = res.getDimensionPixelSize(R.dimen.suggestion_vertical_padding);
        paint = new Paint();
        paint.setColor(defaultColor);
        paint.setAntiAlias(true);
        paint.setTextSize((float) res.getDimensionPixelSize(R.dimen.candidate_text_size));
        paint.setStrokeWidth(0.0F);
        gestureDetector = new GestureDetector(this);
        setHorizontalFadingEdgeEnabled(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // Moves 20 pixels per frame toward scrollTarget and snaps to it once it would pass it: from 0
    // to a target of 50 it goes 20, 40, then 50. Each postInvalidate leads to another onDraw,
    // which calls this again until the target is reached.
    private void animateScroll() {
        int scrollX = this.getScrollX();
        if (this.scrollTarget > scrollX) {
            scrollX += 20;
            if (scrollX >= this.scrollTarget) {
                scrollX = this.scrollTarget;
                this.requestLayout();
            }
        } else {
            scrollX -= 20;
            if (scrollX <= this.scrollTarget) {
                scrollX = this.scrollTarget;
                this.requestLayout();
            }
        }
        this.scrollTo(scrollX, this.getScrollY());
        this.postInvalidate();
    }

    // Lays out and paints every non-empty suggestion in one pass; empty strings neither advance x
    // nor get a recorded position. The baseline centres the text vertically: with height 120, text
    // size 40 and ascent -37, y = (120 - 40) / 2 + 37 = 77.
    @Override
    protected void onDraw(Canvas canvas) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int densityDpi = dm.densityDpi;
        int widthpx = dm.widthPixels;
        int heightPx = dm.heightPixels;
        if (widthpx > 1000) {
            itemPadding = 40;
        }
        try {
            if (canvas != null) {
                super.onDraw(canvas);
            }
            this.contentWidth = 0;
            if (this.suggestions != null) {
                if (this.padding == null) {
                    this.padding = new Rect(0, 0, 0, 0);
                    if (this.getBackground() != null) {
                        this.getBackground().getPadding(this.padding);
                    }
                }
                int x = 0;
                int count = this.suggestions.size();
                if (count != 0) {
                    int height = this.getHeight();
                    Rect bgPadding = this.padding;
                    Paint paint = this.paint;
                    int touchX = this.touchX;
                    int scrollX = this.getScrollX();
                    boolean scrolled = this.scrolling;
                    boolean typedWordValid = this.wrapItems;
                    int y = (int) ((height - this.paint.getTextSize()) / 2.0F - this.paint.ascent());

                    for (int i = 0; i < count; ++i) {
                        if (this.suggestions.get(i).equals("")) {
                            continue;
                        }
                        String suggestion = (String) this.suggestions.get(i);
                        int textWidth = (int) paint.measureText(suggestion);
                        // Each item is its text width plus padding on both sides: 100 pixels of
                        // text with padding 30 gives 160.
                        int wordWidth = textWidth + itemPadding * 2;
                        this.itemStart[i] = x;
                        this.itemWidth[i] = wordWidth;
                        paint.setColor(this.defaultColor);
                        // The hit test works in content coordinates: a touch at 50 with the strip
                        // scrolled by 100 lands at 150, inside an item spanning 0 to 160. No item
                        // is picked while a drag is under way.
                        if (touchX >= 0 && touchX + scrollX >= x && touchX + scrollX < x + wordWidth && !scrolled) {
                            if (canvas != null) {
                                canvas.translate((float) x, 0.0F);
                                this.selector.setBounds(0, bgPadding.top, wordWidth, height);
                                this.selector.draw(canvas);
                                canvas.translate((float) (-x), 0.0F);
                            }

                            selectedIndex = i;
                        }

                        if (canvas != null) {
                            paint.setColor(this.highlightColor);
                            // Text size steps with screen width in pixels, for example 35 on a
                            // 720-pixel-wide screen. It is set after the baseline and this item's
                            // width are computed, so those use the size left over from the
                            // previous item or pass.
                            if (widthpx <= 200) {
                                paint.setTextSize(15.0F);
                            } else if (widthpx > 200 && widthpx <= 400) {
                                paint.setTextSize(20.0F);
                            } else if (widthpx > 400 && widthpx <= 600) {
                                paint.setTextSize(30.0F);
                            } else if (widthpx > 600 && widthpx <= 800) {
                                paint.setTextSize(35.0F);
                            } else if (widthpx > 800 && widthpx <= 1000) {
                                paint.setTextSize(45.0F);
                            } else if (widthpx > 1000) {
                                paint.setTextSize(55.0F);
                            }

                            if (wordWidth >= 50) {
                                canvas.drawText(suggestion, (float) (x + itemPadding), y, paint);
                                paint.setColor(this.highlightColor);
                                // Divider at the item's right edge, drawn only when there is more
                                // than one item.
                                if (count > 1) {
                                    canvas.drawLine((float) (x + wordWidth) + 0.5F, (float) bgPadding.top, (float) (x + wordWidth) + 0.5F, (float) (height + 1), paint);
                                }
                            } else {
                                // Narrow items are shifted right, and the shift carries over to the following items.
                                x += 5;
                                canvas.drawText(suggestion, (float) (x + itemPadding), y, paint);
                                paint.setColor(this.highlightColor);
                                if (count > 1) {
                                    canvas.drawLine((float) (x + wordWidth) + 0.5F, (float) bgPadding.top, (float) (x + wordWidth) + 0.5F, (float) (height + 1), paint);
                                }
                            }

                            paint.setFakeBoldText(false);
                        }

                        x += wordWidth;
                    }

                    // Total laid-out width, used as the scroll range and as the limit in onScroll.
                    this.contentWidth = x;
                    if (this.scrollTarget != this.getScrollX()) {
                        this.animateScroll();
                    }
                }
            }
        } catch (IndexOutOfBoundsException ignored) {
            ;
        }

    }

    @Override
    public int computeHorizontalScrollRange() {
        return this.contentWidth;
    }

    // Width resolves from a 50-pixel minimum. Height is the text size plus vertical and selector
    // padding, and a density bonus is added after resolving: 420 dpi adds 35, and anything above
    // 640 dpi adds nothing.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = resolveSize(50, widthMeasureSpec);
        Rect padding = new Rect();
        this.selector.getPadding(padding);
        int desiredHeight = (int) this.paint.getTextSize() + this.verticalPadding + padding.top + padding.bottom;
        int densityDpi = this.getResources().getDisplayMetrics().densityDpi;
        // Extra height added on top of the resolved height, depending on screen density.
        if (densityDpi <= 240) {
            densityDpi = 20;
        } else if (densityDpi > 240 && densityDpi <= 320) {
            densityDpi = 25;
        } else if (densityDpi > 320 && densityDpi <= 480) {
            densityDpi = 35;
        } else if (densityDpi > 480 && densityDpi <= 640) {
            densityDpi = 45;
        } else {
            densityDpi = 0;
        }

        this.setMeasuredDimension(measuredWidth, densityDpi + resolveSize(desiredHeight, heightMeasureSpec));
    }

    // The gesture detector consumes drags through onScroll. Other events record touchX, so the
    // redraw after a press can set selectedIndex, and a release that was not a drag commits
    // according to the current modes.
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        if (this.gestureDetector.onTouchEvent(me)) {
            return true;
        } else {
            int action = me.getAction();
            int x = (int) me.getX();
            int y = (int) me.getY();
            this.touchX = x;
            boolean tapOnItem;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    this.scrolling = false;
                    this.invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    tapOnItem = !this.scrolling && selectedIndex >= 0;
                    if (tapOnItem) {
                        if (this.typedMode && !this.replaceMode) {
                            try {
                                this.commitSuggestionAndSpace();
                            } catch (Exception ignored) {
                                ;
                            }
                        } else if (this.replaceMode && !this.typedMode) {
                            this.commitTypedText();
                        } else if (!this.replaceMode && !this.typedMode) {
                            this.commitSuggestion();
                        }
                    }

                    // Clearing the selection and touchX after every release keeps the next draw
                    // from highlighting or selecting the item again.
                    selectedIndex = -1;
                    this.resetSelection();
                    this.requestLayout();
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.invalidate();
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    private void resetSelection() {
        this.touchX = -1;
        this.postInvalidate();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    // Scrolls by the drag distance, clamped at 0. A step that would show past contentWidth is
    // undone and the old position kept: scroll 100, distance 30, width 400 and contentWidth 520
    // give 530 > 520, so it stays at 100.
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        this.scrolling = true;
        int scrollX = (int) ((float) this.getScrollX() + distanceX);
        if (scrollX < 0) {
            scrollX = 0;
        } else if (this.getWidth() + scrollX > this.contentWidth) {
            scrollX = (int) ((float) scrollX - distanceX);
        }

        this.scrollTarget = scrollX;
        this.scrollTo(scrollX, this.getScrollY());
        this.invalidate();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void setService(LatinIME service) {
        this.service = service;
    }

    // Commits the selected item with a trailing space, then fetches alternates for it on a
    // SyncSuggestionThread. Suggestions and auto-space are switched off only while handleText
    // runs. When the last fetch found no alternates, the composing text is reset first.
    void commitSuggestion() {
        StackTraceElement[] arr = Thread.currentThread().getStackTrace();
        arr[3].getMethodName();
        if (this.suggestions.size() > 0) {
            updating = true;
            this.typedMode = false;
            this.replaceMode = false;
            suggestionPicked = true;
            if (!InputTextHandler.hasAlternates) {
                pendingSuggest = true;
                this.service.resetComposing();
            } else {
                pendingSuggest = false;
            }

            String suggestion = (String) this.suggestions.get(selectedIndex);
            wordLength = suggestion.length();
            LatinIME.suggestionsEnabled = false;
            if (LatinIME.autoSpace) {
                LatinIME.autoSpace = false;
                restoreAutoSpace = true;
            }

            this.service.inputHandler.handleText(suggestion + " ", 1);
            LatinIME.savedInputState = this.service.inputState;
            if (restoreAutoSpace) {
                // autoSpace was set to false above, so negating it turns it back on.
                LatinIME.autoSpace = !LatinIME.autoSpace;
                restoreAutoSpace = false;
            }

            LatinIME.suggestionsEnabled = true;
            InputTextHandler.currentWord = new StringBuilder();
            this.service.inputHandler.finishComposingText();
            this.service.wordTracker.reset();
            updating = true;
            if (this.fetchThread != null && (this.fetchThread.isAlive() || this.fetchThread.isDaemon())) {
                this.fetchThread.interrupt();
            }

            this.fetchThread = new SyncSuggestionThread(this, suggestion);
            this.fetchThread.start();
        }

    }

    // Copies a non-empty list and clears both modes, so a tap commits through commitSuggestion; a
    // null or empty list keeps the current items. Calling onDraw directly on a fresh canvas
    // recomputes item positions and contentWidth at once, ahead of the posted redraw.
    @SuppressLint({"WrongCall"})
    public void setSuggestionList(List suggestionList, boolean typedWordValid, boolean wrapItems) {
        this.typedMode = false;
        this.replaceMode = false;
        boolean hasSuggestions = suggestionList != null && suggestionList.size() != 0;
        if (hasSuggestions) {
            this.suggestions = new ArrayList(suggestionList);
        }

        this.wrapItems = wrapItems;
        this.scrollTarget = 0;
        this.onDraw(new Canvas());
        this.postInvalidate();
    }

    // Sets typed mode even when the list is empty, but only a non-empty list replaces the items
    // and resets the scroll.
    @SuppressLint({"WrongCall"})
    public void setSuggestionListWithHint(List suggestionList, boolean typedWordValid, boolean wrapItems, String hint) {
        this.typedMode = true;
        this.replaceMode = false;
        boolean hasSuggestions = suggestionList != null && suggestionList.size() > 0;
        if (hasSuggestions) {
            this.suggestions = new ArrayList(suggestionList);
            this.wrapItems = wrapItems;
            this.scrollTarget = 0;
            this.onDraw(new Canvas());
            this.postInvalidate();
        }

    }

    // Replace mode routes the next tap to commitTypedText.
    @SuppressLint({"WrongCall"})
    public void setSuggestionListCorrect(List suggestionList, boolean typedWordValid, boolean wrapItems, boolean replaceCurrent) {
        this.replaceMode = true;
        this.typedMode = false;
        boolean hasSuggestions = suggestionList != null && suggestionList.size() != 0;
        if (hasSuggestions) {
            this.suggestions = new ArrayList(suggestionList);
        }

        this.wrapItems = wrapItems;
        this.scrollTarget = 0;
        this.onDraw(new Canvas());
        this.postInvalidate();
    }

    // Commits the selected item with a trailing space after resetting the composing text. When no
    // word length is known yet and a second item exists, that item's length plus one is used
    // instead: an item of 4 characters gives 5.
    void commitTypedText() {
        StackTraceElement[] arr = Thread.currentThread().getStackTrace();
        arr[3].getMethodName();
        if (wordLength == 0 && this.suggestions.size() > 1) {
            wordLength = ((String) this.suggestions.get(1)).length() + 1;
        }

        suggestionPicked = true;
        this.service.resetComposing();
        InputTextHandler.currentWord = new StringBuilder();
        updating = true;
        this.typedMode = false;
        this.replaceMode = true;
        // Only an index inside the list is committed; a larger stale index leaves the editor
        // untouched.
        if (selectedIndex < this.suggestions.size()) {
            try {
                String suggestion = (String) this.suggestions.get(selectedIndex);
                wordLength = suggestion.length();
                LatinIME.suggestionsEnabled = false;
                this.service.inputHandler.handleText(suggestion + " ", 1);
                LatinIME.suggestionsEnabled = true;
                updating = true;
            } catch (NullPointerException ignored) {
                ;
            }
        }

    }

    public List getSuggestions() {
        return this.suggestions;
    }

    // Shows a single item with both modes set, so tapping it commits nothing.
    @SuppressLint({"WrongCall"})
    public void setSuggestions(String suggestion) {
        this.replaceMode = true;
        this.typedMode = true;
        this.suggestions.clear();
        this.suggestions.add(suggestion);
        this.onDraw(new Canvas());
        this.postInvalidate();
    }

    // Commits the selected item plus a space and starts an AsyncSuggestionThread for it, after
    // stopping any fetch that is still running. An out-of-range selection commits just a space and
    // passes an empty word, for which the thread only clears the word tracker. Afterwards both
    // modes are cleared when alternates or auto-space are on; otherwise replace mode is set.
    private void commitSuggestionAndSpace() {
        String suggestion;
        if (this.fetchThread != null && this.fetchThread.isAlive()) {
            this.fetchThread.interrupt();
        }

        updating = true;
        // With one pending entry, wordLength comes from the second item. It comes from the current
        // prefix instead when that item is missing or empty and suggestions are on without
        // auto-space.
        if (InputTextHandler.pendingCount == 1) {
            if (this.suggestions.size() > 1) {
                suggestion = (String) this.suggestions.get(1);
            } else {
                suggestion = "";
            }

            if (suggestion.equalsIgnoreCase("") && LatinIME.suggestionsEnabled && !LatinIME.autoSpace) {
                wordLength = InputTextHandler.currentPrefix.length();
                InputTextHandler.pendingCount = 0;
                this.service.resetComposing();
            } else {
                wordLength = suggestion.length();
                InputTextHandler.pendingCount = 0;
                this.service.resetComposing();
            }
        }

        updating = true;
        suggestionPicked = true;
        if (LatinIME.alternatesEnabled || LatinIME.autoSpace) {
            this.typedMode = false;
            this.replaceMode = false;
        } else {
            this.typedMode = false;
            this.replaceMode = true;
        }

        if (selectedIndex <= this.suggestions.size() - 1 && selectedIndex >= 0) {
            if (this.suggestions.size() > selectedIndex) {
                suggestion = (String) this.suggestions.get(selectedIndex);
            } else {
                suggestion = "";
            }

            wordLength = suggestion.length();
        } else {
            suggestion = "";
        }

        LatinIME.suggestionsEnabled = false;
        if (LatinIME.autoSpace) {
            LatinIME.autoSpace = false;
            restoreAutoSpace = true;
        }

        InputTextHandler.currentWord = new StringBuilder();
        InputTextHandler.currentWord.setLength(0);
        if (suggestion != null || suggestion.equalsIgnoreCase("")) {
            this.service.inputHandler.handleText(suggestion + " ", 1);
        }

        InputTextHandler.currentWord = new StringBuilder();
        InputTextHandler.currentWord.setLength(0);
        if (restoreAutoSpace) {
            LatinIME.autoSpace = !LatinIME.autoSpace;
            restoreAutoSpace = false;
        }

        LatinIME.suggestionsEnabled = true;
        updating = true;
        this.fetchThread = new AsyncSuggestionThread(this, suggestion);
        this.fetchThread.start();
    }
}
