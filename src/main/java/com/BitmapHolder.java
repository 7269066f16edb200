package com;

import android.graphics.Bitmap;

/**
 * Holds the bitmap of the last text layer made in the text dialog.
 */
public class BitmapHolder {
    public static Bitmap bitmap;
}
