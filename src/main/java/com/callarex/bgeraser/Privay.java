/*
 * Shows the privacy policy. The R.string.privacy HTML resource is parsed into the text view with
 * link movement enabled so its links can be tapped, and the toolbar's up button finishes the
 * activity.
 */
package com.callarex.bgeraser;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class Privay extends AppCompatActivity {
    public Toolbar toolbar;
    public TextView textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy);
        this.textView = (TextView) findViewById(R.id.textView);
        this.toolbar = (Toolbar) findViewById(R.id.mToolbar);
        this.toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.toolbar.setTitle("Privacy Policy");
        // Html.fromHtml turns the markup into styled text; LinkMovementMethod is what makes the
        // resulting link spans respond to taps.
        this.textView.setText(Html.fromHtml(getResources().getString(R.string.privacy)));
        this.textView.setMovementMethod(LinkMovementMethod.getInstance());
        this.textView.setLinksClickable(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up only finishes, returning to whichever screen started this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
