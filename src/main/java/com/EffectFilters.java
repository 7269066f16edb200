/*
 * Builds a colour-matrix filter from one of eighteen fixed looks and sets it on a CollageView,
 * which then recolours its image every time it draws. Each numbered public method passes its
 * number to apply, which expands that look's fifteen red, green and blue coefficients into a full
 * 4x5 matrix. Because setColorFilter replaces any earlier filter, looks never stack. The class
 * keeps no state, so the current look lives only in the view's filter.
 */
package com;

import android.graphics.ColorMatrixColorFilter;

import com.alpha.cutoutphotoeditor.multitouch.CollageView;

/**
 * The effects of the effect list: applyFilter n colours the cut-out with look n, replacing the
 * last one, and applyFilter0 gives the original colours back.
 */
public class EffectFilters {
    /**
     * The red, green and blue rows of each look's 4x5 android.graphics.ColorMatrix; alpha is kept.
     */
    private static final float[][] LOOKS = {
            // 1: grey
            {.299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0},
            // 2: sepia
            {.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0},
            // 3: invert
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255},
            // 4: warmer
            {1.2f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, .8f, 0, 0},
            // 5: cooler
            {.8f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1.2f, 0, 0},
            // 6: brighter
            {1, 0, 0, 0, 50, 0, 1, 0, 0, 50, 0, 0, 1, 0, 50},
            // 7: darker
            {.7f, 0, 0, 0, 0, 0, .7f, 0, 0, 0, 0, 0, .7f, 0, 0},
            // 8: more contrast
            {1.5f, 0, 0, 0, -64, 0, 1.5f, 0, 0, -64, 0, 0, 1.5f, 0, -64},
            // 9: less contrast
            {.6f, 0, 0, 0, 51, 0, .6f, 0, 0, 51, 0, 0, .6f, 0, 51},
            // 10: red tint
            {1, 0, 0, 0, 60, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0},
            // 11: green tint
            {1, 0, 0, 0, 0, 0, 1, 0, 0, 60, 0, 0, 1, 0, 0},
            // 12: blue tint
            {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 60},
            // 13: red and blue swapped
            {0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0},
            // 14: black and white
            {.6f, 1.2f, .2f, 0, -128, .6f, 1.2f, .2f, 0, -128, .6f, 1.2f, .2f, 0, -128},
            // 15: vintage
            {.9f, .5f, .1f, 0, 0, .3f, .8f, .1f, 0, 0, .2f, .3f, .5f, 0, 0},
            // 16: more saturated
            {1.787f, -.715f, -.072f, 0, 0, -.213f, 1.285f, -.072f, 0, 0, -.213f, -.715f, 1.928f, 0, 0},
            // 17: faded
            {.607f, .358f, .036f, 0, 0, .107f, .858f, .036f, 0, 0, .107f, .358f, .536f, 0, 0},
            // 18: cold and bright
            {1.1f, 0, 0, 0, -20, 0, 1.2f, 0, 0, 10, 0, 0, 1.4f, 0, 30}
    };

    /**
     * The look number counts from one, so look n reads LOOKS[n - 1], and only 1 to 18 index the
     * table.
     */
    private static void apply(CollageView view, int look) {
        float[] matrix = new float[20];
        // The fifteen values fill the R, G and B rows (indexes 0 to 14), while the alpha row (15
        // to 19) starts as zeros.
        System.arraycopy(LOOKS[look - 1], 0, matrix, 0, 15);
        // Index 18 is the alpha row's own alpha coefficient, so with offset 0 this gives A' = A
        // and transparent parts of the cut-out stay transparent; left at 0, the whole image would
        // vanish.
        matrix[18] = 1;
        // Each output channel is a*R + b*G + c*B + d*A + e, clamped to 0..255; with look 1 a pure
        // red pixel (255, 0, 0) becomes about (76, 76, 76), and with look 3 a channel of 200
        // becomes -200 + 255 = 55.
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * Removes the filter outright instead of setting an identity matrix, so the original pixels
     * are drawn untouched.
     */
    public static void applyFilter0(CollageView view) {
        view.clearColorFilter();
    }

    public static void applyFilter1(CollageView view) {
        apply(view, 1);
    }

    public static void applyFilter2(CollageView view) {
        apply(view, 2);
    }

    public static void applyFilter3(CollageView view) {
        apply(view, 3);
    }

    public static void applyFilter4(CollageView view) {
        apply(view, 4);
    }

    public static void applyFilter5(CollageView view) {
        apply(view, 5);
    }

    public static void applyFilter6(CollageView view) {
        apply(view, 6);
    }

    public static void applyFilter7(CollageView view) {
        apply(view, 7);
    }

    public static void applyFilter8(CollageView view) {
        apply(view, 8);
    }

    public static void applyFilter9(CollageView view) {
        apply(view, 9);
    }

    public static void applyFilter10(CollageView view) {
        apply(view, 10);
    }

    public static void applyFilter11(CollageView view) {
        apply(view, 11);
    }

    public static void applyFilter12(CollageView view) {
        apply(view, 12);
    }

    public static void applyFilter13(CollageView view) {
        apply(view, 13);
    }

    public static void applyFilter14(CollageView view) {
        apply(view, 14);
    }

    public static void applyFilter15(CollageView view) {
        apply(view, 15);
    }

    public static void applyFilter16(CollageView view) {
        apply(view, 16);
    }

    public static void applyFilter17(CollageView view) {
        apply(view, 17);
    }

    public static void applyFilter18(CollageView view) {
        apply(view, 18);
    }
}
