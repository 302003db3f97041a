package com.drabelix.kioknote.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.view.WindowManager;

import com.drabelix.kioknote.R;
import com.drabelix.kioknote.addpost.ImageViewerFragment;

/**
 * Shows one photo, zoomable; its path comes as the "photo_path" extra.
 */
public class ImageViewerActivity extends AppCompatActivity {

    /**
     * Opens the viewer with a shared-element transition from view, named photo_path as in
     * ImageViewerFragment.
     */
    public static void start(Activity activity, View view, String path) {
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        intent.putExtra("photo_path", path);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "photo_path");
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    public static void start(Activity activity, String path) {
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        intent.putExtra("photo_path", path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ImageViewerActivity.this);
        if (sharedPreferences.getBoolean("display_full_screen", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_add_post);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_main, new ImageViewerFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
