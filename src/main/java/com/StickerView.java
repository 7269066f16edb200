/*
 * Keeps the whole placement of one layer in a single Matrix from bitmap pixels to view pixels, and
 * drawing, hit tests and handle positions all derive from it. Gestures only post further
 * translate, scale and rotate steps onto that matrix. onTouchEvent sorts the first touch into
 * remove, scale/rotate or drag, and each later move changes the matrix by the step since
 * lastX/lastY. Removal, selection and raising are reported to the StickerOperationListener, so a
 * listener and a bitmap must be set before the layer is laid out, drawn or touched.
 */
package com;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A layer on the picture: a bitmap placed by a matrix, first centred in the view, which fills
 * the frame. In edit mode it shows a frame, a delete handle at its top-left corner and a
 * scale/rotate handle at its bottom-right corner. Touches outside the layer are not consumed,
 * so they reach the views below.
 */
public class StickerView extends View implements EditableItem {
    /**
     * Radius in pixels both of the drawn handle circles and of the touch area around each corner
     * that counts as a handle hit.
     */
    private static final float HANDLE_RADIUS = 16;
    /**
     * Gesture state chosen at ACTION_DOWN and kept until ACTION_UP or ACTION_CANCEL sets it back
     * to NONE.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int SCALE_ROTATE = 2;

    /**
     * After the one setTranslate that centres the layer, this is changed only by post-concatenated
     * steps, so each move, scale or turn builds on the earlier ones.
     */
    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint();
    private final Paint removePaint = new Paint();
    private final Paint scalePaint = new Paint();
    private Bitmap bitmap;
    private boolean inEdit;
    private int mode = NONE;
    /**
     * Finger position from the previous event, in view coordinates, updated after each handled
     * event so that a move applies only the step since the last one.
     */
    private float lastX;
    private float lastY;
    private StickerOperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        this.framePaint.setColor(Color.WHITE);
        this.framePaint.setStrokeWidth(2);
        this.removePaint.setColor(Color.RED);
        this.scalePaint.setColor(Color.BLUE);
    }

    public void setImageResource(int resId) {
        this.setBitmap(BitmapFactory.decodeResource(this.getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.invalidate();
    }

    @Override
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        this.invalidate();
    }

    public boolean isInEdit() {
        return this.inEdit;
    }

    public void setOperationListener(StickerOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centred once, when the view is first laid out in the frame.
        if (oldw == 0 && oldh == 0) {
            // For example, a 100 px wide bitmap in a 500 px wide view is shifted right by (500 -
            // 100) / 2 = 200 px. Later size changes leave the matrix alone, so the layer keeps its
            // place.
            this.matrix.setTranslate((w - this.bitmap.getWidth()) / 2f, (h - this.bitmap.getHeight()) / 2f);
        }
    }

    /**
     * The layer's corners in view coordinates: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] corners() {
        float w = this.bitmap.getWidth();
        float h = this.bitmap.getHeight();
        // These are the bitmap's corners in its own pixel space as x, y pairs; mapping them
        // through the matrix follows any rotation and scale.
        float[] points = {0, 0, w, 0, w, h, 0, h};
        this.matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(this.bitmap, this.matrix, null);
        if (this.inEdit) {
            float[] c = this.corners();
            for (int i = 0; i < 8; i += 2) {
                // Pairs i = 0, 2, 4, 6 join each corner to the next, and the modulo wraps the last
                // pair from bottom-left back to top-left to close the outline.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], this.framePaint);
            }
            canvas.drawCircle(c[0], c[1], HANDLE_RADIUS, this.removePaint);
            canvas.drawCircle(c[4], c[5], HANDLE_RADIUS, this.scalePaint);
        }
    }

    /**
     * Maps the point back through the inverse matrix into bitmap pixels and checks the bounds
     * there, which stays correct for a rotated or scaled layer where a box test in view space
     * would not.
     */
    private boolean onLayer(float x, float y) {
        Matrix inverse = new Matrix();
        this.matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] < this.bitmap.getWidth() && point[1] >= 0 && point[1] < this.bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = this.corners();
                // The remove handle is tested before the scale handle, so where the two overlap on
                // a very small layer, removal wins. Both handle tests need edit mode, so a layer
                // that is not selected can only be picked and dragged.
                if (this.inEdit && Math.hypot(x - c[0], y - c[1]) <= HANDLE_RADIUS) {
                    this.operationListener.onRemove(this);
                    return true;
                }
                if (this.inEdit && Math.hypot(x - c[4], y - c[5]) <= HANDLE_RADIUS) {
                    this.mode = SCALE_ROTATE;
                } else if (this.onLayer(x, y)) {
                    this.operationListener.onSelect(this);
                    this.bringToFront();
                    this.operationListener.onBringToFront(this);
                    this.mode = DRAG;
                } else {
                    // Returning false on ACTION_DOWN makes the framework send the rest of this
                    // gesture elsewhere, so this view gets no MOVE or UP for it.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.mode == DRAG) {
                    this.matrix.postTranslate(x - this.lastX, y - this.lastY);
                } else if (this.mode == SCALE_ROTATE) {
                    float[] corners = this.corners();
                    // The midpoint of the top-left and bottom-right corners is the layer's centre,
                    // and the scale and rotation below keep it fixed.
                    float cx = (corners[0] + corners[4]) / 2;
                    float cy = (corners[1] + corners[5]) / 2;
                    // Scale is the ratio of the finger's distance from the centre now and one
                    // event ago, and turn is the change in its angle. For example, moving from 50
                    // px to 100 px away while swinging from 0 to 90 degrees doubles the size and
                    // rotates the layer by 90 degrees.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(this.lastX - cx, this.lastY - cy));
                    double turn = Math.atan2(y - cy, x - cx) - Math.atan2(this.lastY - cy, this.lastX - cx);
                    this.matrix.postScale(scale, scale, cx, cy);
                    this.matrix.postRotate((float) Math.toDegrees(turn), cx, cy);
                }
                this.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.mode = NONE;
                break;
        }
        this.lastX = x;
        this.lastY = y;
        return true;
    }

    public interface StickerOperationListener {
        void onRemove(StickerView view);

        void onSelect(StickerView view);

        void onBringToFront(StickerView view);
    }
}
