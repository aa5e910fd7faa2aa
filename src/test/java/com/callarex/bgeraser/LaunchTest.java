/*
 * Robolectric test that starts whatever activity the manifest marks as launcher, waits for it to
 * hand over to MainActivity, and prints each reached screen's visible view tree with ids, texts
 * and toolbar titles.
 */
package com.callarex.bgeraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: the manifest's launcher opens, the splash hands over, and each screen reached
 * is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherSplashHandsOverToMainActivity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is resolved by name from the launch intent, so the test follows the manifest
        // instead of naming Splash.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        print(splash);
        // The launcher's setup has stored true under key_name in MyPref.
        assertTrue(context.getSharedPreferences("MyPref", 0).getBoolean("key_name", false));
        long end = System.currentTimeMillis() + 5000;
        // The splash timer runs on a real thread, so the test sleeps in real time, up to 5 s, and
        // idles the main looper to run the ticks it posts.
        while (!splash.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly three ticks ran before the splash finished.
        assertEquals(3, ((Splash) splash).tickCount);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        print(Robolectric.buildActivity(MainActivity.class, next).setup().get());
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    static void print(View view, String indent) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only views with a positive id get a name; views with neither id nor text print nothing,
        // but their children are still walked.
        String id = view.getId() > 0 && view.getId() < 0x80000000L ? "#" + view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof androidx.appcompat.widget.Toolbar) {
            id += " title: " + ((androidx.appcompat.widget.Toolbar) view).getTitle();
        } else if (view instanceof TextView) {
            id += " \"" + ((TextView) view).getText() + "\"";
        }
        if (!id.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
