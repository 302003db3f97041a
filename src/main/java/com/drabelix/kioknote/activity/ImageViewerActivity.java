package com.drabelix.kioknote.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.view.View;

import com.drabelix.kioknote.addpost.ImageViewerFragment;

/**
 * Shows one photo, zoomable; its path comes as the "photo_path" extra.
 */
public class ImageViewerActivity extends FragmentHostActivity {

    @Override
    Fragment createFragment() {
        return new ImageViewerFragment();
    }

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
}
