/*
 * Changes only the view's translation, scale and rotation properties, never its layout position.
 * Each event's pointers are first mapped to parent coordinates by toParent. A one-finger move adds
 * the step since lastX/lastY to the translation, while two fingers set the scale and rotation from
 * values recorded when the second finger landed. The listener returns true for every event, so it
 * keeps each gesture that starts on the view.
 */
package com;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger drags the view; two fingers pinch to scale it and turn to rotate it. Points are
 * taken in the parent's coordinates, which do not change as the view moves.
 */
public class TouchListener implements View.OnTouchListener {
    private float lastX;
    private float lastY;
    /**
     * These hold the finger gap, the finger angle in degrees, and the view's scale and rotation,
     * captured at ACTION_POINTER_DOWN; moves are measured against them rather than stepwise, so
     * rounding errors do not pile up.
     */
    private float startDistance;
    private float startAngle;
    private float startScale;
    private float startRotation;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float[] points = toParent(view, event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = points[0];
                this.lastY = points[1];
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                this.startDistance = distance(points);
                this.startAngle = angle(points);
                this.startScale = view.getScaleX();
                this.startRotation = view.getRotation();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Go on dragging with the finger that stays down.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                // If pointer 0 lifts, pointer 1 stays and lastX/lastY take points[2] and
                // points[3]; without this, the next one-finger move would jump by the gap between
                // the fingers.
                this.lastX = points[2 * stay];
                this.lastY = points[2 * stay + 1];
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    view.setTranslationX(view.getTranslationX() + points[0] - this.lastX);
                    view.setTranslationY(view.getTranslationY() + points[1] - this.lastY);
                    this.lastX = points[0];
                    this.lastY = points[1];
                } else if (this.startDistance > 0) {
                    // For example, fingers 20 px apart at the start and 40 px apart now give
                    // startScale * 40 / 20, twice the starting scale.
                    float scale = this.startScale * distance(points) / this.startDistance;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setRotation(this.startRotation + angle(points) - this.startAngle);
                }
                break;
        }
        return true;
    }

    /**
     * Event coordinates are in the view's own untransformed space. getMatrix applies the view's
     * translation, scale and rotation, and adding left and top carries the points into the parent.
     */
    private static float[] toParent(View view, MotionEvent event) {
        float[] points = new float[2 * event.getPointerCount()];
        for (int i = 0; i < event.getPointerCount(); i++) {
            points[2 * i] = event.getX(i);
            points[2 * i + 1] = event.getY(i);
        }
        view.getMatrix().mapPoints(points);
        for (int i = 0; i < points.length; i += 2) {
            points[i] += view.getLeft();
            points[i + 1] += view.getTop();
        }
        return points;
    }

    private static float distance(float[] points) {
        return (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
    }

    private static float angle(float[] points) {
        return (float) Math.toDegrees(Math.atan2(points[3] - points[1], points[2] - points[0]));
    }
}
