/*
 * Robolectric tests, drawing with native graphics, cover the editor's save button and the share
 * screen that follows a save. The screens hand data to each other through static fields:
 * RemoveBG_Activity.cutoutBitmap feeds the editor, and Editing_Activity.savedFilePath and
 * savedBitmap feed ShareImage_Activity. Each test seeds the fields it needs before building an
 * activity. The tests check a successful save (JPEG on disk, media-scan broadcast, share screen
 * started), a save that cannot write, and the share screen's chooser intent.
 */
package com.alpha.cutoutphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Saving the picture and sharing it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest {

    @Test
    public void saveWritesTheFrameAsJpegAndOpensTheShareScreen() throws Exception {
        // The editor shows this bitmap, as StartTest confirms, so a blank 60x60 cutout is seeded
        // before the activity is built.
        RemoveBG_Activity.cutoutBitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        Editing_Activity activity = Robolectric.buildActivity(Editing_Activity.class).setup().get();
        // Draining the main looper runs queued UI work so the click handlers act on a settled
        // layout.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.ll_logo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking ll_logo opened this dialog; picking grid item 0 adds a sticker layer to
        // frame_main.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((GridView) dialog.findViewById(R.id.gridStickerList)).performItemClick(null, 0, 0);
        FrameLayout frame = activity.findViewById(R.id.frame_main);
        // The newly added sticker is expected to be the frame's last child.
        StickerView layer = (StickerView) frame.getChildAt(frame.getChildCount() - 1);

        activity.findViewById(R.id.iv_save).performClick();

        // A save must take the sticker out of edit mode.
        assertFalse(layer.isInEdit());
        File saved = new File(Editing_Activity.savedFilePath);
        // The expected folder is the app's name under external storage.
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        assertEquals(folder, saved.getParentFile());
        byte[] bytes = Files.readAllBytes(saved.toPath());
        Bitmap jpeg = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The decoded JPEG matching the frame's width and height shows that the whole frame is
        // captured at its laid-out size.
        assertEquals(frame.getWidth(), jpeg.getWidth());
        assertEquals(frame.getHeight(), jpeg.getHeight());
        // The first broadcast asks the media scanner to index the saved file's URI.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImage_Activity.class.getName(), share.getComponent().getClassName());
    }

    @Test
    public void saveThatCannotWriteSaysSoAndOpensNoShareScreen() throws Exception {
        RemoveBG_Activity.cutoutBitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        Editing_Activity activity = Robolectric.buildActivity(Editing_Activity.class).setup().get();
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        // A plain file is put where the folder belongs, so the save cannot write there; assertTrue
        // confirms the file did not already exist.
        assertTrue(folder.createNewFile());

        activity.findViewById(R.id.iv_save).performClick();

        // On failure no path is recorded, no share screen starts, and a toast explains what
        // happened.
        assertNull(Editing_Activity.savedFilePath);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("image could not be saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareScreenShowsThePictureAndSendsTheJpeg() {
        Editing_Activity.savedBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // Only the URI built from this path is checked, so the file does not need to exist.
        Editing_Activity.savedFilePath = "/sdcard/Cutout Photo Editor/20261216_120000.jpeg";
        Activity activity = Robolectric.buildActivity(ShareImage_Activity.class).setup().get();
        ImageView shown = activity.findViewById(R.id.iv_saved);
        // The share screen displays the very bitmap object that was saved, not a copy.
        assertSame(Editing_Activity.savedBitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());

        activity.findViewById(R.id.btn_share).performClick();

        // Sharing goes through a chooser that wraps an ACTION_SEND of type image/jpeg, with the
        // saved file's URI as the stream.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(new File(Editing_Activity.savedFilePath)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
