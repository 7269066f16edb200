/*
 * Backs an adapter view with images from a list of drawable ids, reusing a recycled ImageView when
 * one is passed in and creating one otherwise. Each bind sets 4 px padding on every side and the
 * drawable for that position. getItem returns the Integer id, and the item id is just the
 * position.
 */
package com;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows a list of drawable ids as images; position n shows imageIds[n].
 */
public class ThumbnailAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Integer> imageIds;

    public ThumbnailAdapter(Context context, ArrayList<Integer> imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        return this.imageIds.size();
    }

    @Override
    public Object getItem(int position) {
        return this.imageIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(this.context);
        imageView.setPadding(4, 4, 4, 4);
        imageView.setImageResource(this.imageIds.get(position));
        return imageView;
    }
}
