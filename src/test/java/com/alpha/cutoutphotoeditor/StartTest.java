/*
 * These tests cover app start-up and opening the editor. The launcher is found through the package
 * manager's launch intent and starts an ACTION_PICK as soon as it is set up. A picked photo is cut
 * out into RemoveBG_Activity.cutoutBitmap, after which the editor is started and the launcher
 * finishes; a cancelled pick only finishes. registerPhoto supplies the picked image through the
 * shadow content resolver.
 */
package com.alpha.cutoutphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.alpha.cutoutphotoeditor.View.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The launcher, and opening the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /** Registers a PNG of a red square on white with the content resolver. */
    static Uri registerPhoto(String id) {
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        // The clip confines the red fill to the 20x20 square from (10,10) to (30,30), so pixel
        // (2,2) stays white and pixel (20,20) is red.
        canvas.clipRect(10, 10, 30, 30);
        canvas.drawColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the centre keeps exactly Color.RED for the later equality check.
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The id lets each test register its own distinct URI.
        Uri uri = Uri.parse("content://media/external/images/media/" + id);
        // Opening this URI through the resolver returns the PNG bytes.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    private static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is resolved from the manifest's launch intent, not named, and that
        // intent is passed in as on a real launch.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    @Test
    public void launcherCutsOutThePickedPhotoAndOpensTheEditor() throws Exception {
        Activity launcher = launch();
        // The launcher requests a pick as soon as it is set up.
        Intent pick = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(registerPhoto("1")));

        Bitmap cutout = RemoveBG_Activity.cutoutBitmap;
        // The white background at (2,2) becomes fully transparent while the red centre at (20,20)
        // keeps its colour.
        assertEquals(0, Color.alpha(cutout.getPixel(2, 2)));
        assertEquals(Color.RED, cutout.getPixel(20, 20));
        assertTrue(launcher.isFinishing());
        Intent editor = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Editing_Activity.class.getName(), editor.getComponent().getClassName());
        // The editor is built with the exact intent the launcher sent.
        Activity editing = Robolectric.buildActivity(Editing_Activity.class, editor).setup().get();
        ImageView shown = editing.findViewById(R.id.view_College);
        // The editor displays the same cutout object, not a copy.
        assertSame(cutout, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void cancelledPickFinishesTheLauncher() throws Exception {
        Activity launcher = launch();
        Intent pick = shadowOf(launcher).getNextStartedActivity();
        // A cancelled result carries no data intent.
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void editorOpensInPortraitWithItsLists() {
        RemoveBG_Activity.cutoutBitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        Activity editing = Robolectric.buildActivity(Editing_Activity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, editing.getRequestedOrientation());
        // The background list is expected to hold 20 items and the effect list 19.
        assertEquals(20, ((HorizontalListView) editing.findViewById(R.id.hlist_background)).getAdapter().getCount());
        assertEquals(19, ((HorizontalListView) editing.findViewById(R.id.hlist_effect)).getAdapter().getCount());
    }
}
