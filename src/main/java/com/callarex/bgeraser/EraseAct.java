/*
 * Decodes the image from the "image" extra into a mutable bitmap, shows it, and erases it wherever
 * the brush view is touched. Each touch moves the brush cursor and clears the bitmap pixels inside
 * the brush circle, mapped from view to bitmap coordinates through the ImageView's image matrix.
 * Save writes the bitmap as a PNG to external storage and opens ImageViewer on the written file.
 */
package com.callarex.bgeraser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.callarex.bgeraser.Eraser.BrushView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Erases the background of the "image" extra (a Uri from Crop or MainActivity)
 * under the brush circle, then saves it as a PNG into "BackGround Eraser".
 */
public class EraseAct extends Activity {
    public Bitmap bitmap;
    public ImageView imageView;
    public BrushView brushView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erase);
        this.imageView = (ImageView) findViewById(R.id.eraseImage);
        this.brushView = (BrushView) findViewById(R.id.brushView);
        Uri image = getIntent().getParcelableExtra("image");
        try {
            // Any failure to open or decode ends in the catch; decodeStream returns null for
            // undecodable data, so the copy then throws too.
            Bitmap source = BitmapFactory.decodeStream(getContentResolver().openInputStream(image));
            // setPixel needs a mutable bitmap, and ARGB_8888 keeps the alpha channel that erasing
            // sets to zero.
            this.bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        } catch (Exception e) {
            Toast.makeText(this, "you didn't pick the image", Toast.LENGTH_SHORT).show();
            finish();
            // finish() does not end onCreate, so the return skips binding listeners to a bitmap
            // that was never loaded.
            return;
        }
        this.imageView.setImageBitmap(this.bitmap);
        this.brushView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                brushView.centerX = event.getX();
                brushView.centerY = event.getY();
                brushView.invalidate();
                // Every event of a gesture erases once, at the circle drawn offsetY above the
                // finger rather than under it.
                erase(brushView.centerX, brushView.centerY - brushView.offsetY, brushView.circleRadius);
                return true;
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Makes the image's pixels transparent inside the circle given in view coordinates.
     */
    public void erase(float x, float y, float radius) {
        Matrix viewToImage = new Matrix();
        // The image matrix maps bitmap to view coordinates; its inverse brings the touch point and
        // radius into bitmap pixels.
        this.imageView.getImageMatrix().invert(viewToImage);
        float[] center = {x, y};
        viewToImage.mapPoints(center);
        float r = viewToImage.mapRadius(radius);
        // Bounding box clamped to the bitmap. E.g. at 2x zoom with no offset, a touch at view (41,
        // 31) with radius 20 gives centre (20.5, 15.5), r = 10, columns 10..30 and rows 5..25.
        int left = Math.max(0, (int) (center[0] - r)), right = Math.min(bitmap.getWidth() - 1, (int) (center[0] + r));
        int top = Math.max(0, (int) (center[1] - r)), bottom = Math.min(bitmap.getHeight() - 1, (int) (center[1] + r));
        for (int py = top; py <= bottom; py++) {
            for (int px = left; px <= right; px++) {
                // Pixels are tested at their centres, so in that example pixel (20, 15) sits at
                // distance 0 and is cleared.
                float dx = px + 0.5f - center[0], dy = py + 0.5f - center[1];
                if (dx * dx + dy * dy <= r * r) {
                    bitmap.setPixel(px, py, Color.TRANSPARENT);
                }
            }
        }
        this.imageView.invalidate();
    }

    public void save() {
        File folder = new File(Environment.getExternalStorageDirectory() + "/BackGround Eraser");
        folder.mkdirs();
        // Files are named by the current millisecond, so two saves within the same millisecond
        // write the same file.
        File file = new File(folder, System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            // On any write failure only a toast shows, and ImageViewer is not opened.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ImageViewer.class);
        intent.putExtra("saved", file.getAbsolutePath());
        // With "crea" present, back in ImageViewer leads to SavedFiles instead of just closing.
        intent.putExtra("crea", file.getAbsolutePath());
        startActivity(intent);
    }
}
