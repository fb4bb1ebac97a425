/*
 * A draggable text overlay that keeps MainActivity.selectedTextView pointing at the one selected
 * overlay. select deselects every overlay through the editor before claiming the reference, and
 * deselect clears the reference only if it points here. The view consumes its touches and moves by
 * the finger's raw screen movement.
 */
package com.zenlator.UrduEditor;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A text laid over the editor's image. A touch selects it (the editor restyles the selected one)
 * and a drag moves it; the selected one shows a border.
 */
public class TextOverlayView extends TextView {
    /**
     * One border per view, with a stroke half the padding wide, shown as the background only while
     * the view is selected.
     */
    private final GradientDrawable border = new GradientDrawable();
    private float lastX, lastY;

    public TextOverlayView(Context context) {
        super(context);
        int pad = (int) getResources().getDimension(R.dimen.editor_overlay_padding);
        setPadding(pad, pad, pad, pad);
        // 32 in sp, the unit setTextSize uses when none is given.
        setTextSize(32);
        border.setStroke(pad / 2, getResources().getColor(R.color.editor_selection));
    }

    public void applyTextColor(int color) {
        setTextColor(color);
    }

    /** Uses the font of that name in the assets' fonts folder. */
    public void applyFont(String fontAssetName) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontAssetName));
    }

    public void select() {
        // Outside MainActivity only the view's own selected state and border change.
        if (getContext() instanceof MainActivity) {
            MainActivity editor = (MainActivity) getContext();
            // Deselecting all before storing this reference keeps at most one overlay marked as
            // selected.
            editor.deselectAllTextViews();
            editor.selectedTextView = this;
        }
        setSelected(true);
        setBackground(border);
    }

    public void deselect() {
        setSelected(false);
        setBackground(null);
        if (getContext() instanceof MainActivity && ((MainActivity) getContext()).selectedTextView == this) {
            ((MainActivity) getContext()).selectedTextView = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                select();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are relative to the screen, so the delta is unaffected by the
                // view moving under the finger.
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                break;
            case MotionEvent.ACTION_UP:
                performClick();
                break;
        }
        // Updated after every event, including down, so each move applies only the change since
        // the previous event.
        lastX = event.getRawX();
        lastY = event.getRawY();
        // Returning true, including for down, is what makes the following move and up events
        // arrive here.
        return true;
    }
}
