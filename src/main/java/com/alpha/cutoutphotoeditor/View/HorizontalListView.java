package com.alpha.cutoutphotoeditor.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A row of thumbnails that scrolls sideways.
 */
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
