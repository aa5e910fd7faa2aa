/*
 * Shows an image file named by the launching intent's data URI, with its pixel size in the toolbar
 * title, and copies it to the public Downloads folder from the download menu item. saveImage
 * checks the write-storage permission first; when it is missing it requests it, through a
 * rationale dialog if the system asks for one, and onRequestPermissionsResult calls saveImage
 * again once it is granted. copyToDownloads then copies the file, grants viewer apps access to the
 * copy, posts a notification that opens it and finishes the activity. onStop dismisses any
 * rationale dialog still on screen.
 */
package com.callarex.bgeraser;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import shared.app.ui.PermissionDialogListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.List;

/**
 * Shows a saved image and lets the user copy it to the Downloads folder.
 */
public class ResultActivity extends AppCompatActivity
{
    /**
     * Request code shared by both permission request paths and checked in
     * onRequestPermissionsResult to tell this result apart.
     */
    private static final int REQUEST_PERMISSION_WRITE_STORAGE = 102;

    /**
     * Kept so onStop can dismiss the rationale dialog if it is still showing.
     */
    public AlertDialog mDialog;

    /**
     * Copies file to Download Storage
     *
     * @param uri of file/image
     * @throws Exception if file does not exist, or permission is not given
     *
     */
    public final void copyToDownloads(Uri uri) throws Exception {
        String downloadsDirectory = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
        ).getAbsolutePath();
        // A file URI ending in img.png copied at 12345 ms gives the name 12345_img.png.
        String targetFilename = String.format("%d_%s",
                Calendar.getInstance().getTimeInMillis(),
                uri.getLastPathSegment());
        // timestamp to make a unique filename in the downloads directory
        File targetFile = new File(downloadsDirectory, targetFilename);
        // Opens the source through uri.getPath(), which is why saveImage only passes URIs with the
        // file scheme.
        FileInputStream inputStream = new FileInputStream(new File(uri.getPath()));
        FileOutputStream outputStream = new FileOutputStream(targetFile);
        FileChannel inChannel = inputStream.getChannel();
        FileChannel outChannel = outputStream.getChannel();
        // Copies the whole source length, starting at position 0, into the new file.
        inChannel.transferTo(0, inChannel.size(), outChannel);
        inputStream.close();
        outputStream.close();

        Intent openFile = new Intent(Intent.ACTION_VIEW);
        openFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Viewer apps get a content URI from FileProvider for the new file; getUriForFile throws
        // if the file lies outside the paths configured for that authority.
        Uri apkURI = FileProvider.getUriForFile(this, getString(R.string.file_provider_authorities), targetFile);
        openFile.setDataAndType(apkURI, "image/*");

        // Grants read and write access on the content URI to each activity able to handle the view
        // intent, so whichever the user picks can open the copy.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(openFile, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            grantUriPermission(resolveInfo.activityInfo.packageName, apkURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        
        NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = null;
        /** NOTIFICATION START */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotifyManager != null) {
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel mChannel = new NotificationChannel("3000",
                        getString(R.string.channel_name), importance);
                mChannel.setDescription(getString(R.string.channel_description));
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.YELLOW);
                mNotifyManager.createNotificationChannel(mChannel);
            }
            mBuilder = new NotificationCompat.Builder(this, "3000");
        }
        else {
            //noinspection deprecation
            mBuilder = new NotificationCompat.Builder(this, null);
        }
        mBuilder.setContentTitle(getString(R.string.app_name)).
                setContentText(getString(R.string.notification_image_saved_click_to_preview)).
                setTicker(getString(R.string.notification_image_saved)).
                setSmallIcon(R.drawable.ic_done);
        mBuilder.setOngoing(false);
        // Tapping the notification starts the view intent for the copied file.
        mBuilder.setContentIntent(PendingIntent.getActivity(this, 0, openFile, 0));
        mBuilder.setAutoCancel(true);
        // The fixed id 911 means each later save replaces the previous notification.
        if (mNotifyManager != null)
            mNotifyManager.notify(911, mBuilder.build());
        /** NOTIFICATION END */

        Toast.makeText(this, R.string.notification_image_saved, Toast.LENGTH_SHORT).show();
        // The activity closes once the copy and notification succeed; on an exception the caller's
        // toast is shown and it stays open.
        finish();
    }

    /**
     * Copies the intent's image to Downloads when write-storage permission is held; otherwise asks
     * for it and returns, leaving onRequestPermissionsResult to call back here.
     */
    public final void saveImage() {
        int permissionWriteStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionWriteStorage != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            String permissionRationale = getString(R.string.permission_write_storage_rationale);
            // True when the system wants an explanation first, such as after an earlier denial;
            // the OK button hands the permission and request code to PermissionDialogListener,
            // while Cancel just closes the dialog.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String title = getString(R.string.permission_title_rationale);
                PermissionDialogListener permissionDialogListener = new PermissionDialogListener(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        REQUEST_PERMISSION_WRITE_STORAGE);
                String positive = getString(R.string.label_ok);
                String negative = getString(R.string.label_cancel);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(title);
                builder.setMessage(permissionRationale);
                builder.setPositiveButton(positive, permissionDialogListener);
                builder.setNegativeButton(negative, null);
                mDialog = builder.show();
            } else {
                // No rationale needed, so the system prompt is shown directly and its answer goes
                // to onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITE_STORAGE);
            }
        } else {
            Uri imageUri = getIntent().getData();
            // Only file-scheme URIs are copied; a missing URI or any other scheme ends in the
            // generic error toast.
            if (imageUri != null && imageUri.getScheme().equals("file")) {
                try {
                    copyToDownloads(getIntent().getData());
                } catch (Exception e) {
                    // Shows the exception message to the user and logs it with the URI.
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.e(ResultActivity.class.getSimpleName(), imageUri.toString(), e);
                }
            } else {
                Toast.makeText(this, getString(R.string.toast_unexpected_error), Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_result);
        Uri imageUri = getIntent().getData();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header, filling outWidth and outHeight without loading pixels, so a
        // large image costs no bitmap memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(getIntent().getData().getPath()).getAbsolutePath(), options);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Saved Image");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // Replaces the literal title set earlier, so the visible title is the formatted width and
        // height.
        toolbar.setTitle(getString(R.string.format_crop_result_d_d, options.outWidth, options.outHeight));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflator = getMenuInflater();
        inflator.inflate(R.menu.menu_result, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Download starts saveImage and the home arrow acts like Back; every item still goes on to
        // the superclass.
        if (item.getItemId()== R.id.menu_download){
            saveImage();
        }else if (item.getItemId() == android.R.id.home) {
            onBackPressed();

        }

        return super.onOptionsItemSelected(item);
    }




//*****PERMSSIONS METHOD*****
@Override
public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Results for other request codes are passed on untouched.
    if (requestCode != REQUEST_PERMISSION_WRITE_STORAGE) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    } else {
        // Received permission result for write storage permission.

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Retried only when the first result is a grant; a denial leaves the screen unchanged.
            saveImage();
        }
    }
}



    @Override
    public void onStop() {
        super.onStop();
        // Dismissing here keeps the dialog from outliving the activity's window.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
