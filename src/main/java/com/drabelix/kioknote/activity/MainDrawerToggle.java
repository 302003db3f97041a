/*
 * Drawer toggle for MainActivity's toolbar that reacts to every drawer state change. Once the
 * drawer is neither open nor visible, it collapses the search view if the post list (position 0)
 * is selected. It also hides the soft keyboard from whichever view holds focus.
 */
package com.drabelix.kioknote.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.drabelix.kioknote.addpost.PostListFragment;

class MainDrawerToggle extends ActionBarDrawerToggle {

    final MainActivity activity;

    MainDrawerToggle(MainActivity activity, Activity hostActivity, DrawerLayout drawerLayout, Toolbar toolbar, final int openDrawerContDescRes, final int closeDrawerContDescRes) {
        super(hostActivity, drawerLayout, toolbar, openDrawerContDescRes, closeDrawerContDescRes);
        this.activity = activity;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        boolean drawerOpen = activity.drawerLayout.isDrawerOpen(activity.drawerList);
        boolean drawerVisible = activity.drawerLayout.isDrawerVisible(activity.drawerList);
        // Both checks are needed because isDrawerVisible stays true while the drawer is partly on
        // screen during a slide. Only a fully hidden drawer passes.
        if (!drawerOpen && !drawerVisible) {
            if (activity.selectedPosition == 0) {
                PostListFragment contentFragment = (PostListFragment) activity.getSupportFragmentManager().findFragmentByTag("POST_FRAGMENT");
                // The fragment lookup only decides whether to collapse; the search view itself
                // belongs to the activity.
                if (contentFragment != null) {
                    activity.searchView.onActionViewCollapsed();
                }
            }

            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View currentFocus = activity.getCurrentFocus();
            // With no focused view there is no window token to pass, so the keyboard is left
            // alone.
            if (currentFocus != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }

}
