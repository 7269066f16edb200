/*
 * Builds synthetic MotionEvents and passes them through dispatchTouchEvent, so that a view's touch
 * listener and its onTouchEvent both receive them.
 */
package com.alpha.cutoutphotoeditor;

import android.view.MotionEvent;
import android.view.View;

/** Sends touches to a view the way the framework hands them on. */
final class Gestures {
    private Gestures() {
    }

    /**
     * xy holds one x, y pair per pointer, in the view's own space, with pointer ids 0, 1 and so
     * on. An odd last value is dropped by the halving, and the event is recycled once dispatch
     * returns.
     */
    static boolean touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    /** A tap, or with more points a drag through them, with one finger. */
    static boolean drag(View view, float... xy) {
        // Only the DOWN result is returned, because it decides whether the view keeps the gesture;
        // with two values, the same point gets DOWN then UP, a tap.
        boolean handled = touch(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            touch(view, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        touch(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
        return handled;
    }
}
