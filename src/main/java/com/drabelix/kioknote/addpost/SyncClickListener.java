/*
 * Any click on the view it is attached to starts a sync through the shared AppSettings instance;
 * the owning AboutFragment is only stored.
 */
package com.drabelix.kioknote.addpost;

import android.view.View;

import com.drabelix.kioknote.settings.AppSettings;

/**
 * Handles a click by starting a sync.
 */
class SyncClickListener implements View.OnClickListener {

    final AboutFragment owner;

    SyncClickListener(final AboutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AppSettings.getInstance().sync();
    }
}
