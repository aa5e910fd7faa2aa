/*
 * Draws an eraser-brush marker over an image: a solid green dot at (centerX, centerY) and,
 * depending on mode, a stroked circle or a circle with crosshair lines drawn above that dot. Every
 * geometry field is public and sized in density units in the constructor. setMode only stores the
 * value, so the marker changes at the next draw. In crosshair mode the public path is also
 * stroked, so any outline other code builds into it shows under the marker.
 */
package com.callarex.bgeraser.Eraser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class BrushView extends ImageView {

    public DisplayMetrics displayMetrics;
    public int density;
    /**
     * Pixel geometry; the target shape is drawn offsetY above centerY, or fixedOffsetY above it in
     * offset mode.
     */
    public float centerX, centerY, offsetY, crosshairRadius, circleRadius, dotRadius;
    public final float fixedOffsetY;
    /**
     * Mode values compared in onDraw: 0 draws nothing, 1 a circle, 2 a crosshair at the fixed
     * offset, 3 a crosshair at the variable offset plus the path.
     */
    public int circleMode = 0x000001;
    public int crosshairMode = 0x000003;
    public int noneMode = 0x000000;
    public int offsetMode = 0x000002;
    public int mode = 0x000001;
    public Path path;
    public int alpha = 200;

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        displayMetrics = getResources().getDisplayMetrics();
        // The cast drops the fraction, so a density of 2.75 scales every size below by 2.
        density = (int) displayMetrics.density;
        // With density 2 the dot starts at (332, 400) and the marker 200 px higher, at (332, 200).
        centerX = 166 * density;
        centerY = 200 * density;
        crosshairRadius = 33 * density;

        path = new Path();
        offsetY = 100 * density;
        dotRadius = 10 * density;
        fixedOffsetY = 66 * density;
        circleRadius = 33 * density;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.restore();

        if (mode != noneMode) {
            if (mode == crosshairMode) {
                Paint paint = new Paint();
                paint.setColor(Color.argb(alpha, 0, 255, 0));
                paint.setStrokeWidth(3 * density);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path, paint);
            }

            // Outside none mode the dot is drawn whenever offsetY is positive; in offset mode it
            // is drawn even when offsetY is zero or negative.
            if (offsetY > 0 || mode == offsetMode) {
                Paint paint = new Paint();
                paint.setColor(Color.argb(255, 0, 255, 0));
                paint.setAntiAlias(true);
                canvas.drawCircle(centerX, centerY, dotRadius, paint);
            }

            if (mode == circleMode) {
                Paint paint = new Paint();
                paint.setColor(Color.argb(alpha, 0, 255, 0));
                paint.setAntiAlias(true);
                paint.setStrokeWidth(3 * density);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(centerX, centerY - offsetY, circleRadius, paint);
            } else if (mode == crosshairMode) {
                Paint paint = new Paint();
                paint.setColor(Color.argb(alpha, 0, 0, 255));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(4 * density);
                paint.setAntiAlias(true);
                canvas.drawCircle(centerX, centerY - offsetY, crosshairRadius, paint);

                paint.setStrokeWidth(1 * density);
                // Both lines span the full circle diameter through its centre, forming the
                // crosshair.
                canvas.drawLine(centerX - crosshairRadius, centerY - offsetY,
                        centerX + crosshairRadius, centerY - offsetY, paint);
                canvas.drawLine(centerX, centerY - crosshairRadius - offsetY,
                        centerX, centerY + crosshairRadius - offsetY, paint);
            } else if (mode == offsetMode) {
                Paint paint = new Paint();
                paint.setColor(Color.argb(alpha, 0, 0, 255));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(4 * density);
                paint.setAntiAlias(true);
                // Uses fixedOffsetY rather than offsetY, so this marker stays 66 density units
                // above the dot whatever offsetY holds.
                canvas.drawCircle(centerX, centerY - fixedOffsetY, crosshairRadius, paint);

                paint.setStrokeWidth(1 * density);
                canvas.drawLine(centerX - crosshairRadius, centerY - fixedOffsetY,
                        centerX + crosshairRadius, centerY - fixedOffsetY, paint);
                canvas.drawLine(centerX, centerY - crosshairRadius - fixedOffsetY,
                        centerX, centerY + crosshairRadius - fixedOffsetY, paint);
            }

        } else {
            System.out.println("dhaka TRANSPARENT");
            canvas.drawColor(Color.TRANSPARENT);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
