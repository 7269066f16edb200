package com;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class ActivityHelper {

    /**
     * Locks the screen to portrait, so turning the phone does not recreate it and drop its layers.
     */
    public static void init(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
