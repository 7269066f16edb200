package com.alpha.cutoutphotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;

import com.BaseActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * The start: asks the gallery for a photo, removes its background into cutoutBitmap and opens
 * the editing screen.
 */
public class RemoveBG_Activity extends BaseActivity {
    public static Bitmap cutoutBitmap;
    /**
     * How far, summed over red, green and blue, a pixel may be from the corner colour and still
     * count as background.
     */
    private static final int TOLERANCE = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        this.startActivityForResult(i, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            try (InputStream in = this.getContentResolver().openInputStream(data.getData())) {
                cutoutBitmap = removeBackground(BitmapFactory.decodeStream(in));
                this.startActivity(new Intent(this, Editing_Activity.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.finish();
    }

    /**
     * Returns a copy of the photo in which every pixel close to the colour of its top-left corner
     * is transparent.
     */
    static Bitmap removeBackground(Bitmap photo) {
        int width = photo.getWidth();
        int height = photo.getHeight();
        int[] pixels = new int[width * height];
        photo.getPixels(pixels, 0, width, 0, 0, width, height);
        int key = pixels[0];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int distance = Math.abs(Color.red(p) - Color.red(key)) + Math.abs(Color.green(p) - Color.green(key)) + Math.abs(Color.blue(p) - Color.blue(key));
            if (distance <= TOLERANCE) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
