/*
 * Adds no behaviour of its own; ThumbnailAdapter does all of its work.
 */
package com;

import android.content.Context;

import java.util.ArrayList;

public class EffectAdapter extends ThumbnailAdapter {

    public EffectAdapter(Context context, ArrayList<Integer> imageIds) {
        super(context, imageIds);
    }
}
