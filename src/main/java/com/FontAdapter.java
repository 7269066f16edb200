/*
 * Feeds an adapter view with one text cell per entry in fontFiles, each entry being a path inside
 * the app's assets. getView reuses a recycled TextView when given one and otherwise creates one.
 * It then sets white, centred 24 sp sample text and loads that asset's typeface anew on every
 * bind. getItem hands back the path string, and the item id is just the position.
 */
package com;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One cell per font file in assets, showing a short sample in that typeface.
 */
public class FontAdapter extends BaseAdapter {
    private final Context context;
    private final String[] fontFiles;

    public FontAdapter(Context context, String[] fontFiles) {
        this.context = context;
        this.fontFiles = fontFiles;
    }

    @Override
    public int getCount() {
        return this.fontFiles.length;
    }

    @Override
    public Object getItem(int position) {
        return this.fontFiles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(this.context);
        textView.setText("Abc");
        textView.setTextSize(24);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(Typeface.createFromAsset(this.context.getAssets(), this.fontFiles[position]));
        return textView;
    }
}
