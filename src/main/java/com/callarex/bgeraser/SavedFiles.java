/*
 * Lists the files of the "BackGround Eraser" folder at the external storage root in a vertical
 * RecyclerView through ImageGridAdapter, handing it the paths, names, file count and screen size.
 * The list and adapter are set up only when that folder exists; a missing or empty folder shows a
 * toast instead. Back and the toolbar home arrow both start MainActivity and finish this screen.
 */
package com.callarex.bgeraser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import shared.app.ui.ImageGridAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SavedFiles extends AppCompatActivity {

    public RecyclerView recyclerView;
    public ImageGridAdapter imageAdapter;
    public Toolbar toolbar;
    /**
     * File names, reverse sorted to stay aligned with filespath.
     */
    public ArrayList<String> fielnames = new ArrayList<String>();
    public ArrayList<String> filespath = new ArrayList<String>();



    public int file_count = 0;
    /**
     * Screen height and width in pixels, passed to the adapter.
     */
    public int height;
    public int width;
    /**
     * Reassigned on each loop pass with the current file's name.
     */
    public String filename;
    @Override
    public void onBackPressed() {
        // Starts MainActivity rather than returning to whatever screen came before.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.savedfiles);
        toolbar = (Toolbar)findViewById(R.id.toolbar2);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setTitle("Saved Images");
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);




        recyclerView = findViewById(R.id.camera_viewr);
        final DisplayMetrics metrics = new DisplayMetrics();
        SavedFiles.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;

        File file = new File(Environment.getExternalStorageDirectory()+"/BackGround Eraser");

        if (file.exists()){
        File[] files = file.listFiles();
        // A null listing leaves file_count at 0, so the empty-folder toast below is shown as well.
        if (files == null) {
            Toast.makeText(SavedFiles.this,"Sorry, No Images Saved..",Toast.LENGTH_SHORT).show();
        } else {
            file_count = file.listFiles().length;
        }
        if (file_count == 0){
            Toast.makeText(SavedFiles.this,"Sorry, No Images Saved.",Toast.LENGTH_SHORT).show();
        }else {
            // Each pass adds one full path and one name for the same index of the listing.
            for (int i = 0; i < file_count; i++) {
                String imageLocation = file.listFiles()[i].getAbsolutePath();
                    if (files != null) {
                        filename = files[i].getName();

                    }
                filespath.add(imageLocation);
                try {
                    fielnames.add(filename);
                } catch (Exception e) {
                }
            }
        }
            // All paths share the folder prefix, so reverse-sorting paths and names separately
            // puts them in the same order: a.png and b.png give b first in both lists.
            Collections.sort(filespath, Collections.reverseOrder());
            Collections.sort(fielnames, Collections.reverseOrder());

            recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views ready for reuse instead of rebinding them.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // Receives file_count as read from the folder, which equals the list sizes when the
            // listing succeeded.
            imageAdapter = new ImageGridAdapter(SavedFiles.this, filespath, file_count, fielnames, height, width);
            recyclerView.setAdapter(imageAdapter);
            imageAdapter.notifyDataSetChanged();

    }

}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow behaves like Back, opening MainActivity and closing this screen.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
