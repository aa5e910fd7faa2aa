/*
 * Loads the source at once and offers a single Crop button that writes a full-quality PNG to the
 * cache dir, unlike the library's screen, whose menu also rotates and flips.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Stand-in for the image cropper library's screen, which no registry serves: shows the source
 * image and, on "Crop", returns the cropped pixels as a PNG file in the cache dir.
 */
public class CropImageActivity extends AppCompatActivity {
    public CropImageView cropImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        final Uri source = bundle.getParcelable("CROP_IMAGE_EXTRA_SOURCE");
        CropImageOptions options = bundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS");
        setTitle(options.activityTitle);
        cropImageView = new CropImageView(this, null);
        cropImageView.setBackgroundColor(options.backgroundColor);
        cropImageView.setImageUriAsync(source);
        if (cropImageView.getDrawable() == null) {
            finishWith(204, null, new FileNotFoundException("Cannot read " + source));
            return;
        }
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    File file = File.createTempFile("cropped", ".png", getCacheDir());
                    FileOutputStream out = new FileOutputStream(file);
                    cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    finishWith(RESULT_OK, Uri.fromFile(file), null);
                } catch (Exception e) {
                    finishWith(204, null, e);
                }
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(cropImageView, new LinearLayout.LayoutParams(-1, 0, 1));
        layout.addView(crop);
        setContentView(layout);
    }

    private void finishWith(int resultCode, Uri uri, Exception error) {
        setResult(resultCode, new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT", new CropImage.ActivityResult(uri, error)));
        finish();
    }
}
