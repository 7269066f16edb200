/*
 * Runs the editing screen, where a cut-out image sits over a chosen background and the user adds
 * stickers, rendered text and colour effects, then saves the result. onCreate looks up the views
 * and attaches the click listeners. Three toggle listeners show one horizontal list at a time, and
 * their boolean flags decide whether the next tap opens or closes a list. Stickers and text both
 * become StickerView layers that are added to canvasFrame and tracked in overlayViews, with one
 * selected layer in edit mode. Saving takes layers out of edit mode, draws canvasFrame into a
 * bitmap, writes it as a JPEG to external storage and opens the share screen once the file is
 * written. Bitmaps and the saved path are kept in static fields.
 */
package com.alpha.cutoutphotoeditor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alpha.cutoutphotoeditor.View.HorizontalListView;
import com.alpha.cutoutphotoeditor.multitouch.CollageView;
import com.BaseActivity;
import com.ActivityHelper;
import com.EditableItem;
import com.StickerView;
import com.ThumbnailAdapter;
import com.EffectAdapter;
import com.FontAdapter;
import com.StickerAdapter;
import com.TouchListener;
import com.EffectFilters;
import com.BitmapHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Editing_Activity extends BaseActivity {
    /**
     * Set again on every captureView call, so each call replaces the previous snapshot and its
     * canvas.
     */
    public static Bitmap snapshotBitmap;
    /**
     * Holds either the gallery image picked in onActivityResult or the latest frame capture from
     * SaveClickListener, whichever came last.
     */
    public static Bitmap savedBitmap;
    public static Canvas snapshotCanvas;
    /**
     * The most recent bitmap made by captureFrame.
     */
    public static Bitmap drawingBitmap;
    public static EditableItem selectedSticker;

    public static Uri selectedImageUri;
    /**
     * Absolute path of the last JPEG that saveBitmap wrote, or null after a failed write;
     * SaveClickListener checks it before opening the share screen.
     */
    public static String savedFilePath;
    /**
     * Width and height in pixels of each colour swatch in the text dialog's colour grid.
     */
    private static int swatchSize = 80;
    LinearLayout logoLayout;
    private ArrayList<Integer> backgroundIds;
    private int backgroundResId;
    private HorizontalListView backgroundList;
    private Dialog textDialog;
    private int noTitleFeature;
    /**
     * These three flags are read by the toggle listeners. True means the next tap on that button
     * shows its list, and false means the next tap hides every list.
     */
    private boolean backgroundToggled;
    private boolean effectToggled;
    private boolean toggleFlag;
    private boolean stickerToggled;
    private boolean panelsVisible;
    private boolean pickerEnabled;
    private EditText textInput;
    private HorizontalListView effectList;
    private ArrayList<Integer> backgroundThumbIds;
    private LinearLayout effectLayout;
    private LinearLayout galleryLayout;
    private LinearLayout colorLayout;
    private LinearLayout fontLayout;
    private StickerView selectedView;
    private ArrayList<View> overlayList;
    /**
     * Stacking list of the layers on canvasFrame. A layer is appended when it is added, removed on
     * its remove callback, and moved to the end on bring-to-front.
     */
    private ArrayList<View> overlayViews;
    private int textColor;
    private ImageView gravityButton;
    private StickerAdapter stickerAdapter;
    private HorizontalListView stickerList;
    private Typeface typeface;
    LinearLayout backgroundLayout;
    LinearLayout textLayout;
    ImageView mainImage;
    ImageView backFrameImage;
    ImageView backButton;
    ImageView saveButton;
    ImageView borderImage;
    FrameLayout canvasFrame;
    InputMethodManager inputMethodManager;
    GridView fontGrid;
    GridView colorGrid;
    ImageView colorButton;
    ImageView doneButton;
    ImageView fontStyleButton;
    ImageView keyboardButton;
    LinearLayout middleLayout;
    CollageView collageView;
    /**
     * Twenty floats with 1 at indices 0, 6, 12 and 18 and 0 elsewhere, which is the identity in a
     * 4x5 row-major colour matrix layout.
     */
    public float[] identityMatrix;
    /**
     * Text alignment step in the text dialog: 0 means the next tap selects right, 1 means left, 2
     * means centre. The field is not reset when the dialog reopens, so the cycle carries on from
     * the last choice.
     */
    private int textGravityState;
    /**
     * Asset file names. A position in the font grid indexes this same array, because FontAdapter
     * is built from it.
     */
    String[] fontFiles;
    /**
     * Filled by initStickerIds. The sticker grid position picks the resource at the same index.
     */
    private ArrayList<Integer> stickerIds;
    private int stickerIndex;

    public Editing_Activity() {
        this.noTitleFeature = Window.FEATURE_NO_TITLE;
        // All toggle flags start true, so the first tap on the background, effect or sticker
        // button opens that list.
        this.backgroundToggled = true;
        this.effectToggled = true;
        this.toggleFlag = true;
        this.stickerToggled = true;
        this.panelsVisible = true;
        this.pickerEnabled = true;
        // White is the text colour until a swatch is picked.
        this.textColor = Color.WHITE;
        this.identityMatrix = new float[]{1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
        this.textGravityState = 0;
        this.fontFiles = new String[]{"font1.ttf", "font2.ttf", "font3.ttf", "font4.ttf", "font5.ttf", "font6.ttf", "font7.ttf", "font8.ttf", "font9.ttf", "font11.ttf", "font12.ttf", "font13.ttf", "font49.ttf", "font50.ttf"};
        this.stickerIds = new ArrayList<>();
        this.stickerIndex = 0;
    }

    /**
     * Alpha is fixed at 255, so every colour is opaque. Hue is in degrees, and saturation and
     * value are fractions from 0 to 1.
     */
    public static int hsvToColor(float hue, float sat, float val) {
        return Color.HSVToColor(255, new float[]{hue, sat, val});
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap and also stores the result in snapshotBitmap and
     * snapshotCanvas. A zero width or height makes Bitmap.createBitmap throw.
     */
    public static Bitmap captureView(View view) {
        // A view that has never been measured, such as a new ImageView that was never attached,
        // takes this path. It is measured, laid out at the origin with its measured size, and then
        // drawn.
        if (view.getMeasuredHeight() <= 0) {
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            snapshotBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            snapshotCanvas = new Canvas(snapshotBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(snapshotCanvas);
            return snapshotBitmap;
        }
        // An already measured view is drawn at its current width and height. Its layout is
        // re-applied with its existing bounds, so its position does not change.
        snapshotBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        snapshotCanvas = new Canvas(snapshotBitmap);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(snapshotCanvas);
        return snapshotBitmap;
    }

    ///Add Sticker
    private void addSticker(int resId) {
        // Wraps a drawable resource in a new StickerView layer, wires its remove, select and
        // bring-to-front callbacks, adds it to canvasFrame and overlayViews, and makes it the
        // selected layer.
        final StickerView stickerView = new StickerView(this);
        stickerView.setImageResource(resId);
        stickerView.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onRemove(StickerView view) {
                // Removal drops the layer from both the stacking list and the frame, so the two
                // stay in step.
                overlayViews.remove(view);
                canvasFrame.removeView(view);
            }

            @Override
            public void onSelect(StickerView view) {
                // selectedView is not null here once any layer exists, because addSticker and
                // addBitmapLayer select each new layer as it is added.
                selectedView.setInEdit(false);
                selectedView = view;
                selectedView.setInEdit(true);
            }

            @Override
            public void onBringToFront(StickerView view) {
                int pos = overlayViews.indexOf(view);
                // Moves the view to the end of overlayViews: remove(pos) returns it, and add
                // puts it after the others. Only the list changes here; canvasFrame's children are
                // left as they are. The view must already be in the list, because indexOf returns
                // -1 otherwise and remove(-1) throws.
                if (pos != overlayViews.size() - 1) {
                    overlayViews.add(overlayViews.remove(pos));
                }
            }
        });
        // The layer fills the whole frame, so its touch area covers the full canvas.
        canvasFrame.addView(stickerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlayViews.add(stickerView);
        // Selecting the new layer puts it in edit mode and takes the previously selected layer out
        // of edit mode.
        this.selectView(stickerView);
    }

    /// select view
    private void selectView(StickerView view) {
        // Null only before the first layer is added; selectView then just sets the new view.
        if (this.selectedView != null) {
            this.selectedView.setInEdit(false);
        }
        this.selectedView = view;
        this.selectedView.setInEdit(true);
    }


    /**
     * Same wiring as addSticker, but the layer shows a bitmap instead of a resource. The text
     * dialog's rendered text arrives here, and bring-to-front reorders overlayViews the same way.
     */
    private void addBitmapLayer(Bitmap bitmap) {
        StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onRemove(StickerView view) {
                overlayViews.remove(view);
                canvasFrame.removeView(view);
            }

            @Override
            public void onSelect(StickerView view) {
                selectedView.setInEdit(false);
                selectedView = view;
                selectedView.setInEdit(true);
            }

            @Override
            public void onBringToFront(StickerView view) {
                int pos = overlayViews.indexOf(view);
                if (pos != overlayViews.size() - 1) {
                    overlayViews.add(overlayViews.remove(pos));
                }
            }
        });
        canvasFrame.addView(stickerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlayViews.add(stickerView);
        this.selectView(stickerView);
    }

    private void saveBitmap(Bitmap bmp) {
        // The target folder is named after the app_name string and sits under the external storage
        // root. mkdirs creates it if needed and does nothing if it already exists.
        File sd = Environment.getExternalStorageDirectory();
        File imageFolder = new File(sd.getAbsolutePath() + "/" + this.getResources().getString(R.string.app_name));
        imageFolder.mkdirs();
        // The name has second resolution, so two saves within the same second use the same file
        // name, and FileOutputStream replaces the earlier file.
        DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String date = df.format(new Date());
        File file = new File(imageFolder, date + ".jpeg");
        File to = new File(imageFolder, date + ".jpeg");
        file.renameTo(to);
        // This URI string is only logged; the broadcast below builds its own URI from the file.
        String cacheUriStr = "file://" + sd.getAbsolutePath() + "/" + this.getResources().getString(R.string.app_name) + "/" + date + ".jpeg";
        // savedFilePath is set before the write and cleared if the write below fails, so the
        // share screen opens only for a written file. A failure is also shown in a toast.
        savedFilePath = sd.getAbsolutePath() + "/" + this.getResources().getString(R.string.app_name) + "/" + date + ".jpeg";
        Log.d("cache uri=", cacheUriStr);
        // The try-with-resources block closes the stream even when compress or flush throws, and
        // the catch then clears savedFilePath.
        try (OutputStream fOut = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting. JPEG stores no alpha, so transparency in
            // the capture is not kept in the file.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            // Asks the media scanner to index the new file so that gallery apps can list it.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
            savedFilePath = null;
            Toast.makeText(this, "image could not be saved", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hides the keyboard 100 ms later on the view's message queue rather than at once, using the
     * view's own context and window token.
     */
    public static void closeInput(final View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100L);
    }

    /**
     * Builds the text colour palette in a fixed order. The hue loops visit 0, 20, … 360, which is
     * 19 values. That gives 19 fully saturated colours, 57 lighter tints and 38 darker shades,
     * followed by a grey ramp. The colour adapter and the click handler cast each entry back to
     * Integer.
     */
    public static ArrayList buildColorList() {
        ArrayList colorList = new ArrayList();

        for (int hue = 0; hue <= 360; hue += 20) {
            colorList.add(hsvToColor(hue, 1.0F, 1.0F));
        }

        // Three lighter tints per hue, at saturation 0.25, 0.5 and 0.75 with full value, so this
        // block adds 19 × 3 = 57 colours.
        for (int hue = 0; hue <= 360; hue += 20) {
            colorList.add(hsvToColor(hue, 0.25F, 1.0F));
            colorList.add(hsvToColor(hue, 0.5F, 1.0F));
            colorList.add(hsvToColor(hue, 0.75F, 1.0F));
        }

        // Two darker shades per hue, at value 0.5 and 0.75 with full saturation, so this block
        // adds 19 × 2 = 38 colours.
        for (int hue = 0; hue <= 360; hue += 20) {
            colorList.add(hsvToColor(hue, 1.0F, 0.5F));
            colorList.add(hsvToColor(hue, 1.0F, 0.75F));
        }

        // Saturation 0 removes the hue, so these are greys that go from black upward in steps of
        // 0.1 of value.
        for (float val = 0.0F; val <= 1.0F; val += 0.1F) {
            colorList.add(hsvToColor(0.0F, 0.0F, val));
        }
        return colorList;
    }

    /**
     * Draws canvasFrame, with all its layers, into a bitmap of the frame's current size and also
     * stores that bitmap in drawingBitmap. The frame must already be laid out, because a zero size
     * makes createBitmap throw.
     */
    private Bitmap captureFrame() {
        this.canvasFrame.setDrawingCacheEnabled(true);
        Bitmap bmp = Bitmap.createBitmap(this.canvasFrame.getWidth(), this.canvasFrame.getHeight(), Bitmap.Config.ARGB_8888);
        drawingBitmap = bmp;
        Canvas canvas = new Canvas(bmp);
        canvas.setBitmap(bmp);
        canvas.drawColor(Color.TRANSPARENT);
        this.canvasFrame.draw(new Canvas(bmp));
        return bmp;
    }

    private void openGallery() {
        // Request code 21 is the one onActivityResult checks when it loads the picked image.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        this.startActivityForResult(i, 21);
    }

    private void initBackgroundIds() {
        // Creates both lists anew on each call. Index i of backgroundThumbIds is the preview for
        // index i of backgroundIds, so the two lists must keep the same order and length.
        this.backgroundIds = new ArrayList();
        this.backgroundIds.add(R.drawable.background1);
        this.backgroundIds.add(R.drawable.background2);
        this.backgroundIds.add(R.drawable.background3);
        this.backgroundIds.add(R.drawable.background4);
        this.backgroundIds.add(R.drawable.background5);
        this.backgroundIds.add(R.drawable.background6);
        this.backgroundIds.add(R.drawable.background7);
        this.backgroundIds.add(R.drawable.background8);
        this.backgroundIds.add(R.drawable.background9);
        this.backgroundIds.add(R.drawable.background10);
        this.backgroundIds.add(R.drawable.background11);
        this.backgroundIds.add(R.drawable.background12);
        this.backgroundIds.add(R.drawable.background13);
        this.backgroundIds.add(R.drawable.background14);
        this.backgroundIds.add(R.drawable.background15);
        this.backgroundIds.add(R.drawable.background16);
        this.backgroundIds.add(R.drawable.background17);
        this.backgroundIds.add(R.drawable.background18);
        this.backgroundIds.add(R.drawable.background19);
        this.backgroundIds.add(R.drawable.background20);
        this.backgroundThumbIds = new ArrayList();
        this.backgroundThumbIds.add(R.drawable.thumb1);
        this.backgroundThumbIds.add(R.drawable.thumb2);
        this.backgroundThumbIds.add(R.drawable.thumb3);
        this.backgroundThumbIds.add(R.drawable.thumb4);
        this.backgroundThumbIds.add(R.drawable.thumb5);
        this.backgroundThumbIds.add(R.drawable.thumb6);
        this.backgroundThumbIds.add(R.drawable.thumb7);
        this.backgroundThumbIds.add(R.drawable.thumb8);
        this.backgroundThumbIds.add(R.drawable.thumb9);
        this.backgroundThumbIds.add(R.drawable.thumb10);
        this.backgroundThumbIds.add(R.drawable.thumb11);
        this.backgroundThumbIds.add(R.drawable.thumb12);
        this.backgroundThumbIds.add(R.drawable.thumb13);
        this.backgroundThumbIds.add(R.drawable.thumb14);
        this.backgroundThumbIds.add(R.drawable.thumb15);
        this.backgroundThumbIds.add(R.drawable.thumb16);
        this.backgroundThumbIds.add(R.drawable.thumb17);
        this.backgroundThumbIds.add(R.drawable.thumb18);
        this.backgroundThumbIds.add(R.drawable.thumb19);
        this.backgroundThumbIds.add(R.drawable.thumb20);
    }

    /**
     * Appends 30 ids without clearing the list first, so a second call would list every sticker
     * twice. s29 and s30 come between s11 and s12, which shifts the grid positions of the later
     * stickers.
     */
    private void initStickerIds() {
        this.stickerIds.add(R.drawable.s1);
        this.stickerIds.add(R.drawable.s2);
        this.stickerIds.add(R.drawable.s3);
        this.stickerIds.add(R.drawable.s4);
        this.stickerIds.add(R.drawable.s5);
        this.stickerIds.add(R.drawable.s6);
        this.stickerIds.add(R.drawable.s7);
        this.stickerIds.add(R.drawable.s8);
        this.stickerIds.add(R.drawable.s9);
        this.stickerIds.add(R.drawable.s10);
        this.stickerIds.add(R.drawable.s11);
        this.stickerIds.add(R.drawable.s29);
        this.stickerIds.add(R.drawable.s30);
        this.stickerIds.add(R.drawable.s12);
        this.stickerIds.add(R.drawable.s13);
        this.stickerIds.add(R.drawable.s14);
        this.stickerIds.add(R.drawable.s15);
        this.stickerIds.add(R.drawable.s16);
        this.stickerIds.add(R.drawable.s17);
        this.stickerIds.add(R.drawable.s18);
        this.stickerIds.add(R.drawable.s19);
        this.stickerIds.add(R.drawable.s20);
        this.stickerIds.add(R.drawable.s21);
        this.stickerIds.add(R.drawable.s22);
        this.stickerIds.add(R.drawable.s23);
        this.stickerIds.add(R.drawable.s24);
        this.stickerIds.add(R.drawable.s25);
        this.stickerIds.add(R.drawable.s26);
        this.stickerIds.add(R.drawable.s27);
        this.stickerIds.add(R.drawable.s28);
    }

    private void openShare() {
        // Opens the share screen with request code 3. onActivityResult handles only code 21, so
        // nothing runs when the share screen returns.
        Intent i = new Intent(getApplicationContext(), ShareImage_Activity.class);
        startActivityForResult(i, 3);
    }

    /**
     * Crops a bitmap to the smallest rectangle holding every pixel with non-zero alpha. For a
     * 10×10 bitmap whose only visible pixels are at (2,3) and (5,7), the bounds are x 2..5 and y
     * 3..7, giving a 4×5 crop at (2,3). Returns null when every pixel is fully transparent.
     */
    Bitmap cropToAlpha(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int minX = width;
        int minY = height;
        int maxX = -1;
        int maxY = -1;

        for (int y = 0; y < bmp.getHeight(); ++y) {
            for (int x = 0; x < bmp.getWidth(); ++x) {
                // Shifting right by 24 and masking with 255 takes the alpha byte of the ARGB
                // pixel.
                if ((bmp.getPixel(x, y) >> 24 & 255) > 0) {
                    if (x < minX) {
                        minX = x;
                    }

                    if (x > maxX) {
                        maxX = x;
                    }

                    if (y < minY) {
                        minY = y;
                    }

                    if (y > maxY) {
                        maxY = y;
                    }
                }
            }
        }

        // The bounds start inverted, with min at the size and max at -1, so this test fails only
        // when no visible pixel was found.
        if (maxX >= minX && maxY >= minY) {
            return Bitmap.createBitmap(bmp, minX, minY, maxX - minX + 1, maxY - minY + 1);
        }

        return null;
    }

    /**
     * Builds and shows the full-screen text dialog. The user types text and picks a font, colour
     * and alignment; Done renders the text to a bitmap and adds it as a layer. Every dialog field
     * is reassigned on each call, so the fields always refer to the dialog opened last.
     */
    protected void showTextDialog() {
        this.textDialog = new Dialog(this);
        this.textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.textDialog.setContentView(R.layout.activity_text);
        this.textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open at once so typing can start without first tapping the
        // field.
        this.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // An off-screen TextView that receives the same typeface, colour and alignment changes as
        // the input field.
        final TextView textView = new TextView(this);
        this.textInput = (EditText) this.textDialog.findViewById(R.id.edittext);
        this.textInput.requestFocus();
        this.fontLayout = (LinearLayout) this.textDialog.findViewById(R.id.lyfontlist);
        this.fontLayout.setVisibility(View.GONE);
        this.fontGrid = (GridView) this.textDialog.findViewById(R.id.gvfontlist);
        this.fontGrid.setAdapter(new FontAdapter(this, this.fontFiles));
        this.fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes fontFiles directly, and the typeface is loaded from
                // assets on each tap. The field keeps the last choice for the Done handler.
                typeface = Typeface.createFromAsset(getAssets(), fontFiles[position]);
                textInput.setTypeface(typeface);
                textView.setTypeface(typeface);
            }
        });
        this.colorLayout = (LinearLayout) this.textDialog.findViewById(R.id.lycolorlist);
        this.colorLayout.setVisibility(View.GONE);
        this.colorGrid = (GridView) this.textDialog.findViewById(R.id.gvcolorlist);
        final ArrayList colors = buildColorList();
        // Reuses the platform simple_list_item_1 row as a colour swatch. Its text is cleared, its
        // background becomes the palette colour, and its layout params are fixed to swatchSize by
        // swatchSize pixels.
        final ArrayAdapter colorAdapter = new ArrayAdapter(this.getApplicationContext(), android.R.layout.simple_list_item_1, colors) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setBackgroundColor((Integer) colors.get(position));
                textView.setText("");
                textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) textView.getLayoutParams();
                // These values replace the MATCH_PARENT params set just above, so every swatch is
                // 80 × 80 pixels.
                params.width = Editing_Activity.swatchSize;
                params.height = Editing_Activity.swatchSize;
                textView.setLayoutParams(params);
                textView.requestLayout();
                return textView;
            }
        };
        this.colorGrid.setAdapter(colorAdapter);
        this.colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item is the Integer colour from buildColorList, so it can be cast
                // and used directly as a colour.
                textColor = ((Integer) parent.getItemAtPosition(position));
                textInput.setTextColor(textColor);
                textView.setTextColor(textColor);
            }
        });
        this.keyboardButton = (ImageView) this.textDialog.findViewById(R.id.iv_keyboard);
        // Showing the keyboard hides both pickers, so only one of keyboard, font grid or colour
        // grid is open at a time.
        this.keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) Editing_Activity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(textInput, InputMethodManager.SHOW_FORCED);
                fontLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
            }
        });
        this.fontStyleButton = (ImageView) this.textDialog.findViewById(R.id.iv_fontstyle);
        // The font grid and the keyboard take the same space, so the keyboard is hidden while the
        // font grid is shown.
        this.fontStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontLayout.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.GONE);
                ((InputMethodManager) Editing_Activity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            }
        });
        this.colorButton = (ImageView) this.textDialog.findViewById(R.id.iv_color);
        this.colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) Editing_Activity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                colorLayout.setVisibility(View.VISIBLE);
                fontLayout.setVisibility(View.GONE);
            }
        });
        this.gravityButton = (ImageView) this.textDialog.findViewById(R.id.iv_gravity);
        // Each tap advances the alignment one step, from 0 to right, 1 to left and 2 to centre.
        // The state is set and the icon then shows the next step.
        this.gravityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textGravityState == 0) {
                    textGravityState = 1;
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.text_alignright));
                    textInput.setGravity(Gravity.RIGHT);
                    textView.setGravity(Gravity.RIGHT);
                } else if (textGravityState == 1) {
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.text_alignleft));
                    textInput.setGravity(Gravity.LEFT);
                    textView.setGravity(Gravity.LEFT);
                    textGravityState = 2;
                } else if (textGravityState == 2) {
                    textGravityState = 0;
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.text_aligncenter));
                    textInput.setGravity(Gravity.CENTER);
                    textView.setGravity(Gravity.CENTER);
                }
            }
        });
        this.doneButton = (ImageView) this.textDialog.findViewById(R.id.iv_done);
        // The drawing cache is switched on here so that getDrawingCache in the Done handler
        // returns a bitmap of this view.
        final TextView enteredText = (TextView) this.textDialog.findViewById(R.id.txtEnteredText);
        enteredText.setDrawingCacheEnabled(true);
        this.doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preview view receives the text, typeface and colour, and is centred
                        // whatever alignment was picked, before it is checked for emptiness.
                        enteredText.setText(textInput.getText().toString());
                        enteredText.setTypeface(typeface);
                        enteredText.setTextColor(textColor);
                        enteredText.setGravity(Gravity.CENTER);
                        // Empty text shows a toast and leaves the dialog open so the user can keep
                        // typing.
                        if (enteredText.getText().toString().equals("")) {
                            Toast.makeText(Editing_Activity.this
                                            .getApplicationContext(), "add text first to continue",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // A new ImageView that is never attached holds the text bitmap.
                            // Because it has no measured size, captureView takes its measure path
                            // to render it.
                            ImageView iv_text = new ImageView(Editing_Activity.this
                                    .getApplicationContext());
                            enteredText.buildDrawingCache();
                            iv_text.setImageBitmap(enteredText.getDrawingCache());
                            iv_text.setVisibility(View.GONE);
                            BitmapHolder.bitmap = Editing_Activity
                                    .captureView(iv_text);
                            // Trims the transparent margin around the rendered text so the new
                            // layer is only as big as the visible glyphs.
                            BitmapHolder.bitmap = Editing_Activity
                                    .this.cropToAlpha(BitmapHolder.bitmap);
                            Editing_Activity.this.addBitmapLayer(
                                    BitmapHolder.bitmap);
                            textDialog.dismiss();
                        }
                    }
                });
        // Window attributes are applied after show, when the dialog window exists with its theme
        // values, so the dialog fills the screen.
        this.textDialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = this.textDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Fills the background list and handles its taps. It must run after setContentView, because it
     * looks up hlist_background, and it runs before borderImage is looked up. That is fine,
     * because the click handler reads borderImage only when a tap happens.
     */
    public void setupBackgrounds() {
        this.initBackgroundIds();
        this.backgroundList = (HorizontalListView) this.findViewById(R.id.hlist_background);
        // Thumbnails come from backgroundThumbIds, the chosen image from backgroundIds. Both hold
        // 20 entries, so every position maps to a background.
        this.backgroundList.setAdapter(new ThumbnailAdapter(this, this.backgroundThumbIds));
        this.backgroundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // The tapped position picks the full-size background and shows it in borderImage,
                // replacing any gallery image shown there.
                backgroundResId = backgroundIds.get(position);
                borderImage.setImageResource(backgroundResId);

            }
        });
    }

    /**
     * The effect list has 19 entries that all use the same preview image. A tapped position from 0
     * to 18 runs the EffectFilters method with the same number on collageView. effectList must be
     * looked up before this runs.
     */
    public void setupEffects() {
        ArrayList<Integer> effectBorderImages = new ArrayList();
        effectBorderImages.add(R.drawable.flower);
        effectBorderImages.add(R.drawable.flower);
        effectBorderImages.add(R.drawable.flower);
        effectBorderImages.add(R.drawable.flower);
        effectBorderImages.add(R.drawable.flower);
        effectBorderImages.add(R.drawable.flower);
        effectBorderImages.add(R.drawable.flower);
        effectBorderImages.add(R.drawable.flower);
        effectBorderImages.add(R.drawable.flower);
        effectBorderImages.add(R.drawable.flower);
        effectBorderImages.add(R.drawable.flower);
        effectBorderImages.add(R.drawable.flower);
        effectBorderImages.add(R.drawable.flower);
        effectBorderImages.add(R.drawable.flower);
        effectBorderImages.add(R.drawable.flower);
        effectBorderImages.add(R.drawable.flower);
        effectBorderImages.add(R.drawable.flower);
        effectBorderImages.add(R.drawable.flower);
        effectBorderImages.add(R.drawable.flower);
        this.effectList.setAdapter(new EffectAdapter(this, effectBorderImages));
        this.effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // The position checks cannot overlap, so exactly one filter runs for each position
                // from 0 to 18.
                if (position == 0) {
                    EffectFilters.applyFilter0(collageView);
                }

                if (position == 1) {
                    EffectFilters.applyFilter1(collageView);
                }

                if (position == 2) {
                    EffectFilters.applyFilter2(collageView);
                }

                if (position == 3) {
                    EffectFilters.applyFilter3(collageView);
                }

                if (position == 4) {
                    EffectFilters.applyFilter4(collageView);
                }

                if (position == 5) {
                    EffectFilters.applyFilter5(collageView);
                }

                if (position == 6) {
                    EffectFilters.applyFilter6(collageView);
                }

                if (position == 7) {
                    EffectFilters.applyFilter7(collageView);
                }

                if (position == 8) {
                    EffectFilters.applyFilter8(collageView);
                }

                if (position == 9) {
                    EffectFilters.applyFilter9(collageView);
                }

                if (position == 10) {
                    EffectFilters.applyFilter10(collageView);
                }

                if (position == 11) {
                    EffectFilters.applyFilter11(collageView);
                }

                if (position == 12) {
                    EffectFilters.applyFilter12(collageView);
                }

                if (position == 13) {
                    EffectFilters.applyFilter13(collageView);
                }

                if (position == 14) {
                    EffectFilters.applyFilter14(collageView);
                }

                if (position == 15) {
                    EffectFilters.applyFilter15(collageView);
                }

                if (position == 16) {
                    EffectFilters.applyFilter16(collageView);
                }

                if (position == 17) {
                    EffectFilters.applyFilter17(collageView);
                }

                if (position == 18) {
                    EffectFilters.applyFilter18(collageView);
                }
            }
        });
    }

    /**
     * Opens a translucent dialog with a grid of stickers. Tapping one adds it as a layer and
     * closes the dialog; the back icon or a touch outside closes it without adding anything. A new
     * adapter is made on each opening.
     */
    public void showStickerDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(noTitleFeature);
        dialog.setContentView(R.layout.sticker_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        ImageView backbt = (ImageView) dialog.findViewById(R.id.back_dialog);
        backbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        this.stickerAdapter = new StickerAdapter(this.getApplicationContext(), this.stickerIds);
        final GridView stickerGrid = (GridView) dialog.findViewById(R.id.gridStickerList);
        stickerGrid.setAdapter(this.stickerAdapter);
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                // Grid positions map to stickerIds in the order initStickerIds added them.
                addSticker(stickerIds.get(position));
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only the gallery pick from openGallery (request 21) that returned RESULT_OK (-1)
        // with data. The picked image is shown as the background in borderImage. On an IOException
        // savedBitmap keeps its earlier value and a toast says so. SaveClickListener later
        // overwrites it with the frame capture.
        if (requestCode == 21 && resultCode == RESULT_OK && data != null && this.pickerEnabled) {
            selectedImageUri = data.getData();

            try {
                savedBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImageUri);
                this.borderImage.setImageBitmap(savedBitmap);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "image could not be opened", Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onBackPressed() {
        (new AlertDialog.Builder(this)).setMessage("Do you want to exit without saving image?").setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Editing_Activity.this.finish();
            }
        }).setNegativeButton(android.R.string.no, null).show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come first, because setupBackgrounds and every findViewById call
        // below need the inflated layout.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_editing);
        // initBackgroundIds, called from here, creates backgroundIds and backgroundThumbIds, and
        // the background adapter needs backgroundThumbIds.
        this.setupBackgrounds();
        ActivityHelper.init(this);
        // Both lists are created here before any layer can be added, so the sticker callbacks
        // always find overlayViews.
        this.overlayList = new ArrayList();
        this.overlayViews = new ArrayList();
        this.backFrameImage = (ImageView) this.findViewById(R.id.iv_backframe);
        this.backButton = (ImageView) this.findViewById(R.id.iv_back);
        this.borderImage = (ImageView) this.findViewById(R.id.iv_border);
        this.saveButton = (ImageView) this.findViewById(R.id.iv_save);
        this.canvasFrame = (FrameLayout) this.findViewById(R.id.frame_main);
        this.logoLayout = (LinearLayout) this.findViewById(R.id.ll_logo);
        this.backgroundLayout = (LinearLayout) this.findViewById(R.id.ll_background);
        this.textLayout = (LinearLayout) this.findViewById(R.id.ll_text);
        this.mainImage = (ImageView) this.findViewById(R.id.iv_main);
        this.middleLayout = (LinearLayout) this.findViewById(R.id.ll_middle);
        this.stickerList = (HorizontalListView) this.findViewById(R.id.hlist_sticker);
        this.backgroundList = (HorizontalListView) this.findViewById(R.id.hlist_background);
        // effectList is looked up here, before setupEffects sets its adapter further down.
        this.effectList = (HorizontalListView) this.findViewById(R.id.hlist_effect);
        this.effectLayout = (LinearLayout) this.findViewById(R.id.ll_effect);
        this.collageView = (CollageView) this.findViewById(R.id.view_College);

        // Reads the static RemoveBG_Activity.cutoutBitmap once, at creation; a later change to
        // that field is not shown.
        this.collageView.setImageBitmap(RemoveBG_Activity.cutoutBitmap);

        this.collageView.setOnTouchListener(new TouchListener());
        this.galleryLayout = (LinearLayout) this.findViewById(R.id.ll_gallery);
        this.galleryLayout.setOnClickListener(new GalleryClickListener());
        // Tapping empty canvas runs DeselectClickListener, which takes the selected layers out of
        // edit mode.
        this.canvasFrame.setOnClickListener(new DeselectClickListener());
        this.logoLayout.setOnClickListener(new StickerToggleListener());
        this.effectLayout.setOnClickListener(new EffectToggleListener());
        this.textLayout.setOnClickListener(new TextClickListener());
        this.backButton.setOnClickListener(new BackClickListener());
        this.saveButton.setOnClickListener(new SaveClickListener());
        this.backgroundLayout.setOnClickListener(new BackgroundToggleListener());
        this.setupEffects();
        // Sticker ids are filled once per activity, before the sticker dialog can be opened from
        // logoLayout.
        this.initStickerIds();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows or hides the background list. Opening it hides the other lists and sets the other two
     * flags to true. Closing hides every list, sets backgroundToggled back to true and the other
     * two to false. After a close, the next tap on the effect or sticker button only hides the
     * lists and resets the flags, and the tap after that opens the list.
     */
    class BackgroundToggleListener implements View.OnClickListener {
        BackgroundToggleListener() {
        }

        @Override
        public void onClick(View v) {
            if (Editing_Activity.this.backgroundToggled) {
                Editing_Activity.this.stickerList.setVisibility(View.GONE);
                Editing_Activity.this.backgroundList.setVisibility(View.VISIBLE);
                Editing_Activity.this.effectList.setVisibility(View.GONE);
                Editing_Activity.this.backgroundToggled = false;
                Editing_Activity.this.panelsVisible = true;
                Editing_Activity.this.effectToggled = true;
                Editing_Activity.this.stickerToggled = true;
            } else {
                Editing_Activity.this.stickerList.setVisibility(View.GONE);
                Editing_Activity.this.backgroundList.setVisibility(View.GONE);
                Editing_Activity.this.effectList.setVisibility(View.GONE);
                Editing_Activity.this.backgroundToggled = true;
                Editing_Activity.this.panelsVisible = false;
                Editing_Activity.this.effectToggled = false;
                Editing_Activity.this.stickerToggled = false;
            }

        }
    }

    /**
     * Captures the edited image, saves it and opens the share screen.
     */
    class SaveClickListener implements View.OnClickListener {
        SaveClickListener() {
        }

        /**
         * Takes the selected layers out of edit mode before the frame is captured, so the capture
         * shows them in their non-edit state. It then saves the capture and, once the file is
         * written, opens the share screen.
         */
        @Override
        public void onClick(View v) {
            if (Editing_Activity.this.selectedView != null) {
                Editing_Activity.this.selectedView.setInEdit(false);
            }

            if (Editing_Activity.selectedSticker != null) {
                Editing_Activity.selectedSticker.setInEdit(false);
            }

            // captureFrame also stores the bitmap in drawingBitmap, so after a save both fields
            // refer to the same bitmap.
            Editing_Activity.savedBitmap = Editing_Activity.this.captureFrame();
            Editing_Activity.this.saveBitmap(Editing_Activity.savedBitmap);
            // saveBitmap sets the path to null when the write fails, so the share screen opens
            // only after a successful save.
            if (Editing_Activity.savedFilePath != null) {
                Editing_Activity.this.openShare();
            }
        }
    }

    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Routes the on-screen back icon through the same exit confirmation as the system back
            // key.
            Editing_Activity.this.onBackPressed();
        }
    }

    class TextClickListener implements View.OnClickListener {
        TextClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Hides every list before the dialog opens, but leaves the toggle flags as they are.
            Editing_Activity.this.stickerList.setVisibility(View.GONE);
            Editing_Activity.this.backgroundList.setVisibility(View.GONE);
            Editing_Activity.this.effectList.setVisibility(View.GONE);
            Editing_Activity.this.showTextDialog();
        }
    }

    /**
     * Same open and close pattern as BackgroundToggleListener, applied to the effect list. Opening
     * sets the other flags to true, and closing sets effectToggled to true and the other two to
     * false.
     */
    class EffectToggleListener implements View.OnClickListener {
        EffectToggleListener() {
        }

        @Override
        public void onClick(View v) {
            if (Editing_Activity.this.effectToggled) {
                Editing_Activity.this.effectList.setVisibility(View.VISIBLE);
                Editing_Activity.this.stickerList.setVisibility(View.GONE);
                Editing_Activity.this.backgroundList.setVisibility(View.GONE);
                Editing_Activity.this.stickerToggled = true;
                Editing_Activity.this.effectToggled = false;
                Editing_Activity.this.backgroundToggled = true;
                Editing_Activity.this.panelsVisible = true;
            } else {
                Editing_Activity.this.stickerList.setVisibility(View.GONE);
                Editing_Activity.this.backgroundList.setVisibility(View.GONE);
                Editing_Activity.this.effectList.setVisibility(View.GONE);
                Editing_Activity.this.stickerToggled = false;
                Editing_Activity.this.effectToggled = true;
                Editing_Activity.this.backgroundToggled = false;
                Editing_Activity.this.panelsVisible = false;
            }

        }
    }

    /**
     * Opening also shows the sticker picker dialog and makes stickerList visible. Tap one shows
     * the dialog and the list and sets stickerToggled to false. Tap two hides every list and sets
     * stickerToggled back to true and the other two flags to false.
     */
    class StickerToggleListener implements View.OnClickListener {
        StickerToggleListener() {
        }

        @Override
        public void onClick(View v) {
            if (Editing_Activity.this.stickerToggled) {
                Editing_Activity.this.showStickerDialog();
                Editing_Activity.this.stickerList.setVisibility(View.VISIBLE);
                Editing_Activity.this.backgroundList.setVisibility(View.GONE);
                Editing_Activity.this.effectList.setVisibility(View.GONE);
                Editing_Activity.this.stickerToggled = false;
                Editing_Activity.this.backgroundToggled = true;
                Editing_Activity.this.effectToggled = true;
                Editing_Activity.this.panelsVisible = true;
            } else {
                Editing_Activity.this.stickerList.setVisibility(View.GONE);
                Editing_Activity.this.backgroundList.setVisibility(View.GONE);
                Editing_Activity.this.effectList.setVisibility(View.GONE);
                Editing_Activity.this.stickerToggled = true;
                Editing_Activity.this.backgroundToggled = false;
                Editing_Activity.this.effectToggled = false;
                Editing_Activity.this.panelsVisible = false;
            }

        }
    }


    /**
     * Only clears edit mode; selectedView still refers to the last selected layer, and a later tap
     * on a layer selects it again through its onSelect callback.
     */
    class DeselectClickListener implements View.OnClickListener {
        DeselectClickListener() {
        }

        @Override
        public void onClick(View v) {
            if (Editing_Activity.this.selectedView != null) {
                Editing_Activity.this.selectedView.setInEdit(false);
            }

            if (Editing_Activity.selectedSticker != null) {
                Editing_Activity.selectedSticker.setInEdit(false);
            }

        }
    }

    class GalleryClickListener implements View.OnClickListener {
        GalleryClickListener() {
        }

        @Override
        public void onClick(View v) {
            // The result arrives in onActivityResult with request code 21.
            Editing_Activity.this.openGallery();
        }
    }

}
