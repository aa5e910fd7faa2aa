/*
 * Process-wide static slot for the last picked image's Uri.
 */
package app.eraser.common;

import android.net.Uri;

/**
 * The image last picked on the home screen.
 */
public class PickedImage {
    public static Uri uri;
}
