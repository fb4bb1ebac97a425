/*
 * Supplies a RecyclerView with one text row per template string, styled once when the row is
 * created: background in the theme colour, a text colour chosen for contrast and a line limit.
 * Taps go to an optional listener with the row's position, which indexes templates.
 */
package com.android.inputmethod.keyboard.instantmessage;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.R;

import java.util.List;

/**
 * The templates of one category: each row (tvInstantMessage) in the keyboard theme's colour, its
 * text dark or light to read on it. With singleLine a long template is cut to one line.
 */
public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.ViewHolder> {
    public interface OnTemplateClickListener {
        void onTemplateClick(View view, int position);
    }

    /**
     * Indexed by adapter position; the list is held as passed in, so later changes to it show once
     * the adapter is told of them.
     */
    private final List<String> templates;
    private final boolean singleLine;
    private final Context context;
    private final int themeColor;
    private OnTemplateClickListener listener;

    public TemplateAdapter(List<String> templates, boolean singleLine, Context context, int themeColor) {
        this.templates = templates;
        this.singleLine = singleLine;
        this.context = context;
        this.themeColor = themeColor;
    }

    public void setOnTemplateClickListener(OnTemplateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final TextView row = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.instant_message_template, parent, false);
        // Styling happens here rather than in onBindViewHolder because it is the same for every
        // row, and recycled rows keep it.
        row.setBackgroundColor(themeColor);
        // Luminance runs from 0 to 1: white gives 1 and black text, black gives 0 and white text,
        // and exactly 0.5 still gets white text.
        row.setTextColor(ColorUtils.calculateLuminance(themeColor) > 0.5 ? Color.BLACK : Color.WHITE);
        // Integer.MAX_VALUE lets a row grow to any number of lines when singleLine is false.
        row.setMaxLines(singleLine ? 1 : Integer.MAX_VALUE);
        final ViewHolder holder = new ViewHolder(row);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is read when tapped, so it follows moved rows and may be
                    // RecyclerView.NO_POSITION while the list is updating.
                    listener.onTemplateClick(view, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(templates.get(position));
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
