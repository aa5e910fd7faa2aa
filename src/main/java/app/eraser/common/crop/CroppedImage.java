/*
 * Process-wide static slot holding the last cropped image's Uri string.
 */
package app.eraser.common.crop;

/**
 * The Uri, as a string, of the image last cropped.
 */
public class CroppedImage {
    public static String uriString;
}
