/*
 * Robolectric tests of MainActivity: its menu items, the exit dialog, and the two routes from a
 * picker button through runtime permission to the image cropper. Each test gets a freshly set-up
 * activity, fakes intent resolution, permission grants and activity results through shadows, and
 * checks the next started intent, request code or toast.
 */
package com.callarex.bgeraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.eraser.common.PickedImage;
import app.eraser.common.crop.CroppedImage;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The home screen's menu, its two ways to pick an image, and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
    Application app = RuntimeEnvironment.getApplication();
    MainActivity activity;
    ShadowActivity shadow;

    @Before
    public void start() {
        // Built anew before each test, so started intents and dialogs do not carry over between
        // tests.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    @Test
    public void rateUsFallsBackToTheWebPageAndPrivacyOpensPrivay() {
        // With checkActivities on, starting an intent that no registered activity handles fails,
        // which lets the first rate-us tap fall back.
        shadowOf(app).checkActivities(true);
        // Only the web page resolves here, so rate-us must fall back to it.
        Intent web = viewer("http://play.google.com/store/apps/details?id=com.callarex.bgeraser");
        shadow.clickMenuItem(R.id.action_rateus);
        assertEquals(web.getData(), shadow.getNextStartedActivity().getData());

        // Once the market intent resolves too, rate-us opens it instead.
        Intent market = viewer("market://details?id=com.callarex.bgeraser");
        shadow.clickMenuItem(R.id.action_rateus);
        assertEquals(market.getData(), shadow.getNextStartedActivity().getData());

        shadow.clickMenuItem(R.id.action_privacy);
        assertEquals(Privay.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitGoesHomeAndCancelStays() {
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs what the click posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(null, shadow.getNextStartedActivity());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadow.getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void galleryPickGoesThroughTheCropperToEraseAct() throws Exception {
        // layoutgallery asks for permission under 141 before anything is picked.
        activity.findViewById(R.id.layoutgallery).performClick();
        assertEquals(141, shadow.getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(READ, "android.permission.WRITE_EXTERNAL_STORAGE");
        // Grant results of 0 are PackageManager.PERMISSION_GRANTED for both requested permissions,
        // after which ACTION_PICK goes out under 201.
        activity.onRequestPermissionsResult(141, shadow.getLastRequestedPermission().requestedPermissions, new int[]{0, 0});
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(201, pick.requestCode);

        Uri picked = Uri.fromFile(Images.png(app.getCacheDir(), "picked.png", 8, 6));
        Uri cropped = pickThenCrop(pick.intent, picked);
        // After the crop, both static slots hold the picked and cropped Uris, and EraseAct
        // receives the cropped one.
        assertEquals(picked, PickedImage.uri);
        assertEquals(cropped.toString(), CroppedImage.uriString);
        Intent erase = shadow.getNextStartedActivity();
        assertEquals(EraseAct.class.getName(), erase.getComponent().getClassName());
        assertEquals(cropped, erase.getParcelableExtra("image"));
    }

    @Test
    public void chooserAsksDirectlyWithoutRationale() {
        // With no rationale flag set, gallery1 requests permission 101 at once.
        activity.findViewById(R.id.gallery1).performClick();
        assertEquals(101, shadow.getLastRequestedPermission().requestCode);
    }

    @Test
    public void deniedGalleryPermissionClosesTheScreen() {
        // -1 is PERMISSION_DENIED; the activity toasts and closes.
        activity.onRequestPermissionsResult(141, new String[]{READ}, new int[]{-1});
        assertEquals("Please give Permission", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chooserAsksWithRationaleThenItsPickReachesTheCropper() throws Exception {
        // With a rationale due, gallery1 shows a dialog instead of requesting; its OK button then
        // requests 101.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        activity.findViewById(R.id.gallery1).performClick();
        assertEquals(null, shadow.getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(101, shadow.getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(READ);
        activity.onRequestPermissionsResult(101, new String[]{READ}, new int[]{0});
        // The chooser wraps a GET_CONTENT intent offering two MIME types.
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        Intent getContent = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        assertEquals(2, getContent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES).length);
        // The returned content Uri is never read here; it is only handed to the cropper, started
        // under 203, as its source.
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        Bundle bundle = crop.intent.getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        assertEquals(Uri.parse("content://media/1"), bundle.getParcelable("CROP_IMAGE_EXTRA_SOURCE"));
    }

    /** A VIEW intent for the url that an installed app takes. */
    Intent viewer(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // The url is reused as the package name of the fake handler.
        info.activityInfo.packageName = url;
        info.activityInfo.name = "Viewer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        return intent;
    }

    /** Returns the picked image's crop, handed back to the home screen by the cropper itself. */
    Uri pickThenCrop(Intent pick, Uri picked) {
        // Delivers the picked Uri; MainActivity answers by starting the cropper under 203.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ((android.view.ViewGroup) cropper.cropImageView.getParent()).getChildAt(1).performClick();
        Intent result = shadowOf(cropper).getResultIntent();
        shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), result);
        com.theartofdev.edmodo.cropper.CropImage.ActivityResult cropResult = result.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
        // The cropped image has been written to the file its result Uri names.
        assertTrue(new File(cropResult.getUri().getPath()).exists());
        return cropResult.getUri();
    }
}
