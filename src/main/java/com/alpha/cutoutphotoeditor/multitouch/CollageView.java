package com.alpha.cutoutphotoeditor.multitouch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The cut-out photo on the editing frame; TouchListener moves it and EffectFilters colour it.
 */
public class CollageView extends ImageView {

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
