/*
 * Robolectric tests of image cropping: the library's crop activity as MainActivity launches it,
 * and the app's Crop screen. Each test writes a red PNG into the app cache with Images.png, drives
 * the screen through touches, clicks and the main looper's clock, then checks the started intent
 * or the result file.
 */
package com.callarex.bgeraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The cropper stand-in and the Crop screen. */
@RunWith(RobolectricTestRunner.class)
public class CropTest {
    File cache = RuntimeEnvironment.getApplication().getCacheDir();

    /** The cropper as the home screen starts it for a picked image. */
    CropImageActivity cropper(Uri source) {
        // The read permission is granted before MainActivity is built; then the pick result is fed
        // under request code 201, and the intent MainActivity starts for a result builds the
        // cropper.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onActivityResult(201, Activity.RESULT_OK, new Intent().setData(source));
        return Robolectric.buildActivity(CropImageActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Drags across the view from one image pixel to another. */
    static void drag(CropImageView view, float fromX, float fromY, float toX, float toY) {
        float[] points = {fromX, fromY, toX, toY};
        // Maps bitmap pixels to view coordinates, so drag points are given in image pixels
        // whatever the view's scale.
        view.getImageMatrix().mapPoints(points);
        // Only a down and an up event are sent, ten milliseconds apart, with no move events
        // between them.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, points[2], points[3], 0));
    }

    @Test
    public void dragThenCropReturnsAFileOfTheDraggedSize() throws Exception {
        CropImageActivity activity = cropper(Uri.fromFile(Images.png(cache, "source.png", 40, 30)));
        assertEquals("Crop Image", activity.getSupportActionBar().getTitle());
        // Dragging from (30, 25) to (10, 5) spans 20 by 20 pixels of the 40 by 30 source, the size
        // asserted below.
        drag(activity.cropImageView, 30, 25, 10, 5);
        ((ViewGroup) activity.cropImageView.getParent()).getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CropImage.ActivityResult result = shadowOf(activity).getResultIntent().getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
        Bitmap cropped = BitmapFactory.decodeFile(result.getUri().getPath());
        assertEquals(20, cropped.getWidth());
        assertEquals(20, cropped.getHeight());
    }

    @Test
    public void unreadableSourceGives204() {
        // The file is never written, so loading fails and the cropper finishes at once with 204
        // and an error in its result.
        CropImageActivity activity = cropper(Uri.fromFile(new File(cache, "missing.png")));
        assertTrue(activity.isFinishing());
        assertEquals(204, shadowOf(activity).getResultCode());
        CropImage.ActivityResult result = shadowOf(activity).getResultIntent().getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
        assertNotNull(result.getError());
    }

    @Test
    public void cropButtonOpensEraseActWithTheCroppedFile3sLater() throws Exception {
        Uri image = Uri.fromFile(Images.png(cache, "crop.png", 12, 10));
        Crop crop = Robolectric.buildActivity(Crop.class, new Intent().putExtra("image", image)).setup().get();
        assertNotNull(crop.cropImageView.getDrawable());
        crop.findViewById(R.id.button11).performClick();
        // Advancing the main looper's clock by 2.9 s starts nothing; the last 100 ms bring
        // EraseAct, so the handover waits 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(null, shadowOf(crop).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent erase = shadowOf(crop).getNextStartedActivity();
        assertEquals(EraseAct.class.getName(), erase.getComponent().getClassName());
        Uri cropped = erase.getParcelableExtra("image");
        // Width 12 equals the source's, so cropping without a drag keeps the whole width.
        assertEquals(12, BitmapFactory.decodeFile(cropped.getPath()).getWidth());
    }

    @Test
    public void cropWithoutImageToastsAndBackOpensMainActivity() {
        // Built without an "image" extra, so Crop has nothing to load.
        Crop crop = Robolectric.buildActivity(Crop.class).setup().get();
        assertEquals("you didn't pick the image", ShadowToast.getTextOfLatestToast());
        crop.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(crop.isFinishing());
    }
}
