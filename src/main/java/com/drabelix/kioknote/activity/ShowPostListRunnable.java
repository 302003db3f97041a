/*
 * Runnable that DrawerItemClickListener posts for drawer position 0. It builds a new
 * PostListFragment carrying the activity's current favorites-only flag and places it in the main
 * container.
 */
package com.drabelix.kioknote.activity;

import android.support.v4.app.Fragment;

import com.drabelix.kioknote.R;
import com.drabelix.kioknote.addpost.PostListFragment;

class ShowPostListRunnable implements Runnable {

    /**
     * Holds the click listener; the activity is reached through the listener's own activity field.
     */
    final DrawerItemClickListener activity;

    ShowPostListRunnable(DrawerItemClickListener activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Fragment contentFragment = new PostListFragment();
        ((PostListFragment) contentFragment).setFavoritesOnly(activity.activity.favoritesOnly);

        // The "POST_FRAGMENT" tag is how FavoriteToggleListener, SearchFocusListener,
        // SearchQueryListener and MainDrawerToggle find this fragment.
        activity.activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_main, contentFragment, "POST_FRAGMENT")
                .commit();
    }

}
