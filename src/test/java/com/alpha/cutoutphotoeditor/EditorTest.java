/*
 * Robolectric tests of the editing screen, run with native graphics so that bitmaps are really
 * drawn and their pixels can be read. Before each test, a 60x60 solid red bitmap is placed in
 * RemoveBG_Activity.cutoutBitmap, and a new Editing_Activity is brought up to visible. The main
 * looper is then drained so that posted work has run. Touches go through Gestures, and views are
 * looked up by id on that activity.
 */
package com.alpha.cutoutphotoeditor;

import static com.alpha.cutoutphotoeditor.Gestures.drag;
import static com.alpha.cutoutphotoeditor.Gestures.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alpha.cutoutphotoeditor.View.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;

/** The cut-out, the panels, backgrounds, effects, the gallery, leaving, the helpers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    private Editing_Activity activity;

    @Before
    public void openEditor() {
        RemoveBG_Activity.cutoutBitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        RemoveBG_Activity.cutoutBitmap.eraseColor(Color.RED);
        activity = Robolectric.buildActivity(Editing_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void cutoutFollowsOneAndTwoFingers() {
        View cutout = view(R.id.view_College);
        // Dragging from (10, 10) to (40, 30) must move the view 30 right and 20 down. Points are
        // taken in the parent, so the view moving under the finger does not change the step.
        assertTrue(drag(cutout, 10, 10, 40, 30));
        assertEquals(30, cutout.getTranslationX(), 0.01);
        assertEquals(20, cutout.getTranslationY(), 0.01);

        touch(cutout, MotionEvent.ACTION_DOWN, 20, 30);
        // Pointer index 1 is packed into the action bits, so this is the second finger landing.
        // The fingers start 20 px apart on one line and the move spreads them to 40 px on that
        // line, giving scale 40 / 20 = 2 and no rotation.
        touch(cutout, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20, 30, 40, 30);
        touch(cutout, MotionEvent.ACTION_MOVE, 10, 30, 50, 30);
        assertEquals(2, cutout.getScaleX(), 0.01);
        assertEquals(0, cutout.getRotation(), 0.01);
    }

    @Test
    public void panelButtonsShowOneListAndASecondTapHides() {
        View backgrounds = view(R.id.hlist_background);
        View effects = view(R.id.hlist_effect);
        view(R.id.ll_background).performClick();
        assertEquals(View.VISIBLE, backgrounds.getVisibility());
        view(R.id.ll_effect).performClick();
        assertEquals(View.GONE, backgrounds.getVisibility());
        assertEquals(View.VISIBLE, effects.getVisibility());
        view(R.id.ll_effect).performClick();
        assertEquals(View.GONE, effects.getVisibility());
        // Hiding disarms the other buttons: their next tap hides again, the one after shows.
        view(R.id.ll_background).performClick();
        assertEquals(View.GONE, backgrounds.getVisibility());
        view(R.id.ll_background).performClick();
        assertEquals(View.VISIBLE, backgrounds.getVisibility());
    }

    /**
     * Item position 4 is expected to show drawable background5 in iv_border; only the top-left
     * pixel is compared.
     */
    @Test
    public void backgroundItemShowsItsBackground() {
        ((HorizontalListView) view(R.id.hlist_background)).performItemClick(null, 4, 4);
        Bitmap shown = ((BitmapDrawable) ((ImageView) view(R.id.iv_border)).getDrawable()).getBitmap();
        Bitmap expected = BitmapFactory.decodeResource(activity.getResources(), R.drawable.background5);
        assertEquals(expected.getPixel(0, 0), shown.getPixel(0, 0));
    }

    /**
     * Draws the cut-out view into a bitmap of its own size, so any colour filter is applied, and
     * returns the centre pixel.
     */
    private int cutoutColor() {
        View cutout = view(R.id.view_College);
        Bitmap bmp = Bitmap.createBitmap(cutout.getWidth(), cutout.getHeight(), Bitmap.Config.ARGB_8888);
        cutout.draw(new Canvas(bmp));
        return bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2);
    }

    @Test
    public void effectsColourTheCutoutAndZeroRestoresIt() {
        HorizontalListView effects = (HorizontalListView) view(R.id.hlist_effect);
        // Look 1 turns pure red into about (76, 76, 76), so red equals blue. Look 2 gives about
        // (100, 89, 69), a different colour. Position 0 must bring back the unfiltered red.
        effects.performItemClick(null, 1, 1);
        int grey = cutoutColor();
        assertEquals(Color.red(grey), Color.blue(grey));
        effects.performItemClick(null, 2, 2);
        assertNotEquals(grey, cutoutColor());
        effects.performItemClick(null, 0, 0);
        assertEquals(Color.RED, cutoutColor());
    }

    @Test
    public void galleryPickFillsUriAndBitmapAndCancelChangesNothing() {
        // The statics outlive the activity, so they are cleared first for the null checks below to
        // mean anything.
        Editing_Activity.selectedImageUri = null;
        Editing_Activity.savedBitmap = null;
        view(R.id.ll_gallery).performClick();
        // The pick must use request code 21. A cancelled result must leave both statics null. An
        // OK result must store the URI, decode a bitmap and show that same bitmap object in
        // iv_border.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(21, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(Editing_Activity.selectedImageUri);
        assertNull(Editing_Activity.savedBitmap);

        Uri photo = StartTest.registerPhoto("2");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, Editing_Activity.selectedImageUri);
        assertNotNull(Editing_Activity.savedBitmap);
        assertSame(Editing_Activity.savedBitmap, ((BitmapDrawable) ((ImageView) view(R.id.iv_border)).getDrawable()).getBitmap());
    }

    @Test
    public void leavingAsksFirstAndOnlyYesFinishes() {
        view(R.id.iv_back).performClick();
        // The negative button must only close the dialog; idling lets any posted finish run before
        // the check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // The back key must ask the same question, and only the positive button may finish the
        // activity.
        activity.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helpersDoWhatTheirCommentsSay() {
        // The colour list must hold 124 entries, with red first and black at index 114. Hue 120
        // with full saturation and value must give pure green.
        ArrayList colors = Editing_Activity.buildColorList();
        assertEquals(124, colors.size());
        assertEquals(Color.RED, colors.get(0));
        assertEquals(Color.BLACK, colors.get(114));
        assertEquals(Color.GREEN, Editing_Activity.hsvToColor(120, 1, 1));

        // A view that was never measured or laid out must still be captured at its image's 60 px
        // size, with its red content.
        ImageView unmeasured = new ImageView(activity);
        unmeasured.setImageBitmap(RemoveBG_Activity.cutoutBitmap);
        Bitmap snapshot = Editing_Activity.captureView(unmeasured);
        assertEquals(60, snapshot.getWidth());
        assertEquals(Color.RED, snapshot.getPixel(30, 30));
    }

    @Test
    public void closeInputHidesTheKeyboardAfter100ms() {
        EditText field = new EditText(activity);
        ((LinearLayout) view(R.id.ll_middle)).addView(field);
        // The field was added to the layout so that it is attached to a window and the keyboard
        // can be shown for it.
        InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        input.showSoftInput(field, 0);
        Editing_Activity.closeInput(field);
        // Time is advanced by hand: at 99 ms the keyboard must still be showing, and one more
        // millisecond must hide it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertTrue(shadowOf(input).isSoftInputVisible());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(shadowOf(input).isSoftInputVisible());
    }
}
