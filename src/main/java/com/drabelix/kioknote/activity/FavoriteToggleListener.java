/*
 * When its menu item is tapped, flips the favorites-only flag kept on MainActivity. It then
 * refilters the post list with the new flag and the current search text, and switches the star
 * icon to match.
 */
package com.drabelix.kioknote.activity;

import android.view.MenuItem;

import com.drabelix.kioknote.addpost.PostListFragment;

class FavoriteToggleListener implements MenuItem.OnMenuItemClickListener {

    final MainActivity activity;
    final MenuItem menuItem;

    FavoriteToggleListener(MainActivity activity, MenuItem menuItem) {
        this.activity = activity;
        this.menuItem = menuItem;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        PostListFragment contentFragment = (PostListFragment) activity.getSupportFragmentManager().findFragmentByTag("POST_FRAGMENT");
        // The flag is flipped before filtering, so filterPosts always receives the new value, and
        // the icon is set from that same value.
        activity.favoritesOnly = !activity.favoritesOnly;

        contentFragment.filterPosts(activity.favoritesOnly, activity.searchView.getQuery().toString());

        menuItem.setIcon(activity.favoritesOnly ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);

        // Returning true marks the click as handled.
        return true;
    }

}
