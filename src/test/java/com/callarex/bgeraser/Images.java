/*
 * Test helpers: writes opaque PNG fixtures, waits for Glide to fill an ImageView, and resets
 * FileProvider's static cache between tests.
 */
package com.callarex.bgeraser;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** Writes the small opaque PNGs the tests start from. */
class Images {
    static File png(File folder, String name, int width, int height) throws Exception {
        // Creates the folder, which may not exist yet in a fresh test's storage.
        folder.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Every pixel is opaque red, so any transparent pixel found later comes from erasing.
        bitmap.eraseColor(Color.RED);
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Waits for Glide, which decodes on a thread of its own, to hand the view its drawable. */
    static Drawable loaded(ImageView view) throws InterruptedException {
        // At most 100 rounds of 10 ms, about one second, idling the main looper each round so
        // Glide's posted result lands; returns null if it never does.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view.getDrawable();
    }

    /** FileProvider keeps its roots across tests, while each test has a storage folder of its own. */
    static void forgetProviderRoots() throws Exception {
        // sCache is private and static, so it is reached by reflection and read with a null
        // instance.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
