/*
 * Drives the result screen, the background preview, the privacy policy screen and the messaging
 * service under Robolectric. Each test builds one component, acts through shadows and checks the
 * views, files, notifications, toasts or log lines that result. result() builds the result screen
 * from a uri given as intent data. For the download test, the write permission must be granted and
 * the external storage root moved before the menu click. The push test goes through logged(),
 * which clears the shadow log first, so each assertion sees only the lines from that call.
 */
package com.callarex.bgeraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The result screen, the background preview, the privacy policy and push messages. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through create, start and resume, so its toolbar and menu exist
     * before a test reads or clicks them.
     */
    ResultActivity result(Uri data) {
        return Robolectric.buildActivity(ResultActivity.class, new Intent().setData(data)).setup().get();
    }

    @Test
    public void resultShowsTheSizeAndCopiesToDownloadsWithANotification() throws Exception {
        File image = Images.png(app.getCacheDir(), "result.png", 5, 4);
        ResultActivity activity = result(Uri.fromFile(image));
        // The title must be width x height of the image in the intent data, so a 5 by 4 image
        // gives "5 x 4".
        assertEquals("5 x 4", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        shadowOf(app).grantPermissions(WRITE);
        // As on a device, Downloads lies under the external storage root, which the provider serves
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        Images.forgetProviderRoots();
        shadowOf(activity).clickMenuItem(R.id.menu_download);
        File[] copies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertEquals(1, copies.length);
        // The copy's name is digits, an underscore, then the source name, as in 1234_result.png,
        // and the copy must be as long as the source.
        assertTrue(copies[0].getName().matches("\\d+_result\\.png"));
        assertEquals(image.length(), copies[0].length());
        // The save must post notification id 911, show the saved toast and finish the screen.
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(911));
        assertEquals(app.getString(R.string.notification_image_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadAsksForPermissionAndRefusesOtherSchemes() {
        // With the permission not granted, the click only requests it, with request code 102.
        ResultActivity activity = result(Uri.parse("content://x/y.png"));
        shadowOf(activity).clickMenuItem(R.id.menu_download);
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity = result(Uri.parse("content://x/y.png"));
        // Here the screen must show a rationale dialog first. Its positive button leads to the
        // same request, and idling the main looper runs work the click queued before the check.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        shadowOf(activity).clickMenuItem(R.id.menu_download);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(WRITE);
        activity.onRequestPermissionsResult(102, new String[]{WRITE}, new int[]{0});
        assertEquals(app.getString(R.string.toast_unexpected_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backgroundShowsTheLatestFile() throws Exception {
        File image = Images.png(app.getCacheDir(), "latest.png", 3, 3);
        // The extra "latesturi" carries a plain file path, not a uri string.
        BackgroundActivity activity = Robolectric.buildActivity(BackgroundActivity.class, new Intent().putExtra("latesturi", image.getPath())).setup().get();
        assertNotNull(Images.loaded(activity.imageView));
    }

    @Test
    public void privacyShowsThePolicyWithALinkAndUpFinishes() {
        Privay activity = Robolectric.buildActivity(Privay.class).setup().get();
        assertEquals("Privacy Policy", activity.toolbar.getTitle());
        Spanned text = (Spanned) activity.textView.getText();
        // The policy text must carry exactly one link span.
        assertEquals(1, text.getSpans(0, text.length(), URLSpan.class).length);
        // android.R.id.home is the toolbar's up item, and choosing it must finish the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    static String logged(Bundle message) {
        ShadowLog.clear();
        // A fresh service is created for each call, and onMessageReceived is called on it
        // directly.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
        StringBuilder out = new StringBuilder();
        // Only lines under the tag "tag" are collected, one per line.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tag")) {
            out.append(item.msg).append('\n');
        }
        return out.toString();
    }

    @Test
    public void pushMessagesAndTokensAreLogged() {
        Bundle bare = new Bundle();
        bare.putString("from", "sender");
        // A message with no data and no notification logs only the sender line.
        assertEquals("From: sender\n", logged(bare));

        Bundle full = new Bundle(bare);
        full.putString("key", "value");
        // With gcm.n.e set to "1", RemoteMessage treats the bundle as carrying a notification and
        // exposes gcm.n.body as its body. The data map excludes from and the gcm. keys, which
        // leaves {key=value}.
        full.putString("gcm.n.e", "1");
        full.putString("gcm.n.body", "hello");
        assertEquals("From: sender\nMessage data payload: {key=value}\nMessage Notification Body: hello\n", logged(full));

        ShadowLog.clear();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("t1");
        // get(0) is the first line under the tag after the clear.
        assertEquals("Refreshed token: t1", ShadowLog.getLogsForTag("tag").get(0).msg);
    }
}
