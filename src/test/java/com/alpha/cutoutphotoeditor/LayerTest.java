/*
 * Robolectric tests of sticker and text layers on the editor's frame_main, with native graphics so
 * that drawn pixels can be read. Each test starts a fresh Editing_Activity over a new 60x60
 * cut-out bitmap. Dialogs are opened through their buttons, and the looper is drained after each
 * click. Touches sent to the frame reach the topmost child that takes them.
 */
package com.alpha.cutoutphotoeditor;

import static com.alpha.cutoutphotoeditor.Gestures.drag;
import static com.alpha.cutoutphotoeditor.Gestures.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.BitmapHolder;
import com.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** Stickers, editing layers, deselecting, text layers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayerTest {
    private Editing_Activity activity;
    private FrameLayout frame;

    @Before
    public void openEditor() {
        RemoveBG_Activity.cutoutBitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        activity = Robolectric.buildActivity(Editing_Activity.class).setup().get();
        idle();
        frame = activity.findViewById(R.id.frame_main);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the button, runs the posted work and returns the most recently created dialog.
     */
    private Dialog open(int button) {
        activity.findViewById(button).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Picks that sticker position in the sticker dialog and returns the frame's last child, where
     * the new layer is expected.
     */
    private StickerView addSticker(int position) {
        Dialog dialog = open(R.id.ll_logo);
        ((GridView) dialog.findViewById(R.id.gridStickerList)).performItemClick(null, position, position);
        idle();
        return (StickerView) frame.getChildAt(frame.getChildCount() - 1);
    }

    @SuppressWarnings("unchecked")
    private ArrayList<View> overlayViews() throws Exception {
        Field field = Editing_Activity.class.getDeclaredField("overlayViews");
        field.setAccessible(true);
        return (ArrayList<View>) field.get(activity);
    }

    @Test
    public void stickerPickedInTheDialogBecomesTheSelectedLayer() {
        Dialog dialog = open(R.id.ll_logo);
        GridView grid = dialog.findViewById(R.id.gridStickerList);
        assertEquals(30, grid.getAdapter().getCount());
        grid.performItemClick(null, 11, 11);
        idle();
        // Position 11 is expected to add drawable s29 as the selected layer and to close the
        // dialog. The centred layer's pixel at the frame centre is compared with pixel (32, 32) of
        // s29.
        StickerView layer = (StickerView) frame.getChildAt(frame.getChildCount() - 1);
        assertTrue(layer.isInEdit());
        assertFalse(dialog.isShowing());
        Bitmap drawn = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(drawn));
        int expected = BitmapFactory.decodeResource(activity.getResources(), R.drawable.s29).getPixel(32, 32);
        assertEquals(expected, drawn.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
    }

    @Test
    public void layersSelectMoveComeToFrontScaleAndDelete() throws Exception {
        StickerView first = addSticker(0);
        StickerView second = addSticker(1);
        assertFalse(first.isInEdit());
        assertTrue(second.isInEdit());
        float cx = frame.getWidth() / 2f;
        float cy = frame.getHeight() / 2f;

        // Both stickers start centred at (cx, cy) with the second on top, so this drag moves the
        // second 100 px right. A touch at the centre then misses it and returns false.
        drag(frame, cx, cy, cx + 100, cy);
        assertFalse(touch(second, MotionEvent.ACTION_DOWN, cx, cy));

        // This tap falls through the second layer to the first, which must become selected, the
        // frame's last child, and index 1 of overlayViews.
        drag(frame, cx, cy);
        assertTrue(first.isInEdit());
        assertFalse(second.isInEdit());
        assertSame(first, frame.getChildAt(frame.getChildCount() - 1));
        assertSame(first, overlayViews().get(1));

        // Aims 32 px up and left of the centre, where the test expects the first layer's delete
        // handle; the layer must then be gone from both the frame and the list.
        drag(frame, cx - 32, cy - 32);
        assertEquals(-1, frame.indexOfChild(first));
        assertFalse(overlayViews().contains(first));

        // The point lies beyond the moved layer, and a layer that is not selected has no handles,
        // so the touch is refused.
        assertFalse(touch(second, MotionEvent.ACTION_DOWN, cx + 150, cy));
        drag(frame, cx + 100, cy);
        // After the tap reselects it, the drag starts on the scale handle, about 45 px from the
        // centre (cx + 100, cy), and ends twice as far out on the same line. That gives scale 2
        // and no turn, so the layer now covers cx + 150.
        drag(frame, cx + 132, cy + 32, cx + 164, cy + 64);
        assertTrue(touch(second, MotionEvent.ACTION_DOWN, cx + 150, cy));
    }

    @Test
    public void tapOnTheFrameDeselects() {
        StickerView layer = addSticker(0);
        // The point (5, 5) is expected to be off the centred layer, so the frame takes the tap and
        // must deselect the layer.
        drag(frame, 5, 5);
        idle();
        assertFalse(layer.isInEdit());
    }

    @Test
    public void doneOnceAddsTheCroppedTextAsALayer() {
        Dialog dialog = open(R.id.ll_text);
        ((EditText) dialog.findViewById(R.id.edittext)).setText("Hi");
        dialog.findViewById(R.id.iv_fontstyle).performClick();
        ((GridView) dialog.findViewById(R.id.gvfontlist)).performItemClick(null, 3, 3);
        dialog.findViewById(R.id.iv_color).performClick();
        ((GridView) dialog.findViewById(R.id.gvcolorlist)).performItemClick(null, 0, 0);
        int layers = frame.getChildCount();

        // With "Hi", font 3 and colour 0 chosen, Done must add one layer and close the dialog. It
        // must also leave in BitmapHolder a bitmap cropped narrower than the text view that holds
        // a red pixel.
        dialog.findViewById(R.id.iv_done).performClick();

        assertEquals(layers + 1, frame.getChildCount());
        assertFalse(dialog.isShowing());
        Bitmap text = BitmapHolder.bitmap;
        assertTrue(text.getWidth() < dialog.findViewById(R.id.txtEnteredText).getWidth());
        boolean red = false;
        for (int x = 0; x < text.getWidth(); x++) {
            for (int y = 0; y < text.getHeight(); y++) {
                red |= text.getPixel(x, y) == Color.RED;
            }
        }
        assertTrue(red);
    }

    @Test
    public void doneWithoutTextWarnsAndKeepsTheDialog() {
        // With the text left empty, Done must only show the warning toast.
        Dialog dialog = open(R.id.ll_text);
        int layers = frame.getChildCount();
        dialog.findViewById(R.id.iv_done).performClick();
        assertEquals("add text first to continue", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(layers, frame.getChildCount());
    }

    @Test
    public void alignmentCyclesRightLeftCentre() {
        Dialog dialog = open(R.id.ll_text);
        EditText input = dialog.findViewById(R.id.edittext);
        View button = dialog.findViewById(R.id.iv_gravity);
        int[] expected = {Gravity.RIGHT, Gravity.LEFT, Gravity.CENTER_HORIZONTAL};
        // Each tap moves to the next alignment; the mask keeps only the horizontal bits of the
        // gravity.
        for (int gravity : expected) {
            button.performClick();
            assertEquals(gravity, input.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
    }

    @Test
    public void cropToAlphaKeepsTheTightBox() {
        Bitmap bmp = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        // A bitmap with nothing drawn on it must crop to null.
        assertNull(activity.cropToAlpha(bmp));
        Canvas canvas = new Canvas(bmp);
        // Clipping to x 10..20 and y 5..8 paints a 10x3 block, so the tight crop is 10 by 3 and
        // starts with a blue pixel.
        canvas.clipRect(10, 5, 20, 8);
        canvas.drawColor(Color.BLUE);
        Bitmap crop = activity.cropToAlpha(bmp);
        assertEquals(10, crop.getWidth());
        assertEquals(3, crop.getHeight());
        assertEquals(Color.BLUE, crop.getPixel(0, 0));
    }
}
