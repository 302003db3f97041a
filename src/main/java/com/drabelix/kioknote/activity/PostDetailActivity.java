package com.drabelix.kioknote.activity;

import android.support.v4.app.Fragment;

import com.drabelix.kioknote.addpost.PostDetailFragment;

/**
 * Shows one post, whose id comes as the "id" extra.
 */
public class PostDetailActivity extends FragmentHostActivity {

    @Override
    Fragment createFragment() {
        return new PostDetailFragment();
    }
}
