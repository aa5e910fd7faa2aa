/*
 * Entry screen: it picks an image, crops it and sends the result to EraseAct, and it links to
 * saved files, store rating and the privacy page. There are two pick routes. The gallery layout
 * requests storage permissions with code 141 and then fires a PICK intent. The gallery image goes
 * through openImagePicker, which handles the read permission and its rationale with code 101
 * before opening a GET_CONTENT chooser. Both routes return with request code 201. onActivityResult
 * then launches the library's CropImageActivity with code 203, and the Uri it returns goes to
 * EraseAct under the "image" extra. The picked and cropped Uris are also written to static fields
 * of PickedImage and CroppedImage.
 */
package com.callarex.bgeraser;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.system.ErrnoException;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.eraser.common.PickedImage;
import app.eraser.common.StoragePermissionListener;
import app.eraser.common.crop.CroppedImage;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    public ImageView galleryImage;
    public LinearLayout galleryLayout, filesLayout;
    public MaterialAlertDialogBuilder exitDialog;
    public AlertDialog permissionDialog;
    /**
     * pickedUri is static, so it outlives this instance and is overwritten on every successful
     * pick.
     */
    public static Uri pickedUri;
    /**
     * pickRequestCode equals the literal 201 tested in onActivityResult, so chooser results and
     * PICK results share one branch.
     */
    public int pickRequestCode = 201;
    public Toolbar toolbar;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CropImage.ActivityResult result = null;
        // Request 201 comes from the gallery PICK intent and the chooser.
        if (requestCode == 201 && resultCode == RESULT_OK) {
            boolean permissionRequested = false;
            // A result without data (or a camera result) points to the cached capture file
            boolean useCaptureFile;
            if (data != null && data.getData() != null) {
                String action = data.getAction();
                // An intent whose action is the image-capture action is also treated as a capture,
                // even when it carries data.
                useCaptureFile = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
            } else {
                useCaptureFile = true;
            }
            if (useCaptureFile) {
                File externalCacheDir = getExternalCacheDir();
                // With no external cache directory, pickedUri becomes null.
                pickedUri = externalCacheDir != null ? Uri.fromFile(new File(externalCacheDir.getPath(), "pickImageResult.jpeg")) : null;
            } else {
                pickedUri = data.getData();
            }
            // On API 23 and later without the read grant, the Uri is opened as a probe. A
            // FileNotFoundException caused by an ErrnoException marks the file unreadable, so the
            // permission is requested with code 0 and cropping is skipped.
            // onRequestPermissionsResult passes code 0 to the superclass. Any other outcome,
            // including a successful open, continues to cropping.
            if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                Uri uri = pickedUri;
                boolean needsPermission;
                try {
                    getContentResolver().openInputStream(uri).close();
                    needsPermission = false;
                } catch (FileNotFoundException e) {
                    needsPermission = e.getCause() instanceof ErrnoException;
                } catch (Exception unused) {
                    needsPermission = false;
                }
                if (needsPermission) {
                    requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 0);
                    permissionRequested = true;
                }
            }
            if (!permissionRequested) {
                PickedImage.uri = pickedUri;
                Uri uri = pickedUri;
                // Crop options set guidelines on, a transparent background, white menu icons and a
                // fixed title; validate() runs before the options are parcelled.
                CropImageOptions options = new CropImageOptions();
                options.guidelines = CropImageView.Guidelines.ON;
                options.backgroundColor = getResources().getColor(R.color.transparent);
                options.activityMenuIconColor = Color.parseColor("#ffffff");
                options.activityTitle = "Crop Image";
                options.validate();
                // The intent is built by hand with the keys the crop library reads: a bundle
                // holding the source Uri and the options under CROP_IMAGE_EXTRA_BUNDLE, started
                // for result 203.
                Intent intent = new Intent();
                intent.setClass(this, CropImageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", uri);
                bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
                intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
                startActivityForResult(intent, 203);
            }
        }
        // This block is checked independently of the 201 branch; the result is read from
        // CROP_IMAGE_EXTRA_RESULT when data is present.
        if (requestCode == 203) {
            if (data != null) {
                result = data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
            }
            if (resultCode == RESULT_OK) {
                // On success the cropped Uri is stored as a string in CroppedImage and passed to
                // EraseAct under "image", the key Crop also uses, with the read-grant flag added.
                Uri uri1 = result.getUri();
                Log.d("pathis: ", uri1.getPath());
                CroppedImage.uriString = "" + uri1;
                Intent intent = new Intent(this, EraseAct.class);
                intent.setType("image/jpeg");
                intent.addFlags(1);
                intent.putExtra("image", uri1);
                startActivity(intent);
            } else if (resultCode == 204) {
                Exception error = result.getError();
                Toast.makeText(this, "Cropping failed: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.Theme_MaterialComponents_Light_Dialog_Alert);
        this.exitDialog = builder;
        builder.setTitle("Are you sure want to Exit?");
        DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();
            }
        };
        builder.setPositiveButton("Exit", exitListener);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        builder.setNegativeButton("Cancel", cancelListener);
        builder.show();
    }

    /**
     * Without the read grant, this either shows a rationale dialog whose OK button goes to
     * StoragePermissionListener, or requests the permission with code 101;
     * onRequestPermissionsResult calls back here on a grant. With the grant, it opens a chooser
     * for openable image content, narrowed to JPEG and PNG on API 19 and later, using
     * pickRequestCode so the 201 branch of onActivityResult receives the result.
     */
    public final void openImagePicker() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            String rationale = getString(R.string.permission_read_storage_rationale);
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                String title = getString(R.string.permission_title_rationale);
                StoragePermissionListener permissionListener = new StoragePermissionListener(this);
                String positive = getString(R.string.label_ok);
                String negative = getString(R.string.label_cancel);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle(title);
                dialogBuilder.setMessage(rationale);
                dialogBuilder.setPositiveButton(positive, permissionListener);
                dialogBuilder.setNegativeButton(negative, null);
                // The shown dialog is kept so that onStop can dismiss it.
                this.permissionDialog = dialogBuilder.show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 101);
            }
        } else {
            Intent intent = new Intent("android.intent.action.GET_CONTENT").setType("image/*");
            intent.addCategory("android.intent.category.OPENABLE");
            if (Build.VERSION.SDK_INT >= 19) {
                intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/jpeg", "image/png"});
            }
            startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_picture)), this.pickRequestCode);
        }
    }

    /**
     * Static bridge that the gallery-image click listener calls.
     */
    public static void openImagePickerFor(MainActivity mainActivity) {
        mainActivity.openImagePicker();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycleadd);
        ArrayList names = new ArrayList();
        ArrayList images = new ArrayList();
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        this.toolbar.setTitle("Background Eraser");
        setSupportActionBar(this.toolbar);
        ImageView galleryView = (ImageView) findViewById(R.id.gallery);
        this.galleryImage = (ImageView) findViewById(R.id.gallery1);
        ImageView savedImage = (ImageView) findViewById(R.id.savedfiles);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeads);
        this.galleryLayout = (LinearLayout) findViewById(R.id.layoutgallery);
        this.filesLayout = (LinearLayout) findViewById(R.id.layoutfiles);
        // Tapping the gallery image takes the GET_CONTENT route through openImagePicker.
        this.galleryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.openImagePickerFor(MainActivity.this);
            }
        });
        this.galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 23 and later, the PICK intent waits for the permission result with code
                // 141; below that, it starts at once.
                if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 141);
                    return;
                }
                MainActivity.this.startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 201);
            }
        });
        this.filesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SavedFiles.class);
                MainActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_love, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Rating tries the store app's market: URI and falls back to the web listing when no
        // activity can handle it.
        if (id == R.id.action_rateus) {
            try {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException unused) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }
        if (id == R.id.action_privacy) {
            startActivity(new Intent(this, Privay.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 101) {
            if (requestCode != 141) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 201);
            } else {
                Toast.makeText(this, "Please give Permission", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openImagePicker();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Dialog dialog = this.permissionDialog;
        if (dialog != null && dialog.isShowing()) {
            this.permissionDialog.dismiss();
        }
    }
}
