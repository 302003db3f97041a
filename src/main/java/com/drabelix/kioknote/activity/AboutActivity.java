package com.drabelix.kioknote.activity;

import android.support.v4.app.Fragment;

import com.drabelix.kioknote.addpost.AboutFragment;

/**
 * Shows the app's name, version and makers, and the premium button.
 */
public class AboutActivity extends FragmentHostActivity {

    @Override
    Fragment createFragment() {
        return new AboutFragment();
    }
}
