/*
 * Query listener for MainActivity's search view. While position 0 is selected, each text change is
 * passed to the post list's searchPosts. Submitting only clears focus.
 */
package com.drabelix.kioknote.activity;

import android.support.v7.widget.SearchView;

import com.drabelix.kioknote.addpost.PostListFragment;

class SearchQueryListener implements SearchView.OnQueryTextListener {

    final MainActivity activity;

    SearchQueryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        activity.searchView.clearFocus();
        // Returning false leaves the rest of submit handling to SearchView's default behavior.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (activity.selectedPosition == 0) {
            PostListFragment contentFragment = (PostListFragment) activity.getSupportFragmentManager().findFragmentByTag("POST_FRAGMENT");
            contentFragment.searchPosts(newText);
        }

        // Returning false here also lets SearchView apply its default handling after the search
        // runs.
        return false;
    }

}
