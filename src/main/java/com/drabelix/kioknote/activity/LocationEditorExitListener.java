/*
 * Dialog button handler that closes LocationEditorActivity.
 */
package com.drabelix.kioknote.activity;

import android.content.DialogInterface;

import com.drabelix.kioknote.R;

class LocationEditorExitListener implements DialogInterface.OnClickListener {

    final LocationEditorActivity activity;

    LocationEditorExitListener(LocationEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        // The transition is overridden right after finish, so this closing plays the no_change and
        // push_down animations instead of the default ones.
        activity.overridePendingTransition(R.anim.no_change, R.anim.push_down);
    }
}
