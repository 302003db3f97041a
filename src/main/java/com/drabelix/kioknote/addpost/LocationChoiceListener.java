/*
 * Handles the choice made in the location bottom sheet by its menu item id. The current location
 * entry opens the system location settings screen, and the selection entry opens
 * LocationEditorActivity with request code 3. AddPostFragment.onActivityResult turns that result
 * into coordinates and a name. Both choices use the same slide-up transition.
 */
package com.drabelix.kioknote.addpost;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.drabelix.kioknote.R;
import com.drabelix.kioknote.activity.LocationEditorActivity;

class LocationChoiceListener implements DialogInterface.OnClickListener {

    final LocationButtonListener buttonListener;

    LocationChoiceListener(LocationButtonListener listener) {
        buttonListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case R.id.current_location:
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                buttonListener.fragment.startActivity(intent);
                // Applied right after the launch so that the transition affects this new screen.
                buttonListener.fragment.getActivity().overridePendingTransition(R.anim.push_up, R.anim.no_change);
                break;
            case R.id.selection_location:
                final Intent selectionIntent = new Intent(buttonListener.fragment.getActivity(), LocationEditorActivity.class);
                // Started from the fragment, so the result is delivered to the fragment's
                // onActivityResult.
                buttonListener.fragment.startActivityForResult(selectionIntent, 3);
                buttonListener.fragment.getActivity().overridePendingTransition(R.anim.push_up, R.anim.no_change);
                break;
        }
    }
}
