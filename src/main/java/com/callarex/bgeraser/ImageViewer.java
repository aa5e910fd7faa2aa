/*
 * Displays a saved image and lets the user share or delete it. The "saved" extra gives the file
 * path, which Glide loads. The "crea" extra only affects navigation: back and the up button start
 * SavedFiles when it is set, and otherwise just finish. The share grid holds the names from a
 * fixed package list that pass isAppInstalled, plus a trailing "more" entry. Tapping a cell sends
 * the file through a SEND intent, either aimed at that package or open to every handler. The
 * delete menu item removes the file's MediaStore row through deleteMediaFile.
 */
package com.callarex.bgeraser;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.eraser.common.ShareAppAdapter;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ImageViewer extends AppCompatActivity {
    public ImageView savedImage;
    /**
     * savedPath is the image's file path, used for display, sharing and deleting; createdPath is
     * only ever tested against null.
     */
    public String savedPath,createdPath;
    public GridView shareGrid;
    public ShareAppAdapter shareAdapter;
    public Toolbar toolbar;

    /**
     * Package names shown in the share grid, in insertion order, ending with "more".
     */
    public ArrayList<String> shareTargets = new ArrayList<>();

    @Override
    public void onBackPressed() {
        if (createdPath != null) {
            startActivity(new Intent(this, SavedFiles.class));
        } else {
            finish();
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageviewer);

        this.toolbar = (Toolbar) findViewById(R.id.mToolbar);
        this.toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycleadd);
        RelativeLayout relativeLayout = findViewById(R.id.relativeads);
        this.savedPath = getIntent().getStringExtra("saved");
        this.createdPath = getIntent().getStringExtra("crea");
        this.shareGrid = (GridView) findViewById(R.id.share_grid);
        // Each check scans the whole installed-application list, so these seven lookups walk that
        // list seven times.
        boolean whatsappInstalled = isAppInstalled("com.whatsapp");
        boolean facebookInstalled = isAppInstalled("com.facebook.katana");
        boolean instagramInstalled = isAppInstalled("com.instagram.android");
        boolean twitterInstalled = isAppInstalled("com.twitter.android");
        boolean sharechatInstalled = isAppInstalled("in.mohalla.sharechat");
        boolean hotShareApp = isAppInstalled("app.buzz.share");
        boolean hikeInstalled = isAppInstalled("com.bsb.hike");
        if (whatsappInstalled) {
            this.shareTargets.add("com.whatsapp");
        }
        if (facebookInstalled) {
            this.shareTargets.add("com.facebook.katana");
        }
        if (instagramInstalled) {
            this.shareTargets.add("com.instagram.android");
        }
        if (twitterInstalled) {
            this.shareTargets.add("com.twitter.android");
        }
        if (sharechatInstalled) {
            this.shareTargets.add("in.mohalla.sharechat");
        }
        if (hotShareApp) {
            this.shareTargets.add("app.buzz.share");
        }
        if (hikeInstalled) {
            this.shareTargets.add("com.bsb.hike");
        }
        // "more" is added unconditionally and last, so the grid has at least one cell even when
        // none of the listed packages is installed.
        this.shareTargets.add("more");
        this.shareAdapter = new ShareAppAdapter(this, this.shareTargets);
        this.shareGrid.setAdapter(this.shareAdapter);
        this.savedImage = (ImageView) findViewById(R.id.savedimage);
        String str = this.savedPath;
        if (str != null) {
            Glide.with(this).load("file://" + this.savedPath).into(this.savedImage);
        }
        // Swallow move events so the share grid does not scroll
        this.shareGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == 2;
            }
        });
        this.shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                getPackageName();
                // The cell's text holds the package name or "more"; it chooses the branch and
                // becomes the intent's target package.
                TextView textView = view.findViewById(R.id.t);
                ImageView imageView = view.findViewById(R.id.i);
                if (textView.getText().toString().equals("more")) {
                    getPackageName();
                    new ByteArrayOutputStream();
                    Uri uri = Uri.fromFile(new File(savedPath));
                    Intent intent2 = new Intent();
                    // Without setPackage, the chooser lists every app that accepts a JPEG SEND
                    // intent.
                    intent2.setAction("android.intent.action.SEND");
                    intent2.putExtra("android.intent.extra.STREAM", uri);
                    intent2.setType("image/jpeg");
                    intent2.addFlags(1);
                    if (Build.VERSION.SDK_INT >= 24) {
                        // From API 24 the flags are replaced by the read grant and a FileProvider
                        // content URI is set as data and as the stream; the authority must match
                        // the provider's declared one.
                        intent2.setFlags(1);
                        intent2.setDataAndType(FileProvider.getUriForFile(ImageViewer.this, "com.callarex.bgeraser.fileProvider", new File(savedPath)), "image/jpeg");
                        intent2.putExtra("android.intent.extra.STREAM", intent2.getData());
                    } else {
                        intent2.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(savedPath)));
                    }
                    try {
                        ImageViewer.this.startActivity(Intent.createChooser(intent2, "Select"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i("hello", "" + textView.getText().toString());
                    // Builds the same SEND intent as the "more" branch, but setPackage restricts
                    // it to the tapped app, so the chooser offers only that package's handlers.
                    Intent intent3 = new Intent("android.intent.action.SEND");
                    intent3.setType("image/jpeg");
                    new ByteArrayOutputStream();
                    Uri uri2 = Uri.fromFile(new File(savedPath));
                    intent3.setPackage(textView.getText().toString());
                    intent3.putExtra("android.intent.extra.STREAM", uri2);
                    // On API 24 and later, the FileProvider content URI replaces the file URI put
                    // earlier, both as data and as the stream extra.
                    if (Build.VERSION.SDK_INT >= 24) {
                        intent3.setFlags(1);
                        intent3.setDataAndType(FileProvider.getUriForFile(ImageViewer.this, "com.callarex.bgeraser.fileProvider", new File(savedPath)), "image/jpeg");
                        intent3.putExtra("android.intent.extra.STREAM", intent3.getData());
                    } else {
                        intent3.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(savedPath)));
                    }
                    // A failure to start the chooser is only logged, so the tap then has no
                    // visible effect.
                    try {
                        ImageViewer.this.startActivity(Intent.createChooser(intent3, "Select"));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Both branches delete the row for savedPath, so createdPath makes no difference here; the
        // toast and finish follow whether or not a row was removed.
        if (itemId == R.id.action_delete) {
            if (this.createdPath != null) {
                deleteMediaFile(getContentResolver(), new File(this.savedPath));
            } else {
                deleteMediaFile(getContentResolver(), new File(this.savedPath));
            }
            Toast.makeText(this, "Image Deleted", Toast.LENGTH_SHORT).show();
            finish();
        }
        // The up button mirrors onBackPressed: with createdPath set, SavedFiles is started without
        // finishing this activity.
        if (itemId == android.R.id.home) {
            if (this.createdPath != null) {
                Intent intent = new Intent(this, SavedFiles.class);
                startActivity(intent);
            } else {
                finish();
            }
        }
        // Handled items still fall through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Deletes the MediaStore Files row whose _data column equals the file's path. The canonical
     * path is tried first; the absolute path is tried only if nothing matched and the two strings
     * differ. For example, a path through a symlinked directory has different canonical and
     * absolute forms, and either one may be the indexed value. The method makes no File.delete
     * call of its own.
     */
    public void deleteMediaFile(ContentResolver contentResolver, File file) {
        String str;
        try {
            str = file.getCanonicalPath();
        } catch (IOException unused) {
            // If resolving the canonical path fails, the absolute path is used, and the retry
            // below is then skipped because both strings are equal.
            str = file.getAbsolutePath();
        }
        Uri contentUri = MediaStore.Files.getContentUri("external");
        // Retry with the absolute path when the canonical one is not indexed
        if (contentResolver.delete(contentUri, "_data=?", new String[]{str}) == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(str)) {
                contentResolver.delete(contentUri, "_data=?", new String[]{absolutePath});
            }
        }
    }

    /**
     * Returns true when some installed application's package name equals str exactly. It finds
     * this by a linear scan of getInstalledApplications with no flags.
     */
    public boolean isAppInstalled(String str) {
        for (ApplicationInfo applicationInfo : getPackageManager().getInstalledApplications(0)) {
            if (applicationInfo.packageName.equals(str)) {
                return true;
            }
        }
        return false;
    }
}
