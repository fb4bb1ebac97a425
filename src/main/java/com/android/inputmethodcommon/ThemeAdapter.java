/*
 * Binds parallel theme arrays to list rows by position. The screen sets the three package-private
 * fields and must notify the adapter before rows redraw with new values.
 */
package com.android.inputmethodcommon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetor.easybangla.R;

/**
 * Rows of the theme list: name, description and preview of each theme. The row of
 * selectedThemeId is marked as the current theme, and the row at adPromptPosition shows
 * adPromptText.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeHolder> {
    private final String[] names;
    private final String[] imageNames;
    /**
     * ids drives getItemCount, so names, imageNames and descriptions must be at least as long as
     * ids.
     */
    private final int[] ids;
    private final String[] descriptions;
    private final Context context;
    /**
     * Compared with the entries of ids, not with positions, to mark the current theme.
     */
    int selectedThemeId;
    String adPromptText;
    /**
     * A row index, not a theme id. It has no effect while adPromptText is null.
     */
    int adPromptPosition;

    public ThemeAdapter(String[] names, String[] imageNames, int[] ids, String[] descriptions, int selectedThemeId, Context context) {
        this.names = names;
        this.imageNames = imageNames;
        this.ids = ids;
        this.descriptions = descriptions;
        this.selectedThemeId = selectedThemeId;
        this.context = context;
    }

    @Override
    public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeHolder(LayoutInflater.from(context).inflate(R.layout.theme_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ThemeHolder holder, int position) {
        holder.name.setText(names[position]);
        holder.description.setText(descriptions[position]);
        // The preview is looked up by drawable name at bind time; a name with no matching drawable
        // gives id 0.
        holder.preview.setImageResource(context.getResources().getIdentifier(imageNames[position], "drawable", context.getPackageName()));
        holder.current.setVisibility(ids[position] == selectedThemeId ? View.VISIBLE : View.GONE);
        // Every row gets the text and an explicit visibility, so a recycled holder never keeps a
        // prompt from a row it showed earlier.
        holder.prompt.setText(adPromptText);
        holder.prompt.setVisibility(adPromptText != null && position == adPromptPosition ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return ids.length;
    }

    static class ThemeHolder extends RecyclerView.ViewHolder {
        final TextView name, description, current, prompt;
        final ImageView preview;

        ThemeHolder(View view) {
            super(view);
            // The theme name goes into the view with id item_date in theme_list_item.
            name = view.findViewById(R.id.item_date);
            description = view.findViewById(R.id.item_description);
            preview = view.findViewById(R.id.item_image);
            current = view.findViewById(R.id.item_current);
            prompt = view.findViewById(R.id.item_prompt);
        }
    }
}
