/*
 * Focus listener for MainActivity's search view that acts only while drawer position 0 is
 * selected. Losing focus shows the floating action button again, and also iconifies the search
 * view when its query is empty. Gaining focus hides the button.
 */
package com.drabelix.kioknote.activity;

import android.text.TextUtils;
import android.view.View;

import com.drabelix.kioknote.addpost.PostListFragment;

class SearchFocusListener implements View.OnFocusChangeListener {

    final MainActivity activity;

    SearchFocusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (activity.selectedPosition == 0) {
            PostListFragment contentFragment = (PostListFragment) activity.getSupportFragmentManager().findFragmentByTag("POST_FRAGMENT");
            if (!hasFocus && TextUtils.isEmpty(activity.searchView.getQuery())) {
                activity.searchView.setIconified(true);
                contentFragment.setFabVisible(true);
            } else if (!hasFocus && !TextUtils.isEmpty(activity.searchView.getQuery())) {
                contentFragment.setFabVisible(true);
            } else if (hasFocus) {
                contentFragment.setFabVisible(false);
            }
        }
    }

}
