/*
 * Serves one grid cell per URL, creating ImageViews in code and reusing the recycled view when the
 * list passes one back. Every bind starts a Glide load into the cell. Item ids are plain
 * positions, so ids shift whenever the list changes.
 */
package com.zenlator.UrduEditor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Grid cells for a list of image URLs, loaded with Glide. It shows the caller's own list, so
 * changes to it show after notifyDataSetChanged.
 */
public class ImageAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> imageUrls;

    public ImageAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because every view this adapter hands out is an ImageView, and recycled
        // views come back from it.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            int size = context.getResources().getDimensionPixelSize(R.dimen.editor_grid_cell);
            // Full column width and a fixed height from editor_grid_cell. AbsListView.LayoutParams
            // is the type a list or grid child needs.
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundResource(R.color.editor_cell);
        }
        // Glide replaces an earlier request on the same view, so a reused cell does not end up
        // showing the previous URL's image.
        Glide.with(context).load(imageUrls.get(position)).into(imageView);
        return imageView;
    }
}
