/*
 * Feeds a RecyclerView one image view per icon resource and marks one position as selected. Clicks
 * go to an optional listener with the clicked position. A change of selectedCategory shows only
 * after notifyDataChanged rebinds the rows; getItemDecoration supplies the padding used around the
 * templates.
 */
package com.android.inputmethod.keyboard.instantmessage;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.R;

import java.util.List;

/**
 * The category column of the instant-message panel: one icon a category, the selected one
 * highlighted. The panel opens on fori paigham (position 1).
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    public interface OnCategoryClickListener {
        void onCategoryClick(View view, int position);
    }

    /**
     * A position in icons; a value outside the list highlights no icon.
     */
    int selectedCategory = 1;
    private final Context context;
    private final List<Integer> icons;
    private OnCategoryClickListener listener;

    public CategoryAdapter(Context context, List<Integer> icons) {
        this.context = context;
        this.icons = icons;
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws the column, e.g. after selectedCategory changed.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * Spacing between the templates shown for a category.
     */
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Read once when the decoration is made, so every item gets the same pixel padding.
        final int space = context.getResources().getDimensionPixelSize(R.dimen.instant_message_padding);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Equal padding on all four sides puts two paddings between neighbouring items.
                outRect.set(space, space, space, space);
            }
        };
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.instant_message_category, parent, false));
        // The position is read from the holder at click time rather than captured, so a moved row
        // reports where it is now; during pending changes it can be RecyclerView.NO_POSITION.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before a listener is set are dropped.
                if (listener != null) {
                    listener.onCategoryClick(view, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(icons.get(position));
        // Set on every bind because a recycled view keeps the selected state of its previous row.
        holder.itemView.setSelected(position == selectedCategory);
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
