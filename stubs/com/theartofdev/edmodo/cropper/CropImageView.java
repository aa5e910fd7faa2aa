/*
 * Decodes the image synchronously and crops to the last dragged rectangle, unlike the library's
 * view, which loads in the background and crops to its resizable overlay window.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Stand-in for the image cropper library's view, which no registry serves: shows an image and
 * crops it to the rectangle last dragged across it (the whole image until then), drawn as a frame.
 */
public class CropImageView extends ImageView {
    /**
     * Only ON exists here, while the library also has OFF and ON_TOUCH.
     */
    public enum Guidelines { ON }

    private Bitmap bitmap;
    private Rect window;
    private int downX, downY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUriAsync(Uri uri) {
        bitmap = null;
        window = null;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // an unreadable source leaves the view empty
        }
        setImageDrawable(bitmap != null ? new BitmapDrawable(getResources(), bitmap) : null);
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect r = window != null ? window : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (window != null) {
            RectF shown = new RectF(window);
            getImageMatrix().mapRect(shown);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            canvas.drawRect(shown, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // From view to image pixels, kept inside the image
        Matrix viewToImage = new Matrix();
        getImageMatrix().invert(viewToImage);
        float[] point = {event.getX(), event.getY()};
        viewToImage.mapPoints(point);
        int x = Math.max(0, Math.min(bitmap.getWidth(), Math.round(point[0])));
        int y = Math.max(0, Math.min(bitmap.getHeight(), Math.round(point[1])));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
        } else if (x != downX && y != downY) {
            window = new Rect(Math.min(downX, x), Math.min(downY, y), Math.max(downX, x), Math.max(downY, y));
            invalidate();
        }
        return true;
    }
}
