/*
 * Displays Editing_Activity.savedBitmap and, when the share button is tapped, offers the file at
 * Editing_Activity.savedFilePath through the system chooser to apps that take an image/jpeg
 * ACTION_SEND. Both static fields must already hold the saved result. The path is read only at the
 * moment of the tap.
 */
package com.alpha.cutoutphotoeditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.BaseActivity;

import java.io.File;

/**
 * Shows the picture that Editing_Activity saved and shares its JPEG file.
 */
public class ShareImage_Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_share_image);
        ((ImageView) this.findViewById(R.id.iv_saved)).setImageBitmap(Editing_Activity.savedBitmap);
        this.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Editing_Activity.savedFilePath)));
                ShareImage_Activity.this.startActivity(Intent.createChooser(share, ShareImage_Activity.this.getString(R.string.share)));
            }
        });
    }
}
