/*
 * Lets the user crop an image whose Uri arrives in the "image" parcelable extra, then hands the
 * result to EraseAct. The CropImageView loads the Uri asynchronously. The button stores the
 * cropped bitmap in a field, and a delayed task writes it as a PNG into the app cache and starts
 * EraseAct with that file's Uri. Back goes to MainActivity rather than to the previous screen.
 */
package com.callarex.bgeraser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

public class Crop extends Activity {
    public Uri imageUri;
    public Button button;
    public Bitmap croppedBitmap;
    public CropImageView cropImageView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropview);
        this.cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        this.button = (Button) findViewById(R.id.button11);
        Uri uri = (Uri) getIntent().getParcelableExtra("image");
        this.imageUri = uri;
        // With no Uri only a message is shown; the button listener below is still attached.
        if (uri != null) {
            this.cropImageView.setImageUriAsync(uri);
        } else {
            Toast.makeText(this, "you didn't pick the image", Toast.LENGTH_SHORT).show();
        }
        this.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Crop crop = Crop.this;
                // The crop is taken at click time; EraseAct starts 3000 ms later with the bitmap,
                // saved to the cache, as a Uri under the same "image" key MainActivity uses.
                crop.croppedBitmap = crop.cropImageView.getCroppedImage();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Crop.this, EraseAct.class);
                        // The file name is fixed, so each crop overwrites the previous cropped.png
                        // in the cache directory.
                        File file = new File(getCacheDir(), "cropped.png");
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            Crop.this.croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        intent.putExtra("image", Uri.fromFile(file));
                        Crop.this.startActivity(intent);
                    }
                }, 3000);
            }
        });
    }
}
