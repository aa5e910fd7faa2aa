/*
 * Robolectric tests of EraseAct and its BrushView cursor. The first test erases with one touch on
 * a 40 by 30 red image, saves, and reads alpha back from the PNG; the second calls onDraw per mode
 * on a scratch canvas and inspects the recorded draw calls.
 */
package com.callarex.bgeraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;

import com.callarex.bgeraser.Eraser.BrushView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.io.File;

/** Erasing under the brush, saving, and the brush cursor's modes. */
@RunWith(RobolectricTestRunner.class)
public class EraseActTest {
    @Test
    public void touchErasesUnderTheCircleAndSaveWritesThePng() throws Exception {
        Uri image = Uri.fromFile(Images.png(RuntimeEnvironment.getApplication().getCacheDir(), "erase.png", 40, 30));
        EraseAct activity = Robolectric.buildActivity(EraseAct.class, new Intent().putExtra("image", image)).setup().get();
        BrushView brush = activity.brushView;
        // Touch offsetY below the view point of image pixel (20, 15), so the circle sits on it
        float[] point = {20.5f, 15.5f};
        // (20.5, 15.5) is the centre of pixel (20, 15); the image matrix turns it into view
        // coordinates.
        activity.imageView.getImageMatrix().mapPoints(point);
        brush.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, point[0], point[1] + brush.offsetY, 0));
        assertEquals(point[0], brush.centerX, 0.01);

        activity.findViewById(R.id.save).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewer.class.getName(), viewer.getComponent().getClassName());
        File saved = new File(viewer.getStringExtra("saved"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "BackGround Eraser"), saved.getParentFile());
        assertTrue(viewer.hasExtra("crea"));
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // >>> 24 keeps the alpha byte. Pixel (17, 13) has its centre 3 and 2 away (squared
        // distance 13) and (26, 15) is 6 away, so the erase radius in image pixels lies between
        // about 3.6 and 6.
        assertEquals(0, png.getPixel(20, 15) >>> 24);
        assertEquals(0, png.getPixel(17, 13) >>> 24);
        assertEquals(255, png.getPixel(26, 15) >>> 24);
        assertEquals(255, png.getPixel(0, 0) >>> 24);
    }

    ShadowCanvas draw(BrushView brush, int mode) {
        // A 400 by 400 bitmap gives onDraw a real canvas whose calls the shadow records.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        brush.setMode(mode);
        // onDraw is called directly, without layout or invalidate, so only the mode and the fields
        // set so far matter.
        brush.onDraw(canvas);
        return shadowOf(canvas);
    }

    @Test
    public void brushDrawsPerMode() {
        BrushView brush = new BrushView(RuntimeEnvironment.getApplication(), null);
        ShadowCanvas circle = draw(brush, brush.circleMode);
        // Circle 0 is the dot under the finger and circle 1 the brush drawn offsetY above it.
        assertEquals(brush.centerY, circle.getDrawnCircle(0).centerY, 0);
        assertEquals(brush.dotRadius, circle.getDrawnCircle(0).radius, 0);
        assertEquals(brush.centerY - brush.offsetY, circle.getDrawnCircle(1).centerY, 0);
        assertEquals(brush.circleRadius, circle.getDrawnCircle(1).radius, 0);
        assertFalse(circle.hasDrawnPath());

        // Offset mode shifts the brush circle by fixedOffsetY instead of offsetY.
        assertEquals(brush.centerY - brush.fixedOffsetY, draw(brush, brush.offsetMode).getDrawnCircle(1).centerY, 0);
        ShadowCanvas crosshair = draw(brush, brush.crosshairMode);
        assertTrue(crosshair.hasDrawnPath());
        assertEquals(2, crosshair.getLinePaintHistoryCount());
        assertFalse(draw(brush, brush.noneMode).hasDrawnCircle());
    }
}
