package com.drabelix.kioknote.activity;

import android.support.v4.app.Fragment;

import com.drabelix.kioknote.addpost.PhotoPickerFragment;

/**
 * Lets the user pick photos from the device; the picker hands the result to the caller.
 */
public class GallerySelectorActivity extends FragmentHostActivity {

    @Override
    Fragment createFragment() {
        return new PhotoPickerFragment();
    }
}
