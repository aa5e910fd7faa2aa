package com.callarex.bgeraser;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

public class BackgroundActivity extends Activity {
    public ImageView imageView;
    public String latestUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.background);
        this.latestUri = getIntent().getStringExtra("latesturi");
        Toast.makeText(this, "in: " + null, Toast.LENGTH_SHORT).show();
        Log.i("pathis: ", "" + this.latestUri);
        this.imageView = findViewById(R.id.image);
        String str = this.latestUri;
        // A missing extra leaves the image view as the layout defines it.
        if (str != null) {
            Glide.with(this).load("file://" + this.latestUri).into(this.imageView);
        }
    }
}
