/*
 * Runnable that DrawerItemClickListener posts for drawer position 1. It replaces the main content
 * with a new GalleryFragment.
 */
package com.drabelix.kioknote.activity;

import android.support.v4.app.Fragment;

import com.drabelix.kioknote.R;
import com.drabelix.kioknote.addpost.GalleryFragment;

class ShowSettingsRunnable implements Runnable {

    /**
     * Holds the click listener; the activity is reached through the listener's own activity field.
     */
    final DrawerItemClickListener activity;

    ShowSettingsRunnable(DrawerItemClickListener activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Fragment contentFragment = new GalleryFragment();

        // No tag is given, so after this replace a lookup of "POST_FRAGMENT" finds nothing.
        activity.activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_main, contentFragment)
                .commit();
    }
}
