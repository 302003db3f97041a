/*
 * Hosts the map place picker and puts a yes/no confirmation in front of both ways out, up and
 * back. Only yes reaches LocationEditorExitListener; no has a null listener, so it just dismisses
 * the dialog and the screen stays open.
 */
package com.drabelix.kioknote.activity;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;

import com.drabelix.kioknote.R;
import com.drabelix.kioknote.addpost.LocationEditorFragment;

/**
 * Lets the user pick a place on the map. Leaving by back or up asks first.
 */
public class LocationEditorActivity extends FragmentHostActivity {

    @Override
    Fragment createFragment() {
        return new LocationEditorFragment();
    }

    /**
     * Replaces the base class's plain finish, so up goes through the same confirmation as back.
     */
    @Override
    void onUp() {
        showExitDialog();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_exiting))
                .setMessage(getString(R.string.dialog_message_exiting))
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new LocationEditorExitListener(this))
                .create()
                .show();
    }
}
